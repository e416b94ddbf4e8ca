/*
 * Wraps a single optional LocationInfo as a protobuf message. A Builder assembles instances, and a
 * nested adapter turns them to and from wire bytes. Decoding reads tags into a fresh Builder and
 * then calls build(), so both ways of making an instance end in the two-argument constructor. Tags
 * other than 1 travel along as unknown fields and are written back after field 1 on encode.
 * Instances are immutable and cache their hash code.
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

public final class DecodeLocationResponse extends Message<DecodeLocationResponse, DecodeLocationResponse.Builder> {
  /**
   * Shared codec for this message; both constructors hand it to the Message superclass along with
   * the unknown-field bytes.
   */
  public static final ProtoAdapter<DecodeLocationResponse> ADAPTER = new ProtoAdapter_DecodeLocationResponse();

  private static final long serialVersionUID = 0L;

  @SerializedName("locationInfo")
  @WireField(
      tag = 1,
      adapter = "com.obderel.matrix.proto.LocationInfo#ADAPTER"
  )
  public final LocationInfo locationInfo;

  public DecodeLocationResponse(LocationInfo locationInfo) {
    this(locationInfo, ByteString.EMPTY);
  }

  /**
   * unknownFields holds the raw bytes of tags this class does not model; the one-argument
   * constructor passes ByteString.EMPTY.
   */
  public DecodeLocationResponse(LocationInfo locationInfo, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.locationInfo = locationInfo;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.locationInfo = locationInfo;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DecodeLocationResponse)) return false;
    DecodeLocationResponse o = (DecodeLocationResponse) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(locationInfo, o.locationInfo);
  }

  @Override
  public int hashCode() {
    // hashCode is the superclass cache, where 0 means not yet computed, so a message whose real
    // hash is 0 recomputes it on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (locationInfo != null ? locationInfo.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (locationInfo != null) builder.append(", locationInfo=").append(locationInfo);
    // Each field is appended with a leading ", ", and replacing the first two characters turns
    // that into the class prefix; with locationInfo null the buffer is empty and the result is
    // "DecodeLocationResponse{}".
    return builder.replace(0, 2, "DecodeLocationResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<DecodeLocationResponse, Builder> {
    public LocationInfo locationInfo;

    public Builder locationInfo(LocationInfo locationInfo) {
      this.locationInfo = locationInfo;
      return this;
    }

    @Override
    public DecodeLocationResponse build() {
      return new DecodeLocationResponse(locationInfo, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_DecodeLocationResponse extends ProtoAdapter<DecodeLocationResponse> {
    public ProtoAdapter_DecodeLocationResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, DecodeLocationResponse.class);
    }

    @Override
    public int encodedSize(DecodeLocationResponse value) {
      // Must count exactly the bytes that encode writes; a null locationInfo adds nothing because
      // Wire skips null fields.
      return LocationInfo.ADAPTER.encodedSizeWithTag(1, value.locationInfo) + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, DecodeLocationResponse value) throws IOException {
      LocationInfo.ADAPTER.encodeWithTag(writer, 1, value.locationInfo);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public DecodeLocationResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 once this message's bytes are used up. Any tag other than 1 is read
      // with the raw adapter for its wire encoding and kept, so re-encoding preserves it.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.locationInfo(LocationInfo.ADAPTER.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the scope opened by beginMessage, using the same token.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public DecodeLocationResponse redact(DecodeLocationResponse value) {
      Builder builder = value.newBuilder();
      // The nested message is redacted through its own adapter, and the unknown fields are dropped
      // as well.
      if (builder.locationInfo != null) builder.locationInfo = LocationInfo.ADAPTER.redact(builder.locationInfo);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
