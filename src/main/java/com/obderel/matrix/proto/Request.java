/*
 * Defines a protobuf request message built on Wire, whose fields also carry Gson names so the same
 * object can be written as JSON. Instances are immutable: callers fill a Builder, and build()
 * passes its fields plus any unknown wire fields to the full constructor. ProtoAdapter_Request,
 * exposed as ADAPTER, turns messages into wire bytes and back. It decodes into a fresh Builder,
 * and it redacts by copying through newBuilder(). The nested body and monitorInfo messages are
 * handled through their own static ADAPTER instances.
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

public final class Request extends Message<Request, Request.Builder> {
  /**
   * Shared codec for this type; the constructor hands it to Message, so every instance reaches its
   * encoder through this field.
   */
  public static final ProtoAdapter<Request> ADAPTER = new ProtoAdapter_Request();

  private static final long serialVersionUID = 0L;

  /**
   * Defaults the Builder constructor assigns, so a message made through a Builder gets 0 or ""
   * instead of null for any of these fields that the caller leaves unset.
   */
  public static final Integer DEFAULT_CMD = 0;

  public static final String DEFAULT_SEQUENCEID = "";

  public static final String DEFAULT_SDKVERSION = "";

  public static final String DEFAULT_APPKEY = "";

  public static final String DEFAULT_DEVICEID = "";

  public static final String DEFAULT_CHANNEL = "";

  public static final String DEFAULT_APPVERSIONCODE = "";

  public static final String DEFAULT_APPPKG = "";

  public static final String DEFAULT_ACCESSTOKEN = "";

  @SerializedName("cmd")
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer cmd;

  @SerializedName("sequenceId")
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String sequenceId;

  @SerializedName("sdkVersion")
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String sdkVersion;

  @SerializedName("appKey")
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String appKey;

  @SerializedName("deviceId")
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String deviceId;

  @SerializedName("channel")
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String channel;

  @SerializedName("appVersionCode")
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String appVersionCode;

  /**
   * String-to-string map encoded under tag 9, with one wire record per entry.
   */
  @SerializedName("extraParams")
  @WireField(
      tag = 9,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> extraParams;

  @SerializedName("appPkg")
  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String appPkg;

  /**
   * Nested message that has no default, so it stays null unless set or decoded.
   */
  @SerializedName("body")
  @WireField(
      tag = 11,
      adapter = "com.obderel.matrix.proto.RequestBody#ADAPTER"
  )
  public final RequestBody body;

  @SerializedName("accessToken")
  @WireField(
      tag = 12,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String accessToken;

  @SerializedName("monitorInfo")
  @WireField(
      tag = 13,
      adapter = "com.obderel.matrix.proto.MonitorInfo#ADAPTER"
  )
  public final MonitorInfo monitorInfo;

  /**
   * Convenience form for messages with no unknown fields; it delegates with ByteString.EMPTY.
   */
  public Request(Integer cmd, String sequenceId, String sdkVersion, String appKey, String deviceId,
      String channel, String appVersionCode, Map<String, String> extraParams, String appPkg,
      RequestBody body, String accessToken, MonitorInfo monitorInfo) {
    this(cmd, sequenceId, sdkVersion, appKey, deviceId, channel, appVersionCode, extraParams, appPkg, body, accessToken, monitorInfo, ByteString.EMPTY);
  }

  /**
   * Primary constructor, used by Builder.build(). Scalar and nested values are stored by
   * reference.
   */
  public Request(Integer cmd, String sequenceId, String sdkVersion, String appKey, String deviceId,
      String channel, String appVersionCode, Map<String, String> extraParams, String appPkg,
      RequestBody body, String accessToken, MonitorInfo monitorInfo, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.cmd = cmd;
    this.sequenceId = sequenceId;
    this.sdkVersion = sdkVersion;
    this.appKey = appKey;
    this.deviceId = deviceId;
    this.channel = channel;
    this.appVersionCode = appVersionCode;
    // Stores the result of Internal.immutableCopyOf rather than the caller's map, so equals and
    // hashCode below can dereference extraParams without a null guard.
    this.extraParams = Internal.immutableCopyOf("extraParams", extraParams);
    this.appPkg = appPkg;
    this.body = body;
    this.accessToken = accessToken;
    this.monitorInfo = monitorInfo;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.cmd = cmd;
    builder.sequenceId = sequenceId;
    builder.sdkVersion = sdkVersion;
    builder.appKey = appKey;
    builder.deviceId = deviceId;
    builder.channel = channel;
    builder.appVersionCode = appVersionCode;
    // Internal.copyOf gives the Builder its own mutable map, so editing the builder cannot reach
    // this message's immutable map.
    builder.extraParams = Internal.copyOf("extraParams", extraParams);
    builder.appPkg = appPkg;
    builder.body = body;
    builder.accessToken = accessToken;
    builder.monitorInfo = monitorInfo;
    // Carries unknown wire fields over, so a message rebuilt from this builder re-encodes them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Request)) return false;
    Request o = (Request) other;
    // Unknown fields take part in equality, so two messages with identical known fields but
    // different unrecognised wire data are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(cmd, o.cmd)
        && Internal.equals(sequenceId, o.sequenceId)
        && Internal.equals(sdkVersion, o.sdkVersion)
        && Internal.equals(appKey, o.appKey)
        && Internal.equals(deviceId, o.deviceId)
        && Internal.equals(channel, o.channel)
        && Internal.equals(appVersionCode, o.appVersionCode)
        && extraParams.equals(o.extraParams)
        && Internal.equals(appPkg, o.appPkg)
        && Internal.equals(body, o.body)
        && Internal.equals(accessToken, o.accessToken)
        && Internal.equals(monitorInfo, o.monitorInfo);
  }

  @Override
  public int hashCode() {
    // Hash cached in the inherited hashCode field, where 0 means not yet computed; a message whose
    // real hash is 0 is simply recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies the running result by 37 and adds the next field's hash, with null
      // counting as 0, so changing the field order changes every hash.
      result = result * 37 + (cmd != null ? cmd.hashCode() : 0);
      result = result * 37 + (sequenceId != null ? sequenceId.hashCode() : 0);
      result = result * 37 + (sdkVersion != null ? sdkVersion.hashCode() : 0);
      result = result * 37 + (appKey != null ? appKey.hashCode() : 0);
      result = result * 37 + (deviceId != null ? deviceId.hashCode() : 0);
      result = result * 37 + (channel != null ? channel.hashCode() : 0);
      result = result * 37 + (appVersionCode != null ? appVersionCode.hashCode() : 0);
      result = result * 37 + extraParams.hashCode();
      result = result * 37 + (appPkg != null ? appPkg.hashCode() : 0);
      result = result * 37 + (body != null ? body.hashCode() : 0);
      result = result * 37 + (accessToken != null ? accessToken.hashCode() : 0);
      result = result * 37 + (monitorInfo != null ? monitorInfo.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (cmd != null) builder.append(", cmd=").append(cmd);
    if (sequenceId != null) builder.append(", sequenceId=").append(sequenceId);
    if (sdkVersion != null) builder.append(", sdkVersion=").append(sdkVersion);
    if (appKey != null) builder.append(", appKey=").append(appKey);
    if (deviceId != null) builder.append(", deviceId=").append(deviceId);
    if (channel != null) builder.append(", channel=").append(channel);
    if (appVersionCode != null) builder.append(", appVersionCode=").append(appVersionCode);
    if (extraParams != null && !extraParams.isEmpty()) builder.append(", extraParams=").append(extraParams);
    if (appPkg != null) builder.append(", appPkg=").append(appPkg);
    if (body != null) builder.append(", body=").append(body);
    if (accessToken != null) builder.append(", accessToken=").append(accessToken);
    if (monitorInfo != null) builder.append(", monitorInfo=").append(monitorInfo);
    // Each present field is prefixed with ", ", and the first two characters are then swapped for
    // "Request{". For example, with only cmd=3 the text ", cmd=3" becomes "Request{cmd=3}". When
    // nothing is appended, replace clamps its end to the empty length and the result is
    // "Request{}".
    return builder.replace(0, 2, "Request{").append('}').toString();
  }

  /**
   * Mutable staging object; its public fields may be assigned directly, which is how decode and
   * redact use it.
   */
  public static final class Builder extends Message.Builder<Request, Builder> {
    public Integer cmd;

    public String sequenceId;

    public String sdkVersion;

    public String appKey;

    public String deviceId;

    public String channel;

    public String appVersionCode;

    public Map<String, String> extraParams;

    public String appPkg;

    public RequestBody body;

    public String accessToken;

    public MonitorInfo monitorInfo;

    /**
     * body and monitorInfo are left null, and extraParams starts as an empty mutable map that
     * decode can fill entry by entry.
     */
    public Builder() {
      cmd = DEFAULT_CMD;
      sequenceId = DEFAULT_SEQUENCEID;
      sdkVersion = DEFAULT_SDKVERSION;
      appKey = DEFAULT_APPKEY;
      deviceId = DEFAULT_DEVICEID;
      channel = DEFAULT_CHANNEL;
      appVersionCode = DEFAULT_APPVERSIONCODE;
      extraParams = Internal.newMutableMap();
      appPkg = DEFAULT_APPPKG;
      accessToken = DEFAULT_ACCESSTOKEN;
    }

    public Builder cmd(Integer cmd) {
      this.cmd = cmd;
      return this;
    }

    public Builder sequenceId(String sequenceId) {
      this.sequenceId = sequenceId;
      return this;
    }

    public Builder sdkVersion(String sdkVersion) {
      this.sdkVersion = sdkVersion;
      return this;
    }

    public Builder appKey(String appKey) {
      this.appKey = appKey;
      return this;
    }

    public Builder deviceId(String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    public Builder channel(String channel) {
      this.channel = channel;
      return this;
    }

    public Builder appVersionCode(String appVersionCode) {
      this.appVersionCode = appVersionCode;
      return this;
    }

    /**
     * Keeps the given map's reference, so later changes to it still count until build(), which
     * copies it.
     */
    public Builder extraParams(Map<String, String> extraParams) {
      // Internal.checkElementsNotNull rejects null keys or values before they can reach the
      // message.
      Internal.checkElementsNotNull(extraParams);
      this.extraParams = extraParams;
      return this;
    }

    public Builder appPkg(String appPkg) {
      this.appPkg = appPkg;
      return this;
    }

    public Builder body(RequestBody body) {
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

    @Override
    public Request build() {
      // super.buildUnknownFields() gathers the unknown fields added through addUnknownField or
      // addUnknownFields, so they survive into the new message.
      return new Request(cmd, sequenceId, sdkVersion, appKey, deviceId, channel, appVersionCode, extraParams, appPkg, body, accessToken, monitorInfo, super.buildUnknownFields());
    }
  }

  /**
   * LENGTH_DELIMITED encoding lets a Request be embedded as a field inside another message.
   */
  private static final class ProtoAdapter_Request extends ProtoAdapter<Request> {
    /**
     * One map adapter shared by size, encode and decode, so all three treat tag-9 entries the same
     * way.
     */
    private final ProtoAdapter<Map<String, String>> extraParams = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    public ProtoAdapter_Request() {
      super(FieldEncoding.LENGTH_DELIMITED, Request.class);
    }

    @Override
    public int encodedSize(Request value) {
      // This must count exactly what encode writes, field for field with the same tags and
      // adapters, plus the raw unknown bytes. If the two ever differ, the length prefix written
      // for an enclosing message would be wrong.
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.cmd)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.sequenceId)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.sdkVersion)
          + ProtoAdapter.STRING.encodedSizeWithTag(4, value.appKey)
          + ProtoAdapter.STRING.encodedSizeWithTag(5, value.deviceId)
          + ProtoAdapter.STRING.encodedSizeWithTag(6, value.channel)
          + ProtoAdapter.STRING.encodedSizeWithTag(7, value.appVersionCode)
          + extraParams.encodedSizeWithTag(9, value.extraParams)
          + ProtoAdapter.STRING.encodedSizeWithTag(10, value.appPkg)
          + RequestBody.ADAPTER.encodedSizeWithTag(11, value.body)
          + ProtoAdapter.STRING.encodedSizeWithTag(12, value.accessToken)
          + MonitorInfo.ADAPTER.encodedSizeWithTag(13, value.monitorInfo)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Request value) throws IOException {
      // Known fields are written in ascending tag order; null fields contribute no bytes, matching
      // their size of zero above.
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.cmd);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.sequenceId);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.sdkVersion);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.appKey);
      ProtoAdapter.STRING.encodeWithTag(writer, 5, value.deviceId);
      ProtoAdapter.STRING.encodeWithTag(writer, 6, value.channel);
      ProtoAdapter.STRING.encodeWithTag(writer, 7, value.appVersionCode);
      extraParams.encodeWithTag(writer, 9, value.extraParams);
      ProtoAdapter.STRING.encodeWithTag(writer, 10, value.appPkg);
      RequestBody.ADAPTER.encodeWithTag(writer, 11, value.body);
      ProtoAdapter.STRING.encodeWithTag(writer, 12, value.accessToken);
      MonitorInfo.ADAPTER.encodeWithTag(writer, 13, value.monitorInfo);
      // Unknown fields captured during decode are appended unchanged after the known fields.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Request decode(ProtoReader reader) throws IOException {
      // A fresh Builder starts with the defaults, so tags absent from the input decode to 0 or ""
      // for the scalar fields and to null for body and monitorInfo.
      Builder builder = new Builder();
      // The token from beginMessage must be passed back to endMessage once the loop has consumed
      // every tag of this message.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message. A scalar tag seen twice keeps its last
      // value, because each setter overwrites the previous one.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.cmd(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.sequenceId(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.sdkVersion(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.appKey(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.deviceId(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.channel(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.appVersionCode(ProtoAdapter.STRING.decode(reader)); break;
          // Each tag-9 record holds one map entry, so entries are merged with putAll; if a key
          // repeats, the later entry wins.
          case 9: builder.extraParams.putAll(extraParams.decode(reader)); break;
          case 10: builder.appPkg(ProtoAdapter.STRING.decode(reader)); break;
          case 11: builder.body(RequestBody.ADAPTER.decode(reader)); break;
          case 12: builder.accessToken(ProtoAdapter.STRING.decode(reader)); break;
          case 13: builder.monitorInfo(MonitorInfo.ADAPTER.decode(reader)); break;
          // Tags this class does not know are read raw according to their wire encoding and kept
          // as unknown fields, so re-encoding preserves them.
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

    @Override
    public Request redact(Request value) {
      Builder builder = value.newBuilder();
      if (builder.body != null) builder.body = RequestBody.ADAPTER.redact(builder.body);
      if (builder.monitorInfo != null) builder.monitorInfo = MonitorInfo.ADAPTER.redact(builder.monitorInfo);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
