/*
 * Holds five optional 64-bit integer fields as an immutable protobuf message, built and read
 * through Wire and also named for Gson via SerializedName. Values are assembled in the nested
 * Builder and frozen by build(), while newBuilder() copies a message back into a Builder for
 * edits. The private adapter turns messages into tagged bytes and back, using tags 1 to 5 in field
 * order. Tags it does not know are kept as unknown fields, so they survive a decode and re-encode.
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

public final class MonitorInfo
    extends Message<MonitorInfo, MonitorInfo.Builder> {
    private static final long serialVersionUID = 0L;

    /**
     * Shared codec handed to the Message superclass, so that encoding and decoding of any
     * MonitorInfo go through ProtoAdapter_MonitorInfo.
     */
    public static final ProtoAdapter<MonitorInfo> ADAPTER = new ProtoAdapter_MonitorInfo();

    /**
     * Builder starts every field at 0L, so a decoded message with a missing field reads 0 rather
     * than null; the constructors take null as given.
     */
    public static final Long DEFAULT_THIRDSTARTTIME = 0L;

    public static final Long DEFAULT_THIRDJAVAJNICALLTIME = 0L;

    public static final Long DEFAULT_MATRIXBINDREVTIME = 0L;

    public static final Long DEFAULT_MATRIXBINDPROCESSENDTIME = 0L;

    public static final Long DEFAULT_THIRDJAVAREVRESRESULT = 0L;

    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    @SerializedName("thirdStartTime")
    public final Long thirdStartTime;

    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    @SerializedName("thirdJavaJniCallTime")
    public final Long thirdJavaJniCallTime;

    @WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    @SerializedName("matrixBindRevTime")
    public final Long matrixBindRevTime;

    @WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    @SerializedName("matrixBindProcessEndTime")
    public final Long matrixBindProcessEndTime;

    @WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    @SerializedName("thirdJavaRevResResult")
    public final Long thirdJavaRevResResult;

    public MonitorInfo(Long thirdStartTime, Long thirdJavaJniCallTime, Long matrixBindRevTime,
        Long matrixBindProcessEndTime, Long thirdJavaRevResResult) {
        // Convenience form with no unknown fields, for messages built in code rather than decoded.
        this(thirdStartTime, thirdJavaJniCallTime, matrixBindRevTime,
            matrixBindProcessEndTime, thirdJavaRevResResult, ByteString.EMPTY);
    }

    public MonitorInfo(Long thirdStartTime, Long thirdJavaJniCallTime, Long matrixBindRevTime,
        Long matrixBindProcessEndTime,
        Long thirdJavaRevResResult, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.thirdStartTime = thirdStartTime;
        this.thirdJavaJniCallTime = thirdJavaJniCallTime;
        this.matrixBindRevTime = matrixBindRevTime;
        this.matrixBindProcessEndTime = matrixBindProcessEndTime;
        this.thirdJavaRevResResult = thirdJavaRevResResult;
    }

    /**
     * Copies all five fields and the unknown fields, so build() on the result with no changes
     * gives a message equal to this one.
     */
    public MonitorInfo.Builder newBuilder() {
        MonitorInfo.Builder builder = new MonitorInfo.Builder();
        builder.thirdStartTime = thirdStartTime;
        builder.thirdJavaJniCallTime = thirdJavaJniCallTime;
        builder.matrixBindRevTime = matrixBindRevTime;
        builder.matrixBindProcessEndTime = matrixBindProcessEndTime;
        builder.thirdJavaRevResResult = thirdJavaRevResResult;

        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof MonitorInfo)) {
            return false;
        } else {
            MonitorInfo o = (MonitorInfo) other;
            // Unknown fields count toward equality, so two messages with the same five values but
            // different preserved bytes are not equal; Internal.equals treats two nulls as equal.
            return !this.unknownFields().equals(o.unknownFields()) ? false : (
                !Internal.equals(this.thirdStartTime, o.thirdStartTime) ? false :
                    (!Internal.equals(
                        this.thirdJavaJniCallTime, o.thirdJavaJniCallTime) ? false
                        : (!Internal.equals(this.matrixBindRevTime, o.matrixBindRevTime) ? false :
                        (!Internal.equals(this.matrixBindProcessEndTime,
                            o.matrixBindProcessEndTime) ? false :
                            (Internal.equals(this.thirdJavaRevResResult, o.thirdJavaRevResResult))))));
        }
    }

    public int hashCode() {
        // Caches the hash in the inherited hashCode field, with 0 meaning not yet computed; a hash
        // that really comes out as 0 is recomputed on each call, which gives the same answer
        // because the message is immutable.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // Each step multiplies by 37 before adding the next field, so the result depends on
            // field order; a null field adds 0.
            result = result * 37 + (this.thirdStartTime != null ? this.thirdStartTime.hashCode() : 0);
            result = result * 37 +
                (this.thirdJavaJniCallTime != null ? this.thirdJavaJniCallTime.hashCode() : 0);
            result = result * 37 +
                (this.matrixBindRevTime != null ? this.matrixBindRevTime.hashCode() : 0);
            result = result * 37 +
                (this.matrixBindProcessEndTime != null ? this.matrixBindProcessEndTime.hashCode()
                    : 0);
            result = result * 37 +
                (this.thirdJavaRevResResult != null ? this.thirdJavaRevResResult.hashCode()
                    : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Null fields are left out; each present field adds a leading ", ".
        if (thirdStartTime != null) {
            builder.append(", thirdStartTime=").append(thirdStartTime);
        }
        if (thirdJavaJniCallTime != null) {
            builder.append(", thirdJavaJniCallTime=").append(thirdJavaJniCallTime);
        }
        if (matrixBindRevTime != null) {
            builder.append(", matrixBindRevTime=").append(matrixBindRevTime);
        }
        if (matrixBindProcessEndTime != null) {
            builder.append(", matrixBindProcessEndTime=").append(matrixBindProcessEndTime);
        }
        if (thirdJavaRevResResult != null) {
            builder.append(", thirdJavaRevResResult=").append(thirdJavaRevResResult);
        }

        // Overwrites the first ", " with the class name; when every field is null the buffer is
        // empty, replace still works on it, and the output is "MonitorInfo{}".
        return builder.replace(0, 2, "MonitorInfo{").append('}').toString();
    }

    /**
     * Mutable staging area whose setters return the builder so calls can be chained; it is not
     * shared between messages because build() copies its values into a new instance.
     */
    public static final class Builder
        extends Message.Builder<MonitorInfo, MonitorInfo.Builder> {
        public Long thirdStartTime;

        public Long thirdJavaJniCallTime;

        public Long matrixBindRevTime;

        public Long matrixBindProcessEndTime;

        public Long thirdJavaRevResResult;

        public Builder() {
            thirdStartTime = DEFAULT_THIRDSTARTTIME;
            thirdJavaJniCallTime = DEFAULT_THIRDJAVAJNICALLTIME;
            matrixBindRevTime = DEFAULT_MATRIXBINDREVTIME;
            matrixBindProcessEndTime = DEFAULT_MATRIXBINDPROCESSENDTIME;
            thirdJavaRevResResult = DEFAULT_THIRDJAVAREVRESRESULT;
        }

        public Builder thirdStartTime(Long thirdStartTime) {
            this.thirdStartTime = thirdStartTime;
            return this;
        }

        public Builder thirdJavaJniCallTime(Long thirdJavaJniCallTime) {
            this.thirdJavaJniCallTime = thirdJavaJniCallTime;
            return this;
        }

        public Builder matrixBindRevTime(Long matrixBindRevTime) {
            this.matrixBindRevTime = matrixBindRevTime;
            return this;
        }

        public Builder matrixBindProcessEndTime(Long matrixBindProcessEndTime) {
            this.matrixBindProcessEndTime = matrixBindProcessEndTime;
            return this;
        }


        public Builder thirdJavaRevResResult(Long thirdJavaRevResResult) {
            this.thirdJavaRevResResult = thirdJavaRevResResult;
            return this;
        }

        /**
         * Unknown fields gathered by addUnknownField during decode, or copied by newBuilder, are
         * carried into the new message here.
         */
        public MonitorInfo build() {
            return new MonitorInfo(thirdStartTime, thirdJavaJniCallTime,
                matrixBindRevTime,
                matrixBindProcessEndTime,
                thirdJavaRevResResult, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_MonitorInfo
        extends ProtoAdapter<MonitorInfo> {
        public ProtoAdapter_MonitorInfo() {
            // LENGTH_DELIMITED marks the message as framed by a byte length when it is nested
            // inside another message.
            super(FieldEncoding.LENGTH_DELIMITED, MonitorInfo.class);
        }

        public int encodedSize(MonitorInfo value) {
            // Must match encode field for field, because the writer relies on this size when
            // framing the message; adding a field means changing both methods together.
            return ProtoAdapter.INT64.encodedSizeWithTag(1, value.thirdStartTime) +
                ProtoAdapter.INT64.encodedSizeWithTag(2, value.thirdJavaJniCallTime) +
                ProtoAdapter.INT64.encodedSizeWithTag(3, value.matrixBindRevTime) +
                ProtoAdapter.INT64.encodedSizeWithTag(4, value.matrixBindProcessEndTime) +
                ProtoAdapter.INT64.encodedSizeWithTag(5, value.thirdJavaRevResResult) +
                value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, MonitorInfo value) throws IOException {
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.thirdStartTime);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.thirdJavaJniCallTime);
            ProtoAdapter.INT64.encodeWithTag(writer, 3, value.matrixBindRevTime);
            ProtoAdapter.INT64.encodeWithTag(writer, 4, value.matrixBindProcessEndTime);
            ProtoAdapter.INT64.encodeWithTag(writer, 5, value.thirdJavaRevResResult);

            // Unknown bytes are written after the known fields, so a message decoded with fields
            // this class does not know re-encodes them unchanged.
            writer.writeBytes(value.unknownFields());
        }

        public MonitorInfo decode(ProtoReader reader) throws IOException {
            MonitorInfo.Builder builder = new MonitorInfo.Builder();
            // The token from beginMessage has to be passed back to endMessage to close this
            // message's bounds in the reader.
            long token = reader.beginMessage();

            while (true) {
                int tag = reader.nextTag();
                // nextTag returns -1 once the message's bytes are used up, which is the only way
                // out of the loop.
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch (tag) {
                    case 1:
                        // If a tag appears twice, the later value overwrites the earlier one in
                        // the builder.
                        builder.thirdStartTime(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 2:
                        builder.thirdJavaJniCallTime(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 3:
                        builder.matrixBindRevTime(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 4:
                        builder.matrixBindProcessEndTime(ProtoAdapter.INT64.decode(reader));
                        break;

                    case 5:
                        builder.thirdJavaRevResResult(ProtoAdapter.INT64.decode(reader));
                        break;
                    default:
                        // Keep fields this version does not know as unknown fields
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
        }

        /**
         * Keeps all five known fields and drops only the preserved unknown fields.
         */
        public MonitorInfo redact(MonitorInfo value) {
            MonitorInfo.Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
