/*
 * Wire protobuf message that declares no fields of its own. Decode stores each tag it reads as an
 * unknown field, and encode writes those stored bytes back out as they are. Equality and hash
 * compare only those bytes. The builder holds nothing but unknown fields, and redaction empties
 * it, so a redacted response is the empty message.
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
public final class GetTTNetParametersResponse extends Message<GetTTNetParametersResponse, GetTTNetParametersResponse.Builder> {
  /**
   * The constructor passes this adapter to the superclass, so it is initialised before any
   * instance exists.
   */
  public static final ProtoAdapter<GetTTNetParametersResponse> ADAPTER = new ProtoAdapter_GetTTNetParametersResponse();

  private static final long serialVersionUID = 0L;

  public GetTTNetParametersResponse() {
    this(ByteString.EMPTY);
  }

  public GetTTNetParametersResponse(ByteString unknownFields) {
    super(ADAPTER, unknownFields);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Copying the unknown fields into the builder means a response rebuilt from it keeps them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetTTNetParametersResponse)) return false;
    // Only unknown-field bytes are compared, so two empty responses are equal.
    return unknownFields().equals(((GetTTNetParametersResponse) other).unknownFields());
  }

  @Override
  public int hashCode() {
    return unknownFields().hashCode();
  }

  @Override
  public String toString() {
    // The fixed text hides unknown fields, so responses that differ only in them print alike.
    return "GetTTNetParametersResponse{}";
  }

  public static final class Builder extends Message.Builder<GetTTNetParametersResponse, Builder> {
    @Override
    public GetTTNetParametersResponse build() {
      return new GetTTNetParametersResponse(super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_GetTTNetParametersResponse extends ProtoAdapter<GetTTNetParametersResponse> {
    public ProtoAdapter_GetTTNetParametersResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, GetTTNetParametersResponse.class);
    }

    @Override
    public int encodedSize(GetTTNetParametersResponse value) {
      // The size is the length of the stored bytes, the same count encode writes; five bytes give
      // 5.
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GetTTNetParametersResponse value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GetTTNetParametersResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // A return of -1 from nextTag marks the end of the message and stops the loop.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
        // The field's wire encoding selects a raw adapter, so any value is read whole and kept
        // with its tag.
        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
        builder.addUnknownField(tag, fieldEncoding, value);
      }
      // The token from beginMessage has to be handed back to close the nested message.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public GetTTNetParametersResponse redact(GetTTNetParametersResponse value) {
      Builder builder = value.newBuilder();
      // Clearing the unknown fields removes everything this message holds.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
