/*
 * Carries a name, appid, appkey and a NullableMap of properties as a Wire protobuf message with
 * fields tagged 1 to 4, mirrored by Gson names. Instances come from the Builder, filled by hand or
 * by the adapter's decode loop, and newBuilder copies the fields back out for edits. The adapter
 * encodes the four fields in tag order, then any unknown fields kept from decoding, and its size
 * method adds up the same pieces. Null fields are skipped when encoding and left out of toString.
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

public final class TargetDataset extends Message<TargetDataset, TargetDataset.Builder> {
  public static final ProtoAdapter<TargetDataset> ADAPTER = new ProtoAdapter_TargetDataset();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_NAME = "";

  public static final String DEFAULT_APPID = "";

  public static final String DEFAULT_APPKEY = "";

  @SerializedName("name")
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String name;

  @SerializedName("appid")
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String appid;

  @SerializedName("appkey")
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String appkey;

  @SerializedName("properties")
  @WireField(
      tag = 4,
      adapter = "com.obderel.matrix.proto.NullableMap#ADAPTER"
  )
  public final NullableMap properties;

  public TargetDataset(String name, String appid, String appkey, NullableMap properties) {
    this(name, appid, appkey, properties, ByteString.EMPTY);
  }

  public TargetDataset(String name, String appid, String appkey, NullableMap properties,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Fields are stored as given, with no copying or null checks, so properties is shared with the
    // caller.
    this.name = name;
    this.appid = appid;
    this.appkey = appkey;
    this.properties = properties;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.name = name;
    builder.appid = appid;
    builder.appkey = appkey;
    // The builder gets the same NullableMap reference, not a copy.
    builder.properties = properties;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof TargetDataset)) return false;
    TargetDataset o = (TargetDataset) other;
    // Internal.equals compares each field null-safely, so fields left null on both sides count as
    // equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(name, o.name)
        && Internal.equals(appid, o.appid)
        && Internal.equals(appkey, o.appkey)
        && Internal.equals(properties, o.properties);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // A null field adds 0 before the next multiply by 37, and the result is cached in hashCode,
      // where 0 means not yet computed.
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (appid != null ? appid.hashCode() : 0);
      result = result * 37 + (appkey != null ? appkey.hashCode() : 0);
      result = result * 37 + (properties != null ? properties.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (name != null) builder.append(", name=").append(name);
    if (appid != null) builder.append(", appid=").append(appid);
    if (appkey != null) builder.append(", appkey=").append(appkey);
    if (properties != null) builder.append(", properties=").append(properties);
    // With only name set to "a", the builder holds ", name=a" and the result is
    // TargetDataset{name=a}, while all-null fields give TargetDataset{}.
    return builder.replace(0, 2, "TargetDataset{").append('}').toString();
  }

  private static final class ProtoAdapter_TargetDataset extends ProtoAdapter<TargetDataset> {
    public ProtoAdapter_TargetDataset() {
      super(FieldEncoding.LENGTH_DELIMITED, TargetDataset.class);
    }

    @Override
    public int encodedSize(TargetDataset value) {
      // Null fields add 0 bytes since they are not written; the sum must match encode because it
      // sizes this message's length prefix when nested.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.name)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.appid)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.appkey)
          + NullableMap.ADAPTER.encodedSizeWithTag(4, value.properties) + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, TargetDataset value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.appid);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.appkey);
      NullableMap.ADAPTER.encodeWithTag(writer, 4, value.properties);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public TargetDataset decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag overwrites the earlier value, so a second tag-4 record replaces the
          // NullableMap rather than merging it.
          case 1: builder.name(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.appid(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.appkey(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.properties(NullableMap.ADAPTER.decode(reader)); break;
          default: {
            // Unrecognised tags are read with the raw adapter for their wire type and kept, so
            // they are written back out by encode.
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
    public TargetDataset redact(TargetDataset value) {
      Builder builder = value.newBuilder();
      // Properties are redacted through NullableMap's own adapter, the three strings stay
      // unchanged, and unknown fields are then dropped.
      if (builder.properties != null) builder.properties = NullableMap.ADAPTER.redact(builder.properties);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<TargetDataset, Builder> {
    /**
     * The string fields start non-null but properties starts null, so a fresh builder builds a
     * message with no properties.
     */
    public String name = "";

    public String appid = "";

    public String appkey = "";

    public NullableMap properties;

    public Builder() {
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder appid(String appid) {
      this.appid = appid;
      return this;
    }

    public Builder appkey(String appkey) {
      this.appkey = appkey;
      return this;
    }

    public Builder properties(NullableMap properties) {
      this.properties = properties;
      return this;
    }

    @Override
    public TargetDataset build() {
      return new TargetDataset(name, appid, appkey, properties, super.buildUnknownFields());
    }
  }
}
