/*
 * Wire protobuf message holding one nested LocationInfo at tag 1, which also uses locationInfo as
 * its Gson key. ADAPTER writes the nested message length-delimited through LocationInfo.ADAPTER
 * and reads it back the same way. Unknown tags are kept so they are written out again on encoding.
 * The Builder collects the fields, and build creates the immutable message.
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

public final class GetLocationResponse extends Message<GetLocationResponse, GetLocationResponse.Builder> {
  public static final ProtoAdapter<GetLocationResponse> ADAPTER = new ProtoAdapter_GetLocationResponse();

  private static final long serialVersionUID = 0L;

  @SerializedName("locationInfo")
  @WireField(
      tag = 1,
      adapter = "com.obderel.matrix.proto.LocationInfo#ADAPTER"
  )
  public final LocationInfo locationInfo;

  public GetLocationResponse(LocationInfo locationInfo) {
    // Starts with no unknown fields.
    this(locationInfo, ByteString.EMPTY);
  }

  public GetLocationResponse(LocationInfo locationInfo, ByteString unknownFields) {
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
    if (!(other instanceof GetLocationResponse)) return false;
    GetLocationResponse o = (GetLocationResponse) other;
    // Equality compares unknown fields, then hands the nested comparison to LocationInfo's equals
    // through Internal.equals, which treats two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(locationInfo, o.locationInfo);
  }

  @Override
  public int hashCode() {
    // The hash is cached with 0 as the unset marker and is computed as unknownHash * 37 +
    // infoHash; a computed 0 is recomputed on each call.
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
    // The leading ", " of the first field is replaced by the class prefix; with no locationInfo
    // the result is "GetLocationResponse{}".
    return builder.replace(0, 2, "GetLocationResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<GetLocationResponse, Builder> {
    public LocationInfo locationInfo;

    public Builder locationInfo(LocationInfo locationInfo) {
      this.locationInfo = locationInfo;
      return this;
    }

    @Override
    public GetLocationResponse build() {
      return new GetLocationResponse(locationInfo, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_GetLocationResponse extends ProtoAdapter<GetLocationResponse> {
    public ProtoAdapter_GetLocationResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, GetLocationResponse.class);
    }

    @Override
    public int encodedSize(GetLocationResponse value) {
      // Size of the tagged, length-prefixed nested message plus the raw unknown bytes; a null
      // locationInfo adds nothing.
      return LocationInfo.ADAPTER.encodedSizeWithTag(1, value.locationInfo) + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GetLocationResponse value) throws IOException {
      LocationInfo.ADAPTER.encodeWithTag(writer, 1, value.locationInfo);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GetLocationResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag-1 occurrence decodes a whole LocationInfo and replaces the builder's value,
          // so the last one read wins.
          case 1: builder.locationInfo(LocationInfo.ADAPTER.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // Unrecognised fields are decoded with their raw adapter and kept on the builder.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public GetLocationResponse redact(GetLocationResponse value) {
      Builder builder = value.newBuilder();
      // Redaction recurses into the nested message through LocationInfo.ADAPTER before this
      // message's unknown fields are cleared.
      if (builder.locationInfo != null) builder.locationInfo = LocationInfo.ADAPTER.redact(builder.locationInfo);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
