/*
 * Carries a subscribe request as an immutable protobuf message: int32 fields at tags 1, 2 and 4
 * and a string at tag 3, with Gson key names set by annotations. Callers build it through a
 * constructor or the nested Builder, and the private adapter converts it to and from protobuf
 * binary. Decoding fills a fresh Builder, so fields missing from the input get 0 or the empty
 * string. Unlisted tags are preserved as raw unknown fields, take part in equals, and are
 * re-emitted after the known fields.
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

public final class SubscribeWsMsgRequest extends Message<SubscribeWsMsgRequest, SubscribeWsMsgRequest.Builder> {
  public static final ProtoAdapter<SubscribeWsMsgRequest> ADAPTER = new ProtoAdapter_SubscribeWsMsgRequest();

  private static final long serialVersionUID = 0L;

  /**
   * These are the Builder's starting values, so a message from a fresh Builder has service, method
   * and opt equal to 0 and packageName empty, never null.
   */
  public static final Integer DEFAULT_SERVICE = 0;

  public static final Integer DEFAULT_METHOD = 0;

  public static final String DEFAULT_PACKAGENAME = "";

  public static final Integer DEFAULT_OPT = 0;

  /**
   * 包所属类别
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  @SerializedName("service")
  public final Integer service;

  /**
   * 接口
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  @SerializedName("method")
  public final Integer method;

  /**
   * 包名
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("packageName")
  public final String packageName;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  @SerializedName("opt")
  public final Integer opt;

  /**
   * Stores the arguments unchanged with no unknown fields. Unlike the Builder it applies no
   * defaults, so passing null leaves that field out of the encoding and out of toString.
   */
  public SubscribeWsMsgRequest(Integer service, Integer method, String packageName,
      Integer opt) {
    this(service, method, packageName, opt, ByteString.EMPTY);
  }

  public SubscribeWsMsgRequest(Integer service, Integer method, String packageName, Integer opt,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.service = service;
    this.method = method;
    this.packageName = packageName;
    this.opt = opt;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.service = service;
    builder.method = method;
    builder.packageName = packageName;
    builder.opt = opt;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SubscribeWsMsgRequest)) return false;
    SubscribeWsMsgRequest o = (SubscribeWsMsgRequest) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(service, o.service)
        && Internal.equals(method, o.method)
        && Internal.equals(packageName, o.packageName)
        && Internal.equals(opt, o.opt);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // The fields fold in declaration order with multiplier 37, so reordering these lines changes
      // the hash value but not equality.
      result = result * 37 + (service != null ? service.hashCode() : 0);
      result = result * 37 + (method != null ? method.hashCode() : 0);
      result = result * 37 + (packageName != null ? packageName.hashCode() : 0);
      result = result * 37 + (opt != null ? opt.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (service != null) builder.append(", service=").append(service);
    if (method != null) builder.append(", method=").append(method);
    if (packageName != null) builder.append(", packageName=").append(packageName);
    if (opt != null) builder.append(", opt=").append(opt);
    // Absent fields are left out. Service 3 and packageName "a" with the rest null print as
    // SubscribeWsMsgRequest{service=3, packageName=a}.
    return builder.replace(0, 2, "SubscribeWsMsgRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<SubscribeWsMsgRequest, Builder> {
    public Integer service;

    public Integer method;

    public String packageName;

    public Integer opt;

    public Builder() {
      this.service = DEFAULT_SERVICE;
      this.method = DEFAULT_METHOD;
      this.packageName = DEFAULT_PACKAGENAME;
      this.opt = DEFAULT_OPT;
    }

    /**
     * 包所属类别
     */
    public Builder service(Integer service) {
      this.service = service;
      return this;
    }

    /**
     * 接口
     */
    public Builder method(Integer method) {
      this.method = method;
      return this;
    }

    /**
     * 包名
     */
    public Builder packageName(String packageName) {
      this.packageName = packageName;
      return this;
    }

    public Builder opt(Integer opt) {
      this.opt = opt;
      return this;
    }

    @Override
    public SubscribeWsMsgRequest build() {
      return new SubscribeWsMsgRequest(service, method, packageName, opt, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_SubscribeWsMsgRequest extends ProtoAdapter<SubscribeWsMsgRequest> {
    public ProtoAdapter_SubscribeWsMsgRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, SubscribeWsMsgRequest.class);
    }

    @Override
    public int encodedSize(SubscribeWsMsgRequest value) {
      // INT32 values are varints, so 0 to 127 take one byte after the tag, while a negative value
      // is sign-extended to ten bytes. Service 5 therefore costs 2 bytes, but service -1 costs 11.
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.service)
          + ProtoAdapter.INT32.encodedSizeWithTag(2, value.method)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.packageName)
          + ProtoAdapter.INT32.encodedSizeWithTag(4, value.opt)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SubscribeWsMsgRequest value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.service);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.method);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.packageName);
      ProtoAdapter.INT32.encodeWithTag(writer, 4, value.opt);
      // Unknown bytes go last, so on re-encoding they follow all known fields wherever they first
      // appeared.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SubscribeWsMsgRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // beginMessage limits reading to this message's length, and nextTag returns -1 at that
      // limit. endMessage with the same token restores the outer limit, so the two calls must stay
      // paired around the loop. A tag seen twice overwrites the earlier value in the builder.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.service(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.method(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.packageName(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.opt(ProtoAdapter.INT32.decode(reader)); break;
          default: {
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
    public SubscribeWsMsgRequest redact(SubscribeWsMsgRequest value) {
      // Only the unknown fields are removed; all four declared fields are copied through
      // unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
