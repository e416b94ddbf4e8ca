/*
 * Defines the wire and JSON form of a status message with three int32 fields (channelType,
 * connectionState, channelId) and a boolean isConnected under tags 1 to 4. Messages are immutable
 * and are built through the nested Builder, which starts every field at 0 or false. The private
 * adapter writes the four fields in tag order, followed by any unknown-field bytes. When decoding
 * it fills a fresh Builder tag by tag and keeps unrecognised tags, so they can be written out
 * again. equals, hashCode and toString all cover the same four fields plus the unknown bytes.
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

public final class SubscribeWsStatusResponse extends Message<SubscribeWsStatusResponse, SubscribeWsStatusResponse.Builder> {
  public static final ProtoAdapter<SubscribeWsStatusResponse> ADAPTER = new ProtoAdapter_SubscribeWsStatusResponse();

  private static final long serialVersionUID = 0L;

  /**
   * Starting values for the Builder only: a decoded message that lacks a tag reports 0 or false,
   * whereas a message made through a constructor keeps whatever is passed, null included.
   */
  public static final Integer DEFAULT_CHANNELTYPE = 0;

  public static final Integer DEFAULT_CONNECTIONSTATE = 0;

  public static final Integer DEFAULT_CHANNELID = 0;

  public static final Boolean DEFAULT_ISCONNECTED = false;

  /**
   * The JSON name and the field name match, so Gson output uses the same keys as the proto field
   * names.
   */
  @SerializedName("channelType")
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer channelType;

  @SerializedName("connectionState")
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer connectionState;

  @SerializedName("channelId")
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer channelId;

  @SerializedName("isConnected")
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean isConnected;

  public SubscribeWsStatusResponse(Integer channelType, Integer connectionState, Integer channelId,
      Boolean isConnected) {
    this(channelType, connectionState, channelId, isConnected, ByteString.EMPTY);
  }

  /**
   * Every other construction path ends here, including Builder.build and the adapter's decode.
   */
  public SubscribeWsStatusResponse(Integer channelType, Integer connectionState, Integer channelId,
      Boolean isConnected, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.channelType = channelType;
    this.connectionState = connectionState;
    this.channelId = channelId;
    this.isConnected = isConnected;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.channelType = channelType;
    builder.connectionState = connectionState;
    builder.channelId = channelId;
    builder.isConnected = isConnected;
    // Carrying the unknown bytes across means modifying one field through the builder does not
    // lose tags this class does not model.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SubscribeWsStatusResponse)) return false;
    SubscribeWsStatusResponse o = (SubscribeWsStatusResponse) other;
    // The unknown bytes are compared first; after that each field is compared with a null-tolerant
    // check, so two messages that both lack a field still count as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(channelType, o.channelType)
        && Internal.equals(connectionState, o.connectionState)
        && Internal.equals(channelId, o.channelId)
        && Internal.equals(isConnected, o.isConnected);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited field, with 0 meaning not yet computed, and is built by
    // repeated multiply-by-37-and-add: ((((u*37+a)*37+b)*37+c)*37+d) over the unknown bytes and
    // the four fields, with 0 used for a null field.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (channelType != null ? channelType.hashCode() : 0);
      result = result * 37 + (connectionState != null ? connectionState.hashCode() : 0);
      result = result * 37 + (channelId != null ? channelId.hashCode() : 0);
      result = result * 37 + (isConnected != null ? isConnected.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (channelType != null) builder.append(", channelType=").append(channelType);
    if (connectionState != null) builder.append(", connectionState=").append(connectionState);
    if (channelId != null) builder.append(", channelId=").append(channelId);
    if (isConnected != null) builder.append(", isConnected=").append(isConnected);
    // The first ", " is replaced with the class name; channelId=5 and isConnected=true with the
    // other fields null gives "SubscribeWsStatusResponse{channelId=5, isConnected=true}".
    return builder.replace(0, 2, "SubscribeWsStatusResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<SubscribeWsStatusResponse, Builder> {
    public Integer channelType;

    public Integer connectionState;

    public Integer channelId;

    public Boolean isConnected;

    /**
     * Every field starts at its default, so a decode that sees no tags at all builds channelType
     * 0, connectionState 0, channelId 0 and isConnected false, not nulls.
     */
    public Builder() {
      this.channelType = DEFAULT_CHANNELTYPE;
      this.connectionState = DEFAULT_CONNECTIONSTATE;
      this.channelId = DEFAULT_CHANNELID;
      this.isConnected = DEFAULT_ISCONNECTED;
    }

    public Builder channelType(Integer channelType) {
      this.channelType = channelType;
      return this;
    }

    public Builder connectionState(Integer connectionState) {
      this.connectionState = connectionState;
      return this;
    }

    public Builder channelId(Integer channelId) {
      this.channelId = channelId;
      return this;
    }

    public Builder isConnected(Boolean isConnected) {
      this.isConnected = isConnected;
      return this;
    }

    @Override
    public SubscribeWsStatusResponse build() {
      // The unknown fields collected during decode or copied by newBuilder are attached here.
      return new SubscribeWsStatusResponse(channelType, connectionState, channelId, isConnected, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_SubscribeWsStatusResponse extends ProtoAdapter<SubscribeWsStatusResponse> {
    public ProtoAdapter_SubscribeWsStatusResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, SubscribeWsStatusResponse.class);
    }

    @Override
    public int encodedSize(SubscribeWsStatusResponse value) {
      // The sum has to equal what encode writes for the same value, or any length prefix built
      // from it will not match the body.
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.channelType)
          + ProtoAdapter.INT32.encodedSizeWithTag(2, value.connectionState)
          + ProtoAdapter.INT32.encodedSizeWithTag(3, value.channelId)
          + ProtoAdapter.BOOL.encodedSizeWithTag(4, value.isConnected)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SubscribeWsStatusResponse value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.channelType);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.connectionState);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, value.channelId);
      ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.isConnected);
      // Unknown bytes go after all known tags, so re-encoding keeps their content but not their
      // original position among the known fields.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SubscribeWsStatusResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Fields can arrive in any order; the loop ends when nextTag returns -1 at the end of this
      // message, and a repeated tag overwrites the earlier value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.channelType(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.connectionState(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.channelId(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.isConnected(ProtoAdapter.BOOL.decode(reader)); break;
          default: {
            // The wire type is peeked so the raw adapter can consume exactly the bytes of a tag
            // this class does not define.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // endMessage closes the scope opened by beginMessage and must come before build, so the
      // reader's position is restored for any enclosing message.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public SubscribeWsStatusResponse redact(SubscribeWsStatusResponse value) {
      Builder builder = value.newBuilder();
      // Redaction here only drops unknown fields; all four known fields are copied unchanged.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
