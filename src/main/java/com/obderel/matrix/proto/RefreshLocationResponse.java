/*
 * Carries two int32 values, resultCode and resultMsg, as an immutable Wire protobuf message.
 * ADAPTER decodes tags 1 and 2 into a Builder, keeps every other tag as an unknown field and
 * builds the result. encode writes the two fields and then the kept unknown bytes, in step with
 * encodedSize. newBuilder copies a message back into a Builder, whose build produces a new
 * message.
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

public final class RefreshLocationResponse extends Message<RefreshLocationResponse, RefreshLocationResponse.Builder> {
    public static final ProtoAdapter<RefreshLocationResponse> ADAPTER = new ProtoAdapter_RefreshLocationResponse();

    private static final long serialVersionUID = 0L;

    /**
     * Builder starting value, so a decode that never sees tag 1 gives 0 rather than null.
     */
    public static final Integer DEFAULT_RESULTCODE = 0;

    /**
     * Defined through DEFAULT_RESULTCODE, so both fields start at 0 and changing that constant
     * changes both defaults.
     */
    public static final Integer DEFAULT_RESULTMSG = RefreshLocationResponse.DEFAULT_RESULTCODE;

    @SerializedName("resultCode")
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer resultCode;

    /**
     * Read and written with the same INT32 codec as resultCode.
     */
    @SerializedName("resultMsg")
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer resultMsg;

    public RefreshLocationResponse(Integer resultCode, Integer resultMsg) {
        this(resultCode, resultMsg, ByteString.EMPTY);
    }

    /**
     * Values are stored as given, so null stays null here, while the Builder path starts from 0.
     */
    public RefreshLocationResponse(Integer resultCode, Integer resultMsg, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.resultCode = resultCode;
        builder.resultMsg = resultMsg;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RefreshLocationResponse)) return false;
        RefreshLocationResponse o = (RefreshLocationResponse) other;
        // Unknown fields take part in equality, so messages with equal values but different kept
        // unknown bytes differ.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(resultCode, o.resultCode)
                && Internal.equals(resultMsg, o.resultMsg);
    }

    public int hashCode() {
        int result = hashCode;
        // 0 marks the cached hash as not yet computed, so a true hash of 0 is recomputed each
        // time.
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (resultCode != null ? resultCode.hashCode() : 0);
            result = result * 37 + (resultMsg != null ? resultMsg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (resultCode != null) builder.append(", resultCode=").append(resultCode);
        if (resultMsg != null) builder.append(", resultMsg=").append(resultMsg);
        // Replacing the first two characters removes the leading ", "; with both fields null the
        // result is "RefreshLocationResponse{}".
        return builder.replace(0, 2, "RefreshLocationResponse{").append('}').toString();
    }

    private static final class ProtoAdapter_RefreshLocationResponse extends ProtoAdapter<RefreshLocationResponse> {
        public ProtoAdapter_RefreshLocationResponse() {
            super(FieldEncoding.LENGTH_DELIMITED, RefreshLocationResponse.class);
        }

        @Override
        public int encodedSize(RefreshLocationResponse value) {
            // Example: resultCode 3 costs 2 bytes (tag byte 0x08 plus one varint byte), but a
            // negative int32 is sign-extended to a 10-byte varint, so -1 costs 11; a null field
            // adds nothing.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.resultCode)
                    + ProtoAdapter.INT32.encodedSizeWithTag(2, value.resultMsg)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, RefreshLocationResponse value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.resultCode);
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.resultMsg);
            // Unknown bytes go after the declared fields, the same total that encodedSize counts.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public RefreshLocationResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // The loop ends when nextTag returns -1 at the end of this message.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.resultCode(ProtoAdapter.INT32.decode(reader)); break;
                    case 2: builder.resultMsg(ProtoAdapter.INT32.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Stores fields this class does not define by wire type, so a decode and
                        // re-encode keeps them.
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public RefreshLocationResponse redact(RefreshLocationResponse value) {
            Builder builder = value.newBuilder();
            // Nothing here is marked for redaction, so the result differs from the input only by
            // having no unknown fields.
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<RefreshLocationResponse, Builder> {
        public Integer resultCode;

        public Integer resultMsg;

        public Builder() {
            resultCode = DEFAULT_RESULTCODE;
            resultMsg = DEFAULT_RESULTMSG;
        }

        public Builder resultCode(Integer resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public Builder resultMsg(Integer resultMsg) {
            this.resultMsg = resultMsg;
            return this;
        }

        @Override
        public RefreshLocationResponse build() {
            // buildUnknownFields collects the unknown fields added through addUnknownField or
            // addUnknownFields, such as those gathered during decode or copied by newBuilder.
            return new RefreshLocationResponse(resultCode, resultMsg, super.buildUnknownFields());
        }
    }
}
