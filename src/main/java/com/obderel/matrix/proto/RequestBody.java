/*
 * Holds a request envelope of sixteen optional nested messages, each bound to a protobuf field
 * number, and converts it to and from the protobuf wire format through the Wire library. Callers
 * fill a Builder, call build() to get an immutable RequestBody, and hand it to ADAPTER. Its encode
 * writes every non-null field by tag and then any unknown bytes. Its decode reverses this by
 * dispatching on each tag it reads and collecting unrecognised fields, so they survive a round
 * trip. newBuilder copies an instance back into a mutable Builder, which redact also uses to build
 * a copy with each nested message redacted and the unknown fields removed.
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

/**
 * Every field is final and set only by the constructor, so an instance never changes after it is
 * built. Nothing here limits how many of the sixteen fields are non-null at once, so any
 * combination, including none, is a valid instance.
 */
public final class RequestBody extends Message<RequestBody, RequestBody.Builder> {
    /**
     * One codec shared by all instances; the constructor hands it to the Message superclass, so
     * Message-level encoding of an instance goes through ProtoAdapter_RequestBody.
     */
    public static final ProtoAdapter<RequestBody> ADAPTER = new ProtoAdapter_RequestBody();

    /**
     * Fixed version number for Java serialization of the message; changing it makes previously
     * serialized instances unreadable.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Field numbers come in blocks: 100000 alone, then 101001-101006, 102001-102003, 111001-111002
     * and 112001-112004. Each number is above 2047, so its key takes three varint bytes; for tag
     * 100000 the key is (100000 << 3) | 2 = 800002, which fits in 21 bits. Each tag must match its
     * case label in decode and its calls in encode and encodedSize.
     */
    @WireField(
            tag = 100000,
            adapter = "com.obderel.matrix.proto.BizExampleRequest#ADAPTER"
    )
    @SerializedName("bizExampleRequest")
    public final BizExampleRequest bizExampleRequest;

    /**
     * Tags 101001 to 101006 are consecutive, and each maps to a distinct nested type; giving one
     * of them to another type would make existing encoded bytes decode into the wrong class.
     */
    @WireField(
            tag = 101001,
            adapter = "com.obderel.matrix.proto.SendWsMessageRequest#ADAPTER"
    )
    @SerializedName("sendWsMessageRequest")
    public final SendWsMessageRequest sendWsMessageRequest;

    @WireField(
            tag = 101002,
            adapter = "com.obderel.matrix.proto.SubscribeWsMsgRequest#ADAPTER"
    )
    @SerializedName("subscribeWsMsgRequest")
    public final SubscribeWsMsgRequest subscribeWsMsgRequest;

    @WireField(
            tag = 101003,
            adapter = "com.obderel.matrix.proto.SubscribeWsStatusRequest#ADAPTER"
    )
    @SerializedName("subscribeWsStatusRequest")
    public final SubscribeWsStatusRequest subscribeWsStatusRequest;

    @WireField(
            tag = 101004,
            adapter = "com.obderel.matrix.proto.SubscribeWsMsgByProviderRequest#ADAPTER"
    )
    @SerializedName("subscribeWsMsgByProviderRequest")
    public final SubscribeWsMsgByProviderRequest subscribeWsMsgByProviderRequest;

    @WireField(
            tag = 101005,
            adapter = "com.obderel.matrix.proto.SubscribeWsMsgByCallBackRequest#ADAPTER"
    )
    @SerializedName("subscribeWsMsgByCallBackRequest")
    public final SubscribeWsMsgByCallBackRequest subscribeWsMsgByCallBackRequest;

    @WireField(
            tag = 101006,
            adapter = "com.obderel.matrix.proto.SubscribeWsMsgByBroadCastRequest#ADAPTER"
    )
    @SerializedName("subscribeWsMsgByBroadCastRequest")
    public final SubscribeWsMsgByBroadCastRequest subscribeWsMsgByBroadCastRequest;

    @WireField(
            tag = 102001,
            adapter = "com.obderel.matrix.proto.GetLocationRequest#ADAPTER"
    )
    @SerializedName("getLocationRequest")
    public final GetLocationRequest getLocationRequest;

    @WireField(
            tag = 102002,
            adapter = "com.obderel.matrix.proto.RefreshLocationRequest#ADAPTER"
    )
    @SerializedName("refreshLocationRequest")
    public final RefreshLocationRequest refreshLocationRequest;

    @WireField(
            tag = 102003,
            adapter = "com.obderel.matrix.proto.DecodeLocationRequest#ADAPTER"
    )
    @SerializedName("decodeLocationRequest")
    public final DecodeLocationRequest decodeLocationRequest;

