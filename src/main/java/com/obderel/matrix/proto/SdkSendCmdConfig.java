/*
 * Holds the SDK's command-sending settings as an immutable protobuf message built on Wire, with
 * @SerializedName keys for Gson. Values arrive through the public constructors, or through
 * Builder, whose build() passes its fields and collected unknown fields to the eight-argument
 * constructor; newBuilder() goes the other way for edit-and-rebuild. The nested adapter writes the
 * seven fields under tags 1 to 7 and reads them back into a fresh Builder. Tags it does not
 * recognise are kept as unknown fields, so encode writes them out again after the known ones. A
 * message made by decode or by Builder starts with false or 0 in its scalars and empty
 * collections; the constructors accept null scalars.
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
import java.util.List;
import java.util.Map;

import okio.ByteString;

public final class SdkSendCmdConfig extends Message<SdkSendCmdConfig, SdkSendCmdConfig.Builder> {
  /**
   * Single shared adapter: each instance hands it to Message in the constructor, and it does all
   * reading and writing of this type.
   */
  public static final ProtoAdapter<SdkSendCmdConfig> ADAPTER = new ProtoAdapter_SdkSendCmdConfig();

  private static final long serialVersionUID = 0L;

  /**
   * These match what Builder() assigns, so a decoded message whose tag 1 is absent reports false
   * rather than null; the same holds for tags 2, 4 and 5 with 0.
   */
  public static final Boolean DEFAULT_ISALLUSEBIND = false;

  public static final Integer DEFAULT_MINSUPPORTINTENTSERVICEVERSION = 0;

  public static final Integer DEFAULT_SENDCMDTIMEOUT = 0;

  public static final Integer DEFAULT_POLLINGINTERVAL = 0;

  /**
   * 是否所有命令都使用 bind cmd 发送
   */
  @SerializedName("isAllUseBind")
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean isAllUseBind;

  /**
   * SDK 支持 IntentService 的最低服务版本
   */
  @SerializedName("minSupportIntentServiceVersion")
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer minSupportIntentServiceVersion;

  /**
   * 指定哪些命令使用 bind cmd 发送
   */
  @SerializedName("useBindCmd")
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REPEATED
  )
  public final List<Integer> useBindCmd;

  /**
   * 发指令超时时间
   */
  @SerializedName("sendCmdTimeout")
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer sendCmdTimeout;

  /**
   * 轮询间隔
   */
  @SerializedName("pollingInterval")
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer pollingInterval;

  /**
   * sdk 额外配置信息
   */
  @SerializedName("extraConfigs")
  @WireField(
      tag = 6,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> extraConfigs;

  /**
   * 特定指令强制使用旧 bind cmd
   */
  @SerializedName("forceUseOldBindCmd")
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REPEATED
  )
  public final List<Integer> forceUseOldBindCmd;

  /**
   * Convenience form for messages with no unrecognised tags.
   */
  public SdkSendCmdConfig(Boolean isAllUseBind, Integer minSupportIntentServiceVersion,
      List<Integer> useBindCmd, Integer sendCmdTimeout, Integer pollingInterval,
      Map<String, String> extraConfigs, List<Integer> forceUseOldBindCmd) {
    this(isAllUseBind, minSupportIntentServiceVersion, useBindCmd, sendCmdTimeout, pollingInterval, extraConfigs, forceUseOldBindCmd, ByteString.EMPTY);
  }

  public SdkSendCmdConfig(Boolean isAllUseBind, Integer minSupportIntentServiceVersion,
      List<Integer> useBindCmd, Integer sendCmdTimeout, Integer pollingInterval,
      Map<String, String> extraConfigs, List<Integer> forceUseOldBindCmd, ByteString unknownFields) {
    // The adapter and unknown-field bytes go to Message first; every equals, hashCode and encode
    // below also takes those bytes into account.
    super(ADAPTER, unknownFields);
    this.isAllUseBind = isAllUseBind;
    this.minSupportIntentServiceVersion = minSupportIntentServiceVersion;
    // The repeated and map fields are wrapped as immutable, so a built message cannot be changed
    // through them; to edit one, go through newBuilder().
    this.useBindCmd = Internal.immutableCopyOf("useBindCmd", useBindCmd);
    this.sendCmdTimeout = sendCmdTimeout;
    this.pollingInterval = pollingInterval;
    this.extraConfigs = Internal.immutableCopyOf("extraConfigs", extraConfigs);
    this.forceUseOldBindCmd = Internal.immutableCopyOf("forceUseOldBindCmd", forceUseOldBindCmd);
  }

  @Override
  public Builder newBuilder() {
    // The builder is seeded with this message's values and its unknown fields, so an
    // edit-and-rebuild keeps tags this class does not understand.
    Builder builder = new Builder();
    builder.isAllUseBind = isAllUseBind;
    builder.minSupportIntentServiceVersion = minSupportIntentServiceVersion;
    // Internal.copyOf gives the builder its own mutable collections; decode and callers can add to
    // them without touching this message.
    builder.useBindCmd = Internal.copyOf("useBindCmd", useBindCmd);
    builder.sendCmdTimeout = sendCmdTimeout;
    builder.pollingInterval = pollingInterval;
    builder.extraConfigs = Internal.copyOf("extraConfigs", extraConfigs);
    builder.forceUseOldBindCmd = Internal.copyOf("forceUseOldBindCmd", forceUseOldBindCmd);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SdkSendCmdConfig)) return false;
    SdkSendCmdConfig o = (SdkSendCmdConfig) other;
    // Unknown fields count toward equality. Two configs with the same seven values are unequal if
    // one was decoded from bytes that also carried, say, tag 9.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(isAllUseBind, o.isAllUseBind)
        && Internal.equals(minSupportIntentServiceVersion, o.minSupportIntentServiceVersion)
        && useBindCmd.equals(o.useBindCmd)
        && Internal.equals(sendCmdTimeout, o.sendCmdTimeout)
        && Internal.equals(pollingInterval, o.pollingInterval)
        && extraConfigs.equals(o.extraConfigs)
        && forceUseOldBindCmd.equals(o.forceUseOldBindCmd);
  }

  @Override
  public int hashCode() {
    // The result is cached in Message's hashCode field, and 0 means "not yet computed". A hash
    // that really comes out as 0 is therefore recomputed on every call. Caching is sound only
    // because the message is immutable.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies the running value by 37 and adds one field's hash, with 0 for null.
      // With unknown-field hash h and isAllUseBind false (Boolean hash 1237), the value after this
      // line is h*37+1237.
      result = result * 37 + (isAllUseBind != null ? isAllUseBind.hashCode() : 0);
      result = result * 37 + (minSupportIntentServiceVersion != null ? minSupportIntentServiceVersion.hashCode() : 0);
      result = result * 37 + useBindCmd.hashCode();
      result = result * 37 + (sendCmdTimeout != null ? sendCmdTimeout.hashCode() : 0);
      result = result * 37 + (pollingInterval != null ? pollingInterval.hashCode() : 0);
      result = result * 37 + extraConfigs.hashCode();
      result = result * 37 + forceUseOldBindCmd.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each present field is appended with a leading ", ". Null scalars and empty collections are
    // left out; a false or 0 value is still shown.
    if (isAllUseBind != null) builder.append(", isAllUseBind=").append(isAllUseBind);
    if (minSupportIntentServiceVersion != null) builder.append(", minSupportIntentServiceVersion=").append(minSupportIntentServiceVersion);
    if (useBindCmd != null && !useBindCmd.isEmpty()) builder.append(", useBindCmd=").append(useBindCmd);
    if (sendCmdTimeout != null) builder.append(", sendCmdTimeout=").append(sendCmdTimeout);
    if (pollingInterval != null) builder.append(", pollingInterval=").append(pollingInterval);
    if (extraConfigs != null && !extraConfigs.isEmpty()) builder.append(", extraConfigs=").append(extraConfigs);
    if (forceUseOldBindCmd != null && !forceUseOldBindCmd.isEmpty()) builder.append(", forceUseOldBindCmd=").append(forceUseOldBindCmd);
    // replace(0, 2, ...) swaps the first ", " for the class name and brace. If only
    // sendCmdTimeout=30 is non-null and the collections are empty, the result is
    // SdkSendCmdConfig{sendCmdTimeout=30}. On an empty builder it just inserts the prefix, giving
    // SdkSendCmdConfig{}.
    return builder.replace(0, 2, "SdkSendCmdConfig{").append('}').toString();
  }

  private static final class ProtoAdapter_SdkSendCmdConfig extends ProtoAdapter<SdkSendCmdConfig> {
    /**
     * Built once per adapter and reused for the size, encode and decode steps of tag 6.
     */
    private final ProtoAdapter<Map<String, String>> extraConfigs = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    public ProtoAdapter_SdkSendCmdConfig() {
      // LENGTH_DELIMITED makes this message a length-prefixed field when it is nested inside
      // another message.
      super(FieldEncoding.LENGTH_DELIMITED, SdkSendCmdConfig.class);
    }

    @Override
    public int encodedSize(SdkSendCmdConfig value) {
      // Must add up to exactly the bytes encode writes, with the same tags and adapters. A field
      // added to or changed in one method has to be changed in the other too.
      return ProtoAdapter.BOOL.encodedSizeWithTag(1, value.isAllUseBind)
          + ProtoAdapter.INT32.encodedSizeWithTag(2, value.minSupportIntentServiceVersion)
          + ProtoAdapter.INT32.asRepeated().encodedSizeWithTag(3, value.useBindCmd)
          + ProtoAdapter.INT32.encodedSizeWithTag(4, value.sendCmdTimeout)
          + ProtoAdapter.INT32.encodedSizeWithTag(5, value.pollingInterval)
          + extraConfigs.encodedSizeWithTag(6, value.extraConfigs)
          + ProtoAdapter.INT32.asRepeated().encodedSizeWithTag(7, value.forceUseOldBindCmd)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SdkSendCmdConfig value) throws IOException {
      // Known fields are written in tag order 1 to 7, and the preserved unknown bytes come last.
      ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.isAllUseBind);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.minSupportIntentServiceVersion);
      ProtoAdapter.INT32.asRepeated().encodeWithTag(writer, 3, value.useBindCmd);
      ProtoAdapter.INT32.encodeWithTag(writer, 4, value.sendCmdTimeout);
      ProtoAdapter.INT32.encodeWithTag(writer, 5, value.pollingInterval);
      extraConfigs.encodeWithTag(writer, 6, value.extraConfigs);
      ProtoAdapter.INT32.asRepeated().encodeWithTag(writer, 7, value.forceUseOldBindCmd);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SdkSendCmdConfig decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed to endMessage. Between the two calls, nextTag
      // reports tags only within this message's bounds and returns -1 at its end.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Scalar tags go through setters, which overwrite; if a tag appears twice in the input,
          // the last value wins.
          case 1: builder.isAllUseBind(ProtoAdapter.BOOL.decode(reader)); break;
          case 2: builder.minSupportIntentServiceVersion(ProtoAdapter.INT32.decode(reader)); break;
          // Each tag-3 occurrence appends one element straight to the builder's list. This depends
          // on Builder() having made that list mutable.
          case 3: builder.useBindCmd.add(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.sendCmdTimeout(ProtoAdapter.INT32.decode(reader)); break;
          case 5: builder.pollingInterval(ProtoAdapter.INT32.decode(reader)); break;
          // Every map entry arrives as its own tag-6 record and decodes as a one-entry map. putAll
          // merges the entries, so for a key sent twice the later value wins.
          case 6: builder.extraConfigs.putAll(extraConfigs.decode(reader)); break;
          case 7: builder.forceUseOldBindCmd.add(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            // For an unrecognised tag, the wire type is peeked and the raw value is read with the
            // matching raw adapter. The value is then stored with its tag so that encode can write
            // it back.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build() also attaches the unknown fields gathered in the default branch.
      return builder.build();
    }

    @Override
    public SdkSendCmdConfig redact(SdkSendCmdConfig value) {
      // No field here is marked redacted, so redacting keeps all seven values and drops only the
      // unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<SdkSendCmdConfig, Builder> {
    public Boolean isAllUseBind;

    public Integer minSupportIntentServiceVersion;

    public List<Integer> useBindCmd;

    public Integer sendCmdTimeout;

    public Integer pollingInterval;

    public Map<String, String> extraConfigs;

    public List<Integer> forceUseOldBindCmd;

    /**
     * The defaults match the DEFAULT_ constants. The collections must start mutable because decode
     * adds to them directly rather than calling the setters.
     */
    public Builder() {
      isAllUseBind = false;
      minSupportIntentServiceVersion = 0;
      sendCmdTimeout = 0;
      pollingInterval = 0;
      useBindCmd = Internal.newMutableList();
      extraConfigs = Internal.newMutableMap();
      forceUseOldBindCmd = Internal.newMutableList();
    }

    /**
     * 是否所有命令都使用 bind cmd 发送
     */
    public Builder isAllUseBind(Boolean isAllUseBind) {
      this.isAllUseBind = isAllUseBind;
      return this;
    }

    /**
     * SDK 支持 IntentService 的最低服务版本
     */
    public Builder minSupportIntentServiceVersion(Integer minSupportIntentServiceVersion) {
      this.minSupportIntentServiceVersion = minSupportIntentServiceVersion;
      return this;
    }

    /**
     * 指定哪些命令使用 bind cmd 发送
     */
    public Builder useBindCmd(List<Integer> useBindCmd) {
      // The list is checked for null elements and then stored as given, not copied. Changes the
      // caller makes to it before build() show up in the built message.
      Internal.checkElementsNotNull(useBindCmd);
      this.useBindCmd = useBindCmd;
      return this;
    }

    /**
     * 发指令超时时间
     */
    public Builder sendCmdTimeout(Integer sendCmdTimeout) {
      this.sendCmdTimeout = sendCmdTimeout;
      return this;
    }

    /**
     * 轮询间隔
     */
    public Builder pollingInterval(Integer pollingInterval) {
      this.pollingInterval = pollingInterval;
      return this;
    }

    /**
     * sdk 额外配置信息
     */
    public Builder extraConfigs(Map<String, String> extraConfigs) {
      // Same rule as useBindCmd: null entries are rejected, and the caller's map is kept by
      // reference until build().
      Internal.checkElementsNotNull(extraConfigs);
      this.extraConfigs = extraConfigs;
      return this;
    }

    /**
     * 特定指令强制使用旧 bind cmd
     */
    public Builder forceUseOldBindCmd(List<Integer> forceUseOldBindCmd) {
      // Checked and stored by reference, as with useBindCmd.
      Internal.checkElementsNotNull(forceUseOldBindCmd);
      this.forceUseOldBindCmd = forceUseOldBindCmd;
      return this;
    }

    @Override
    public SdkSendCmdConfig build() {
      // Hands over the collections as they are now, together with the unknown fields gathered by
      // decode or addUnknownField; the constructor then makes them immutable.
      return new SdkSendCmdConfig(isAllUseBind, minSupportIntentServiceVersion, useBindCmd, sendCmdTimeout, pollingInterval, extraConfigs, forceUseOldBindCmd, super.buildUnknownFields());
    }
  }
}
