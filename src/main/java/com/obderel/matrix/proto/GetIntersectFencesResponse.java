/*
 * Holds the result of an intersect-fences query as an immutable Wire protobuf message with three
 * repeated fields: Fence messages and two lists of doubles. Instances are assembled in the
 * Builder, frozen by the constructor, and converted to bytes and back by the nested adapter. The
 * adapter keeps unrecognised tags as unknown fields. No list can be null on a built message,
 * because each one starts empty in the Builder and is copied into an immutable list by the
 * constructor.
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
import java.util.List;

import okio.ByteString;

public final class GetIntersectFencesResponse extends Message<GetIntersectFencesResponse, GetIntersectFencesResponse.Builder> {
    /**
     * One codec shared by all instances through the constructor's super call.
     */
    public static final ProtoAdapter<GetIntersectFencesResponse> ADAPTER = new ProtoAdapter_GetIntersectFencesResponse();

    private static final long serialVersionUID = 0L;

    @WireField(
            tag = 1,
            adapter = "com.obderel.matrix.proto.Fence#ADAPTER",
            label = WireField.Label.REPEATED
    )
    @SerializedName("fences")
    public final List<Fence> fences;

    /**
     * Because the label is REPEATED, each double is written as its own tag-2 record, and
     * overlap_targets uses tag 3 the same way.
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
            label = WireField.Label.REPEATED
    )
    @SerializedName("overlap_froms")
    public final List<Double> overlap_froms;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
            label = WireField.Label.REPEATED
    )
    @SerializedName("overlap_targets")
    public final List<Double> overlap_targets;

    public GetIntersectFencesResponse(List<Fence> fences, List<Double> overlap_froms, List<Double> overlap_targets) {
        this(fences, overlap_froms, overlap_targets, ByteString.EMPTY);
    }

    /**
     * Wire rejects a null list or null elements here and stores immutable copies, so later edits
     * to a Builder's lists never reach this message.
     */
    public GetIntersectFencesResponse(List<Fence> fences, List<Double> overlap_froms, List<Double> overlap_targets, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.fences = Internal.immutableCopyOf("fences", fences);
        this.overlap_froms = Internal.immutableCopyOf("overlap_froms", overlap_froms);
        this.overlap_targets = Internal.immutableCopyOf("overlap_targets", overlap_targets);
    }

    @Override
    public Builder newBuilder() {
        // Each list gets a fresh mutable copy so the builder can be edited freely. Unknown fields
        // are carried over so a rebuild keeps them.
        Builder builder = new Builder();
        builder.fences = Internal.copyOf("fences", fences);
        builder.overlap_froms = Internal.copyOf("overlap_froms", overlap_froms);
        builder.overlap_targets = Internal.copyOf("overlap_targets", overlap_targets);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetIntersectFencesResponse)) return false;
        GetIntersectFencesResponse o = (GetIntersectFencesResponse) other;
        // The lists are compared directly without null checks because the constructor never stores
        // null for them.
        return unknownFields().equals(o.unknownFields())
                && fences.equals(o.fences)
                && overlap_froms.equals(o.overlap_froms)
                && overlap_targets.equals(o.overlap_targets);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed; a
        // hash that truly equals 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + fences.hashCode();
            result = result * 37 + overlap_froms.hashCode();
            result = result * 37 + overlap_targets.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (fences != null && !fences.isEmpty()) builder.append(", fences=").append(fences);
        if (overlap_froms != null && !overlap_froms.isEmpty()) builder.append(", overlap_froms=").append(overlap_froms);
        if (overlap_targets != null && !overlap_targets.isEmpty()) builder.append(", overlap_targets=").append(overlap_targets);
        // Empty lists are left out, and replacing the first two characters drops the leading ", ".
        // For example, with only overlap_froms=[0.5], the result is
        // "GetIntersectFencesResponse{overlap_froms=[0.5]}".
        return builder.replace(0, 2, "GetIntersectFencesResponse{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<GetIntersectFencesResponse, Builder> {
        public List<Fence> fences;

        public List<Double> overlap_froms;

        public List<Double> overlap_targets;

        /**
         * Starting with empty mutable lists lets decode append to them directly.
         */
        public Builder() {
            this.fences = Internal.newMutableList();
            this.overlap_froms = Internal.newMutableList();
            this.overlap_targets = Internal.newMutableList();
        }

        /**
         * Replaces the whole list rather than appending to it, after rejecting null elements. The
         * caller's list is stored as given until build() copies it.
         */
        public Builder fences(List<Fence> fences) {
            Internal.checkElementsNotNull(fences);
            this.fences = fences;
            return this;
        }

        public Builder overlap_froms(List<Double> overlap_froms) {
            Internal.checkElementsNotNull(overlap_froms);
            this.overlap_froms = overlap_froms;
            return this;
        }

        public Builder overlap_targets(List<Double> overlap_targets) {
            Internal.checkElementsNotNull(overlap_targets);
            this.overlap_targets = overlap_targets;
            return this;
        }

        @Override
        public GetIntersectFencesResponse build() {
            return new GetIntersectFencesResponse(fences, overlap_froms, overlap_targets, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_GetIntersectFencesResponse extends ProtoAdapter<GetIntersectFencesResponse> {
        public ProtoAdapter_GetIntersectFencesResponse() {
            super(FieldEncoding.LENGTH_DELIMITED, GetIntersectFencesResponse.class);
        }

        @Override
        public int encodedSize(GetIntersectFencesResponse value) {
            // Each double record takes 1 tag byte plus 8 fixed bytes. For example, two
            // overlap_froms values and empty other lists give 18 bytes plus the size of the
            // unknown fields.
            return Fence.ADAPTER.asRepeated().encodedSizeWithTag(1, value.fences)
                    + ProtoAdapter.DOUBLE.asRepeated().encodedSizeWithTag(2, value.overlap_froms)
                    + ProtoAdapter.DOUBLE.asRepeated().encodedSizeWithTag(3, value.overlap_targets)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, GetIntersectFencesResponse value) throws IOException {
            // Writes in tag order and appends the unknown bytes last, matching encodedSize.
            Fence.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.fences);
            ProtoAdapter.DOUBLE.asRepeated().encodeWithTag(writer, 2, value.overlap_froms);
            ProtoAdapter.DOUBLE.asRepeated().encodeWithTag(writer, 3, value.overlap_targets);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public GetIntersectFencesResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Each record adds one element, so list order follows the byte order, and records with
            // different tags may be interleaved.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.fences.add(Fence.ADAPTER.decode(reader)); break;
                    case 2: builder.overlap_froms.add(ProtoAdapter.DOUBLE.decode(reader)); break;
                    case 3: builder.overlap_targets.add(ProtoAdapter.DOUBLE.decode(reader)); break;
                    default: {
                        // Unrecognised tags are read with the raw adapter for their wire type and
                        // kept as unknown fields for re-encoding.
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
        public GetIntersectFencesResponse redact(GetIntersectFencesResponse value) {
            // Works on a copy, so the input message is unchanged. Each Fence is redacted through
            // its own adapter, the doubles are kept, and unknown fields are dropped.
            Builder builder = value.newBuilder();
            Internal.redactElements(builder.fences, Fence.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
