/*
 * Immutable protocol-buffer message holding service, method, packageName and opt under tags 1 to
 * 4, which Gson also maps to JSON under the same names. Messages are made by the constructors or
 * by Builder, whose build() passes along the unknown fields it gathered, and newBuilder() copies a
 * message back into a Builder for edits. The shared ADAPTER sizes, encodes and decodes the wire
 * form. Decoding fills a fresh Builder, so a tag that is absent ends up as the default 0, "" or 0
 * rather than null.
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

public final class SubscribeWsMsgByCallBackRequest extends Message<SubscribeWsMsgByCallBackRequest, SubscribeWsMsgByCallBackRequest.Builder> {
  /**
   * Every constructor hands this single instance to the Message superclass, and the library uses
   * it to encode, decode and size every instance.
   */
  public static final ProtoAdapter<SubscribeWsMsgByCallBackRequest> ADAPTER = new ProtoAdapter_SubscribeWsMsgByCallBackRequest();

  private static final long serialVersionUID = 0L;

  /**
   * Only Builder's constructor applies these defaults; the public constructors store whatever they
   * are given, including null.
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

  public SubscribeWsMsgByCallBackRequest(Integer service, Integer method, String packageName,
      Integer opt) {
    // Starts with an empty unknown-field payload, so encoding writes only the four known fields.
    this(service, method, packageName, opt, ByteString.EMPTY);
  }

  public SubscribeWsMsgByCallBackRequest(Integer service, Integer method, String packageName,
      Integer opt, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.service = service;
    this.method = method;
    this.packageName = packageName;
    this.opt = opt;
  }

  /**
   * Copies the four values and the unknown fields, so calling build() on an unchanged builder
   * yields a message equal to this one.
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
    if (!(other instanceof SubscribeWsMsgByCallBackRequest)) return false;
    SubscribeWsMsgByCallBackRequest o = (SubscribeWsMsgByCallBackRequest) other;
    // Unknown fields take part in equality: two messages with the same four values but different
    // preserved unknown bytes are not equal. Internal.equals treats two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(service, o.service)
        && Internal.equals(method, o.method)
        && Internal.equals(packageName, o.packageName)
        && Internal.equals(opt, o.opt);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, and 0 means "not computed yet", so a
    // message whose hash really is 0 recomputes it on every call. Each step multiplies by 37 and
    // adds the next field's hash, with null counting as 0. For example, service 1 makes the
    // running value u*37+1, where u is the unknown-fields hash.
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
    // Each present field is prefixed with ", ", and replace(0, 2, ...) swaps the first separator
    // for the class name. If every field is null the buffer is empty, the end index is clamped,
    // and the result is "SubscribeWsMsgByCallBackRequest{}".
    return builder.replace(0, 2, "SubscribeWsMsgByCallBackRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<SubscribeWsMsgByCallBackRequest, Builder> {
    public Integer service;

    public Integer method;

    public String packageName;

    public Integer opt;

    /**
     * Unlike the message constructors, a new Builder starts from the defaults, so an unset field
     * builds as 0 or "" instead of null. The setters below accept null and return this for
     * chaining.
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
    public SubscribeWsMsgByCallBackRequest build() {
      // buildUnknownFields returns what addUnknownField and addUnknownFields gathered, so unknown
      // tags read during decode survive a round trip.
      return new SubscribeWsMsgByCallBackRequest(service, method, packageName, opt, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_SubscribeWsMsgByCallBackRequest extends ProtoAdapter<SubscribeWsMsgByCallBackRequest> {
    public ProtoAdapter_SubscribeWsMsgByCallBackRequest() {
      // LENGTH_DELIMITED means that when this type is embedded in another message it is written as
      // a length-prefixed field.
      super(FieldEncoding.LENGTH_DELIMITED, SubscribeWsMsgByCallBackRequest.class);
    }

    @Override
    public int encodedSize(SubscribeWsMsgByCallBackRequest value) {
      // Wire's size helpers count 0 for a null field, so only present fields and the raw unknown
      // bytes add to the total. The total must match what encode writes.
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.service)
          + ProtoAdapter.INT32.encodedSizeWithTag(2, value.method)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.packageName)
          + ProtoAdapter.INT32.encodedSizeWithTag(4, value.opt)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SubscribeWsMsgByCallBackRequest value) throws IOException {
      // Known fields are written in tag order and null ones are skipped; the preserved unknown
      // bytes are then appended unchanged.
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.service);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.method);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.packageName);
      ProtoAdapter.INT32.encodeWithTag(writer, 4, value.opt);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SubscribeWsMsgByCallBackRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage is handed back to endMessage below, which closes this
      // message's scope in the reader.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the message. If a tag appears twice, the later value
      // overwrites the earlier one, because each case only calls the setter.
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
            // Any other tag is read according to its wire encoding and kept as an unknown field,
            // so fields this class does not declare pass through unchanged.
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
    public SubscribeWsMsgByCallBackRequest redact(SubscribeWsMsgByCallBackRequest value) {
      // Only unknown fields are stripped; no field is marked for redaction, so all four values are
      // kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