    @WireField(
            tag = 111001,
            adapter = "com.obderel.matrix.proto.StartPicoLinksRequest#ADAPTER"
    )
    @SerializedName("startPicoLinksRequest")
    public final StartPicoLinksRequest startPicoLinksRequest;

    @WireField(
            tag = 111002,
            adapter = "com.obderel.matrix.proto.PicoLinksCallback#ADAPTER"
    )
    @SerializedName("picoLinksCallback")
    public final PicoLinksCallback picoLinksCallback;

    @WireField(
            tag = 112001,
            adapter = "com.obderel.matrix.proto.OnePartyCommonNetworkRequest#ADAPTER"
    )
    @SerializedName("onePartyCommonNetworkRequest")
    public final OnePartyCommonNetworkRequest onePartyCommonNetworkRequest;

    @WireField(
            tag = 112002,
            adapter = "com.obderel.matrix.proto.SendApplogEventRequest#ADAPTER"
    )
    @SerializedName("sendApplogEventRequest")
    public final SendApplogEventRequest sendApplogEventRequest;

    @WireField(
            tag = 112003,
            adapter = "com.obderel.matrix.proto.GenericNetworkRequest#ADAPTER"
    )
    @SerializedName("genericNetworkRequest")
    public final GenericNetworkRequest genericNetworkRequest;

    /**
     * Highest tag in the message; its key (112004 << 3) | 2 = 896034 is still below 2^21 =
     * 2097152, so it also takes three bytes.
     */
    @WireField(
            tag = 112004,
            adapter = "com.obderel.matrix.proto.GetTTNetParametersRequest#ADAPTER"
    )
    @SerializedName("getTTNetParametersRequest")
    public final GetTTNetParametersRequest getTTNetParametersRequest;

    /**
     * Constructor for callers with no unknown fields to carry; it passes ByteString.EMPTY, so
     * encode appends nothing after the known fields.
     */
    public RequestBody(BizExampleRequest bizExampleRequest, SendWsMessageRequest sendWsMessageRequest, SubscribeWsMsgRequest subscribeWsMsgRequest, SubscribeWsStatusRequest subscribeWsStatusRequest, SubscribeWsMsgByProviderRequest subscribeWsMsgByProviderRequest, SubscribeWsMsgByCallBackRequest subscribeWsMsgByCallBackRequest, SubscribeWsMsgByBroadCastRequest subscribeWsMsgByBroadCastRequest, GetLocationRequest getLocationRequest, RefreshLocationRequest refreshLocationRequest, DecodeLocationRequest decodeLocationRequest, StartPicoLinksRequest startPicoLinksRequest, PicoLinksCallback picoLinksCallback, OnePartyCommonNetworkRequest onePartyCommonNetworkRequest, SendApplogEventRequest sendApplogEventRequest, GenericNetworkRequest genericNetworkRequest, GetTTNetParametersRequest getTTNetParametersRequest) {
        this(bizExampleRequest, sendWsMessageRequest, subscribeWsMsgRequest, subscribeWsStatusRequest, subscribeWsMsgByProviderRequest, subscribeWsMsgByCallBackRequest, subscribeWsMsgByBroadCastRequest, getLocationRequest, refreshLocationRequest, decodeLocationRequest, startPicoLinksRequest, picoLinksCallback, onePartyCommonNetworkRequest, sendApplogEventRequest, genericNetworkRequest, getTTNetParametersRequest, ByteString.EMPTY);
    }

    /**
     * Main constructor, used by Builder.build and by the constructor above. It stores each
     * argument reference as given, and a null means the field is absent, so encode, toString and
     * redact skip it.
     */
    public RequestBody(BizExampleRequest bizExampleRequest, SendWsMessageRequest sendWsMessageRequest, SubscribeWsMsgRequest subscribeWsMsgRequest, SubscribeWsStatusRequest subscribeWsStatusRequest, SubscribeWsMsgByProviderRequest subscribeWsMsgByProviderRequest, SubscribeWsMsgByCallBackRequest subscribeWsMsgByCallBackRequest, SubscribeWsMsgByBroadCastRequest subscribeWsMsgByBroadCastRequest, GetLocationRequest getLocationRequest, RefreshLocationRequest refreshLocationRequest, DecodeLocationRequest decodeLocationRequest, StartPicoLinksRequest startPicoLinksRequest, PicoLinksCallback picoLinksCallback, OnePartyCommonNetworkRequest onePartyCommonNetworkRequest, SendApplogEventRequest sendApplogEventRequest, GenericNetworkRequest genericNetworkRequest, GetTTNetParametersRequest getTTNetParametersRequest, ByteString unknownFields) {
        // The superclass keeps both ADAPTER and the unknown bytes; unknownFields() later returns
        // those bytes to equals, hashCode, encode and newBuilder.
        super(ADAPTER, unknownFields);
        this.bizExampleRequest = bizExampleRequest;
        this.sendWsMessageRequest = sendWsMessageRequest;
        this.subscribeWsMsgRequest = subscribeWsMsgRequest;
        this.subscribeWsStatusRequest = subscribeWsStatusRequest;
        this.subscribeWsMsgByProviderRequest = subscribeWsMsgByProviderRequest;
        this.subscribeWsMsgByCallBackRequest = subscribeWsMsgByCallBackRequest;
        this.subscribeWsMsgByBroadCastRequest = subscribeWsMsgByBroadCastRequest;
        this.getLocationRequest = getLocationRequest;
        this.refreshLocationRequest = refreshLocationRequest;
        this.decodeLocationRequest = decodeLocationRequest;
        this.startPicoLinksRequest = startPicoLinksRequest;
        this.picoLinksCallback = picoLinksCallback;
        this.onePartyCommonNetworkRequest = onePartyCommonNetworkRequest;
        this.sendApplogEventRequest = sendApplogEventRequest;
        this.genericNetworkRequest = genericNetworkRequest;
        this.getTTNetParametersRequest = getTTNetParametersRequest;
    }

