/*
 * Carries a package name and an ignore-cache flag as an immutable Wire protobuf message. ADAPTER
 * decodes bytes into a Builder field by field and then builds the message, keeping any tags other
 * than 1 and 2 as unknown fields. encode and encodedSize cover the same two tags in the same
 * order, followed by those kept unknown bytes. newBuilder and Builder.build convert between the
 * message and its mutable form.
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

public final class RefreshLocationRequest extends Message<RefreshLocationRequest, RefreshLocationRequest.Builder> {
    public static final ProtoAdapter<RefreshLocationRequest> ADAPTER = new ProtoAdapter_RefreshLocationRequest();

    private static final long serialVersionUID = 0L;

    /**
     * Builder starting value, so a decode that never sees tag 1 gives an empty string, not null.
     */
    public static final String DEFAULT_PACKAGENAME = "";

    /**
     * Likewise for tag 2: a missing flag decodes as false.
     */
    public static final Boolean DEFAULT_IGNORECACHE = false;

    @SerializedName("packageName")
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String packageName;

    @SerializedName("ignoreCache")
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean ignoreCache;

    public RefreshLocationRequest(String packageName, Boolean ignoreCache) {
        this(packageName, ignoreCache, ByteString.EMPTY);
    }

    /**
     * No defaults are applied here, so a null passed in stays null and encode then writes nothing
     * for that field.
     */
    public RefreshLocationRequest(String packageName, Boolean ignoreCache, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.packageName = packageName;
        this.ignoreCache = ignoreCache;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.packageName = packageName;
        builder.ignoreCache = ignoreCache;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RefreshLocationRequest)) return false;
        RefreshLocationRequest o = (RefreshLocationRequest) other;
        // Unknown fields count too: two messages with equal packageName and ignoreCache but
        // different kept unknown bytes are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(packageName, o.packageName)
                && Internal.equals(ignoreCache, o.ignoreCache);
    }

    public int hashCode() {
        // Cached in the base class field, where 0 means not yet computed.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (packageName != null ? packageName.hashCode() : 0);
            result = result * 37 + (ignoreCache != null ? ignoreCache.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (packageName != null) builder.append(", packageName=").append(packageName);
        if (ignoreCache != null) builder.append(", ignoreCache=").append(ignoreCache);
        // Drops the leading ", " of the first part; with both fields null the result is
        // "RefreshLocationRequest{}".
        return builder.replace(0, 2, "RefreshLocationRequest{").append('}').toString();
    }

    private static final class ProtoAdapter_RefreshLocationRequest extends ProtoAdapter<RefreshLocationRequest> {
        public ProtoAdapter_RefreshLocationRequest() {
            super(FieldEncoding.LENGTH_DELIMITED, RefreshLocationRequest.class);
        }

        @Override
        public int encodedSize(RefreshLocationRequest value) {
            // Example: packageName "abc" costs 5 bytes (tag byte 0x0A, length byte 3, three UTF-8
            // bytes) and ignoreCache true costs 2 (tag byte 0x10, value 1), so 7 bytes plus any
            // unknown bytes.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.packageName)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(2, value.ignoreCache)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, RefreshLocationRequest value) throws IOException {
            // Field order matches encodedSize; null fields are skipped by encodeWithTag.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.packageName);
            ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.ignoreCache);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public RefreshLocationRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag yields -1 once this message's bytes are used up.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.packageName(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.ignoreCache(ProtoAdapter.BOOL.decode(reader)); break;
                    default: {
                        // Unknown tags are read by wire type and stored, so they are written back
                        // out on re-encode.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Must get the token from beginMessage so the reader returns to the enclosing scope.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public RefreshLocationRequest redact(RefreshLocationRequest value) {
            Builder builder = value.newBuilder();
            // Only unknown fields are cleared; both declared fields are kept as they are.
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<RefreshLocationRequest, Builder> {
        public String packageName;

        public Boolean ignoreCache;

        public Builder() {
            packageName = DEFAULT_PACKAGENAME;
            ignoreCache = DEFAULT_IGNORECACHE;
        }

        /**
         * Setters accept null and build does not check for it.
         */
        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder ignoreCache(Boolean ignoreCache) {
            this.ignoreCache = ignoreCache;
            return this;
        }

        @Override
        public RefreshLocationRequest build() {
            return new RefreshLocationRequest(packageName, ignoreCache, super.buildUnknownFields());
        }
    }
}
