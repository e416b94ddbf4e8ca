/*
 * Holds an immutable protocol-buffer response carrying one optional boolean, subscribeResult,
 * under tag 1, along with any unknown fields read from the wire. The nested adapter encodes the
 * flag followed by the unknown bytes, and decodes by filling a Builder whose flag starts at false.
 * newBuilder copies the current values into a Builder, and build creates the new message through
 * the full constructor.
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

public final class SubscribeWsMsgByBroadCastResponse extends Message<SubscribeWsMsgByBroadCastResponse, SubscribeWsMsgByBroadCastResponse.Builder> {
  public static final ProtoAdapter<SubscribeWsMsgByBroadCastResponse> ADAPTER = new ProtoAdapter_SubscribeWsMsgByBroadCastResponse();

  private static final long serialVersionUID = 0L;

  /**
   * Seeds every Builder, so decoded bytes lacking tag 1 yield false, while a message made through
   * the constructor with null keeps null.
   */
  public static final Boolean DEFAULT_SUBSCRIBERESULT = false;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  @SerializedName("subscribeResult")
  public final Boolean subscribeResult;

  public SubscribeWsMsgByBroadCastResponse(Boolean subscribeResult) {
    this(subscribeResult, ByteString.EMPTY);
  }

  public SubscribeWsMsgByBroadCastResponse(Boolean subscribeResult, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.subscribeResult = subscribeResult;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.subscribeResult = subscribeResult;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SubscribeWsMsgByBroadCastResponse)) return false;
    SubscribeWsMsgByBroadCastResponse o = (SubscribeWsMsgByBroadCastResponse) other;
    // Two nulls compare equal here, but null and false do not, and the unknown fields must match
    // as well.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(subscribeResult, o.subscribeResult);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Boolean.hashCode gives 1231 for true and 1237 for false, so the result is the
      // unknown-fields hash times 37 plus one of those; null adds 0.
      result = result * 37 + (subscribeResult != null ? subscribeResult.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (subscribeResult != null) builder.append(", subscribeResult=").append(subscribeResult);
    // With subscribeResult null the builder is empty, and the replace yields
    // SubscribeWsMsgByBroadCastResponse{}.
    return builder.replace(0, 2, "SubscribeWsMsgByBroadCastResponse{").append('}').toString();
  }

  private static final class ProtoAdapter_SubscribeWsMsgByBroadCastResponse extends ProtoAdapter<SubscribeWsMsgByBroadCastResponse> {
    public ProtoAdapter_SubscribeWsMsgByBroadCastResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, SubscribeWsMsgByBroadCastResponse.class);
    }

    @Override
    public int encodedSize(SubscribeWsMsgByBroadCastResponse value) {
      // A null flag contributes no bytes, which matches encode, where it is not written.
      return ProtoAdapter.BOOL.encodedSizeWithTag(1, value.subscribeResult)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SubscribeWsMsgByBroadCastResponse value) throws IOException {
      ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.subscribeResult);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SubscribeWsMsgByBroadCastResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If tag 1 appears more than once, the last value read wins.
          case 1: builder.subscribeResult(ProtoAdapter.BOOL.decode(reader)); break;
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
    public SubscribeWsMsgByBroadCastResponse redact(SubscribeWsMsgByBroadCastResponse value) {
      Builder builder = value.newBuilder();
      // Only unknown fields are removed; the flag is returned unchanged.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<SubscribeWsMsgByBroadCastResponse, Builder> {
    public Boolean subscribeResult;

    public Builder() {
      subscribeResult = DEFAULT_SUBSCRIBERESULT;
    }

    public Builder subscribeResult(Boolean subscribeResult) {
      this.subscribeResult = subscribeResult;
      return this;
    }

    @Override
    public SubscribeWsMsgByBroadCastResponse build() {
      // Unknown fields gathered by addUnknownField during decode, or copied in by newBuilder, are
      // attached to the new message here.
      return new SubscribeWsMsgByBroadCastResponse(subscribeResult, super.buildUnknownFields());
    }
  }
}
