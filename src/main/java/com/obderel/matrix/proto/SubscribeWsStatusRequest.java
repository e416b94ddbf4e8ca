/*
 * Defines the wire and JSON form of a request carrying an int32 option under tag 1 and a package
 * name string under tag 2. Instances are immutable: a Builder collects values and build() freezes
 * them, while the nested adapter turns instances into protobuf bytes and back by going through
 * that same Builder. Tags the adapter does not know are kept as unknown-field bytes, written out
 * again after the known fields, and dropped only by redact.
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

public final class SubscribeWsStatusRequest extends Message<SubscribeWsStatusRequest, SubscribeWsStatusRequest.Builder> {
  public static final ProtoAdapter<SubscribeWsStatusRequest> ADAPTER = new ProtoAdapter_SubscribeWsStatusRequest();

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are assigned only by the Builder constructor, so a message decoded without tag
   * 1 or 2 holds 0 or the empty string, while the public constructors pass null through unchanged.
   */
  public static final Integer DEFAULT_OPT = 0;

  public static final String DEFAULT_PACKAGENAME = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  @SerializedName("opt")
  public final Integer opt;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("packageName")
  public final String packageName;

  /**
   * Convenience form for code that has no unknown-field bytes to carry.
   */
  public SubscribeWsStatusRequest(Integer opt, String packageName) {
    this(opt, packageName, ByteString.EMPTY);
  }

  public SubscribeWsStatusRequest(Integer opt, String packageName, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.opt = opt;
    this.packageName = packageName;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.opt = opt;
    builder.packageName = packageName;
    // Copying the unknown fields lets a message rebuilt through newBuilder encode the same bytes
    // it was decoded from.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SubscribeWsStatusRequest)) return false;
    SubscribeWsStatusRequest o = (SubscribeWsStatusRequest) other;
    // Unknown fields take part in equality, so two requests with the same opt and packageName but
    // different extra tags are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(opt, o.opt)
        && Internal.equals(packageName, o.packageName);
  }

  @Override
  public int hashCode() {
    // The computed value is cached in the inherited hashCode field, with 0 meaning not yet
    // computed, so a hash that works out to 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (opt != null ? opt.hashCode() : 0);
      result = result * 37 + (packageName != null ? packageName.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (opt != null) builder.append(", opt=").append(opt);
    if (packageName != null) builder.append(", packageName=").append(packageName);
    // Each present field adds a leading ", " that the replace swaps for the class name; opt=3 with
    // a null packageName gives "SubscribeWsStatusRequest{opt=3}", and with both null the empty
    // buffer gives "SubscribeWsStatusRequest{}".
    return builder.replace(0, 2, "SubscribeWsStatusRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<SubscribeWsStatusRequest, Builder> {
    public Integer opt;

    public String packageName;

    public Builder() {
      this.opt = DEFAULT_OPT;
      this.packageName = DEFAULT_PACKAGENAME;
    }

    public Builder opt(Integer opt) {
      this.opt = opt;
      return this;
    }

    public Builder packageName(String packageName) {
      this.packageName = packageName;
      return this;
    }

    @Override
    public SubscribeWsStatusRequest build() {
      return new SubscribeWsStatusRequest(opt, packageName, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_SubscribeWsStatusRequest extends ProtoAdapter<SubscribeWsStatusRequest> {
    public ProtoAdapter_SubscribeWsStatusRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, SubscribeWsStatusRequest.class);
    }

    @Override
    public int encodedSize(SubscribeWsStatusRequest value) {
      // This total has to match the bytes encode writes, since callers size the length prefix from
      // it.
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.opt)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.packageName)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SubscribeWsStatusRequest value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.opt);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.packageName);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SubscribeWsStatusRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reading runs until nextTag returns -1 at the end of this message; a tag that appears twice
      // keeps its last value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.opt(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.packageName(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // An unrecognised tag is read raw by its wire type and stored, so data from newer
            // senders survives a decode and re-encode.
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
    public SubscribeWsStatusRequest redact(SubscribeWsStatusRequest value) {
      Builder builder = value.newBuilder();
      // Only the unknown fields are stripped; opt and packageName are kept as they are.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
