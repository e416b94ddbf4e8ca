/*
 * Immutable Wire protobuf message that carries one string, strParam, at tag 1, with the same key
 * for Gson. Its adapter encodes and decodes that field and keeps any other tags as unknownFields.
 * These are written after strParam, so a decode followed by an encode preserves them. Builder
 * builds and copies instances; equals and hashCode compare the unknown fields as well as strParam.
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

public final class BizExampleResponse extends Message<BizExampleResponse, BizExampleResponse.Builder> {
    /**
     * Single shared adapter, passed to the base Message in the constructor and used when the
     * message is encoded.
     */
    public static final ProtoAdapter<BizExampleResponse> ADAPTER = new ProtoAdapter_BizExampleResponse();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_STRPARAM = "";

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @SerializedName("strParam")
    public final String strParam;

    public BizExampleResponse(String strParam) {
        this(strParam, ByteString.EMPTY);
    }

    public BizExampleResponse(String strParam, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.strParam = strParam;
    }

    /**
     * Carries the unknown fields into the builder so a modified copy keeps them.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.strParam = strParam;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof BizExampleResponse)) return false;
        BizExampleResponse o = (BizExampleResponse)other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(strParam, o.strParam);
    }

    @Override
    public int hashCode() {
        // Lazily cached in the inherited hashCode field, with 0 meaning not yet computed; a hash
        // that truly is 0 is simply recomputed each time.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // A null strParam contributes 0 to the hash.
            result = result * 37 + (strParam != null ? strParam.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (strParam != null) builder.append(", strParam=").append(strParam);
        // The builder starts with ", strParam=..." and its first two characters are replaced by
        // the type name and a brace, so "ok" yields BizExampleResponse{strParam=ok}; a null field
        // yields BizExampleResponse{}.
        return builder.replace(0, 2, "BizExampleResponse{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<BizExampleResponse, Builder> {
        public String strParam;

        public Builder() {
            // Defaults to "", the same as DEFAULT_STRPARAM, so build never yields null unless
            // strParam(null) is called.
            strParam = "";
        }

        public Builder strParam(String strParam) {
            this.strParam = strParam;
            return this;
        }

        @Override
        public BizExampleResponse build() {
            return new BizExampleResponse(strParam, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_BizExampleResponse extends ProtoAdapter<BizExampleResponse> {
        public ProtoAdapter_BizExampleResponse() {
            super(FieldEncoding.LENGTH_DELIMITED, BizExampleResponse.class);
        }

        @Override
        public int encodedSize(BizExampleResponse value) {
            // Has to match what encode writes: tag 1 with the string, then the unknown-field
            // bytes.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.strParam)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, BizExampleResponse value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.strParam);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public BizExampleResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Loops until nextTag returns -1; a repeated tag 1 overwrites the earlier value.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.strParam(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // Any other tag is decoded raw by its wire type and kept as an unknown
                        // field.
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
        public BizExampleResponse redact(BizExampleResponse value) {
            // Returns a copy with strParam unchanged and the unknown fields removed.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
