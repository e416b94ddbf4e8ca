/*
 * Carries a callback id and a string-to-string map as an immutable Wire protobuf message.
 * Instances come from Builder.build or from ADAPTER.decode, which fills a Builder tag by tag.
 * newBuilder copies a message back into a Builder for edits. ADAPTER's encodedSize and encode walk
 * the same fields with the same tags, and unknown tags read during decode are kept and written
 * back out after the known fields. The Gson names make JSON output use callbackId and
 * callbackData.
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
import java.util.Map;

import okio.ByteString;

public final class PicoLinksCallback extends Message<PicoLinksCallback, PicoLinksCallback.Builder> {
    /**
     * Shared codec for this type, handed to the Message base in each constructor so that encoding
     * an instance goes through it.
     */
    public static final ProtoAdapter<PicoLinksCallback> ADAPTER = new ProtoAdapter_PicoLinksCallback();

    private static final long serialVersionUID = 0L;

    /**
     * Starting value of a fresh Builder, so decoding bytes that lack tag 1 gives callbackId 0
     * rather than null.
     */
    public static final Integer DEFAULT_CALLBACKID = 0;

    @SerializedName("callbackId")
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer callbackId;

    /**
     * Proto map field: on the wire each entry is its own tag 2 record holding one key and one
     * value.
     */
    @SerializedName("callbackData")
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            keyAdapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final Map<String, String> callbackData;

    public PicoLinksCallback(Integer callbackId, Map<String, String> callbackData) {
        this(callbackId, callbackData, ByteString.EMPTY);
    }

    public PicoLinksCallback(Integer callbackId, Map<String, String> callbackData, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.callbackId = callbackId;
        // Keeps an unmodifiable copy, so later changes to the caller's map, including a Builder's
        // map, do not reach this message.
        this.callbackData = Internal.immutableCopyOf("callbackData", callbackData);
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.callbackId = callbackId;
        // Mutable copy, so edits made through the returned Builder leave this message unchanged.
        builder.callbackData = Internal.copyOf("callbackData", callbackData);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PicoLinksCallback)) return false;
        PicoLinksCallback o = (PicoLinksCallback) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(callbackId, o.callbackId)
                && callbackData.equals(o.callbackData);
    }

    public int hashCode() {
        // The base class caches the hash in this field, with 0 meaning not yet computed; a message
        // whose hash really is 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (callbackId != null ? callbackId.hashCode() : 0);
            result = result * 37 + (callbackData != null ? callbackData.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (callbackId != null) builder.append(", callbackId=").append(callbackId);
        if (callbackData != null && !callbackData.isEmpty()) builder.append(", callbackData=").append(callbackData);
        // Each appended part starts with ", ", so replacing the first two characters with the
        // prefix drops the leading separator; with no id and an empty map the builder is empty and
        // the result is "PicoLinksCallback{}".
        return builder.replace(0, 2, "PicoLinksCallback{").append('}').toString();
    }

    private static final class ProtoAdapter_PicoLinksCallback extends ProtoAdapter<PicoLinksCallback> {
        /**
         * Map codec created once per adapter and reused for sizing, encoding and decoding tag 2.
         */
        private final ProtoAdapter<Map<String, String>> callbackData = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

        public ProtoAdapter_PicoLinksCallback() {
            super(FieldEncoding.LENGTH_DELIMITED, PicoLinksCallback.class);
        }

        @Override
        public int encodedSize(PicoLinksCallback value) {
            // Must equal exactly what encode writes. Example: callbackId 5 costs 2 bytes (tag byte
            // 0x08 plus one varint byte), while a null id adds nothing.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.callbackId)
                    + callbackData.encodedSizeWithTag(2, value.callbackData)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, PicoLinksCallback value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.callbackId);
            callbackData.encodeWithTag(writer, 2, value.callbackData);
            // Unknown fields go last, as the raw bytes kept during decode.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public PicoLinksCallback decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message's bytes, which ends the loop.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.callbackId(ProtoAdapter.INT32.decode(reader)); break;
                    // Each tag 2 record decodes to a one-entry map and putAll merges them, so a
                    // key that appears twice keeps its last value.
                    case 2: builder.callbackData.putAll(callbackData.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Reads the value by its wire type alone, so fields this class does not
                        // define survive a decode and re-encode.
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Closes the scope opened by beginMessage and needs the token returned there.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public PicoLinksCallback redact(PicoLinksCallback value) {
            Builder builder = value.newBuilder();
            // No field here is marked for redaction, so only the unknown fields are dropped.
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<PicoLinksCallback, Builder> {
        public Integer callbackId;

        public Map<String, String> callbackData;

        public Builder() {
            callbackId = DEFAULT_CALLBACKID;
            callbackData = Internal.newMutableMap();
        }

        public Builder callbackId(Integer callbackId) {
            this.callbackId = callbackId;
            return this;
        }

        public Builder callbackData(Map<String, String> callbackData) {
            // Rejects null keys or values at once; the map itself is held by reference until build
            // makes its unmodifiable copy.
            Internal.checkElementsNotNull(callbackData);
            this.callbackData = callbackData;
            return this;
        }

        @Override
        public PicoLinksCallback build() {
            return new PicoLinksCallback(callbackId, callbackData, super.buildUnknownFields());
        }
    }
}
