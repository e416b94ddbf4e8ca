/*
 * Defines an immutable Wire protobuf message that describes an outbound network call: path, host,
 * a required method, header, query, field and extra string maps, a byte body and an
 * add-common-param flag. Callers fill a Builder, whose build() checks the method and freezes the
 * maps into immutable copies, while newBuilder() gives back mutable copies. The nested adapter
 * writes tags 1 to 9 and then any unknown fields. It reads them back into a fresh Builder, merging
 * repeated map entries and keeping unrecognised tags, so a decode then encode keeps them. Gson
 * names match the proto field names for JSON mapping.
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
 * Message holds the unknown-field bytes and the cached hash, and every field value is final, so a
 * changed request is made through newBuilder() and build().
 */
public final class OnePartyCommonNetworkRequest extends Message<OnePartyCommonNetworkRequest, OnePartyCommonNetworkRequest.Builder> {
  /**
   * Single shared codec, also handed to Message by each constructor, so every instance serializes
   * through it.
   */
  public static final ProtoAdapter<OnePartyCommonNetworkRequest> ADAPTER = new ProtoAdapter_OnePartyCommonNetworkRequest();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_PATH = "";

  public static final String DEFAULT_HOST = "";

  /**
   * Builder default: a decoded request with no tag 3, or with an enum number NETWORK_METHOD does
   * not know, keeps this GET value.
   */
  public static final NETWORK_METHOD DEFAULT_METHOD = NETWORK_METHOD.METHOD_GET;

  public static final ByteString DEFAULT_BODY = ByteString.EMPTY;

  public static final Boolean DEFAULT_ADDCOMMONPARAM = false;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("path")
  public final String path;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("host")
  public final String host;

