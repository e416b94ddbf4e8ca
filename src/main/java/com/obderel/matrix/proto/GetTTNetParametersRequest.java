/*
 * Wire protobuf message with no declared fields. Decoding keeps each tag it reads as an unknown
 * field, and encoding writes those kept bytes back out. Equality and hash depend only on the
 * unknown-field bytes, so two messages holding the same bytes are equal. The builder carries only
 * unknown fields, and redaction clears them, leaving an empty message.
 */
package com.obderel.matrix.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

/**
 * Message with no declared fields; any tags read are kept as unknown fields.
 */
public final class GetTTNetParametersRequest extends Message<GetTTNetParametersRequest, GetTTNetParametersRequest.Builder> {
  /**
   * The constructor hands this adapter to the superclass, so it is declared before any instance
   * can be built.
   */
  public static final ProtoAdapter<GetTTNetParametersRequest> ADAPTER = new ProtoAdapter_GetTTNetParametersRequest();

  private static final long serialVersionUID = 0L;

  public GetTTNetParametersRequest() {
    this(ByteString.EMPTY);
  }

  public GetTTNetParametersRequest(ByteString unknownFields) {
    super(ADAPTER, unknownFields);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Seeding the builder with the current unknown fields lets a message rebuilt from it keep
    // them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetTTNetParametersRequest)) return false;
    // With no declared fields, only the unknown-field bytes decide equality; two messages built
    // from ByteString.EMPTY are equal.
    return unknownFields().equals(((GetTTNetParametersRequest) other).unknownFields());
  }

  @Override
  public int hashCode() {
    return unknownFields().hashCode();
  }

  @Override
  public String toString() {
    // Unknown fields are left out, so messages that differ only in them print the same text.
    return "GetTTNetParametersRequest{}";
  }

  public static final class Builder extends Message.Builder<GetTTNetParametersRequest, Builder> {
    @Override
    public GetTTNetParametersRequest build() {
      return new GetTTNetParametersRequest(super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_GetTTNetParametersRequest extends ProtoAdapter<GetTTNetParametersRequest> {
    public ProtoAdapter_GetTTNetParametersRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, GetTTNetParametersRequest.class);
    }

    @Override
    public int encodedSize(GetTTNetParametersRequest value) {
      // The size equals the number of kept bytes, which matches what encode writes; three stored
      // bytes give 3.
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GetTTNetParametersRequest value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GetTTNetParametersRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message, which ends the loop.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
        // The wire encoding of the field picks the raw adapter, so a value of any type is read
        // whole and kept under its tag.
        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
        builder.addUnknownField(tag, fieldEncoding, value);
      }
      // The token from beginMessage must be passed back here to close this nested message.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public GetTTNetParametersRequest redact(GetTTNetParametersRequest value) {
      Builder builder = value.newBuilder();
      // Redaction removes every unknown field, which here is all of the message's content.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
