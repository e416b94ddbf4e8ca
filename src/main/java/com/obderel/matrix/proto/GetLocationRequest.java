/*
 * Wire protobuf message with a single string field, packageName at tag 1, which is also its Gson
 * key. ADAPTER encodes and decodes the message, and the Builder assembles instances. decode keeps
 * any unrecognised tags as unknown fields, so they are written back out when the message is
 * encoded again.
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

public final class GetLocationRequest extends Message<GetLocationRequest, GetLocationRequest.Builder> {
  public static final ProtoAdapter<GetLocationRequest> ADAPTER = new ProtoAdapter_GetLocationRequest();

  private static final long serialVersionUID = 0L;

  @SerializedName("packageName")
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String packageName;

  public GetLocationRequest(String packageName) {
    // Starts with no unknown fields.
    this(packageName, ByteString.EMPTY);
  }

  public GetLocationRequest(String packageName, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.packageName = packageName;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.packageName = packageName;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetLocationRequest)) return false;
    GetLocationRequest o = (GetLocationRequest) other;
    // Unknown fields count toward equality, so two messages with the same packageName but
    // different extra tags are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(packageName, o.packageName);
  }

  @Override
  public int hashCode() {
    // Caches the hash in the inherited field, with 0 meaning not yet computed; a message whose
    // hash really is 0 recomputes it on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (packageName != null ? packageName.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (packageName != null) builder.append(", packageName=").append(packageName);
    // Each present field is appended with a leading ", ", which replace(0, 2, ...) swaps for the
    // class prefix: packageName "a" gives "GetLocationRequest{packageName=a}", and a null
    // packageName gives "GetLocationRequest{}".
    return builder.replace(0, 2, "GetLocationRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<GetLocationRequest, Builder> {
    public String packageName;

    public Builder packageName(String packageName) {
      this.packageName = packageName;
      return this;
    }

    @Override
    public GetLocationRequest build() {
      return new GetLocationRequest(packageName, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_GetLocationRequest extends ProtoAdapter<GetLocationRequest> {
    public ProtoAdapter_GetLocationRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, GetLocationRequest.class);
    }

    @Override
    public int encodedSize(GetLocationRequest value) {
      // A null packageName adds no bytes here and is not written by encode, so it is left out of
      // the output.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.packageName) + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GetLocationRequest value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.packageName);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GetLocationRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message, which ends the loop.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.packageName(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Unrecognised tags are read with their raw encoding and kept, so they survive a
            // decode-encode round trip.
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
    public GetLocationRequest redact(GetLocationRequest value) {
      Builder builder = value.newBuilder();
      // Only unknown fields are removed; packageName is kept as it is.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
