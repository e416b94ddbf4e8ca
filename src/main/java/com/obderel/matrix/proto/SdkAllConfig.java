/*
 * Groups SDK configuration into one protobuf message: a command-sending configuration under tag 1
 * and a string-keyed map of common configurations under tag 2, converted through the Wire library.
 * The nested Builder gathers values, and build() hands them to the full constructor, which freezes
 * the map into an immutable copy. ADAPTER sizes, writes, reads and redacts the message. It keeps
 * unrecognised tags as unknown bytes and writes them back after the known fields.
 */
package com.obderel.matrix.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.Map;

import okio.ByteString;

public final class SdkAllConfig extends Message<SdkAllConfig, SdkAllConfig.Builder> {
  /**
   * Shared codec for every SdkAllConfig, also passed to the superclass so each message can encode
   * itself.
   */
  public static final ProtoAdapter<SdkAllConfig> ADAPTER = new ProtoAdapter_SdkAllConfig();

  private static final long serialVersionUID = 0L;

  @SerializedName("sdkSendCmdConfig")
  @WireField(
      tag = 1,
      adapter = "com.obderel.matrix.proto.SdkSendCmdConfig#ADAPTER"
  )
  public final SdkSendCmdConfig sdkSendCmdConfig;

  /**
   * Map values are whole messages. A decoded message without tag 2 has an empty map rather than
   * null, because the Builder starts with an empty map.
   */
  @SerializedName("otherConfig")
  @WireField(
      tag = 2,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.obderel.matrix.proto.SdkCommonConfig#ADAPTER"
  )
  public final Map<String, SdkCommonConfig> otherConfig;

  public SdkAllConfig(SdkSendCmdConfig sdkSendCmdConfig,
      Map<String, SdkCommonConfig> otherConfig) {
    this(sdkSendCmdConfig, otherConfig, ByteString.EMPTY);
  }

  /**
   * otherConfig is copied into an immutable map, so the caller's map can change afterwards without
   * affecting this message.
   */
  public SdkAllConfig(SdkSendCmdConfig sdkSendCmdConfig,
      Map<String, SdkCommonConfig> otherConfig, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.sdkSendCmdConfig = sdkSendCmdConfig;
    this.otherConfig = Internal.immutableCopyOf("otherConfig", otherConfig);
  }

  /**
   * The builder receives a mutable copy of the map plus the unknown fields, so edits through it
   * leave this instance unchanged.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.sdkSendCmdConfig = sdkSendCmdConfig;
    builder.otherConfig = Internal.copyOf("otherConfig", otherConfig);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Unknown bytes take part in equality, so the same known fields arriving with different extra
   * tags compare unequal.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SdkAllConfig)) return false;
    SdkAllConfig o = (SdkAllConfig) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(sdkSendCmdConfig, o.sdkSendCmdConfig)
        && otherConfig.equals(o.otherConfig);
  }

  /**
   * Cached with 0 meaning not yet computed. For an unknown-field hash u, a config hash s and a map
   * hash m, the value is (u*37+s)*37+m.
   */
  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (sdkSendCmdConfig != null ? sdkSendCmdConfig.hashCode() : 0);
      result = result * 37 + otherConfig.hashCode();
      hashCode = result;
    }
    return result;
  }

  /**
   * Each part starts with ", ", and the first two characters are replaced by "SdkAllConfig{". With
   * no config and an empty map, the result is "SdkAllConfig{}".
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (sdkSendCmdConfig != null) builder.append(", sdkSendCmdConfig=").append(sdkSendCmdConfig);
    if (otherConfig != null && !otherConfig.isEmpty()) builder.append(", otherConfig=").append(otherConfig);
    return builder.replace(0, 2, "SdkAllConfig{").append('}').toString();
  }

  /**
   * Built once; each map entry is written as a separate tag-2 entry holding a string key and a
   * SdkCommonConfig message.
   */
  private static final class ProtoAdapter_SdkAllConfig extends ProtoAdapter<SdkAllConfig> {
    private final ProtoAdapter<Map<String, SdkCommonConfig>> otherConfig;

    public ProtoAdapter_SdkAllConfig() {
      super(FieldEncoding.LENGTH_DELIMITED, SdkAllConfig.class);
      this.otherConfig = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, SdkCommonConfig.ADAPTER);
    }

    /**
     * Must count exactly the bytes encode writes, or an enclosing message would get a wrong length
     * prefix.
     */
    @Override
    public int encodedSize(SdkAllConfig value) {
      return SdkSendCmdConfig.ADAPTER.encodedSizeWithTag(1, value.sdkSendCmdConfig)
          + otherConfig.encodedSizeWithTag(2, value.otherConfig)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SdkAllConfig value) throws IOException {
      SdkSendCmdConfig.ADAPTER.encodeWithTag(writer, 1, value.sdkSendCmdConfig);
      otherConfig.encodeWithTag(writer, 2, value.otherConfig);
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Each tag-2 entry is merged into the builder's map, with later duplicates of a key replacing
     * earlier ones. A repeated tag 1 keeps the last message, and any other tag is stored as
     * unknown bytes.
     */
    @Override
    public SdkAllConfig decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.sdkSendCmdConfig(SdkSendCmdConfig.ADAPTER.decode(reader)); break;
          case 2: builder.otherConfig.putAll(otherConfig.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    /**
     * Works on the builder's copy: the nested config is redacted, each map value is replaced
     * through Internal.redactElements and unknown fields are dropped. The original message is left
     * untouched.
     */
    @Override
    public SdkAllConfig redact(SdkAllConfig value) {
      Builder builder = value.newBuilder();
      if (builder.sdkSendCmdConfig != null) builder.sdkSendCmdConfig = SdkSendCmdConfig.ADAPTER.redact(builder.sdkSendCmdConfig);
      Internal.redactElements(builder.otherConfig, SdkCommonConfig.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<SdkAllConfig, Builder> {
    public SdkSendCmdConfig sdkSendCmdConfig;

    public Map<String, SdkCommonConfig> otherConfig;

    /**
     * Only the map gets a starting value, an empty mutable map that decode fills with putAll.
     * sdkSendCmdConfig stays null until it is set.
     */
    public Builder() {
      otherConfig = Internal.newMutableMap();
    }

    public Builder sdkSendCmdConfig(SdkSendCmdConfig sdkSendCmdConfig) {
      this.sdkSendCmdConfig = sdkSendCmdConfig;
      return this;
    }

    /**
     * After Internal.checkElementsNotNull passes, the given map itself is stored. The immutable
     * copy is taken only when build runs.
     */
    public Builder otherConfig(Map<String, SdkCommonConfig> otherConfig) {
      Internal.checkElementsNotNull(otherConfig);
      this.otherConfig = otherConfig;
      return this;
    }

    @Override
    public SdkAllConfig build() {
      return new SdkAllConfig(sdkSendCmdConfig, otherConfig, super.buildUnknownFields());
    }
  }
}
