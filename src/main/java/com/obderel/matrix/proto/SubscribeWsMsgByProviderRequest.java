/*
 * Immutable protocol-buffer message carrying service, method, packageName and opt under tags 1 to
 * 4, with the same names used for Gson's JSON mapping. Builder gathers values and unknown fields
 * and builds the message, and newBuilder() turns a message back into a Builder. The nested adapter
 * sizes, writes and reads the wire form. Reading always goes through a new Builder, so absent tags
 * come out as 0, "" or 0 instead of null.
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

public final class SubscribeWsMsgByProviderRequest extends Message<SubscribeWsMsgByProviderRequest, SubscribeWsMsgByProviderRequest.Builder> {
  /**
   * Each constructor passes this shared adapter to the Message superclass, which uses it for
   * encoding and size calculations.
   */
  public static final ProtoAdapter<SubscribeWsMsgByProviderRequest> ADAPTER = new ProtoAdapter_SubscribeWsMsgByProviderRequest();

  private static final long serialVersionUID = 0L;

  /**
   * Only a new Builder starts from these values; the direct constructors keep null if null is
   * passed.
   */
  public static final Integer DEFAULT_SERVICE = 0;

  public static final Integer DEFAULT_METHOD = 0;

  public static final String DEFAULT_PACKAGENAME = "";

  public static final Integer DEFAULT_OPT = 0;

  @SerializedName("service")
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer service;

  @SerializedName("method")
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer method;

  @SerializedName("packageName")
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String packageName;

  @SerializedName("opt")
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer opt;

  public SubscribeWsMsgByProviderRequest(Integer service, Integer method, String packageName,
      Integer opt) {
    // Uses an empty unknown-field payload, so an encoded message contains only the four declared
    // tags.
    this(service, method, packageName, opt, ByteString.EMPTY);
  }

  public SubscribeWsMsgByProviderRequest(Integer service, Integer method, String packageName,
      Integer opt, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.service = service;
    this.method = method;
    this.packageName = packageName;
    this.opt = opt;
  }

  /**
   * Copying the unknown fields too means build() on an untouched builder returns a message equal
   * to this one.
   */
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
    if (!(other instanceof SubscribeWsMsgByProviderRequest)) return false;
    SubscribeWsMsgByProviderRequest o = (SubscribeWsMsgByProviderRequest) other;
    // Preserved unknown bytes must match as well, so equal declared fields alone do not make two
    // messages equal. Two nulls compare as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(service, o.service)
        && Internal.equals(method, o.method)
        && Internal.equals(packageName, o.packageName)
        && Internal.equals(opt, o.opt);
  }

  @Override
  public int hashCode() {
    // The cached value lives in the inherited hashCode field, and 0 doubles as "not yet computed".
    // Each field folds in as result*37 plus its hash, or plus 0 if null. For example, method 2
    // turns a running value r into r*37+2.
    int result = hashCode;
    if (result == 0) {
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
    if (packageName != null) builder.append(", packageName=").append(packageName);
    if (opt != null) builder.append(", opt=").append(opt);
    // The first ", " separator is replaced by the class name. With every field null, replace
    // clamps on the empty buffer and returns "SubscribeWsMsgByProviderRequest{}".
    return builder.replace(0, 2, "SubscribeWsMsgByProviderRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<SubscribeWsMsgByProviderRequest, Builder> {
    public Integer service;

    public Integer method;

    public String packageName;

    public Integer opt;

    /**
     * Starting from the defaults makes an unset field build as 0 or "" rather than null. The
     * setters below allow null and return this for chaining.
     */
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
    public SubscribeWsMsgByProviderRequest build() {
      // The unknown fields collected during decode or copied by newBuilder go into the built
      // message, which keeps round trips lossless.
      return new SubscribeWsMsgByProviderRequest(service, method, packageName, opt, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_SubscribeWsMsgByProviderRequest extends ProtoAdapter<SubscribeWsMsgByProviderRequest> {
    public ProtoAdapter_SubscribeWsMsgByProviderRequest() {
      // LENGTH_DELIMITED marks this type as written with a length prefix when nested inside
      // another message.
      super(FieldEncoding.LENGTH_DELIMITED, SubscribeWsMsgByProviderRequest.class);
    }

    @Override
    public int encodedSize(SubscribeWsMsgByProviderRequest value) {
      // Null fields contribute 0 bytes through Wire's size helpers. This sum has to agree with the
      // bytes encode produces.
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.service)
          + ProtoAdapter.INT32.encodedSizeWithTag(2, value.method)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.packageName)
          + ProtoAdapter.INT32.encodedSizeWithTag(4, value.opt)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SubscribeWsMsgByProviderRequest value) throws IOException {
      // Fields are written in tag order with nulls left out, and the raw unknown bytes are
      // appended afterward.
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.service);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.method);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.packageName);
      ProtoAdapter.INT32.encodeWithTag(writer, 4, value.opt);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SubscribeWsMsgByProviderRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // This token is paired with endMessage below, which closes the message's scope in the
      // reader.
      long token = reader.beginMessage();
      // The loop ends when nextTag returns -1. A duplicated tag keeps its last value, since each
      // case simply calls the setter.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            builder.service(ProtoAdapter.INT32.decode(reader));
            break;
          }
          case 2: {
            builder.method(ProtoAdapter.INT32.decode(reader));
            break;
          }
          case 3: {
            builder.packageName(ProtoAdapter.STRING.decode(reader));
            break;
          }
          case 4: {
            builder.opt(ProtoAdapter.INT32.decode(reader));
            break;
          }
          default: {
            // An unrecognised tag is read according to its wire encoding and stored as an unknown
            // field, so it is written back out on encode.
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
    public SubscribeWsMsgByProviderRequest redact(SubscribeWsMsgByProviderRequest value) {
      // Redaction here removes only the unknown fields; service, method, packageName and opt are
      // all kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
