/*
 * Carries the outcome of a network call as a protobuf message with three required fields: a
 * success flag, a string body and a server log id. A Builder seeded with false, "" and ""
 * assembles instances, and build() refuses any field left null. The nested adapter writes fields 1
 * to 3 and then the unknown fields. It decodes through a fresh Builder, so a payload missing a
 * field decodes to that field's default rather than failing.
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

public final class GenericNetworkResponse extends Message<GenericNetworkResponse, GenericNetworkResponse.Builder> {
  public static final ProtoAdapter<GenericNetworkResponse> ADAPTER = new ProtoAdapter_GenericNetworkResponse();

  private static final long serialVersionUID = 0L;

  /**
   * Builder starting values; they keep all three required fields non-null unless a caller sets one
   * to null.
   */
  public static final Boolean DEFAULT_ISSUCCEED = false;

  public static final String DEFAULT_BODY = "";

  public static final String DEFAULT_SERVERLOGID = "";

  @SerializedName("isSucceed")
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean isSucceed;

  @SerializedName("body")
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String body;

  @SerializedName("serverLogId")
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String serverLogId;

  public GenericNetworkResponse(Boolean isSucceed, String body, String serverLogId) {
    this(isSucceed, body, serverLogId, ByteString.EMPTY);
  }

  /**
   * Does no null checks, yet equals, hashCode and the adapter dereference all three fields, so
   * instances are expected to come from the Builder or the adapter.
   */
  public GenericNetworkResponse(Boolean isSucceed, String body, String serverLogId, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.isSucceed = isSucceed;
    this.body = body;
    this.serverLogId = serverLogId;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.isSucceed = isSucceed;
    builder.body = body;
    builder.serverLogId = serverLogId;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GenericNetworkResponse)) return false;
    GenericNetworkResponse o = (GenericNetworkResponse) other;
    return unknownFields().equals(o.unknownFields())
        && isSucceed.equals(o.isSucceed)
        && body.equals(o.body)
        && serverLogId.equals(o.serverLogId);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Fields are folded in the order isSucceed, body, serverLogId with multiplier 37, starting
      // from the unknown-field hash.
      result = result * 37 + isSucceed.hashCode();
      result = result * 37 + body.hashCode();
      result = result * 37 + serverLogId.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // All three fields are always printed because they are required; an empty body shows as
    // "body=".
    builder.append(", isSucceed=").append(isSucceed);
    builder.append(", body=").append(body);
    builder.append(", serverLogId=").append(serverLogId);
    return builder.replace(0, 2, "GenericNetworkResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<GenericNetworkResponse, Builder> {
    public Boolean isSucceed;

    public String body;

    public String serverLogId;

    public Builder() {
      isSucceed = DEFAULT_ISSUCCEED;
      body = DEFAULT_BODY;
      serverLogId = DEFAULT_SERVERLOGID;
    }

    public Builder isSucceed(Boolean isSucceed) {
      this.isSucceed = isSucceed;
      return this;
    }

    public Builder body(String body) {
      this.body = body;
      return this;
    }

    public Builder serverLogId(String serverLogId) {
      this.serverLogId = serverLogId;
      return this;
    }

    @Override
    public GenericNetworkResponse build() {
      // For example, new Builder().body(null).build() throws naming only "body", since isSucceed
      // and serverLogId still hold their defaults.
      if (isSucceed == null
          || body == null
          || serverLogId == null) {
        throw Internal.missingRequiredFields(isSucceed, "isSucceed",
            body, "body",
            serverLogId, "serverLogId");
      }
      return new GenericNetworkResponse(isSucceed, body, serverLogId, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_GenericNetworkResponse extends ProtoAdapter<GenericNetworkResponse> {
    public ProtoAdapter_GenericNetworkResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, GenericNetworkResponse.class);
    }

    @Override
    public int encodedSize(GenericNetworkResponse value) {
      // The sum must equal what encode writes; each field's size includes its tag, and each
      // string's size also includes its length prefix.
      return ProtoAdapter.BOOL.encodedSizeWithTag(1, value.isSucceed)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.body)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.serverLogId)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GenericNetworkResponse value) throws IOException {
      ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.isSucceed);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.body);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.serverLogId);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GenericNetworkResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Tags 1 to 3 overwrite the Builder value, so a repeated tag keeps the last one read; any
      // other tag is kept as an unknown field for re-encoding.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.isSucceed(ProtoAdapter.BOOL.decode(reader)); break;
          case 2: builder.body(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.serverLogId(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the scope opened by beginMessage before build() validates the collected fields.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public GenericNetworkResponse redact(GenericNetworkResponse value) {
      // Redaction only strips unknown fields; the flag, body and log id pass through as they are.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
