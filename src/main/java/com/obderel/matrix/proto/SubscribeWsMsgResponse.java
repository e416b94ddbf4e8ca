/*
 * Wraps a single nested WsMessageInfo at tag 1 as an immutable protobuf message for a subscribe
 * response. Its adapter encodes, decodes, sizes and redacts the nested value by delegating to
 * WsMessageInfo.ADAPTER, so the byte layout inside tag 1 is set by that type. Unknown tags are
 * kept raw and written after the nested field.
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

public final class SubscribeWsMsgResponse extends Message<SubscribeWsMsgResponse, SubscribeWsMsgResponse.Builder> {
  public static final ProtoAdapter<SubscribeWsMsgResponse> ADAPTER = new ProtoAdapter_SubscribeWsMsgResponse();

  private static final long serialVersionUID = 0L;

  /**
   * 包的详细信息
   */
  @WireField(
      tag = 1,
      adapter = "com.obderel.matrix.proto.WsMessageInfo#ADAPTER"
  )
  @SerializedName("wsMessageInfo")
  public final WsMessageInfo wsMessageInfo;

  public SubscribeWsMsgResponse(WsMessageInfo wsMessageInfo) {
    this(wsMessageInfo, ByteString.EMPTY);
  }

  public SubscribeWsMsgResponse(WsMessageInfo wsMessageInfo, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.wsMessageInfo = wsMessageInfo;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.wsMessageInfo = wsMessageInfo;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SubscribeWsMsgResponse)) return false;
    SubscribeWsMsgResponse o = (SubscribeWsMsgResponse) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(wsMessageInfo, o.wsMessageInfo);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Uses WsMessageInfo's own hash, and a null nested value adds 0 at this step.
      result = result * 37 + (wsMessageInfo != null ? wsMessageInfo.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (wsMessageInfo != null) builder.append(", wsMessageInfo=").append(wsMessageInfo);
    // With no nested value nothing is appended, and replace on the empty builder still inserts the
    // prefix, giving SubscribeWsMsgResponse{}.
    return builder.replace(0, 2, "SubscribeWsMsgResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<SubscribeWsMsgResponse, Builder> {
    public WsMessageInfo wsMessageInfo;

    /**
     * No default is set, so a fresh Builder, or a decoded message without tag 1, leaves
     * wsMessageInfo null, and readers of the field need to handle that.
     */
    public Builder() {
    }

    /**
     * 包的详细信息
     */
    public Builder wsMessageInfo(WsMessageInfo wsMessageInfo) {
      this.wsMessageInfo = wsMessageInfo;
      return this;
    }

    @Override
    public SubscribeWsMsgResponse build() {
      return new SubscribeWsMsgResponse(wsMessageInfo, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_SubscribeWsMsgResponse extends ProtoAdapter<SubscribeWsMsgResponse> {
    public ProtoAdapter_SubscribeWsMsgResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, SubscribeWsMsgResponse.class);
    }

    @Override
    public int encodedSize(SubscribeWsMsgResponse value) {
      // The nested message is written length-delimited, so this size covers the tag, the length
      // prefix and the nested encoded size; a null value contributes 0.
      return WsMessageInfo.ADAPTER.encodedSizeWithTag(1, value.wsMessageInfo)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SubscribeWsMsgResponse value) throws IOException {
      WsMessageInfo.ADAPTER.encodeWithTag(writer, 1, value.wsMessageInfo);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SubscribeWsMsgResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // The nested adapter reads just the length-prefixed bytes of this field. A second tag 1
          // replaces the earlier value rather than merging with it.
          case 1: builder.wsMessageInfo(WsMessageInfo.ADAPTER.decode(reader)); break;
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
    public SubscribeWsMsgResponse redact(SubscribeWsMsgResponse value) {
      Builder builder = value.newBuilder();
      // Redaction goes one level down through WsMessageInfo.ADAPTER.redact, so that type's rules
      // apply to the nested value, and then this message's own unknown fields are dropped.
      if (builder.wsMessageInfo != null) builder.wsMessageInfo = WsMessageInfo.ADAPTER.redact(builder.wsMessageInfo);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