    /**
     * Returns a mutable Builder holding the same values. Only references are copied, not the
     * nested objects, and the original instance stays unchanged whatever is done to the builder.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.bizExampleRequest = this.bizExampleRequest;
        builder.sendWsMessageRequest = this.sendWsMessageRequest;
        builder.subscribeWsMsgRequest = this.subscribeWsMsgRequest;
        builder.subscribeWsStatusRequest = this.subscribeWsStatusRequest;
        builder.subscribeWsMsgByProviderRequest = this.subscribeWsMsgByProviderRequest;
        builder.subscribeWsMsgByCallBackRequest = this.subscribeWsMsgByCallBackRequest;
        builder.subscribeWsMsgByBroadCastRequest = this.subscribeWsMsgByBroadCastRequest;
        builder.getLocationRequest = this.getLocationRequest;
        builder.refreshLocationRequest = this.refreshLocationRequest;
        builder.decodeLocationRequest = this.decodeLocationRequest;
        builder.startPicoLinksRequest = this.startPicoLinksRequest;
        builder.picoLinksCallback = this.picoLinksCallback;
        builder.onePartyCommonNetworkRequest = this.onePartyCommonNetworkRequest;
        builder.sendApplogEventRequest = this.sendApplogEventRequest;
        builder.genericNetworkRequest = this.genericNetworkRequest;
        builder.getTTNetParametersRequest = this.getTTNetParametersRequest;
        // Carrying the unknown bytes over means newBuilder().build() re-encodes them unchanged;
        // without this line, editing an instance through its builder would lose every field this
        // class does not recognise.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    /**
     * Two instances are equal only if their unknown bytes and all sixteen fields match.
     * Internal.equals treats two nulls as equal and a null against a non-null as unequal, so an
     * absent field never equals a present one.
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof RequestBody)) {
            return false;
        } else {
            RequestBody o = (RequestBody) other;
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.bizExampleRequest, o.bizExampleRequest) && Internal.equals(this.sendWsMessageRequest, o.sendWsMessageRequest) && Internal.equals(this.subscribeWsMsgRequest, o.subscribeWsMsgRequest) && Internal.equals(this.subscribeWsStatusRequest, o.subscribeWsStatusRequest) && Internal.equals(this.subscribeWsMsgByProviderRequest, o.subscribeWsMsgByProviderRequest) && Internal.equals(this.subscribeWsMsgByCallBackRequest, o.subscribeWsMsgByCallBackRequest) && Internal.equals(this.subscribeWsMsgByBroadCastRequest, o.subscribeWsMsgByBroadCastRequest) && Internal.equals(this.getLocationRequest, o.getLocationRequest) && Internal.equals(this.refreshLocationRequest, o.refreshLocationRequest) && Internal.equals(this.decodeLocationRequest, o.decodeLocationRequest) && Internal.equals(this.startPicoLinksRequest, o.startPicoLinksRequest) && Internal.equals(this.picoLinksCallback, o.picoLinksCallback) && Internal.equals(this.onePartyCommonNetworkRequest, o.onePartyCommonNetworkRequest) && Internal.equals(this.sendApplogEventRequest, o.sendApplogEventRequest) && Internal.equals(this.genericNetworkRequest, o.genericNetworkRequest) && Internal.equals(this.getTTNetParametersRequest, o.getTTNetParametersRequest);
        }
    }

    /**
     * The result is computed once and cached in the hashCode field inherited from Message, which
     * starts at 0. A result that happens to be 0 cannot be told apart from "not yet computed", so
     * it is recomputed on every call. Caching holds only because every field is final.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // Starts from the hash of the unknown bytes, then folds in each field as result * 37 +
            // fieldHash, with a null field adding 0; int overflow wraps. For example, with seed u
            // and only getTTNetParametersRequest set to hash h, the 16 steps give u * 37^16 + h
            // modulo 2^32. A new field needs a step here and a term in equals.
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.bizExampleRequest != null ? this.bizExampleRequest.hashCode() : 0);
            result = result * 37 + (this.sendWsMessageRequest != null ? this.sendWsMessageRequest.hashCode() : 0);
            result = result * 37 + (this.subscribeWsMsgRequest != null ? this.subscribeWsMsgRequest.hashCode() : 0);
            result = result * 37 + (this.subscribeWsStatusRequest != null ? this.subscribeWsStatusRequest.hashCode() : 0);
            result = result * 37 + (this.subscribeWsMsgByProviderRequest != null ? this.subscribeWsMsgByProviderRequest.hashCode() : 0);
            result = result * 37 + (this.subscribeWsMsgByCallBackRequest != null ? this.subscribeWsMsgByCallBackRequest.hashCode() : 0);
            result = result * 37 + (this.subscribeWsMsgByBroadCastRequest != null ? this.subscribeWsMsgByBroadCastRequest.hashCode() : 0);
            result = result * 37 + (this.getLocationRequest != null ? this.getLocationRequest.hashCode() : 0);
            result = result * 37 + (this.refreshLocationRequest != null ? this.refreshLocationRequest.hashCode() : 0);
            result = result * 37 + (this.decodeLocationRequest != null ? this.decodeLocationRequest.hashCode() : 0);
            result = result * 37 + (this.startPicoLinksRequest != null ? this.startPicoLinksRequest.hashCode() : 0);
            result = result * 37 + (this.picoLinksCallback != null ? this.picoLinksCallback.hashCode() : 0);
            result = result * 37 + (this.onePartyCommonNetworkRequest != null ? this.onePartyCommonNetworkRequest.hashCode() : 0);
            result = result * 37 + (this.sendApplogEventRequest != null ? this.sendApplogEventRequest.hashCode() : 0);
            result = result * 37 + (this.genericNetworkRequest != null ? this.genericNetworkRequest.hashCode() : 0);
            result = result * 37 + (this.getTTNetParametersRequest != null ? this.getTTNetParametersRequest.hashCode() : 0);
            // Two threads may both find 0 and compute the hash; since the fields are final, both
            // store the same value.
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Lists only the non-null fields, each added as ", name=value"; unknown fields are not
     * printed.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.bizExampleRequest != null) {
            builder.append(", bizExampleRequest=").append(this.bizExampleRequest);
        }

        if (this.sendWsMessageRequest != null) {
            builder.append(", sendWsMessageRequest=").append(this.sendWsMessageRequest);
        }

        if (this.subscribeWsMsgRequest != null) {
            builder.append(", subscribeWsMsgRequest=").append(this.subscribeWsMsgRequest);
        }

        if (this.subscribeWsStatusRequest != null) {
            builder.append(", subscribeWsStatusRequest=").append(this.subscribeWsStatusRequest);
        }

        if (this.subscribeWsMsgByProviderRequest != null) {
            builder.append(", subscribeWsMsgByProviderRequest=").append(this.subscribeWsMsgByProviderRequest);
        }

        if (this.subscribeWsMsgByCallBackRequest != null) {
            builder.append(", subscribeWsMsgByCallBackRequest=").append(this.subscribeWsMsgByCallBackRequest);
        }

        if (this.subscribeWsMsgByBroadCastRequest != null) {
            builder.append(", subscribeWsMsgByBroadCastRequest=").append(this.subscribeWsMsgByBroadCastRequest);
        }

        if (this.getLocationRequest != null) {
            builder.append(", getLocationRequest=").append(this.getLocationRequest);
        }

        if (this.refreshLocationRequest != null) {
            builder.append(", refreshLocationRequest=").append(this.refreshLocationRequest);
        }

        if (this.decodeLocationRequest != null) {
            builder.append(", decodeLocationRequest=").append(this.decodeLocationRequest);
        }

        if (this.startPicoLinksRequest != null) {
            builder.append(", startPicoLinksRequest=").append(this.startPicoLinksRequest);
        }

        if (this.picoLinksCallback != null) {
            builder.append(", picoLinksCallback=").append(this.picoLinksCallback);
        }

        if (this.onePartyCommonNetworkRequest != null) {
            builder.append(", onePartyCommonNetworkRequest=").append(this.onePartyCommonNetworkRequest);
        }

        if (this.sendApplogEventRequest != null) {
            builder.append(", sendApplogEventRequest=").append(this.sendApplogEventRequest);
        }

        if (this.genericNetworkRequest != null) {
            builder.append(", genericNetworkRequest=").append(this.genericNetworkRequest);
        }

        if (this.getTTNetParametersRequest != null) {
            builder.append(", getTTNetParametersRequest=").append(this.getTTNetParametersRequest);
        }

        // replace(0, 2, ...) swaps the leading ", " of the first listed field for "RequestBody{".
        // With only getLocationRequest set to X, the buffer ", getLocationRequest=X" becomes
        // "RequestBody{getLocationRequest=X}". With no field set the buffer is empty;
        // StringBuilder.replace clamps the end index to the length, so the result is
        // "RequestBody{}".
        return builder.replace(0, 2, "RequestBody{").append('}').toString();
    }

    /**
     * encodedSize, encode and decode must agree field for field. When this message is nested, Wire
     * writes the length prefix from encodedSize before calling encode, so a mismatch between them
     * corrupts the enclosing stream.
     */
    private static final class ProtoAdapter_RequestBody extends ProtoAdapter<RequestBody> {
        public ProtoAdapter_RequestBody() {
            // LENGTH_DELIMITED means that, as a field of another message, a RequestBody is written
            // as a byte-length prefix followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, RequestBody.class);
        }

