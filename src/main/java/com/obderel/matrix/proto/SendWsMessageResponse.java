/*
 * Carries a single optional boolean result at tag 1 as an immutable Wire protobuf message,
 * together with any unrecognized fields as raw bytes. Instances come from the constructors or from
 * Builder, which the nested adapter fills while decoding. encode writes the boolean through
 * ProtoAdapter.BOOL and then appends the kept unknown bytes.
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

public final class SendWsMessageResponse extends Message<SendWsMessageResponse, SendWsMessageResponse.Builder> {
  public static final ProtoAdapter<SendWsMessageResponse> ADAPTER = new ProtoAdapter_SendWsMessageResponse();

  /**
   * Builder also starts from false, so a decoded response with no tag 1 reports false rather than
   * null.
   */
  public static final Boolean DEFAULT_RESULT = false;

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  @SerializedName("result")
  public final Boolean result;

  /**
   * Unlike Builder, the constructors accept null, and a null result is then left out of encoding
   * and toString.
   */
  public SendWsMessageResponse(Boolean result) {
    this(result, ByteString.EMPTY);
  }

  public SendWsMessageResponse(Boolean result, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.result = result;
  }

  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.result = result;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SendWsMessageResponse)) return false;
    SendWsMessageResponse o = (SendWsMessageResponse) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(result, o.result);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // this.result is the field, while the local result is the running hash. For example, with
      // result true and an unknown-field hash h, this gives h * 37 + 1231, which is Boolean's hash
      // for true.
      result = result * 37 + (this.result != null ? this.result.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // A null result yields SendWsMessageResponse{} after the replace below.
    if (result != null) builder.append(", result=").append(result);
    return builder.replace(0, 2, "SendWsMessageResponse{").append('}').toString();
  }

  private static final class ProtoAdapter_SendWsMessageResponse extends ProtoAdapter<SendWsMessageResponse> {
    public ProtoAdapter_SendWsMessageResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, SendWsMessageResponse.class);
    }

    @Override
    public int encodedSize(SendWsMessageResponse value) {
      // A non-null boolean costs one key byte plus one value byte, and null adds nothing.
      return ProtoAdapter.BOOL.encodedSizeWithTag(1, value.result)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SendWsMessageResponse value) throws IOException {
      ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.result);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SendWsMessageResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.result(ProtoAdapter.BOOL.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            // Unknown tags are kept in the builder and written back by encode after the result
            // field.
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public SendWsMessageResponse redact(SendWsMessageResponse value) {
      Builder builder = value.newBuilder();
      // The result field passes through unchanged; only unknown fields are dropped.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<SendWsMessageResponse, Builder> {
    /**
     * Starts at false, not null, so calling build without a setter yields result=false;
     * result(null) can still clear it.
     */
    public Boolean result = false;

    public Builder() {
    }

    public Builder result(Boolean result) {
      this.result = result;
      return this;
    }

    @Override
    public SendWsMessageResponse build() {
      return new SendWsMessageResponse(result, super.buildUnknownFields());
    }
  }
}
