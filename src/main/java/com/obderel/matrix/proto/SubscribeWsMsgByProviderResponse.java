/*
 * Holds the result of a subscribe call made through a provider as an immutable protobuf message: a
 * boolean outcome at tag 1 and a text field at tag 2, with Gson key names set by annotations.
 * Instances come from a constructor or from the nested Builder, and the private adapter converts
 * them to and from protobuf binary. Decoding fills a fresh Builder, so fields absent from the
 * input take the defaults. Tags the adapter does not know are kept as raw unknown fields and
 * written back after the known ones, so a decode and re-encode keeps them.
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

public final class SubscribeWsMsgByProviderResponse extends Message<SubscribeWsMsgByProviderResponse, SubscribeWsMsgByProviderResponse.Builder> {
  public static final ProtoAdapter<SubscribeWsMsgByProviderResponse> ADAPTER = new ProtoAdapter_SubscribeWsMsgByProviderResponse();

  private static final long serialVersionUID = 0L;

  /**
   * The Builder starts from this value, so a decoded message lacking tag 1 reports false rather
   * than null; the public constructors apply no default.
   */
  public static final Boolean DEFAULT_SUBSCRIBERESULT = false;

  public static final String DEFAULT_EXT = "";

  /**
   * 订阅结果 true 接口调用成功 对应的WebSocket请求可以正常使用的 false 接口调用失败
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  @SerializedName("subscribeResult")
  public final Boolean subscribeResult;

  /**
   * 返回错误信息
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("ext")
  public final String ext;

  public SubscribeWsMsgByProviderResponse(Boolean subscribeResult, String ext) {
    this(subscribeResult, ext, ByteString.EMPTY);
  }

  public SubscribeWsMsgByProviderResponse(Boolean subscribeResult, String ext,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.subscribeResult = subscribeResult;
    this.ext = ext;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.subscribeResult = subscribeResult;
    builder.ext = ext;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SubscribeWsMsgByProviderResponse)) return false;
    SubscribeWsMsgByProviderResponse o = (SubscribeWsMsgByProviderResponse) other;
    // Unknown fields count toward equality, so two messages with the same known values but
    // different extra tags are unequal; Internal.equals compares nulls safely.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(subscribeResult, o.subscribeResult)
        && Internal.equals(ext, o.ext);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed. Each
    // field folds in as result * 37 + fieldHash, so with subscribeResult true and ext null the
    // value is (u * 37 + 1231) * 37, where u is the unknown-fields hash. A hash that works out to
    // 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (subscribeResult != null ? subscribeResult.hashCode() : 0);
      result = result * 37 + (ext != null ? ext.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (subscribeResult != null) builder.append(", subscribeResult=").append(subscribeResult);
    if (ext != null) builder.append(", ext=").append(ext);
    // Each present field is appended with a leading ", ", and the first two characters are then
    // replaced by the prefix. True and "err" give
    // SubscribeWsMsgByProviderResponse{subscribeResult=true, ext=err}, and both null give
    // SubscribeWsMsgByProviderResponse{}.
    return builder.replace(0, 2, "SubscribeWsMsgByProviderResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<SubscribeWsMsgByProviderResponse, Builder> {
    public Boolean subscribeResult;

    public String ext;

    public Builder() {
      this.subscribeResult = DEFAULT_SUBSCRIBERESULT;
      this.ext = DEFAULT_EXT;
    }

    /**
     * 订阅结果 true 接口调用成功 对应的WebSocket请求可以正常使用的 false 接口调用失败
     */
    public Builder subscribeResult(Boolean subscribeResult) {
      this.subscribeResult = subscribeResult;
      return this;
    }

    /**
     * 返回错误信息
     */
    public Builder ext(String ext) {
      this.ext = ext;
      return this;
    }

    @Override
    public SubscribeWsMsgByProviderResponse build() {
      return new SubscribeWsMsgByProviderResponse(subscribeResult, ext, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_SubscribeWsMsgByProviderResponse extends ProtoAdapter<SubscribeWsMsgByProviderResponse> {
    public ProtoAdapter_SubscribeWsMsgByProviderResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, SubscribeWsMsgByProviderResponse.class);
    }

    @Override
    public int encodedSize(SubscribeWsMsgByProviderResponse value) {
      // Sums the tag-plus-value size of each field, where a null field adds nothing. For true and
      // "ok" this is 2 bytes for the bool plus 4 for the string (tag, length, two bytes), 6 in all
      // before unknown bytes.
      return ProtoAdapter.BOOL.encodedSizeWithTag(1, value.subscribeResult)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.ext)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SubscribeWsMsgByProviderResponse value) throws IOException {
      ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.subscribeResult);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.ext);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SubscribeWsMsgByProviderResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.subscribeResult(ProtoAdapter.BOOL.decode(reader)); break;
          case 2: builder.ext(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // An unrecognized tag is read in its raw wire form using the peeked encoding and
            // stored on the builder, so encode writes it out again.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public SubscribeWsMsgByProviderResponse redact(SubscribeWsMsgByProviderResponse value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