        /**
         * Adds up each field's size including its key, plus the raw unknown bytes.
         * encodedSizeWithTag returns 0 for a null value, so an instance with no fields and no
         * unknown bytes has size 0.
         */
        public int encodedSize(RequestBody value) {
            return BizExampleRequest.ADAPTER.encodedSizeWithTag(100000, value.bizExampleRequest) + SendWsMessageRequest.ADAPTER.encodedSizeWithTag(101001, value.sendWsMessageRequest) + SubscribeWsMsgRequest.ADAPTER.encodedSizeWithTag(101002, value.subscribeWsMsgRequest) + SubscribeWsStatusRequest.ADAPTER.encodedSizeWithTag(101003, value.subscribeWsStatusRequest) + SubscribeWsMsgByProviderRequest.ADAPTER.encodedSizeWithTag(101004, value.subscribeWsMsgByProviderRequest) + SubscribeWsMsgByCallBackRequest.ADAPTER.encodedSizeWithTag(101005, value.subscribeWsMsgByCallBackRequest) + SubscribeWsMsgByBroadCastRequest.ADAPTER.encodedSizeWithTag(101006, value.subscribeWsMsgByBroadCastRequest) + GetLocationRequest.ADAPTER.encodedSizeWithTag(102001, value.getLocationRequest) + RefreshLocationRequest.ADAPTER.encodedSizeWithTag(102002, value.refreshLocationRequest) + DecodeLocationRequest.ADAPTER.encodedSizeWithTag(102003, value.decodeLocationRequest) + StartPicoLinksRequest.ADAPTER.encodedSizeWithTag(111001, value.startPicoLinksRequest) + PicoLinksCallback.ADAPTER.encodedSizeWithTag(111002, value.picoLinksCallback) + OnePartyCommonNetworkRequest.ADAPTER.encodedSizeWithTag(112001, value.onePartyCommonNetworkRequest) + SendApplogEventRequest.ADAPTER.encodedSizeWithTag(112002, value.sendApplogEventRequest) + GenericNetworkRequest.ADAPTER.encodedSizeWithTag(112003, value.genericNetworkRequest) + GetTTNetParametersRequest.ADAPTER.encodedSizeWithTag(112004, value.getTTNetParametersRequest) + value.unknownFields().size();
        }

