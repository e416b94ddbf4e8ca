/*
 * Holds one protocol-buffer response: a command number, a status code, error text, two ids, a
 * nested body, a token, monitoring data and a string map, and converts it to and from the wire
 * format through the Wire library. Instances are immutable. Values are gathered in the nested
 * Builder, either by hand or by the adapter's decode loop, and build() passes them to the full
 * constructor, which freezes the map. ADAPTER handles sizing, encoding, decoding and redaction,
 * and encode and encodedSize must walk the same tags in the same order. Tags the adapter does not
 * know, including 5, are kept as unknown bytes and written back after the known fields.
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

public final class Response extends Message<Response, Response.Builder> {
  /**
   * One shared codec serves every Response, and it is handed to the superclass constructor so each
   * message can encode itself through it.
   */
  public static final ProtoAdapter<Response> ADAPTER = new ProtoAdapter_Response();

  private static final long serialVersionUID = 0L;

  /**
   * The defaults below are applied only by the Builder constructor. A decoded message that lacks
   * tag 1 therefore reports cmd 0 rather than null, while the public constructors store whatever
   * they are given.
   */
  public static final Integer DEFAULT_CMD = 0;

  public static final Integer DEFAULT_STATUSCODE = 0;

  public static final String DEFAULT_ERRORMSG = "";

  public static final String DEFAULT_LOGID = "";

  public static final String DEFAULT_SEQUENCEID = "";

  public static final String DEFAULT_ACCESSTOKEN = "";

  /**
   * Each field carries two names: the Gson key used for JSON and the protobuf tag used on the
   * wire. Changing a tag number would make existing payloads decode into the wrong field.
   */
  @SerializedName("cmd")
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer cmd;

  @SerializedName("statusCode")
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer statusCode;

  /**
   * 错误信息
   */
  @SerializedName("errorMsg")
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String errorMsg;

  @SerializedName("logId")
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String logId;

  /**
   * Tag 6 follows tag 4 with no tag 5 declared, so a tag-5 field in incoming bytes ends up among
   * the unknown fields instead of failing the decode.
   */
  @SerializedName("sequenceId")
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String sequenceId;

  /**
   * This nested message stays null when absent, because the Builder gives it no default value.
   */
  @SerializedName("body")
  @WireField(
      tag = 7,
      adapter = "com.obderel.matrix.proto.ResponseBody#ADAPTER"
  )
  public final ResponseBody body;

  @SerializedName("accessToken")
  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String accessToken;

  @SerializedName("monitorInfo")
  @WireField(
      tag = 9,
      adapter = "com.obderel.matrix.proto.MonitorInfo#ADAPTER"
  )
  public final MonitorInfo monitorInfo;

  /**
   * 扩展字段
   */
  @SerializedName("extraParams")
  @WireField(
      tag = 10,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> extraParams;

  /**
   * Convenience form that creates the message with no unknown fields.
   */
  public Response(Integer cmd, Integer statusCode, String errorMsg, String logId, String sequenceId,
      ResponseBody body, String accessToken, MonitorInfo monitorInfo,
      Map<String, String> extraParams) {
    this(cmd, statusCode, errorMsg, logId, sequenceId, body, accessToken, monitorInfo, extraParams, ByteString.EMPTY);
  }

  /**
   * Every argument is stored as given except extraParams, which is copied into an immutable map.
   * Later changes to the caller's map or to a Builder's map therefore do not reach this message.
   */
  public Response(Integer cmd, Integer statusCode, String errorMsg, String logId, String sequenceId,
      ResponseBody body, String accessToken, MonitorInfo monitorInfo,
      Map<String, String> extraParams, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.cmd = cmd;
    this.statusCode = statusCode;
    this.errorMsg = errorMsg;
    this.logId = logId;
    this.sequenceId = sequenceId;
    this.body = body;
    this.accessToken = accessToken;
    this.monitorInfo = monitorInfo;
    this.extraParams = Internal.immutableCopyOf("extraParams", extraParams);
  }

  /**
   * The builder starts from this message's values. Its map is a mutable copy, so edits made
   * through the builder leave this instance unchanged. Unknown fields are carried over, so a
   * rebuilt message still re-encodes them.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.cmd = cmd;
    builder.statusCode = statusCode;
    builder.errorMsg = errorMsg;
    builder.logId = logId;
    builder.sequenceId = sequenceId;
    builder.body = body;
    builder.accessToken = accessToken;
    builder.monitorInfo = monitorInfo;
    builder.extraParams = Internal.copyOf("extraParams", extraParams);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Two messages are equal only if their retained unknown bytes also match. The same known fields
   * decoded from inputs with different extra tags therefore compare unequal.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Response)) return false;
    Response o = (Response) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(cmd, o.cmd)
        && Internal.equals(statusCode, o.statusCode)
        && Internal.equals(errorMsg, o.errorMsg)
        && Internal.equals(logId, o.logId)
        && Internal.equals(sequenceId, o.sequenceId)
        && Internal.equals(body, o.body)
        && Internal.equals(accessToken, o.accessToken)
        && Internal.equals(monitorInfo, o.monitorInfo)
        && extraParams.equals(o.extraParams);
  }

  /**
   * The hash is cached in the inherited hashCode field, with 0 meaning not yet computed, so a hash
   * that really is 0 is recomputed on every call. Each field is folded in as result*37+h. For
   * example, an unknown-field hash of 0 and cmd 2 give 0*37+2 = 2 before statusCode is added.
   */
  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (cmd != null ? cmd.hashCode() : 0);
      result = result * 37 + (statusCode != null ? statusCode.hashCode() : 0);
      result = result * 37 + (errorMsg != null ? errorMsg.hashCode() : 0);
      result = result * 37 + (logId != null ? logId.hashCode() : 0);
      result = result * 37 + (sequenceId != null ? sequenceId.hashCode() : 0);
      result = result * 37 + (body != null ? body.hashCode() : 0);
      result = result * 37 + (accessToken != null ? accessToken.hashCode() : 0);
      result = result * 37 + (monitorInfo != null ? monitorInfo.hashCode() : 0);
      result = result * 37 + extraParams.hashCode();
      hashCode = result;
    }
    return result;
  }

  /**
   * Every present field is appended with a leading ", ", and replace(0, 2, ...) turns the first of
   * these into the prefix. For example, cmd=5 alone gives ", cmd=5" and then "Response{cmd=5}".
   * With nothing appended, replace clamps to the empty buffer and the result is "Response{}".
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (cmd != null) builder.append(", cmd=").append(cmd);
    if (statusCode != null) builder.append(", statusCode=").append(statusCode);
    if (errorMsg != null) builder.append(", errorMsg=").append(errorMsg);
    if (logId != null) builder.append(", logId=").append(logId);
    if (sequenceId != null) builder.append(", sequenceId=").append(sequenceId);
    if (body != null) builder.append(", body=").append(body);
    if (accessToken != null) builder.append(", accessToken=").append(accessToken);
    if (monitorInfo != null) builder.append(", monitorInfo=").append(monitorInfo);
    if (extraParams != null && !extraParams.isEmpty()) builder.append(", extraParams=").append(extraParams);
    return builder.replace(0, 2, "Response{").append('}').toString();
  }

  /**
   * Codec for this message's wire form; when a Response is nested in another message it is written
   * as a length-delimited field.
   */
  private static final class ProtoAdapter_Response extends ProtoAdapter<Response> {
    /**
     * The map codec is built once per adapter, and each map entry travels as its own tag-10 entry
     * message holding a string key and a string value.
     */
    private final ProtoAdapter<Map<String, String>> extraParams;

    public ProtoAdapter_Response() {
      super(FieldEncoding.LENGTH_DELIMITED, Response.class);
      this.extraParams = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
    }

    /**
     * Returns the byte count of encode's output, which enclosing messages need for their length
     * prefixes. A null field adds nothing, and the unknown bytes are counted raw because encode
     * copies them unchanged.
     */
    @Override
    public int encodedSize(Response value) {
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.cmd)
          + ProtoAdapter.INT32.encodedSizeWithTag(2, value.statusCode)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.errorMsg)
          + ProtoAdapter.STRING.encodedSizeWithTag(4, value.logId)
          + ProtoAdapter.STRING.encodedSizeWithTag(6, value.sequenceId)
          + ResponseBody.ADAPTER.encodedSizeWithTag(7, value.body)
          + ProtoAdapter.STRING.encodedSizeWithTag(8, value.accessToken)
          + MonitorInfo.ADAPTER.encodedSizeWithTag(9, value.monitorInfo)
          + extraParams.encodedSizeWithTag(10, value.extraParams)
          + value.unknownFields().size();
    }

    /**
     * Known fields are written in ascending tag order, followed by the stored unknown bytes as
     * they are. A message decoded with extra tags therefore round-trips them.
     */
    @Override
    public void encode(ProtoWriter writer, Response value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.cmd);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.statusCode);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.errorMsg);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.logId);
      ProtoAdapter.STRING.encodeWithTag(writer, 6, value.sequenceId);
      ResponseBody.ADAPTER.encodeWithTag(writer, 7, value.body);
      ProtoAdapter.STRING.encodeWithTag(writer, 8, value.accessToken);
      MonitorInfo.ADAPTER.encodeWithTag(writer, 9, value.monitorInfo);
      extraParams.encodeWithTag(writer, 10, value.extraParams);
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Starts from the Builder defaults and overwrites a field each time its tag appears, so a
     * repeated scalar tag keeps the last value. Each tag-10 entry is merged into the map, so a
     * repeated key keeps its later value. The loop stops when nextTag returns -1 at the end of
     * this message's bytes, and endMessage(token) closes the scope opened by beginMessage.
     */
    @Override
    public Response decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.cmd(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.statusCode(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.errorMsg(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.logId(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.sequenceId(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.body(ResponseBody.ADAPTER.decode(reader)); break;
          case 8: builder.accessToken(ProtoAdapter.STRING.decode(reader)); break;
          case 9: builder.monitorInfo(MonitorInfo.ADAPTER.decode(reader)); break;
          case 10: builder.extraParams.putAll(extraParams.decode(reader)); break;
          // An unrecognised tag is read with the raw codec for its wire type and kept, so that
          // encode writes it back later.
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
     * Returns a copy in which body and monitorInfo have passed through their own redact and the
     * unknown fields are dropped. All other fields are copied as they are.
     */
    @Override
    public Response redact(Response value) {
      Builder builder = value.newBuilder();
      if (builder.body != null) builder.body = ResponseBody.ADAPTER.redact(builder.body);
      if (builder.monitorInfo != null) builder.monitorInfo = MonitorInfo.ADAPTER.redact(builder.monitorInfo);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable collector used both by decode and by callers, whose public fields may also be set
   * directly. Each build() call creates a new message with its own frozen copy of the map.
   */
  public static final class Builder extends Message.Builder<Response, Builder> {
    public Integer cmd;

    public Integer statusCode;

    public String errorMsg;

    public String logId;

    public String sequenceId;

    public ResponseBody body;

    public String accessToken;

    public MonitorInfo monitorInfo;

    public Map<String, String> extraParams;

    /**
     * Scalars and strings start at the default constants, while body and monitorInfo start as
     * null. The map starts empty and mutable so decode can putAll into it.
     */
    public Builder() {
      cmd = DEFAULT_CMD;
      statusCode = DEFAULT_STATUSCODE;
      errorMsg = DEFAULT_ERRORMSG;
      logId = DEFAULT_LOGID;
      sequenceId = DEFAULT_SEQUENCEID;
      accessToken = DEFAULT_ACCESSTOKEN;
      extraParams = Internal.newMutableMap();
    }

    public Builder cmd(Integer cmd) {
      this.cmd = cmd;
      return this;
    }

    public Builder statusCode(Integer statusCode) {
      this.statusCode = statusCode;
      return this;
    }

    public Builder errorMsg(String errorMsg) {
      this.errorMsg = errorMsg;
      return this;
    }

    public Builder logId(String logId) {
      this.logId = logId;
      return this;
    }

    public Builder sequenceId(String sequenceId) {
      this.sequenceId = sequenceId;
      return this;
    }

    public Builder body(ResponseBody body) {
      this.body = body;
      return this;
    }

    public Builder accessToken(String accessToken) {
      this.accessToken = accessToken;
      return this;
    }

    public Builder monitorInfo(MonitorInfo monitorInfo) {
      this.monitorInfo = monitorInfo;
      return this;
    }

    /**
     * After Internal.checkElementsNotNull passes, the caller's map itself is kept rather than a
     * copy. The copy is taken only in build, so changes made to that map before build do show up.
     */
    public Builder extraParams(Map<String, String> extraParams) {
      Internal.checkElementsNotNull(extraParams);
      this.extraParams = extraParams;
      return this;
    }

    /**
     * Unknown fields collected through addUnknownField or addUnknownFields are packed into bytes
     * here and stored with the message.
     */
    @Override
    public Response build() {
      return new Response(cmd, statusCode, errorMsg, logId, sequenceId, body, accessToken, monitorInfo, extraParams, super.buildUnknownFields());
    }
  }
}
