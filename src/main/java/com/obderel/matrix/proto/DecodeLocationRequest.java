/*
 * Immutable Wire protobuf message holding a package name at tag 1 and two doubles, longitude at
 * tag 2 and latitude at tag 3, with matching Gson keys. The adapter encodes the fields in tag
 * order and then appends any unknown fields kept from decoding. Decode accepts the tags in any
 * order. Builder starts from "" and 0.0, so built messages have non-null fields unless a field is
 * set to null; equals and hashCode include the unknown fields.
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

public final class DecodeLocationRequest extends Message<DecodeLocationRequest, DecodeLocationRequest.Builder> {
    /**
     * Shared adapter, handed to the base Message by the constructor and used for encoding.
     */
    public static final ProtoAdapter<DecodeLocationRequest> ADAPTER = new ProtoAdapter_DecodeLocationRequest();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_PACKAGENAME = "";

    /**
     * Boxed Double, so the fields can be null; the builder's defaults equal these constants.
     */
    public static final Double DEFAULT_LONGITUDE = 0.0;

    public static final Double DEFAULT_LATITUDE = 0.0;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @SerializedName("packageName")
    public final String packageName;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    @SerializedName("longitude")
    public final Double longitude;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    @SerializedName("latitude")
    public final Double latitude;

    public DecodeLocationRequest(String packageName, Double longitude, Double latitude) {
        this(packageName, longitude, latitude, ByteString.EMPTY);
    }

    public DecodeLocationRequest(String packageName, Double longitude, Double latitude, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.packageName = packageName;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Copies all three fields and the unknown fields, so the builder rebuilds an equal message if
     * nothing is changed.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.packageName = packageName;
        builder.longitude = longitude;
        builder.latitude = latitude;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DecodeLocationRequest)) return false;
        DecodeLocationRequest o = (DecodeLocationRequest)other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(packageName, o.packageName)
                && Internal.equals(longitude, o.longitude)
                && Internal.equals(latitude, o.latitude);
    }

    @Override
    public int hashCode() {
        // Cached in the inherited field, with 0 meaning not computed; a real hash of 0 is
        // recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each field folds in as result*37 plus its hash, with null adding 0; with
            // unknown-field hash u and all fields null, the result is u*37*37*37.
            result = result * 37 + (packageName != null ? packageName.hashCode() : 0);
            result = result * 37 + (longitude != null ? longitude.hashCode() : 0);
            result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (packageName != null) builder.append(", packageName=").append(packageName);
        if (longitude != null) builder.append(", longitude=").append(longitude);
        if (latitude != null) builder.append(", latitude=").append(latitude);
        // Drops the leading ", " and puts the type name in front: packageName "a", longitude null
        // and latitude 1.5 give DecodeLocationRequest{packageName=a, latitude=1.5}.
        return builder.replace(0, 2, "DecodeLocationRequest{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<DecodeLocationRequest, Builder> {
        public String packageName;

        public Double longitude;

        public Double latitude;

        /**
         * These defaults match the DEFAULT_ constants, so an untouched builder builds "", 0.0, 0.0
         * rather than nulls.
         */
        public Builder() {
            packageName = "";
            longitude = 0.0;
            latitude = 0.0;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder longitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder latitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        @Override
        public DecodeLocationRequest build() {
            return new DecodeLocationRequest(packageName, longitude, latitude, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_DecodeLocationRequest extends ProtoAdapter<DecodeLocationRequest> {
        public ProtoAdapter_DecodeLocationRequest() {
            super(FieldEncoding.LENGTH_DELIMITED, DecodeLocationRequest.class);
        }

        @Override
        public int encodedSize(DecodeLocationRequest value) {
            // Each double costs one key byte plus eight bytes; with packageName "ab" and no
            // unknown fields, this is 4 + 9 + 9 = 22 bytes.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.packageName)
                    + ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.longitude)
                    + ProtoAdapter.DOUBLE.encodedSizeWithTag(3, value.latitude)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, DecodeLocationRequest value) throws IOException {
            // Known fields go out in tag order 1, 2, 3, followed by the stored unknown-field
            // bytes; encodedSize must stay in step with this.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.packageName);
            ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.longitude);
            ProtoAdapter.DOUBLE.encodeWithTag(writer, 3, value.latitude);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DecodeLocationRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Reads until nextTag returns -1; a repeated tag overwrites the earlier value, and
            // fields absent from the input keep the builder defaults.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.packageName(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.longitude(ProtoAdapter.DOUBLE.decode(reader)); break;
                    case 3: builder.latitude(ProtoAdapter.DOUBLE.decode(reader)); break;
                    default: {
                        // Unknown tags are decoded raw by their wire type and kept rather than
                        // dropped.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Closes the message opened by beginMessage, using its token.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public DecodeLocationRequest redact(DecodeLocationRequest value) {
            // Keeps all three fields and drops only the unknown fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
