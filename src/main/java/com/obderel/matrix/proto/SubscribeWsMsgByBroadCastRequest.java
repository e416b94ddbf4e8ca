/*
 * Holds an immutable protocol-buffer request with three int32 fields (service, method, opt) and
 * one string field (packageName) under tags 1 to 4, plus preserved unknown fields. A Builder
 * starts every field at its DEFAULT_ constant, so decoding reads only the tags present and leaves
 * the rest at 0 or the empty string. The public constructors, by contrast, accept nulls directly.
 * The nested adapter sizes, writes and reads the fields in tag order and appends the unknown bytes
 * last. newBuilder and build let callers derive a changed copy.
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

public final class SubscribeWsMsgByBroadCastRequest extends Message<SubscribeWsMsgByBroadCastRequest, SubscribeWsMsgByBroadCastRequest.Builder> {
  public static final ProtoAdapter<SubscribeWsMsgByBroadCastRequest> ADAPTER = new ProtoAdapter_SubscribeWsMsgByBroadCastRequest();

  private static final long serialVersionUID = 0L;

  /**
   * These defaults seed each new Builder, so a field missing from the encoded bytes decodes to 0
   * or "" rather than null.
   */
  public static final Integer DEFAULT_SERVICE = 0;

  public static final Integer DEFAULT_METHOD = 0;

  public static final String DEFAULT_PACKAGENAME = "";

  public static final Integer DEFAULT_OPT = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  @SerializedName("service")
  public final Integer service;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  @SerializedName("method")
  public final Integer method;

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

  public SubscribeWsMsgByBroadCastRequest(Integer service, Integer method, String packageName, Integer opt) {
    this(service, method, packageName, opt, ByteString.EMPTY);
  }

  /**
   * Fields are stored as given, so any of them may be null; equals, hashCode and toString each
   * handle a null field.
   */
  public SubscribeWsMsgByBroadCastRequest(Integer service, Integer method, String packageName, Integer opt, ByteString unknownFields) {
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
    if (!(other instanceof SubscribeWsMsgByBroadCastRequest)) return false;
    SubscribeWsMsgByBroadCastRequest o = (SubscribeWsMsgByBroadCastRequest) other;
    // Unknown fields take part in equality, so two requests with the same four values but
    // different unrecognised bytes are not equal.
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
      // The hash is seeded with the unknown-fields hash and folded with 37. A null field adds 0,
      // and so does Integer 0, so service=null and service=0 give the same contribution.
      result = unknownFields().hashCode();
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
    // Only null is skipped, so an empty packageName still prints as "packageName=" with nothing
    // after it.
    if (packageName != null) builder.append(", packageName=").append(packageName);
    if (opt != null) builder.append(", opt=").append(opt);
    return builder.replace(0, 2, "SubscribeWsMsgByBroadCastRequest{").append('}').toString();
  }

  private static final class ProtoAdapter_SubscribeWsMsgByBroadCastRequest extends ProtoAdapter<SubscribeWsMsgByBroadCastRequest> {
    public ProtoAdapter_SubscribeWsMsgByBroadCastRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, SubscribeWsMsgByBroadCastRequest.class);
    }

    @Override
    public int encodedSize(SubscribeWsMsgByBroadCastRequest value) {
      // The size must match what encode writes: each non-null field adds its tag plus value bytes,
      // a null field adds nothing, and the raw unknown-field bytes are counted as they are.
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.service)
          + ProtoAdapter.INT32.encodedSizeWithTag(2, value.method)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.packageName)
          + ProtoAdapter.INT32.encodedSizeWithTag(4, value.opt)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SubscribeWsMsgByBroadCastRequest value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.service);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.method);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.packageName);
      ProtoAdapter.INT32.encodeWithTag(writer, 4, value.opt);
      // Unknown fields are appended after the known tags, so bytes this class could not interpret
      // are kept when a message is re-encoded.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SubscribeWsMsgByBroadCastRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the bounds opened by beginMessage. A repeated tag simply
      // overwrites the earlier value in the builder.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.service(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.method(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.packageName(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.opt(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            // Unrecognised tags are read with the raw adapter for their wire type and stored, so
            // they survive re-encoding.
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
    public SubscribeWsMsgByBroadCastRequest redact(SubscribeWsMsgByBroadCastRequest value) {
      Builder builder = value.newBuilder();
      // No field is marked for redaction, so redaction removes only the unknown fields.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<SubscribeWsMsgByBroadCastRequest, Builder> {
    public Integer service;

    public Integer method;

    public String packageName;

    public Integer opt;

    public Builder() {
      service = DEFAULT_SERVICE;
      method = DEFAULT_METHOD;
      packageName = DEFAULT_PACKAGENAME;
      opt = DEFAULT_OPT;
    }

    public Builder service(Integer service) {
      this.service = service;
      return this;
    }

    public Builder method(Integer method) {
      this.method = method;
      return this;
    }

    public Builder packageName(String packageName) {
      this.packageName = packageName;
      return this;
    }

    public Builder opt(Integer opt) {
      this.opt = opt;
      return this;
    }

    @Override
    public SubscribeWsMsgByBroadCastRequest build() {
      return new SubscribeWsMsgByBroadCastRequest(service, method, packageName, opt, super.buildUnknownFields());
    }
  }
}
