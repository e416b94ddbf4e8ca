/*
 * Holds a string-to-string map as a Wire protobuf message, and Gson uses the same key name for
 * JSON. The adapter converts it to wire bytes and back. Decode fills a Builder entry by entry and
 * then builds. Encode and encodedSize walk the same field, so their byte counts agree. Tags the
 * adapter does not recognise are kept as unknown fields and written back after the map, so they
 * survive a round trip. Instances are immutable; changes go through newBuilder, which copies the
 * map into a mutable one.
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

public final class SdkCommonConfig extends Message<SdkCommonConfig, SdkCommonConfig.Builder> {
  public static final ProtoAdapter<SdkCommonConfig> ADAPTER = new ProtoAdapter_SdkCommonConfig();

  private static final long serialVersionUID = 0L;

  @SerializedName("configs")
  @WireField(
      tag = 1,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> configs;

  public SdkCommonConfig(Map<String, String> configs) {
    this(configs, ByteString.EMPTY);
  }

  public SdkCommonConfig(Map<String, String> configs, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // The map is copied into an immutable one, so later changes to the caller's map or a Builder's
    // map do not reach this message.
    this.configs = Internal.immutableCopyOf("configs", configs);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.configs = Internal.copyOf("configs", configs);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SdkCommonConfig)) return false;
    SdkCommonConfig o = (SdkCommonConfig) other;
    return unknownFields().equals(o.unknownFields())
        && configs.equals(o.configs);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field. Zero means not yet computed, so a
    // message whose hash really is zero recomputes it on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + configs.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (configs != null && !configs.isEmpty()) builder.append(", configs=").append(configs);
    // The first field's text starts with a comma and a space, and replace swaps those two
    // characters for the prefix. So a map {a=b} gives SdkCommonConfig{configs={a=b}}, and an empty
    // map gives SdkCommonConfig{}.
    return builder.replace(0, 2, "SdkCommonConfig{").append('}').toString();
  }

  private static final class ProtoAdapter_SdkCommonConfig extends ProtoAdapter<SdkCommonConfig> {
    private final ProtoAdapter<Map<String, String>> configs = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    public ProtoAdapter_SdkCommonConfig() {
      super(FieldEncoding.LENGTH_DELIMITED, SdkCommonConfig.class);
    }

    @Override
    public int encodedSize(SdkCommonConfig value) {
      return configs.encodedSizeWithTag(1, value.configs)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SdkCommonConfig value) throws IOException {
      configs.encodeWithTag(writer, 1, value.configs);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SdkCommonConfig decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag-1 occurrence carries one map entry, which is decoded as a one-entry map and
          // merged in. A key seen twice keeps its later value.
          case 1: builder.configs.putAll(configs.decode(reader)); break;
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

    @Override
    public SdkCommonConfig redact(SdkCommonConfig value) {
      Builder builder = value.newBuilder();
      // Only unknown fields are dropped; the configs map is kept as is.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<SdkCommonConfig, Builder> {
    public Map<String, String> configs;

    public Builder() {
      configs = Internal.newMutableMap();
    }

    public Builder configs(Map<String, String> configs) {
      Internal.checkElementsNotNull(configs);
      // The map is stored without copying, so the caller's map is the one that build later copies.
      this.configs = configs;
      return this;
    }

    @Override
    public SdkCommonConfig build() {
      return new SdkCommonConfig(configs, super.buildUnknownFields());
    }
  }
}