        /**
         * Writes the fields in ascending tag order, skipping each null one, then appends the
         * unknown bytes as they are. Those bytes already contain their own keys, so no tag is
         * written for them.
         */
        public void encode(ProtoWriter writer, RequestBody value) throws IOException {
            BizExampleRequest.ADAPTER.encodeWithTag(writer, 100000, value.bizExampleRequest);
            SendWsMessageRequest.ADAPTER.encodeWithTag(writer, 101001, value.sendWsMessageRequest);
            SubscribeWsMsgRequest.ADAPTER.encodeWithTag(writer, 101002, value.subscribeWsMsgRequest);
            SubscribeWsStatusRequest.ADAPTER.encodeWithTag(writer, 101003, value.subscribeWsStatusRequest);
            SubscribeWsMsgByProviderRequest.ADAPTER.encodeWithTag(writer, 101004, value.subscribeWsMsgByProviderRequest);
            SubscribeWsMsgByCallBackRequest.ADAPTER.encodeWithTag(writer, 101005, value.subscribeWsMsgByCallBackRequest);
            SubscribeWsMsgByBroadCastRequest.ADAPTER.encodeWithTag(writer, 101006, value.subscribeWsMsgByBroadCastRequest);
            GetLocationRequest.ADAPTER.encodeWithTag(writer, 102001, value.getLocationRequest);
            RefreshLocationRequest.ADAPTER.encodeWithTag(writer, 102002, value.refreshLocationRequest);
            DecodeLocationRequest.ADAPTER.encodeWithTag(writer, 102003, value.decodeLocationRequest);
            StartPicoLinksRequest.ADAPTER.encodeWithTag(writer, 111001, value.startPicoLinksRequest);
            PicoLinksCallback.ADAPTER.encodeWithTag(writer, 111002, value.picoLinksCallback);
            OnePartyCommonNetworkRequest.ADAPTER.encodeWithTag(writer, 112001, value.onePartyCommonNetworkRequest);
            SendApplogEventRequest.ADAPTER.encodeWithTag(writer, 112002, value.sendApplogEventRequest);
            GenericNetworkRequest.ADAPTER.encodeWithTag(writer, 112003, value.genericNetworkRequest);
            GetTTNetParametersRequest.ADAPTER.encodeWithTag(writer, 112004, value.getTTNetParametersRequest);
            // Unknown fields always go last. If the input had an unknown field between two known
            // ones, re-encoding gives the same fields in a different byte order.
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Reads one message. beginMessage returns a token for where it starts, nextTag gives each
         * field number until it returns -1, and endMessage with that same token closes it. The two
         * calls must be paired, or the reader is in the wrong place for the enclosing message.
         */
        public RequestBody decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();

            while (true) {
                int tag;
                // Each known tag decodes its nested message and stores it through the builder's
                // setter, which overwrites. If the same tag appears twice, only the last
                // occurrence is kept.
                while ((tag = reader.nextTag()) != -1) {
                    switch (tag) {
                        case 100000:
                            builder.bizExampleRequest(BizExampleRequest.ADAPTER.decode(reader));
                            break;
                        case 101001:
                            builder.sendWsMessageRequest(SendWsMessageRequest.ADAPTER.decode(reader));
                            break;
                        case 101002:
                            builder.subscribeWsMsgRequest(SubscribeWsMsgRequest.ADAPTER.decode(reader));
                            break;
                        case 101003:
                            builder.subscribeWsStatusRequest(SubscribeWsStatusRequest.ADAPTER.decode(reader));
                            break;
                        case 101004:
                            builder.subscribeWsMsgByProviderRequest(SubscribeWsMsgByProviderRequest.ADAPTER.decode(reader));
                            break;
                        case 101005:
                            builder.subscribeWsMsgByCallBackRequest(SubscribeWsMsgByCallBackRequest.ADAPTER.decode(reader));
                            break;
                        case 101006:
                            builder.subscribeWsMsgByBroadCastRequest(SubscribeWsMsgByBroadCastRequest.ADAPTER.decode(reader));
                            break;
                        case 102001:
                            builder.getLocationRequest(GetLocationRequest.ADAPTER.decode(reader));
                            break;
                        case 102002:
                            builder.refreshLocationRequest(RefreshLocationRequest.ADAPTER.decode(reader));
                            break;
                        case 102003:
                            builder.decodeLocationRequest(DecodeLocationRequest.ADAPTER.decode(reader));
                            break;
                        case 111001:
                            builder.startPicoLinksRequest(StartPicoLinksRequest.ADAPTER.decode(reader));
                            break;
                        case 111002:
                            builder.picoLinksCallback(PicoLinksCallback.ADAPTER.decode(reader));
                            break;
                        case 112001:
                            builder.onePartyCommonNetworkRequest(OnePartyCommonNetworkRequest.ADAPTER.decode(reader));
                            break;
                        case 112002:
                            builder.sendApplogEventRequest(SendApplogEventRequest.ADAPTER.decode(reader));
                            break;
                        case 112003:
                            builder.genericNetworkRequest(GenericNetworkRequest.ADAPTER.decode(reader));
                            break;
                        case 112004:
                            builder.getTTNetParametersRequest(GetTTNetParametersRequest.ADAPTER.decode(reader));
                            break;
                        // Any tag without a case is read with the raw adapter for its wire type
                        // and kept on the builder. build() then passes it on as unknownFields, and
                        // encode writes it back out.
                        default:
                            // The wire type must be known before decoding, because the raw adapter
                            // for varint, fixed32, fixed64 or length-delimited data decides how
                            // many bytes are consumed; reading with the wrong one would
                            // desynchronise every later tag.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }

                // Reached only after nextTag returns -1, once every byte of this message has been
                // read; the outer loop never runs a second pass because this pass returns.
                reader.endMessage(token);
                return builder.build();
            }
        }

        /**
         * Builds a redacted copy and leaves the original untouched, since it starts from
         * newBuilder. Each non-null nested message is replaced by what its own adapter's redact
         * returns, and null fields stay null.
         */
        public RequestBody redact(RequestBody value) {
            Builder builder = value.newBuilder();
            if (builder.bizExampleRequest != null) {
                builder.bizExampleRequest = BizExampleRequest.ADAPTER.redact(builder.bizExampleRequest);
            }

            if (builder.sendWsMessageRequest != null) {
                builder.sendWsMessageRequest = SendWsMessageRequest.ADAPTER.redact(builder.sendWsMessageRequest);
            }

            if (builder.subscribeWsMsgRequest != null) {
                builder.subscribeWsMsgRequest = SubscribeWsMsgRequest.ADAPTER.redact(builder.subscribeWsMsgRequest);
            }

            if (builder.subscribeWsStatusRequest != null) {
                builder.subscribeWsStatusRequest = SubscribeWsStatusRequest.ADAPTER.redact(builder.subscribeWsStatusRequest);
            }

            if (builder.subscribeWsMsgByProviderRequest != null) {
                builder.subscribeWsMsgByProviderRequest = SubscribeWsMsgByProviderRequest.ADAPTER.redact(builder.subscribeWsMsgByProviderRequest);
            }

            if (builder.subscribeWsMsgByCallBackRequest != null) {
                builder.subscribeWsMsgByCallBackRequest = SubscribeWsMsgByCallBackRequest.ADAPTER.redact(builder.subscribeWsMsgByCallBackRequest);
            }

            if (builder.subscribeWsMsgByBroadCastRequest != null) {
                builder.subscribeWsMsgByBroadCastRequest = SubscribeWsMsgByBroadCastRequest.ADAPTER.redact(builder.subscribeWsMsgByBroadCastRequest);
            }

            if (builder.getLocationRequest != null) {
                builder.getLocationRequest = GetLocationRequest.ADAPTER.redact(builder.getLocationRequest);
            }

            if (builder.refreshLocationRequest != null) {
                builder.refreshLocationRequest = RefreshLocationRequest.ADAPTER.redact(builder.refreshLocationRequest);
            }

            if (builder.decodeLocationRequest != null) {
                builder.decodeLocationRequest = DecodeLocationRequest.ADAPTER.redact(builder.decodeLocationRequest);
            }

            if (builder.startPicoLinksRequest != null) {
                builder.startPicoLinksRequest = StartPicoLinksRequest.ADAPTER.redact(builder.startPicoLinksRequest);
            }

            if (builder.picoLinksCallback != null) {
                builder.picoLinksCallback = PicoLinksCallback.ADAPTER.redact(builder.picoLinksCallback);
            }

            if (builder.onePartyCommonNetworkRequest != null) {
                builder.onePartyCommonNetworkRequest = OnePartyCommonNetworkRequest.ADAPTER.redact(builder.onePartyCommonNetworkRequest);
            }

            if (builder.sendApplogEventRequest != null) {
                builder.sendApplogEventRequest = SendApplogEventRequest.ADAPTER.redact(builder.sendApplogEventRequest);
            }

            if (builder.genericNetworkRequest != null) {
                builder.genericNetworkRequest = GenericNetworkRequest.ADAPTER.redact(builder.genericNetworkRequest);
            }

            if (builder.getTTNetParametersRequest != null) {
                builder.getTTNetParametersRequest = GetTTNetParametersRequest.ADAPTER.redact(builder.getTTNetParametersRequest);
            }

            // Unknown fields are dropped entirely, since their content cannot be redacted field by
            // field; without this call unrecognised bytes would pass into the redacted copy
            // unchanged.
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable, unsynchronised holder for the sixteen fields. The fields are public so decode,
     * redact and newBuilder can assign them directly, and the setters return this so calls can be
     * chained. A builder can be reused, because build reads the current values each time.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<RequestBody, Builder> {
        public BizExampleRequest bizExampleRequest;
        public SendWsMessageRequest sendWsMessageRequest;
        public SubscribeWsMsgRequest subscribeWsMsgRequest;
        public SubscribeWsStatusRequest subscribeWsStatusRequest;
        public SubscribeWsMsgByProviderRequest subscribeWsMsgByProviderRequest;
        public SubscribeWsMsgByCallBackRequest subscribeWsMsgByCallBackRequest;
        public SubscribeWsMsgByBroadCastRequest subscribeWsMsgByBroadCastRequest;
        public GetLocationRequest getLocationRequest;
        public RefreshLocationRequest refreshLocationRequest;
        public DecodeLocationRequest decodeLocationRequest;
        public StartPicoLinksRequest startPicoLinksRequest;
        public PicoLinksCallback picoLinksCallback;
        public OnePartyCommonNetworkRequest onePartyCommonNetworkRequest;
        public SendApplogEventRequest sendApplogEventRequest;
        public GenericNetworkRequest genericNetworkRequest;
        public GetTTNetParametersRequest getTTNetParametersRequest;

        /**
         * Every field starts as null, so a builder left unchanged builds an instance with no
         * fields set.
         */
        public Builder() {
        }

        /**
         * Each setter only stores the reference; passing null clears the field, and no check is
         * made here or in build.
         */
        public Builder bizExampleRequest(BizExampleRequest bizExampleRequest) {
            this.bizExampleRequest = bizExampleRequest;
            return this;
        }

        public Builder sendWsMessageRequest(SendWsMessageRequest sendWsMessageRequest) {
            this.sendWsMessageRequest = sendWsMessageRequest;
            return this;
        }

        public Builder subscribeWsMsgRequest(SubscribeWsMsgRequest subscribeWsMsgRequest) {
            this.subscribeWsMsgRequest = subscribeWsMsgRequest;
            return this;
        }

        public Builder subscribeWsStatusRequest(SubscribeWsStatusRequest subscribeWsStatusRequest) {
            this.subscribeWsStatusRequest = subscribeWsStatusRequest;
            return this;
        }

        public Builder subscribeWsMsgByProviderRequest(SubscribeWsMsgByProviderRequest subscribeWsMsgByProviderRequest) {
            this.subscribeWsMsgByProviderRequest = subscribeWsMsgByProviderRequest;
            return this;
        }

        public Builder subscribeWsMsgByCallBackRequest(SubscribeWsMsgByCallBackRequest subscribeWsMsgByCallBackRequest) {
            this.subscribeWsMsgByCallBackRequest = subscribeWsMsgByCallBackRequest;
            return this;
        }

        public Builder subscribeWsMsgByBroadCastRequest(SubscribeWsMsgByBroadCastRequest subscribeWsMsgByBroadCastRequest) {
            this.subscribeWsMsgByBroadCastRequest = subscribeWsMsgByBroadCastRequest;
            return this;
        }

        public Builder getLocationRequest(GetLocationRequest getLocationRequest) {
            this.getLocationRequest = getLocationRequest;
            return this;
        }

        public Builder refreshLocationRequest(RefreshLocationRequest refreshLocationRequest) {
            this.refreshLocationRequest = refreshLocationRequest;
            return this;
        }

        public Builder decodeLocationRequest(DecodeLocationRequest decodeLocationRequest) {
            this.decodeLocationRequest = decodeLocationRequest;
            return this;
        }

        public Builder startPicoLinksRequest(StartPicoLinksRequest startPicoLinksRequest) {
            this.startPicoLinksRequest = startPicoLinksRequest;
            return this;
        }

        public Builder picoLinksCallback(PicoLinksCallback picoLinksCallback) {
            this.picoLinksCallback = picoLinksCallback;
            return this;
        }

        public Builder onePartyCommonNetworkRequest(OnePartyCommonNetworkRequest onePartyCommonNetworkRequest) {
            this.onePartyCommonNetworkRequest = onePartyCommonNetworkRequest;
            return this;
        }

        public Builder sendApplogEventRequest(SendApplogEventRequest sendApplogEventRequest) {
            this.sendApplogEventRequest = sendApplogEventRequest;
            return this;
        }

        public Builder genericNetworkRequest(GenericNetworkRequest genericNetworkRequest) {
            this.genericNetworkRequest = genericNetworkRequest;
            return this;
        }

        public Builder getTTNetParametersRequest(GetTTNetParametersRequest getTTNetParametersRequest) {
            this.getTTNetParametersRequest = getTTNetParametersRequest;
            return this;
        }

        /**
         * Creates a new instance from the current field values and from the unknown fields added
         * through addUnknownField or addUnknownFields; calling it twice gives two separate but
         * equal instances.
         */
        public RequestBody build() {
            return new RequestBody(this.bizExampleRequest, this.sendWsMessageRequest, this.subscribeWsMsgRequest, this.subscribeWsStatusRequest, this.subscribeWsMsgByProviderRequest, this.subscribeWsMsgByCallBackRequest, this.subscribeWsMsgByBroadCastRequest, this.getLocationRequest, this.refreshLocationRequest, this.decodeLocationRequest, this.startPicoLinksRequest, this.picoLinksCallback, this.onePartyCommonNetworkRequest, this.sendApplogEventRequest, this.genericNetworkRequest, this.getTTNetParametersRequest, super.buildUnknownFields());
        }
    }
}
