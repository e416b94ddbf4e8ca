/*
 * Defines an immutable Wire protobuf message that reports the outcome of a network call: a success
 * flag, a string body, a server log id and a string extra map. A Builder with defaults is filled
 * and build() freezes the map into an immutable copy, while newBuilder() gives a mutable copy
 * back. Its adapter writes tags 1 to 4 and then any unknown fields. Decoding starts from the
 * Builder defaults, merges repeated map entries and keeps unrecognised tags. No field is required,
 * so build() does no validation.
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
import java.util.Map;

import okio.ByteString;

/**
 * Field values are final, so a changed response is made through newBuilder() and build().
 */
public final class OnePartyCommonNetworkResponse extends Message<OnePartyCommonNetworkResponse, OnePartyCommonNetworkResponse.Builder> {
  public static final ProtoAdapter<OnePartyCommonNetworkResponse> ADAPTER = new ProtoAdapter_OnePartyCommonNetworkResponse();

  private static final long serialVersionUID = 0L;

  /**
   * Builder default: a decoded response with no tag 1 reports false rather than null.
   */
  public static final Boolean DEFAULT_ISSUCCEED = false;

  public static final String DEFAULT_BODY = "";

  public static final String DEFAULT_SERVERLOGID = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  @SerializedName("isSucceed")
  public final Boolean isSucceed;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("body")
  public final String body;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("serverLogId")
  public final String serverLogId;

  /**
   * Stored as an immutable copy; on the wire each entry is a separate tag-4 record.
   */
  @WireField(
      tag = 4,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("extraMap")
  public final Map<String, String> extraMap;

  public OnePartyCommonNetworkResponse(Boolean isSucceed, String body, String serverLogId, Map<String, String> extraMap) {
    this(isSucceed, body, serverLogId, extraMap, ByteString.EMPTY);
  }

  /**
   * Any field may be null here, which is why equals(), hashCode() and toString() guard each
   * scalar.
   */
  public OnePartyCommonNetworkResponse(Boolean isSucceed, String body, String serverLogId, Map<String, String> extraMap, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.isSucceed = isSucceed;
    this.body = body;
    this.serverLogId = serverLogId;
    this.extraMap = Internal.immutableCopyOf("extraMap", extraMap);
  }

  /**
   * A mutable copy of extraMap keeps builder edits away from this message, and unknown fields are
   * carried so a rebuilt response keeps them.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.isSucceed = isSucceed;
    builder.body = body;
    builder.serverLogId = serverLogId;
    builder.extraMap = Internal.copyOf("extraMap", extraMap);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Unknown fields count toward equality alongside all four known fields.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof OnePartyCommonNetworkResponse)) return false;
    OnePartyCommonNetworkResponse o = (OnePartyCommonNetworkResponse) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(isSucceed, o.isSucceed)
        && Internal.equals(body, o.body)
        && Internal.equals(serverLogId, o.serverLogId)
        && extraMap.equals(o.extraMap);
  }

  @Override
  public int hashCode() {
    // Cached in the Message field, where 0 means not computed yet.
    int result = hashCode;
    if (result == 0) {
      result = 0;
      result = result * 37 + unknownFields().hashCode();
      result = result * 37 + (isSucceed != null ? isSucceed.hashCode() : 0);
      result = result * 37 + (body != null ? body.hashCode() : 0);
      result = result * 37 + (serverLogId != null ? serverLogId.hashCode() : 0);
      result = result * 37 + extraMap.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (isSucceed != null) builder.append(", isSucceed=").append(isSucceed);
    if (body != null) builder.append(", body=").append(body);
    if (serverLogId != null) builder.append(", serverLogId=").append(serverLogId);
    if (extraMap != null && !extraMap.isEmpty()) builder.append(", extraMap=").append(extraMap);
    // With every scalar null and the map empty nothing is appended, and replace(0, 2, ...) clamps
    // to the empty length, giving "OnePartyCommonNetworkResponse{}"; otherwise the leading ", " is
    // overwritten, so ", isSucceed=true" becomes "OnePartyCommonNetworkResponse{isSucceed=true}".
    return builder.replace(0, 2, "OnePartyCommonNetworkResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<OnePartyCommonNetworkResponse, Builder> {
    public Boolean isSucceed;

    public String body;

    public String serverLogId;

    public Map<String, String> extraMap;

    /**
     * These defaults give a decoded response "" for a missing body or log id, plus an empty
     * mutable map that decode() can merge into.
     */
    public Builder() {
      isSucceed = DEFAULT_ISSUCCEED;
      body = DEFAULT_BODY;
      serverLogId = DEFAULT_SERVERLOGID;
      extraMap = Internal.newMutableMap();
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

    /**
     * Keeps the caller's map after the null check on its entries; it is copied only when build()
     * runs.
     */
    public Builder extraMap(Map<String, String> extraMap) {
      Internal.checkElementsNotNull(extraMap);
      this.extraMap = extraMap;
      return this;
    }

    /**
     * No field is required, so any combination builds, including nulls set directly.
     */
    @Override
    public OnePartyCommonNetworkResponse build() {
      return new OnePartyCommonNetworkResponse(isSucceed, body, serverLogId, extraMap, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_OnePartyCommonNetworkResponse extends ProtoAdapter<OnePartyCommonNetworkResponse> {
    private final ProtoAdapter<Map<String, String>> extraMap;

    public ProtoAdapter_OnePartyCommonNetworkResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, OnePartyCommonNetworkResponse.class);
      this.extraMap = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
    }

    /**
     * Must cover exactly what encode() writes: the four tagged fields plus the raw unknown-field
     * bytes.
     */
    @Override
    public int encodedSize(OnePartyCommonNetworkResponse value) {
      return ProtoAdapter.BOOL.encodedSizeWithTag(1, value.isSucceed)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.body)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.serverLogId)
          + extraMap.encodedSizeWithTag(4, value.extraMap)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, OnePartyCommonNetworkResponse value) throws IOException {
      ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.isSucceed);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.body);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.serverLogId);
      extraMap.encodeWithTag(writer, 4, value.extraMap);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public OnePartyCommonNetworkResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reads tags until nextTag() returns -1 at the end of this message's bytes.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.isSucceed(ProtoAdapter.BOOL.decode(reader)); break;
          case 2: builder.body(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.serverLogId(ProtoAdapter.STRING.decode(reader)); break;
          // Each tag-4 record decodes to a one-entry map that is merged in, so a repeated key
          // keeps the last value.
          case 4: builder.extraMap.putAll(extraMap.decode(reader)); break;
          // Unrecognised tags are kept with their wire type so encode() writes them back after the
          // known fields.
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

    /**
     * Only unknown fields are removed; every known value remains.
     */
    @Override
    public OnePartyCommonNetworkResponse redact(OnePartyCommonNetworkResponse value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
