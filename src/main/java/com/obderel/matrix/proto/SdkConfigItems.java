/*
 * Carries command-binding and timing settings as a Wire protobuf message, and Gson uses the same
 * names for JSON: a flag, two integer lists, two integer values and a string map. The adapter
 * encodes each field under its own tag in tag order, then appends the unknown-field bytes.
 * encodedSize sums the same parts, so the two must change together. Decoding starts from a Builder
 * whose scalars hold the declared defaults and whose collections are empty and mutable, fills it
 * tag by tag, and builds an immutable message. newBuilder copies the fields back out for edits.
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

public final class SdkConfigItems extends Message<SdkConfigItems, SdkConfigItems.Builder> {
  public static final ProtoAdapter<SdkConfigItems> ADAPTER = new ProtoAdapter_SdkConfigItems();

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are used only by the Builder. A message made through the constructor keeps
   * whatever is passed, including null.
   */
  public static final Boolean DEFAULT_ISALLUSEBIND = false;

  public static final Integer DEFAULT_SENDCMDTIMEOUT = 0;

  public static final Integer DEFAULT_POLLINGINTERVAL = 0;

  @SerializedName("isAllUseBind")
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean isAllUseBind;

  @SerializedName("useBindCmd")
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REPEATED
  )
  public final List<Integer> useBindCmd;

  @SerializedName("sendCmdTimeout")
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer sendCmdTimeout;

  @SerializedName("pollingInterval")
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer pollingInterval;

  @SerializedName("extraConfigs")
  @WireField(
      tag = 5,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> extraConfigs;

  @SerializedName("forceUseOldBindCmd")
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REPEATED
  )
  public final List<Integer> forceUseOldBindCmd;

  public SdkConfigItems(Boolean isAllUseBind, List<Integer> useBindCmd, Integer sendCmdTimeout,
      Integer pollingInterval, Map<String, String> extraConfigs, List<Integer> forceUseOldBindCmd) {
    this(isAllUseBind, useBindCmd, sendCmdTimeout, pollingInterval, extraConfigs, forceUseOldBindCmd, ByteString.EMPTY);
  }

  public SdkConfigItems(Boolean isAllUseBind, List<Integer> useBindCmd, Integer sendCmdTimeout,
      Integer pollingInterval, Map<String, String> extraConfigs, List<Integer> forceUseOldBindCmd,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.isAllUseBind = isAllUseBind;
    // Collections are copied into immutable ones, while the three scalars are stored as passed and
    // may be null.
    this.useBindCmd = Internal.immutableCopyOf("useBindCmd", useBindCmd);
    this.sendCmdTimeout = sendCmdTimeout;
    this.pollingInterval = pollingInterval;
    this.extraConfigs = Internal.immutableCopyOf("extraConfigs", extraConfigs);
    this.forceUseOldBindCmd = Internal.immutableCopyOf("forceUseOldBindCmd", forceUseOldBindCmd);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.isAllUseBind = isAllUseBind;
    // The lists and the map are copied into mutable ones, so edits on the builder leave this
    // message unchanged. The scalars are immutable boxes and are shared.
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
    if (!(other instanceof SdkConfigItems)) return false;
    SdkConfigItems o = (SdkConfigItems) other;
    // Scalars go through the null-safe Internal.equals because they may be null, while the
    // collections are compared with their own equals.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(isAllUseBind, o.isAllUseBind)
        && useBindCmd.equals(o.useBindCmd)
        && Internal.equals(sendCmdTimeout, o.sendCmdTimeout)
        && Internal.equals(pollingInterval, o.pollingInterval)
        && extraConfigs.equals(o.extraConfigs)
        && forceUseOldBindCmd.equals(o.forceUseOldBindCmd);
  }

  @Override
  public int hashCode() {
    // Cached like other messages: zero marks an uncomputed hash. Each field is folded in with
    // multiplier 37, and a null scalar counts as 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (isAllUseBind != null ? isAllUseBind.hashCode() : 0);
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
    if (isAllUseBind != null) builder.append(", isAllUseBind=").append(isAllUseBind);
    if (useBindCmd != null && !useBindCmd.isEmpty()) builder.append(", useBindCmd=").append(useBindCmd);
    if (sendCmdTimeout != null) builder.append(", sendCmdTimeout=").append(sendCmdTimeout);
    if (pollingInterval != null) builder.append(", pollingInterval=").append(pollingInterval);
    if (extraConfigs != null && !extraConfigs.isEmpty()) builder.append(", extraConfigs=").append(extraConfigs);
    if (forceUseOldBindCmd != null && !forceUseOldBindCmd.isEmpty()) builder.append(", forceUseOldBindCmd=").append(forceUseOldBindCmd);
    // A Builder-made message with only sendCmdTimeout set to 5 prints
    // SdkConfigItems{isAllUseBind=false, sendCmdTimeout=5, pollingInterval=0}, because the
    // Builder's defaults are non-null. Empty collections are left out.
    return builder.replace(0, 2, "SdkConfigItems{").append('}').toString();
  }

  private static final class ProtoAdapter_SdkConfigItems extends ProtoAdapter<SdkConfigItems> {
    /**
     * This map adapter is shared by encodedSize, encode and decode for tag 5; tags 2 and 6 use
     * INT32.asRepeated instead.
     */
    private final ProtoAdapter<Map<String, String>> extraConfigs = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    public ProtoAdapter_SdkConfigItems() {
      super(FieldEncoding.LENGTH_DELIMITED, SdkConfigItems.class);
    }

    @Override
    public int encodedSize(SdkConfigItems value) {
      // Must equal the byte count that encode writes. A null scalar adds nothing, and non-null
      // values count even when they equal the defaults.
      return ProtoAdapter.BOOL.encodedSizeWithTag(1, value.isAllUseBind)
          + ProtoAdapter.INT32.asRepeated().encodedSizeWithTag(2, value.useBindCmd)
          + ProtoAdapter.INT32.encodedSizeWithTag(3, value.sendCmdTimeout)
          + ProtoAdapter.INT32.encodedSizeWithTag(4, value.pollingInterval)
          + extraConfigs.encodedSizeWithTag(5, value.extraConfigs)
          + ProtoAdapter.INT32.asRepeated().encodedSizeWithTag(6, value.forceUseOldBindCmd)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SdkConfigItems value) throws IOException {
      ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.isAllUseBind);
      // asRepeated writes each list element as its own tag-2 entry, in list order.
      ProtoAdapter.INT32.asRepeated().encodeWithTag(writer, 2, value.useBindCmd);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, value.sendCmdTimeout);
      ProtoAdapter.INT32.encodeWithTag(writer, 4, value.pollingInterval);
      extraConfigs.encodeWithTag(writer, 5, value.extraConfigs);
      ProtoAdapter.INT32.asRepeated().encodeWithTag(writer, 6, value.forceUseOldBindCmd);
      // Unknown fields kept from an earlier decode go last, after all known tags.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SdkConfigItems decode(ProtoReader reader) throws IOException {
      // Because decoding starts from the Builder, tags 1, 3 and 4 missing from the input come out
      // as false, 0 and 0 rather than null.
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.isAllUseBind(ProtoAdapter.BOOL.decode(reader)); break;
          // Each occurrence appends one value, so repeated tag-2 entries rebuild the list in wire
          // order; tag 6 works the same way.
          case 2: builder.useBindCmd.add(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.sendCmdTimeout(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.pollingInterval(ProtoAdapter.INT32.decode(reader)); break;
          // Each tag-5 occurrence is one entry merged into the map. A repeated key keeps the later
          // value.
          case 5: builder.extraConfigs.putAll(extraConfigs.decode(reader)); break;
          case 6: builder.forceUseOldBindCmd.add(ProtoAdapter.INT32.decode(reader)); break;
          // Unrecognised tags are read with the raw adapter for their wire type and saved, so
          // encode can write them back.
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
    public SdkConfigItems redact(SdkConfigItems value) {
      Builder builder = value.newBuilder();
      // Clears only unknown fields; every declared field passes through redaction unchanged.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<SdkConfigItems, Builder> {
    public Boolean isAllUseBind;

    public List<Integer> useBindCmd;

    public Integer sendCmdTimeout;

    public Integer pollingInterval;

    public Map<String, String> extraConfigs;

    public List<Integer> forceUseOldBindCmd;

    /**
     * Scalars start at the declared defaults and collections start empty and mutable, which lets
     * decode add to them directly.
     */
    public Builder() {
      isAllUseBind = DEFAULT_ISALLUSEBIND;
      sendCmdTimeout = DEFAULT_SENDCMDTIMEOUT;
      pollingInterval = DEFAULT_POLLINGINTERVAL;
      useBindCmd = Internal.newMutableList();
      extraConfigs = Internal.newMutableMap();
      forceUseOldBindCmd = Internal.newMutableList();
    }

    /**
     * Passing null here replaces the default, and the built message then holds null for this
     * field.
     */
    public Builder isAllUseBind(Boolean isAllUseBind) {
      this.isAllUseBind = isAllUseBind;
      return this;
    }

    public Builder useBindCmd(List<Integer> useBindCmd) {
      Internal.checkElementsNotNull(useBindCmd);
      // Stored by reference after the null-element check; build makes the immutable copy.
      this.useBindCmd = useBindCmd;
      return this;
    }

    public Builder sendCmdTimeout(Integer sendCmdTimeout) {
      this.sendCmdTimeout = sendCmdTimeout;
      return this;
    }

    public Builder pollingInterval(Integer pollingInterval) {
      this.pollingInterval = pollingInterval;
      return this;
    }

    public Builder extraConfigs(Map<String, String> extraConfigs) {
      Internal.checkElementsNotNull(extraConfigs);
      this.extraConfigs = extraConfigs;
      return this;
    }

    public Builder forceUseOldBindCmd(List<Integer> forceUseOldBindCmd) {
      Internal.checkElementsNotNull(forceUseOldBindCmd);
      this.forceUseOldBindCmd = forceUseOldBindCmd;
      return this;
    }

    @Override
    public SdkConfigItems build() {
      // Each build takes a fresh copy, so the Builder can keep being changed and built again.
      return new SdkConfigItems(isAllUseBind, useBindCmd, sendCmdTimeout, pollingInterval, extraConfigs, forceUseOldBindCmd, super.buildUnknownFields());
    }
  }
}
