/*
 * Holds one intersect-fences query as an immutable Wire protobuf message. Callers fill a Builder,
 * and its build() passes the fields to the full constructor, which freezes the map and list. The
 * nested adapter converts instances to bytes and back by field tag. Decoding reads tags into a
 * fresh Builder and calls build() at the end. Tags it does not recognise are kept as unknown
 * fields and written again after the known ones. The four flags default to false only through the
 * Builder; the public constructors store whatever Boolean they receive, null included.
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
import java.util.Map;

import okio.ByteString;

public final class GetIntersectFencesRequest extends Message<GetIntersectFencesRequest, GetIntersectFencesRequest.Builder> {
    /**
     * One shared codec, created at class initialisation. Every instance receives it through the
     * constructor's super call, so encoding, decoding and redaction all go through the private
     * adapter at the bottom of this class.
     */
    public static final ProtoAdapter<GetIntersectFencesRequest> ADAPTER = new ProtoAdapter_GetIntersectFencesRequest();

    private static final long serialVersionUID = 0L;

    /**
     * These four defaults are copied into each new Builder. A message created directly through a
     * constructor does not receive them, so its flags may be null.
     */
    public static final Boolean DEFAULT_WITH_BORDER_INFO = false;

    public static final Boolean DEFAULT_FILTER_ADJACENCY = false;

    public static final Boolean DEFAULT_WITH_OVERLAP_FROM = false;

    public static final Boolean DEFAULT_WITH_OVERLAP_TARGET = false;

    @WireField(
            tag = 1,
            adapter = "com.obderel.matrix.proto.TargetDataset#ADAPTER"
    )
    @SerializedName("target_dataset")
    public final TargetDataset target_dataset;

    /**
     * Maps a string key to a StringArray. Each entry is encoded under tag 2 through the map
     * adapter held by the codec. On decode, entries are merged with putAll, so a key that appears
     * twice keeps the later value.
     */
    @WireField(
            tag = 2,
            keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
            adapter = "com.obderel.matrix.proto.StringArray#ADAPTER"
    )
    @SerializedName("properties_filter")
    public final Map<String, StringArray> properties_filter;

    @WireField(
            tag = 3,
            adapter = "com.obderel.matrix.proto.Fence#ADAPTER"
    )
    @SerializedName("fence_to_cal")
    public final Fence fence_to_cal;

    @WireField(
            tag = 4,
            adapter = "com.obderel.matrix.proto.TargetDataset#ADAPTER"
    )
    @SerializedName("from_dataset")
    public final TargetDataset from_dataset;

    /**
     * Each element is written as its own tag-5 record. Decode appends one element per record it
     * meets, so element order follows the order of the bytes.
     */
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED
    )
    @SerializedName("from_fence_id_list")
    public final List<String> from_fence_id_list;

    /**
     * 是否返回边界信息, 默认为 false
     */
    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    @SerializedName("with_border_info")
    public final Boolean with_border_info;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    @SerializedName("filter_adjacency")
    public final Boolean filter_adjacency;

    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    @SerializedName("with_overlap_from")
    public final Boolean with_overlap_from;

    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    @SerializedName("with_overlap_target")
    public final Boolean with_overlap_target;

    /**
     * Convenience form for callers with no unknown fields; it delegates with an empty byte string.
     */
    public GetIntersectFencesRequest(TargetDataset target_dataset, Map<String, StringArray> properties_filter, Fence fence_to_cal, TargetDataset from_dataset, List<String> from_fence_id_list, Boolean with_border_info, Boolean filter_adjacency, Boolean with_overlap_from, Boolean with_overlap_target) {
        this(target_dataset, properties_filter, fence_to_cal, from_dataset, from_fence_id_list, with_border_info, filter_adjacency, with_overlap_from, with_overlap_target, ByteString.EMPTY);
    }

    /**
     * Primary constructor, also used by build(). Wire replaces the map and list with immutable
     * copies and rejects a null collection or null elements here. As a result, later edits to a
     * Builder's collections never reach this message. Nested messages and flags are stored as
     * given.
     */
    public GetIntersectFencesRequest(TargetDataset target_dataset, Map<String, StringArray> properties_filter, Fence fence_to_cal, TargetDataset from_dataset, List<String> from_fence_id_list, Boolean with_border_info, Boolean filter_adjacency, Boolean with_overlap_from, Boolean with_overlap_target, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.target_dataset = target_dataset;
        this.properties_filter = Internal.immutableCopyOf("properties_filter", properties_filter);
        this.fence_to_cal = fence_to_cal;
        this.from_dataset = from_dataset;
        this.from_fence_id_list = Internal.immutableCopyOf("from_fence_id_list", from_fence_id_list);
        this.with_border_info = with_border_info;
        this.filter_adjacency = filter_adjacency;
        this.with_overlap_from = with_overlap_from;
        this.with_overlap_target = with_overlap_target;
    }

    @Override
    public Builder newBuilder() {
        // The collections get fresh mutable copies, so edits made through the returned builder
        // leave this instance untouched. Unknown fields are carried over, so a rebuilt message
        // still re-emits them.
        Builder builder = new Builder();
        builder.target_dataset = target_dataset;
        builder.properties_filter = Internal.copyOf("properties_filter", properties_filter);
        builder.fence_to_cal = fence_to_cal;
        builder.from_dataset = from_dataset;
        builder.from_fence_id_list = Internal.copyOf("from_fence_id_list", from_fence_id_list);
        builder.with_border_info = with_border_info;
        builder.filter_adjacency = filter_adjacency;
        builder.with_overlap_from = with_overlap_from;
        builder.with_overlap_target = with_overlap_target;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetIntersectFencesRequest)) return false;
        GetIntersectFencesRequest o = (GetIntersectFencesRequest) other;
        // Unknown fields are compared first, then each field in declaration order. The map and
        // list are compared directly because the constructor never stores null for them. The other
        // fields may be null and go through Internal.equals.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(target_dataset, o.target_dataset)
                && properties_filter.equals(o.properties_filter)
                && Internal.equals(fence_to_cal, o.fence_to_cal)
                && Internal.equals(from_dataset, o.from_dataset)
                && from_fence_id_list.equals(o.from_fence_id_list)
                && Internal.equals(with_border_info, o.with_border_info)
                && Internal.equals(filter_adjacency, o.filter_adjacency)
                && Internal.equals(with_overlap_from, o.with_overlap_from)
                && Internal.equals(with_overlap_target, o.with_overlap_target);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed; a
        // message whose hash genuinely comes out as 0 is recomputed on each call. Each step
        // multiplies by 37 and adds the next field's hash, and a null field adds 0.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (target_dataset != null ? target_dataset.hashCode() : 0);
            result = result * 37 + properties_filter.hashCode();
            result = result * 37 + (fence_to_cal != null ? fence_to_cal.hashCode() : 0);
            result = result * 37 + (from_dataset != null ? from_dataset.hashCode() : 0);
            result = result * 37 + from_fence_id_list.hashCode();
            result = result * 37 + (with_border_info != null ? with_border_info.hashCode() : 0);
            result = result * 37 + (filter_adjacency != null ? filter_adjacency.hashCode() : 0);
            result = result * 37 + (with_overlap_from != null ? with_overlap_from.hashCode() : 0);
            result = result * 37 + (with_overlap_target != null ? with_overlap_target.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // A field is appended only if it is non-null, and a collection only if it is also
        // non-empty. Each piece starts with ", ".
        StringBuilder builder = new StringBuilder();
        if (target_dataset != null) builder.append(", target_dataset=").append(target_dataset);
        if (properties_filter != null && !properties_filter.isEmpty()) builder.append(", properties_filter=").append(properties_filter);
        if (fence_to_cal != null) builder.append(", fence_to_cal=").append(fence_to_cal);
        if (from_dataset != null) builder.append(", from_dataset=").append(from_dataset);
        if (from_fence_id_list != null && !from_fence_id_list.isEmpty()) builder.append(", from_fence_id_list=").append(from_fence_id_list);
        if (with_border_info != null) builder.append(", with_border_info=").append(with_border_info);
        if (filter_adjacency != null) builder.append(", filter_adjacency=").append(filter_adjacency);
        if (with_overlap_from != null) builder.append(", with_overlap_from=").append(with_overlap_from);
        if (with_overlap_target != null) builder.append(", with_overlap_target=").append(with_overlap_target);
        // Replacing the first two characters drops the leading ", ". For example, with only
        // with_border_info=true set, ", with_border_info=true" becomes
        // "GetIntersectFencesRequest{with_border_info=true}". With nothing appended, the buffer is
        // empty, the replace just inserts the prefix, and the result is
        // "GetIntersectFencesRequest{}".
        return builder.replace(0, 2, "GetIntersectFencesRequest{").append('}').toString();
    }

    /**
     * Mutable staging area whose public fields can be set directly or through the chained setters.
     * Each build() call copies the current state into a new message, so one builder can produce
     * several messages.
     */
    public static final class Builder extends Message.Builder<GetIntersectFencesRequest, Builder> {
        public TargetDataset target_dataset;

        public Map<String, StringArray> properties_filter;

        public Fence fence_to_cal;

        public TargetDataset from_dataset;

        public List<String> from_fence_id_list;

        /**
         * 是否返回边界信息, 默认为 false
         */
        public Boolean with_border_info;

        public Boolean filter_adjacency;

        public Boolean with_overlap_from;

        public Boolean with_overlap_target;

        /**
         * Starts the flags at false and the collections empty and mutable. This lets the decoder
         * add to them directly, and an untouched builder still builds a message with no null
         * collections.
         */
        public Builder() {
            with_border_info = DEFAULT_WITH_BORDER_INFO;
            filter_adjacency = DEFAULT_FILTER_ADJACENCY;
            with_overlap_from = DEFAULT_WITH_OVERLAP_FROM;
            with_overlap_target = DEFAULT_WITH_OVERLAP_TARGET;
            properties_filter = Internal.newMutableMap();
            from_fence_id_list = Internal.newMutableList();
        }

        public Builder target_dataset(TargetDataset target_dataset) {
            this.target_dataset = target_dataset;
            return this;
        }

        /**
         * Null elements are rejected at this call, so the problem does not surface later. The
         * caller's map object is stored as given and copied only when build() runs.
         */
        public Builder properties_filter(Map<String, StringArray> properties_filter) {
            Internal.checkElementsNotNull(properties_filter);
            this.properties_filter = properties_filter;
            return this;
        }

        public Builder fence_to_cal(Fence fence_to_cal) {
            this.fence_to_cal = fence_to_cal;
            return this;
        }

        public Builder from_dataset(TargetDataset from_dataset) {
            this.from_dataset = from_dataset;
            return this;
        }

        /**
         * Applies the same element check as properties_filter. The caller's list is stored as
         * given until build() copies it.
         */
        public Builder from_fence_id_list(List<String> from_fence_id_list) {
            Internal.checkElementsNotNull(from_fence_id_list);
            this.from_fence_id_list = from_fence_id_list;
            return this;
        }

        /**
         * 是否返回边界信息, 默认为 false
         */
        public Builder with_border_info(Boolean with_border_info) {
            this.with_border_info = with_border_info;
            return this;
        }

        public Builder filter_adjacency(Boolean filter_adjacency) {
            this.filter_adjacency = filter_adjacency;
            return this;
        }

        public Builder with_overlap_from(Boolean with_overlap_from) {
            this.with_overlap_from = with_overlap_from;
            return this;
        }

        public Builder with_overlap_target(Boolean with_overlap_target) {
            this.with_overlap_target = with_overlap_target;
            return this;
        }

        @Override
        public GetIntersectFencesRequest build() {
            // Passes the current fields plus any collected unknown fields to the full constructor,
            // which makes the immutable copies.
            return new GetIntersectFencesRequest(target_dataset, properties_filter, fence_to_cal, from_dataset, from_fence_id_list, with_border_info, filter_adjacency, with_overlap_from, with_overlap_target, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_GetIntersectFencesRequest extends ProtoAdapter<GetIntersectFencesRequest> {
        /**
         * Built once per codec instance and reused for sizing, writing, reading and redacting tag
         * 2.
         */
        private final ProtoAdapter<Map<String, StringArray>> properties_filter = ProtoAdapter.newMapAdapter(
                ProtoAdapter.STRING,
                StringArray.ADAPTER);

        public ProtoAdapter_GetIntersectFencesRequest() {
            super(FieldEncoding.LENGTH_DELIMITED, GetIntersectFencesRequest.class);
        }

        @Override
        public int encodedSize(GetIntersectFencesRequest value) {
            // Must match encode byte for byte. Each field contributes its tag plus payload, a null
            // field or empty collection contributes 0, and the preserved unknown bytes are added
            // as they are. Only null is skipped, so a false flag still counts. Example: a message
            // from an untouched Builder has four false flags, each needing 1 tag byte and 1 value
            // byte, for 8 bytes in total.
            return TargetDataset.ADAPTER.encodedSizeWithTag(1, value.target_dataset)
                    + properties_filter.encodedSizeWithTag(2, value.properties_filter)
                    + Fence.ADAPTER.encodedSizeWithTag(3, value.fence_to_cal)
                    + TargetDataset.ADAPTER.encodedSizeWithTag(4, value.from_dataset)
                    + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(5, value.from_fence_id_list)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(6, value.with_border_info)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(7, value.filter_adjacency)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(8, value.with_overlap_from)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(9, value.with_overlap_target)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, GetIntersectFencesRequest value) throws IOException {
            // Fields are written in ascending tag order and the unknown bytes go last. A message
            // decoded and then re-encoded therefore keeps the fields this class does not know.
            TargetDataset.ADAPTER.encodeWithTag(writer, 1, value.target_dataset);
            properties_filter.encodeWithTag(writer, 2, value.properties_filter);
            Fence.ADAPTER.encodeWithTag(writer, 3, value.fence_to_cal);
            TargetDataset.ADAPTER.encodeWithTag(writer, 4, value.from_dataset);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 5, value.from_fence_id_list);
            ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.with_border_info);
            ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.filter_adjacency);
            ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.with_overlap_from);
            ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.with_overlap_target);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public GetIntersectFencesRequest decode(ProtoReader reader) throws IOException {
            // Decoding into a fresh Builder means a flag absent from the input comes back as
            // false, not null. Singular fields keep the last occurrence because each setter
            // overwrites. Tags 2 and 5 accumulate across records.
            Builder builder = new Builder();
            // beginMessage and endMessage bracket the read so the reader knows where this
            // message's bytes end. nextTag returns -1 at that limit, which ends the loop.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.target_dataset(TargetDataset.ADAPTER.decode(reader)); break;
                    case 2: builder.properties_filter.putAll(properties_filter.decode(reader)); break;
                    case 3: builder.fence_to_cal(Fence.ADAPTER.decode(reader)); break;
                    case 4: builder.from_dataset(TargetDataset.ADAPTER.decode(reader)); break;
                    case 5: builder.from_fence_id_list.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 6: builder.with_border_info(ProtoAdapter.BOOL.decode(reader)); break;
                    case 7: builder.filter_adjacency(ProtoAdapter.BOOL.decode(reader)); break;
                    case 8: builder.with_overlap_from(ProtoAdapter.BOOL.decode(reader)); break;
                    case 9: builder.with_overlap_target(ProtoAdapter.BOOL.decode(reader)); break;
                    default: {
                        // Any other tag is read with the raw adapter for its wire type and stored
                        // as an unknown field rather than dropped, so re-encoding passes it
                        // through.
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
        public GetIntersectFencesRequest redact(GetIntersectFencesRequest value) {
            // Works on a copy made by newBuilder, so the input message is never changed. Nested
            // messages are redacted by their own adapters. Strings and flags are kept, and unknown
            // fields are dropped.
            Builder builder = value.newBuilder();
            if (builder.target_dataset != null) builder.target_dataset = TargetDataset.ADAPTER.redact(builder.target_dataset);
            // Rewrites the map values in the builder's own mutable copy, leaving the original
            // message's map as it was.
            Internal.redactElements(builder.properties_filter, StringArray.ADAPTER);
            if (builder.fence_to_cal != null) builder.fence_to_cal = Fence.ADAPTER.redact(builder.fence_to_cal);
            if (builder.from_dataset != null) builder.from_dataset = TargetDataset.ADAPTER.redact(builder.from_dataset);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