  /**
   * The only REQUIRED field: build() throws if it is null, and equals() and hashCode() call it
   * without a null check.
   */
  @WireField(
      tag = 3,
      adapter = "com.obderel.matrix.proto.NETWORK_METHOD#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  @SerializedName("method")
  public final NETWORK_METHOD method;

  /**
   * A map goes on the wire as repeated key/value entries under one tag; the constructor stores an
   * immutable copy, so this public field cannot be modified.
   */
  @WireField(
      tag = 4,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("headerParams")
  public final Map<String, String> headerParams;

  @WireField(
      tag = 5,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("queryParams")
  public final Map<String, String> queryParams;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  @SerializedName("body")
  public final ByteString body;

  @WireField(
      tag = 7,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("fieldMap")
  public final Map<String, String> fieldMap;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  @SerializedName("addCommonParam")
  public final Boolean addCommonParam;

  @WireField(
      tag = 9,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("extraMap")
  public final Map<String, String> extraMap;

  /**
   * Convenience form that carries no unknown fields.
   */
  public OnePartyCommonNetworkRequest(String path, String host, NETWORK_METHOD method, Map<String, String> headerParams, Map<String, String> queryParams, ByteString body, Map<String, String> fieldMap, Boolean addCommonParam, Map<String, String> extraMap) {
    this(path, host, method, headerParams, queryParams, body, fieldMap, addCommonParam, extraMap, ByteString.EMPTY);
  }

  /**
   * Maps are copied, while scalars and the body are stored as given; unlike Builder.build(), this
   * constructor does not check that method is set.
   */
  public OnePartyCommonNetworkRequest(String path, String host, NETWORK_METHOD method, Map<String, String> headerParams, Map<String, String> queryParams, ByteString body, Map<String, String> fieldMap, Boolean addCommonParam, Map<String, String> extraMap, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.path = path;
    this.host = host;
    this.method = method;
    this.headerParams = Internal.immutableCopyOf("headerParams", headerParams);
    this.queryParams = Internal.immutableCopyOf("queryParams", queryParams);
    this.body = body;
    this.fieldMap = Internal.immutableCopyOf("fieldMap", fieldMap);
    this.addCommonParam = addCommonParam;
    this.extraMap = Internal.immutableCopyOf("extraMap", extraMap);
  }

  /**
   * Returns an editable copy: maps become fresh mutable copies, so edits on the builder never
   * reach this message, and unknown fields are carried over so a rebuilt message re-encodes them.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.path = path;
    builder.host = host;
    builder.method = method;
    builder.headerParams = Internal.copyOf("headerParams", headerParams);
    builder.queryParams = Internal.copyOf("queryParams", queryParams);
    builder.body = body;
    builder.fieldMap = Internal.copyOf("fieldMap", fieldMap);
    builder.addCommonParam = addCommonParam;
    builder.extraMap = Internal.copyOf("extraMap", extraMap);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Unknown fields take part in equality, so two requests with identical known fields but
   * different unrecognised tags are not equal.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof OnePartyCommonNetworkRequest)) return false;
    OnePartyCommonNetworkRequest o = (OnePartyCommonNetworkRequest) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(path, o.path)
        && Internal.equals(host, o.host)
        && method.equals(o.method)
        && headerParams.equals(o.headerParams)
        && queryParams.equals(o.queryParams)
        && Internal.equals(body, o.body)
        && fieldMap.equals(o.fieldMap)
        && Internal.equals(addCommonParam, o.addCommonParam)
        && extraMap.equals(o.extraMap);
  }

  @Override
  public int hashCode() {
    // hashCode is the Message cache field, and 0 means not yet computed, so a result that happens
    // to be 0 is recalculated on each call but stays correct.
    int result = hashCode;
    if (result == 0) {
      result = 0;
      // Folds the same fields as equals() with factor 37: from 0, unknown-field hash u and then
      // path hash p give (0*37+u)*37+p.
      result = result * 37 + unknownFields().hashCode();
      result = result * 37 + (path != null ? path.hashCode() : 0);
      result = result * 37 + (host != null ? host.hashCode() : 0);
      result = result * 37 + method.hashCode();
      result = result * 37 + headerParams.hashCode();
      result = result * 37 + queryParams.hashCode();
      result = result * 37 + (body != null ? body.hashCode() : 0);
      result = result * 37 + fieldMap.hashCode();
      result = result * 37 + (addCommonParam != null ? addCommonParam.hashCode() : 0);
      result = result * 37 + extraMap.hashCode();
      hashCode = result;
    }
    return result;
  }

  /**
   * Only non-null scalars and non-empty maps are listed; method is appended unconditionally.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (path != null) builder.append(", path=").append(path);
    if (host != null) builder.append(", host=").append(host);
    builder.append(", method=").append(method);
    if (headerParams != null && !headerParams.isEmpty()) builder.append(", headerParams=").append(headerParams);
    if (queryParams != null && !queryParams.isEmpty()) builder.append(", queryParams=").append(queryParams);
    if (body != null) builder.append(", body=").append(body);
    if (fieldMap != null && !fieldMap.isEmpty()) builder.append(", fieldMap=").append(fieldMap);
    if (addCommonParam != null) builder.append(", addCommonParam=").append(addCommonParam);
    if (extraMap != null && !extraMap.isEmpty()) builder.append(", extraMap=").append(extraMap);
    // Each part starts with ", ", so the first two characters are replaced by the type name: ",
    // method=METHOD_GET" becomes "OnePartyCommonNetworkRequest{method=METHOD_GET}".
    return builder.replace(0, 2, "OnePartyCommonNetworkRequest{").append('}').toString();
  }

  /**
   * Mutable, unchecked staging area whose fields are public and may be set directly, as decode()
   * does for maps through putAll.
   */
  public static final class Builder extends Message.Builder<OnePartyCommonNetworkRequest, Builder> {
    public String path;

    public String host;

    public NETWORK_METHOD method;

    public Map<String, String> headerParams;

    public Map<String, String> queryParams;

    public ByteString body;

    public Map<String, String> fieldMap;

    public Boolean addCommonParam;

    public Map<String, String> extraMap;

    /**
     * Starts from the declared defaults with empty mutable maps, so decode() can putAll into them
     * and absent fields come back as defaults rather than null.
     */
    public Builder() {
      path = DEFAULT_PATH;
      host = DEFAULT_HOST;
      method = DEFAULT_METHOD;
      body = DEFAULT_BODY;
      addCommonParam = DEFAULT_ADDCOMMONPARAM;
      headerParams = Internal.newMutableMap();
      queryParams = Internal.newMutableMap();
      fieldMap = Internal.newMutableMap();
      extraMap = Internal.newMutableMap();
    }

    public Builder path(String path) {
      this.path = path;
      return this;
    }

    public Builder host(String host) {
      this.host = host;
      return this;
    }

    public Builder method(NETWORK_METHOD method) {
      this.method = method;
      return this;
    }

    /**
     * Checks the entries for nulls, then keeps the caller's map itself rather than a copy; the
     * copy is taken only in build(), so edits to that map before then are visible.
     */
    public Builder headerParams(Map<String, String> headerParams) {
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

    public Builder fieldMap(Map<String, String> fieldMap) {
      Internal.checkElementsNotNull(fieldMap);
      this.fieldMap = fieldMap;
      return this;
    }

    public Builder addCommonParam(Boolean addCommonParam) {
      this.addCommonParam = addCommonParam;
      return this;
    }

    public Builder extraMap(Map<String, String> extraMap) {
      Internal.checkElementsNotNull(extraMap);
      this.extraMap = extraMap;
      return this;
    }

    /**
     * Validates the required method, then passes the maps to the constructor, which copies them,
     * so the builder stays reusable afterwards.
     */
    @Override
    public OnePartyCommonNetworkRequest build() {
      if (method == null) {
        throw Internal.missingRequiredFields(method, "method");
      }
      return new OnePartyCommonNetworkRequest(path, host, method, headerParams, queryParams, body, fieldMap, addCommonParam, extraMap, super.buildUnknownFields());
    }
  }

  /**
   * Holds one map adapter per map field; encodedSize() and encode() must list the same fields and
   * tags, or the computed size will not match the written bytes.
   */
  private static final class ProtoAdapter_OnePartyCommonNetworkRequest extends ProtoAdapter<OnePartyCommonNetworkRequest> {
    private final ProtoAdapter<Map<String, String>> headerParams;

    private final ProtoAdapter<Map<String, String>> queryParams;

    private final ProtoAdapter<Map<String, String>> fieldMap;

    private final ProtoAdapter<Map<String, String>> extraMap;

    public ProtoAdapter_OnePartyCommonNetworkRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, OnePartyCommonNetworkRequest.class);
      this.headerParams = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
      this.queryParams = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
      this.fieldMap = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
      this.extraMap = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
    }

    /**
     * Sum of each field's tagged size plus the raw unknown-field bytes, used to size the message
     * before encode() writes it.
     */
    @Override
    public int encodedSize(OnePartyCommonNetworkRequest value) {
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.path)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.host)
          + NETWORK_METHOD.ADAPTER.encodedSizeWithTag(3, value.method)
          + headerParams.encodedSizeWithTag(4, value.headerParams)
          + queryParams.encodedSizeWithTag(5, value.queryParams)
          + ProtoAdapter.BYTES.encodedSizeWithTag(6, value.body)
          + fieldMap.encodedSizeWithTag(7, value.fieldMap)
          + ProtoAdapter.BOOL.encodedSizeWithTag(8, value.addCommonParam)
          + extraMap.encodedSizeWithTag(9, value.extraMap)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, OnePartyCommonNetworkRequest value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.path);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.host);
      NETWORK_METHOD.ADAPTER.encodeWithTag(writer, 3, value.method);
      headerParams.encodeWithTag(writer, 4, value.headerParams);
      queryParams.encodeWithTag(writer, 5, value.queryParams);
      ProtoAdapter.BYTES.encodeWithTag(writer, 6, value.body);
      fieldMap.encodeWithTag(writer, 7, value.fieldMap);
      ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.addCommonParam);
      extraMap.encodeWithTag(writer, 9, value.extraMap);
      // Unknown fields are appended after the known ones in their stored raw form.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public OnePartyCommonNetworkRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage() and endMessage() bracket the read, and nextTag() returns -1 once this
      // message's bytes are used up.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.path(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.host(ProtoAdapter.STRING.decode(reader)); break;
          // An enum number outside NETWORK_METHOD is kept as a VARINT unknown field instead of
          // failing, so it survives re-encoding while method stays at its GET default.
          case 3: {
            try {
              builder.method(NETWORK_METHOD.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          // A map may arrive as many tag-4 entries; each decode yields a one-entry map that is
          // merged in, so a repeated key keeps the last value read.
          case 4: builder.headerParams.putAll(headerParams.decode(reader)); break;
          case 5: builder.queryParams.putAll(queryParams.decode(reader)); break;
          case 6: builder.body(ProtoAdapter.BYTES.decode(reader)); break;
          case 7: builder.fieldMap.putAll(fieldMap.decode(reader)); break;
          case 8: builder.addCommonParam(ProtoAdapter.BOOL.decode(reader)); break;
          case 9: builder.extraMap.putAll(extraMap.decode(reader)); break;
          // Unrecognised tags are read with the raw adapter for their wire type and stored so
          // encode() can write them back.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Decoding also passes through build() and its method check, though the Builder default
      // already supplies a method.
      return builder.build();
    }

    /**
     * Redaction only drops unknown fields; no field here is marked for removal, so every known
     * value stays.
     */
    @Override
    public OnePartyCommonNetworkRequest redact(OnePartyCommonNetworkRequest value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
