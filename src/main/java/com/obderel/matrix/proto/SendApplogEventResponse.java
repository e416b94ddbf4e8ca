/*
 * Response message that declares no fields. Its whole state is the unknown-field bytes held by
 * Message: decode stores every tag it reads there, and encode writes those bytes back unchanged.
 */
package com.obderel.matrix.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

public final class SendApplogEventResponse extends Message<SendApplogEventResponse, SendApplogEventResponse.Builder> {
  public static final ProtoAdapter<SendApplogEventResponse> ADAPTER = new ProtoAdapter_SendApplogEventResponse();

  private static final long serialVersionUID = 0L;

  public SendApplogEventResponse() {
    this(ByteString.EMPTY);
  }

  public SendApplogEventResponse(ByteString unknownFields) {
    super(ADAPTER, unknownFields);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    // With no declared fields, two responses are equal exactly when their unknown-field bytes
    // match; two empty ones are always equal.
    return other instanceof SendApplogEventResponse
        && unknownFields().equals(((SendApplogEventResponse) other).unknownFields());
  }

  @Override
  public int hashCode() {
    // Computed on every call rather than cached, since it is a single delegation.
    return unknownFields().hashCode();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // The builder is always empty, so replace just inserts the prefix and the result is always
    // SendApplogEventResponse{}.
    return builder.replace(0, 2, "SendApplogEventResponse{").append('}').toString();
  }

  private static final class ProtoAdapter_SendApplogEventResponse extends ProtoAdapter<SendApplogEventResponse> {
    public ProtoAdapter_SendApplogEventResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, SendApplogEventResponse.class);
    }

    @Override
    public int encodedSize(SendApplogEventResponse value) {
      // The size is only the preserved unknown bytes, which is 0 for a response made with the
      // no-argument constructor.
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SendApplogEventResponse value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SendApplogEventResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Every tag reaches the default branch, so anything the sender includes is kept as an
      // unknown field and written back out by encode.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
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
    public SendApplogEventResponse redact(SendApplogEventResponse value) {
      // Clearing the unknown fields removes the only content, so a redacted response always
      // encodes to zero bytes.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<SendApplogEventResponse, Builder> {
    @Override
    public SendApplogEventResponse build() {
      // The response is built from whatever unknown fields were added during decode or carried
      // over by newBuilder().
      return new SendApplogEventResponse(super.buildUnknownFields());
    }
  }
}
