/*
 * Immutable protocol-buffer message with one boolean, subscribeResult, under tag 1, which Gson
 * also maps to JSON under that name. Builder collects the value and any unknown fields,
 * newBuilder() copies a message back for edits, and ADAPTER sizes, encodes and decodes the wire
 * form. Decoding starts from a Builder, so input without tag 1 decodes as false, while the
 * constructors keep null as given.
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

import okio.ByteString;

public final class SubscribeWsMsgByCallBackResponse extends Message<SubscribeWsMsgByCallBackResponse, SubscribeWsMsgByCallBackResponse.Builder> {
  public static final ProtoAdapter<SubscribeWsMsgByCallBackResponse> ADAPTER = new ProtoAdapter_SubscribeWsMsgByCallBackResponse();

  private static final long serialVersionUID = 0L;

  /**
   * Only Builder's constructor applies this default. Encoding skips only null, so a non-null false
   * is still written explicitly.
   */
  public static final Boolean DEFAULT_SUBSCRIBERESULT = false;

  @SerializedName("subscribeResult")
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean subscribeResult;

  public SubscribeWsMsgByCallBackResponse(Boolean subscribeResult) {
    // Starts with no unknown fields, so only tag 1 is encoded.
    this(subscribeResult, ByteString.EMPTY);
  }

  public SubscribeWsMsgByCallBackResponse(Boolean subscribeResult, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.subscribeResult = subscribeResult;
  }

  /**
   * Carries the unknown fields over as well, so an unchanged builder rebuilds an equal message.
   */
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.subscribeResult = subscribeResult;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SubscribeWsMsgByCallBackResponse)) return false;
    SubscribeWsMsgByCallBackResponse o = (SubscribeWsMsgByCallBackResponse) other;
    // Equality also compares the unknown-field bytes, and two null values count as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(subscribeResult, o.subscribeResult);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited field, and 0 means "not computed yet". Boolean.hashCode
    // gives 1231 for true and 1237 for false, so true adds 1231 to 37 times the unknown-fields
    // hash.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (subscribeResult != null ? subscribeResult.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (subscribeResult != null) builder.append(", subscribeResult=").append(subscribeResult);
    // When subscribeResult is null the buffer is empty and replace clamps its end index, giving
    // "SubscribeWsMsgByCallBackResponse{}". Otherwise the leading ", " is replaced by the class
    // name.
    return builder.replace(0, 2, "SubscribeWsMsgByCallBackResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<SubscribeWsMsgByCallBackResponse, Builder> {
    public Boolean subscribeResult;

    public Builder() {
      subscribeResult = DEFAULT_SUBSCRIBERESULT;
    }

    public Builder subscribeResult(Boolean subscribeResult) {
      this.subscribeResult = subscribeResult;
      return this;
    }

    @Override
    public SubscribeWsMsgByCallBackResponse build() {
      // Unknown fields gathered during decode, or copied in by newBuilder, are carried into the
      // new message.
      return new SubscribeWsMsgByCallBackResponse(subscribeResult, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_SubscribeWsMsgByCallBackResponse extends ProtoAdapter<SubscribeWsMsgByCallBackResponse> {
    public ProtoAdapter_SubscribeWsMsgByCallBackResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, SubscribeWsMsgByCallBackResponse.class);
    }

    @Override
    public int encodedSize(SubscribeWsMsgByCallBackResponse value) {
      // The BOOL size helper counts 0 for null. The total must equal what encode writes: the
      // tagged value, if present, plus the raw unknown bytes.
      return ProtoAdapter.BOOL.encodedSizeWithTag(1, value.subscribeResult)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SubscribeWsMsgByCallBackResponse value) throws IOException {
      // A null value is skipped, and the preserved unknown bytes follow unchanged.
      ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.subscribeResult);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SubscribeWsMsgByCallBackResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // The loop runs until nextTag returns -1. If tag 1 appears more than once, the last value
      // wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            builder.subscribeResult(ProtoAdapter.BOOL.decode(reader));
            break;
          }
          default: {
            // Unrecognised tags are decoded by their wire encoding and kept, so re-encoding
            // preserves them.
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
    public SubscribeWsMsgByCallBackResponse redact(SubscribeWsMsgByCallBackResponse value) {
      // Only unknown fields are dropped; subscribeResult is kept as it was.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
