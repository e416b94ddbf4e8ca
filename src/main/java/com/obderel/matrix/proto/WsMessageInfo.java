/*
 * Defines a protobuf message for WebSocket traffic, with Wire annotations for the binary form and
 * Gson names for JSON. The message carries ids, routing numbers, a typed and encoded byte payload,
 * and a string header map. Messages are built through the nested Builder or the constructors, and
 * the immutable result is encoded and decoded by the private adapter exposed as ADAPTER. Decoding
 * fills a Builder tag by tag and then builds the message. Fields the adapter does not recognise
 * are kept as unknown fields, so they are written back out on encode.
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

public final class WsMessageInfo extends Message<WsMessageInfo, WsMessageInfo.Builder> {
    /**
     * Single adapter instance shared by every message; the constructor hands it to Message, which
     * uses it for encoding, size and redaction.
     */
    public static final ProtoAdapter<WsMessageInfo> ADAPTER = new ProtoAdapter_WsMessageInfo();

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_SEQID = 0L;

    public static final Long DEFAULT_LOGID = 0L;

    public static final Integer DEFAULT_SERVICE = 0;

    public static final Integer DEFAULT_METHOD = 0;

    public static final String DEFAULT_PAYLOADTYPE = "";

    public static final String DEFAULT_PAYLOADENCODING = "";

    public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;

    public static final Integer DEFAULT_CMD = 0;

    public static final Integer DEFAULT_CHANNELID = 0;

    /**
     * Each field's tag here must match the case in decode and the tag used in encode and
     * encodedSize, or values would land in the wrong field on a round trip.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    @SerializedName("seqId")
    public final Long seqId;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    @SerializedName("logId")
    public final Long logId;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    @SerializedName("service")
    public final Integer service;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    @SerializedName("method")
    public final Integer method;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @SerializedName("payloadType")
    public final String payloadType;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @SerializedName("payloadEncoding")
    public final String payloadEncoding;

    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    @SerializedName("payload")
    public final ByteString payload;

    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    @SerializedName("cmd")
    public final Integer cmd;

    @WireField(
            tag = 10,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    @SerializedName("channelId")
    public final Integer channelId;

    /**
     * Map field. On the wire each entry is its own tag-11 record, and the map adapter in
     * ProtoAdapter_WsMessageInfo reads and writes those records.
     */
    @WireField(
            tag = 11,
            keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @SerializedName("headers")
    public final Map<String, String> headers;

    public WsMessageInfo(Long seqId, Long logId, Integer service, Integer method,
                         String payloadType, String payloadEncoding, ByteString payload,
                         Integer cmd, Integer channelId, Map<String, String> headers) {
        this(seqId, logId, service, method, payloadType, payloadEncoding, payload, cmd, channelId, headers, ByteString.EMPTY);
    }

    /**
     * Scalar fields are stored as given and may be null when passed directly. The headers map is
     * copied into an immutable map, so later changes to the caller's map do not reach the message.
     */
    public WsMessageInfo(Long seqId, Long logId, Integer service, Integer method,
                         String payloadType, String payloadEncoding, ByteString payload,
                         Integer cmd, Integer channelId, Map<String, String> headers, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.seqId = seqId;
        this.logId = logId;
        this.service = service;
        this.method = method;
        this.payloadType = payloadType;
        this.payloadEncoding = payloadEncoding;
        this.payload = payload;
        this.cmd = cmd;
        this.channelId = channelId;
        this.headers = Internal.immutableCopyOf("headers", headers);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.seqId = seqId;
        builder.logId = logId;
        builder.service = service;
        builder.method = method;
        builder.payloadType = payloadType;
        builder.payloadEncoding = payloadEncoding;
        builder.payload = payload;
        builder.cmd = cmd;
        builder.channelId = channelId;
        // Uses a mutable copy so edits made through the builder cannot touch this message's
        // immutable map.
        builder.headers = Internal.copyOf("headers", headers);
        // Carries unknown fields across, so rebuilding from this builder keeps data this class
        // cannot decode.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof WsMessageInfo)) return false;
        WsMessageInfo o = (WsMessageInfo) other;
        // Unknown fields take part in equality, so two messages with the same known values but
        // different unrecognised bytes are not equal. headers is compared without a null check
        // because the constructor always assigns it a copy.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(seqId, o.seqId)
                && Internal.equals(logId, o.logId)
                && Internal.equals(service, o.service)
                && Internal.equals(method, o.method)
                && Internal.equals(payloadType, o.payloadType)
                && Internal.equals(payloadEncoding, o.payloadEncoding)
                && Internal.equals(payload, o.payload)
                && Internal.equals(cmd, o.cmd)
                && Internal.equals(channelId, o.channelId)
                && headers.equals(o.headers);
    }

    @Override
    public int hashCode() {
        // The cached hash lives in the inherited hashCode field, where 0 means not yet computed. A
        // message whose real hash is 0 is therefore recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies the running value by 37 and adds the field's hash, with 0 for
            // null. So fields are order-sensitive: swapping the values of service and method
            // changes the result.
            result = result * 37 + (seqId != null ? seqId.hashCode() : 0);
            result = result * 37 + (logId != null ? logId.hashCode() : 0);
            result = result * 37 + (service != null ? service.hashCode() : 0);
            result = result * 37 + (method != null ? method.hashCode() : 0);
            result = result * 37 + (payloadType != null ? payloadType.hashCode() : 0);
            result = result * 37 + (payloadEncoding != null ? payloadEncoding.hashCode() : 0);
            result = result * 37 + (payload != null ? payload.hashCode() : 0);
            result = result * 37 + (cmd != null ? cmd.hashCode() : 0);
            result = result * 37 + (channelId != null ? channelId.hashCode() : 0);
            result = result * 37 + headers.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Every present field is written with a leading ", ". Null fields and an empty header map
        // are left out entirely.
        if (seqId != null) builder.append(", seqId=").append(seqId);
        if (logId != null) builder.append(", logId=").append(logId);
        if (service != null) builder.append(", service=").append(service);
        if (method != null) builder.append(", method=").append(method);
        if (payloadType != null) builder.append(", payloadType=").append(payloadType);
        if (payloadEncoding != null) builder.append(", payloadEncoding=").append(payloadEncoding);
        if (payload != null) builder.append(", payload=").append(payload);
        if (cmd != null) builder.append(", cmd=").append(cmd);
        if (channelId != null) builder.append(", channelId=").append(channelId);
        if (headers != null && !headers.isEmpty()) builder.append(", headers=").append(headers);
        // Swaps the first ", " for the class prefix. For example, only seqId=5 gives ", seqId=5",
        // which becomes "WsMessageInfo{seqId=5}". With nothing appended, replace clamps to the
        // empty buffer and the result is "WsMessageInfo{}".
        return builder.replace(0, 2, "WsMessageInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<WsMessageInfo, Builder> {
        public Long seqId;

        public Long logId;

        public Integer service;

        public Integer method;

        public String payloadType;

        public String payloadEncoding;

        public ByteString payload;

        public Integer cmd;

        public Integer channelId;

        public Map<String, String> headers;

        /**
         * Starts every field at its zero or empty default rather than null. A message decoded from
         * bytes without a given tag therefore reports 0, "" or an empty payload for it.
         */
        public Builder() {
            seqId = DEFAULT_SEQID;
            logId = DEFAULT_LOGID;
            service = DEFAULT_SERVICE;
            method = DEFAULT_METHOD;
            payloadType = DEFAULT_PAYLOADTYPE;
            payloadEncoding = DEFAULT_PAYLOADENCODING;
            payload = DEFAULT_PAYLOAD;
            cmd = DEFAULT_CMD;
            channelId = DEFAULT_CHANNELID;
            // A fresh mutable map, because decode adds entries straight into it with putAll.
            headers = Internal.newMutableMap();
        }

        public Builder seqId(Long seqId) {
            this.seqId = seqId;
            return this;
        }

        public Builder logId(Long logId) {
            this.logId = logId;
            return this;
        }

        public Builder service(Integer service) {
            this.service = service;
            return this;
        }

        public Builder method(Integer method) {
            this.method = method;
            return this;
        }

        public Builder payloadType(String payloadType) {
            this.payloadType = payloadType;
            return this;
        }

        public Builder payloadEncoding(String payloadEncoding) {
            this.payloadEncoding = payloadEncoding;
            return this;
        }

        public Builder payload(ByteString payload) {
            this.payload = payload;
            return this;
        }

        public Builder cmd(Integer cmd) {
            this.cmd = cmd;
            return this;
        }

        public Builder channelId(Integer channelId) {
            this.channelId = channelId;
            return this;
        }

        /**
         * Rejects null keys or values up front. The caller's map is kept by reference until build,
         * which then takes an immutable copy.
         */
        public Builder headers(Map<String, String> headers) {
            Internal.checkElementsNotNull(headers);
            this.headers = headers;
            return this;
        }

        @Override
        public WsMessageInfo build() {
            // Collects the unknown fields gathered by addUnknownField or addUnknownFields and
            // attaches them to the new message.
            return new WsMessageInfo(seqId, logId, service, method, payloadType, payloadEncoding, payload, cmd, channelId, headers, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_WsMessageInfo extends ProtoAdapter<WsMessageInfo> {
        /**
         * Encodes and decodes the header map as repeated tag-11 entries, each with a string key
         * and a string value.
         */
        private final ProtoAdapter<Map<String, String>> headers = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

        public ProtoAdapter_WsMessageInfo() {
            // LENGTH_DELIMITED because an embedded WsMessageInfo is written as a length-prefixed
            // byte block.
            super(FieldEncoding.LENGTH_DELIMITED, WsMessageInfo.class);
        }

        @Override
        public int encodedSize(WsMessageInfo value) {
            // Must add up exactly the same fields and tags that encode writes, including the raw
            // unknown-field bytes. The length prefix a parent writes comes from this sum.
            return ProtoAdapter.INT64.encodedSizeWithTag(1, value.seqId)
                    + ProtoAdapter.INT64.encodedSizeWithTag(2, value.logId)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.service)
                    + ProtoAdapter.INT32.encodedSizeWithTag(4, value.method)
                    + ProtoAdapter.STRING.encodedSizeWithTag(6, value.payloadType)
                    + ProtoAdapter.STRING.encodedSizeWithTag(7, value.payloadEncoding)
                    + ProtoAdapter.BYTES.encodedSizeWithTag(8, value.payload)
                    + ProtoAdapter.INT32.encodedSizeWithTag(9, value.cmd)
                    + ProtoAdapter.INT32.encodedSizeWithTag(10, value.channelId)
                    + headers.encodedSizeWithTag(11, value.headers)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, WsMessageInfo value) throws IOException {
            // Fields are written in ascending tag order. The unknown fields are then copied
            // verbatim at the end, which preserves data received from a peer that sends extra
            // tags.
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.seqId);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.logId);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.service);
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.method);
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.payloadType);
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.payloadEncoding);
            ProtoAdapter.BYTES.encodeWithTag(writer, 8, value.payload);
            ProtoAdapter.INT32.encodeWithTag(writer, 9, value.cmd);
            ProtoAdapter.INT32.encodeWithTag(writer, 10, value.channelId);
            headers.encodeWithTag(writer, 11, value.headers);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public WsMessageInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be passed to endMessage once the loop ends. nextTag
            // returns -1 when the bytes of this message are used up.
            long token = reader.beginMessage();
            // A tag that occurs more than once is not rejected: for a scalar field the last value
            // read wins.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        // Setters are used so each decoded value replaces the Builder default.
                        builder.seqId(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 2:
                        builder.logId(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 3:
                        builder.service(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 4:
                        builder.method(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 6:
                        builder.payloadType(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 7:
                        builder.payloadEncoding(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 8:
                        builder.payload(ProtoAdapter.BYTES.decode(reader));
                        break;
                    case 9:
                        builder.cmd(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 10:
                        builder.channelId(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 11:
                        // Each tag-11 record decodes to a one-entry map that is merged into the
                        // builder's map. Entries accumulate, and a repeated key keeps the value
                        // read last.
                        builder.headers.putAll(headers.decode(reader));
                        break;
                    default:
                        // Keep fields this version does not know so they survive re-encoding
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Reads the value according to its wire type alone, which moves the reader
                        // past it. Any tag without a case here, including 5, ends up in this
                        // branch.
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            // build makes an immutable copy of the accumulated headers and attaches the collected
            // unknown fields.
            return builder.build();
        }

        @Override
        public WsMessageInfo redact(WsMessageInfo value) {
            // No known field is masked. The only change is dropping the unknown fields, so the
            // result equals the input minus any unrecognised bytes.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
