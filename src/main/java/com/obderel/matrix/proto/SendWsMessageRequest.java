/*
 * Wraps one WsMessageInfo as an immutable Wire protobuf message with a single field at tag 1, plus
 * any unrecognized fields kept as raw bytes. The nested adapter converts between wire bytes and
 * instances and hands the field to WsMessageInfo.ADAPTER. Builder collects values while decoding
 * or when copying through newBuilder. Unknown fields captured by decode are written back by
 * encode, so they survive a round trip, while redact drops them.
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

public final class SendWsMessageRequest extends Message<SendWsMessageRequest, SendWsMessageRequest.Builder> {
  public static final ProtoAdapter<SendWsMessageRequest> ADAPTER = new ProtoAdapter_SendWsMessageRequest();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.obderel.matrix.proto.WsMessageInfo#ADAPTER"
  )
  @SerializedName("wsMessageInfo")
  public final WsMessageInfo wsMessageInfo;

  public SendWsMessageRequest(WsMessageInfo wsMessageInfo) {
    this(wsMessageInfo, ByteString.EMPTY);
  }

  public SendWsMessageRequest(WsMessageInfo wsMessageInfo, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.wsMessageInfo = wsMessageInfo;
  }

  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.wsMessageInfo = wsMessageInfo;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SendWsMessageRequest)) return false;
    SendWsMessageRequest o = (SendWsMessageRequest) other;
    // Unknown fields take part in equality, so two requests with the same info but different
    // unrecognized bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(wsMessageInfo, o.wsMessageInfo);
  }

  @Override
  public int hashCode() {
    // hashCode is the cache inherited from Message, and zero means it has not been computed yet. A
    // hash that really equals zero is therefore recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (wsMessageInfo != null ? wsMessageInfo.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (wsMessageInfo != null) builder.append(", wsMessageInfo=").append(wsMessageInfo);
    // Each set field is appended with a leading ", ", and the first two characters are then
    // replaced by the class prefix. With a null field the builder is empty, the end of the replace
    // is clamped to its length, and the result is SendWsMessageRequest{}.
    return builder.replace(0, 2, "SendWsMessageRequest{").append('}').toString();
  }

  private static final class ProtoAdapter_SendWsMessageRequest extends ProtoAdapter<SendWsMessageRequest> {
    public ProtoAdapter_SendWsMessageRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, SendWsMessageRequest.class);
    }

    @Override
    public int encodedSize(SendWsMessageRequest value) {
      // A null wsMessageInfo adds zero bytes here, matching encode, which writes nothing for tag 1
      // in that case.
      return WsMessageInfo.ADAPTER.encodedSizeWithTag(1, value.wsMessageInfo)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SendWsMessageRequest value) throws IOException {
      WsMessageInfo.ADAPTER.encodeWithTag(writer, 1, value.wsMessageInfo);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SendWsMessageRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bounds, which ends the loop.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.wsMessageInfo(WsMessageInfo.ADAPTER.decode(reader)); break;
          default: {
            // Unrecognized tags are read with the raw adapter for their wire type and kept, so
            // encode can write them back unchanged.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the scope opened by beginMessage; the token ties the two calls together.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public SendWsMessageRequest redact(SendWsMessageRequest value) {
      Builder builder = value.newBuilder();
      // The nested info is redacted by its own adapter, and unknown fields are dropped because
      // their contents are untyped here.
      if (builder.wsMessageInfo != null) builder.wsMessageInfo = WsMessageInfo.ADAPTER.redact(builder.wsMessageInfo);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<SendWsMessageRequest, Builder> {
    public WsMessageInfo wsMessageInfo;

    public Builder() {
    }

    public Builder wsMessageInfo(WsMessageInfo wsMessageInfo) {
      this.wsMessageInfo = wsMessageInfo;
      return this;
    }

    @Override
    public SendWsMessageRequest build() {
      return new SendWsMessageRequest(wsMessageInfo, super.buildUnknownFields());
    }
  }
}
