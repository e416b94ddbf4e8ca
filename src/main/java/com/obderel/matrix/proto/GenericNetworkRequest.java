/*
 * Describes one network call as a protobuf message. It holds a required path and method, header
 * and query string maps, a byte body, and an access-token flag plus the token. Callers fill a
 * Builder, whose constructor seeds every scalar with its DEFAULT_ value and both maps with empty
 * maps. build() checks the two required fields and then calls the full constructor, which freezes
 * both maps into immutable copies. The nested adapter encodes fields 1 to 7 in tag order followed
 * by unknown fields, and decodes by feeding a new Builder, so bytes that lack a field still yield
 * that field's default.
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

public final class GenericNetworkRequest extends Message<GenericNetworkRequest, GenericNetworkRequest.Builder> {
  public static final ProtoAdapter<GenericNetworkRequest> ADAPTER = new ProtoAdapter_GenericNetworkRequest();

  private static final long serialVersionUID = 0L;

  /**
   * Values copied in by the Builder constructor; since path and method start as "" and METHOD_GET,
   * build() only fails when a caller sets one of them to null explicitly.
   */
  public static final String DEFAULT_PATH = "";

  public static final NETWORK_METHOD DEFAULT_METHOD = NETWORK_METHOD.METHOD_GET;

  public static final ByteString DEFAULT_BODY = ByteString.EMPTY;

  public static final Boolean DEFAULT_NEEDACCESSTOKEN = false;

  public static final String DEFAULT_ACCESSTOKEN = "";

  @SerializedName("path")
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String path;

  @SerializedName("method")
  @WireField(
      tag = 2,
      adapter = "com.obderel.matrix.proto.NETWORK_METHOD#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final NETWORK_METHOD method;

  @SerializedName("headerParams")
  @WireField(
      tag = 3,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> headerParams;

  @SerializedName("queryParams")
  @WireField(
      tag = 4,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> queryParams;

  @SerializedName("body")
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString body;

  @SerializedName("needAccessToken")
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean needAccessToken;

  @SerializedName("accessToken")
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String accessToken;

  /**
   * Convenience form for a message with no unknown fields.
   */
  public GenericNetworkRequest(String path, NETWORK_METHOD method, Map<String, String> headerParams, Map<String, String> queryParams, ByteString body, Boolean needAccessToken, String accessToken) {
    this(path, method, headerParams, queryParams, body, needAccessToken, accessToken, ByteString.EMPTY);
  }

  public GenericNetworkRequest(String path, NETWORK_METHOD method, Map<String, String> headerParams, Map<String, String> queryParams, ByteString body, Boolean needAccessToken, String accessToken, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.path = path;
    this.method = method;
    // Both maps are stored as immutable copies, so later changes to the caller's or the Builder's
    // map never reach the message; Internal.immutableCopyOf rejects a null map and names the
    // field.
    this.headerParams = Internal.immutableCopyOf("headerParams", headerParams);
    this.queryParams = Internal.immutableCopyOf("queryParams", queryParams);
    this.body = body;
    this.needAccessToken = needAccessToken;
    this.accessToken = accessToken;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.path = path;
    builder.method = method;
    // The Builder gets mutable copies, so edits made through it leave this message unchanged.
    builder.headerParams = Internal.copyOf("headerParams", headerParams);
    builder.queryParams = Internal.copyOf("queryParams", queryParams);
    builder.body = body;
    builder.needAccessToken = needAccessToken;
    builder.accessToken = accessToken;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GenericNetworkRequest)) return false;
    GenericNetworkRequest o = (GenericNetworkRequest) other;
    // Calls equals directly on path, method and both maps, which relies on them being non-null;
    // build() and the map copies ensure that, but the public constructor does not check path or
    // method.
    return unknownFields().equals(o.unknownFields())
        && path.equals(o.path)
        && method.equals(o.method)
        && headerParams.equals(o.headerParams)
        && queryParams.equals(o.queryParams)
        && Internal.equals(body, o.body)
        && Internal.equals(needAccessToken, o.needAccessToken)
        && Internal.equals(accessToken, o.accessToken);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 before adding the next field, so field order matters; absent
      // nullable fields add 0.
      result = result * 37 + path.hashCode();
      result = result * 37 + method.hashCode();
      result = result * 37 + headerParams.hashCode();
      result = result * 37 + queryParams.hashCode();
      result = result * 37 + (body != null ? body.hashCode() : 0);
      result = result * 37 + (needAccessToken != null ? needAccessToken.hashCode() : 0);
      result = result * 37 + (accessToken != null ? accessToken.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", path=").append(path);
    builder.append(", method=").append(method);
    // Empty maps are left out of the text, so a request with no headers prints no headerParams
    // entry.
    if (headerParams != null && !headerParams.isEmpty()) builder.append(", headerParams=").append(headerParams);
    if (queryParams != null && !queryParams.isEmpty()) builder.append(", queryParams=").append(queryParams);
    if (body != null) builder.append(", body=").append(body);
    if (needAccessToken != null) builder.append(", needAccessToken=").append(needAccessToken);
    if (accessToken != null) builder.append(", accessToken=").append(accessToken);
    return builder.replace(0, 2, "GenericNetworkRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<GenericNetworkRequest, Builder> {
    public String path;

    public NETWORK_METHOD method;

    /**
     * Starts as an empty mutable map so that decode can add entries with putAll.
     */
    public Map<String, String> headerParams;

    public Map<String, String> queryParams;

    public ByteString body;

    public Boolean needAccessToken;

    public String accessToken;

    public Builder() {
      path = DEFAULT_PATH;
      method = DEFAULT_METHOD;
      body = DEFAULT_BODY;
      needAccessToken = DEFAULT_NEEDACCESSTOKEN;
      accessToken = DEFAULT_ACCESSTOKEN;
      headerParams = Internal.newMutableMap();
      queryParams = Internal.newMutableMap();
    }

    public Builder path(String path) {
      this.path = path;
      return this;
    }

    public Builder method(NETWORK_METHOD method) {
      this.method = method;
      return this;
    }

    public Builder headerParams(Map<String, String> headerParams) {
      // Rejects null keys and values; the map is kept by reference until build() copies it.
      Internal.checkElementsNotNull(headerParams);
      this.headerParams = headerParams;
      return this;
    }

    public Builder queryParams(Map<String, String> queryParams) {
      Internal.checkElementsNotNull(queryParams);
      this.queryParams = queryParams;
      return this;
    }

    public Builder body(ByteString body) {
      this.body = body;
      return this;
    }

    public Builder needAccessToken(Boolean needAccessToken) {
      this.needAccessToken = needAccessToken;
      return this;
    }

    public Builder accessToken(String accessToken) {
      this.accessToken = accessToken;
      return this;
    }

    @Override
    public GenericNetworkRequest build() {
      // For example, new Builder().path(null).build() throws the exception from
      // Internal.missingRequiredFields naming "path", while new Builder().build() succeeds with
      // path "" and METHOD_GET.
      if (path == null
          || method == null) {
        throw Internal.missingRequiredFields(path, "path",
            method, "method");
      }
      return new GenericNetworkRequest(path, method, headerParams, queryParams, body, needAccessToken, accessToken, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_GenericNetworkRequest extends ProtoAdapter<GenericNetworkRequest> {
    /**
     * One map adapter per map field; each writes every entry as its own record under the field's
     * tag.
     */
    private final ProtoAdapter<Map<String, String>> headerParams = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    private final ProtoAdapter<Map<String, String>> queryParams = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    public ProtoAdapter_GenericNetworkRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, GenericNetworkRequest.class);
    }

    @Override
    public int encodedSize(GenericNetworkRequest value) {
      // Must match encode byte for byte, because a length-delimited parent writes this size as the
      // length prefix; null optional fields contribute 0.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.path)
          + NETWORK_METHOD.ADAPTER.encodedSizeWithTag(2, value.method)
          + headerParams.encodedSizeWithTag(3, value.headerParams)
          + queryParams.encodedSizeWithTag(4, value.queryParams)
          + ProtoAdapter.BYTES.encodedSizeWithTag(5, value.body)
          + ProtoAdapter.BOOL.encodedSizeWithTag(6, value.needAccessToken)
          + ProtoAdapter.STRING.encodedSizeWithTag(7, value.accessToken)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GenericNetworkRequest value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.path);
      NETWORK_METHOD.ADAPTER.encodeWithTag(writer, 2, value.method);
      headerParams.encodeWithTag(writer, 3, value.headerParams);
      queryParams.encodeWithTag(writer, 4, value.queryParams);
      ProtoAdapter.BYTES.encodeWithTag(writer, 5, value.body);
      ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.needAccessToken);
      ProtoAdapter.STRING.encodeWithTag(writer, 7, value.accessToken);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GenericNetworkRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 when the end of this message's bytes is reached.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.path(ProtoAdapter.STRING.decode(reader)); break;
          // An enum number with no NETWORK_METHOD constant ends up here as an unknown varint under
          // tag 2. method keeps the value it already had, which is METHOD_GET unless an earlier
          // tag 2 set it.
          case 2: {
            try {
              builder.method(NETWORK_METHOD.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          // Each tag-3 record decodes to a one-entry map and putAll merges them, so a repeated key
          // keeps the last value read.
          case 3: builder.headerParams.putAll(headerParams.decode(reader)); break;
          case 4: builder.queryParams.putAll(queryParams.decode(reader)); break;
          case 5: builder.body(ProtoAdapter.BYTES.decode(reader)); break;
          case 6: builder.needAccessToken(ProtoAdapter.BOOL.decode(reader)); break;
          case 7: builder.accessToken(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Any other tag is read with the raw adapter for its wire encoding and kept as an
            // unknown field, so re-encoding writes it back after the known fields.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build() runs the required-field check, but the Builder defaults mean input lacking tags 1
      // or 2 still succeeds.
      return builder.build();
    }

    @Override
    public GenericNetworkRequest redact(GenericNetworkRequest value) {
      // Only the unknown fields are removed; every declared field, including the two maps, is
      // copied through unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
