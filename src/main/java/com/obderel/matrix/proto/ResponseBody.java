/*
 * Holds the reply half of a protobuf message made of fifteen optional sub-message fields, and
 * converts it between Java objects, the protobuf wire format and Gson JSON. Instances cannot be
 * changed after construction; edits go through Builder, which newBuilder fills from an existing
 * instance and build turns into a new one. The nested adapter encodes fields in ascending tag
 * order followed by any unknown bytes. It decodes by switching on each tag and keeps unrecognised
 * tags as unknown fields, and it redacts by passing each present field through that field's own
 * adapter. The same tag numbers appear in the annotations, in encodedSize, in encode and in
 * decode, so changing a tag means changing it in all four places.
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

/**
 * Every field is nullable and set independently of the others, so any subset may be present,
 * including none. The generic pair ties the message to its Builder, so newBuilder and build return
 * the concrete types.
 */
public final class ResponseBody extends Message<ResponseBody, ResponseBody.Builder> {
  /**
   * Single codec instance: the constructor hands it to the base class, and all size, encode,
   * decode and redact work goes through it. The annotations below name their adapters in the
   * "Class#ADAPTER" form, so this public static field name is what lets other annotations point at
   * ResponseBody the same way.
   */
  public static final ProtoAdapter<ResponseBody> ADAPTER = new ProtoAdapter_ResponseBody();

  /**
   * Pins the Java serialization version id, so it is not computed from the class shape.
   */
  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 100000,
      adapter = "com.obderel.matrix.proto.BizExampleResponse#ADAPTER"
  )
  @SerializedName("bizExampleResponse")
  public final BizExampleResponse bizExampleResponse;

  /**
   * 发送消息
   */
  @WireField(
      tag = 101001,
      adapter = "com.obderel.matrix.proto.SendWsMessageResponse#ADAPTER"
  )
  @SerializedName("sendWsMessageResponse")
  public final SendWsMessageResponse sendWsMessageResponse;

  /**
   * 订阅消息
   */
  @WireField(
      tag = 101002,
      adapter = "com.obderel.matrix.proto.SubscribeWsMsgResponse#ADAPTER"
  )
  @SerializedName("subscribeWsMsgResponse")
  public final SubscribeWsMsgResponse subscribeWsMsgResponse;

  /**
   * 订阅连接状态改变
   */
  @WireField(
      tag = 101003,
      adapter = "com.obderel.matrix.proto.SubscribeWsStatusResponse#ADAPTER"
  )
  @SerializedName("subscribeWsStatusResponse")
  public final SubscribeWsStatusResponse subscribeWsStatusResponse;

  /**
   * 根据 Provider 订阅消息
   */
  @WireField(
      tag = 101004,
      adapter = "com.obderel.matrix.proto.SubscribeWsMsgByProviderResponse#ADAPTER"
  )
  @SerializedName("subscribeWsMsgByProviderResponse")
  public final SubscribeWsMsgByProviderResponse subscribeWsMsgByProviderResponse;

  /**
   * 根据 callback 订阅消息
   */
  @WireField(
      tag = 101005,
      adapter = "com.obderel.matrix.proto.SubscribeWsMsgByCallBackResponse#ADAPTER"
  )
  @SerializedName("subscribeWsMsgByCallBackResponse")
  public final SubscribeWsMsgByCallBackResponse subscribeWsMsgByCallBackResponse;

  /**
   * 根据广播订阅消息
   */
  @WireField(
      tag = 101006,
      adapter = "com.obderel.matrix.proto.SubscribeWsMsgByBroadCastResponse#ADAPTER"
  )
  @SerializedName("subscribeWsMsgByBroadCastResponse")
  public final SubscribeWsMsgByBroadCastResponse subscribeWsMsgByBroadCastResponse;

  /**
   * 获取当前定位
   */
  @WireField(
      tag = 102001,
      adapter = "com.obderel.matrix.proto.GetLocationResponse#ADAPTER"
  )
  @SerializedName("getLocationResponse")
  public final GetLocationResponse getLocationResponse;

  /**
   * 刷新请求定位
   */
  @WireField(
      tag = 102002,
      adapter = "com.obderel.matrix.proto.RefreshLocationResponse#ADAPTER"
  )
  @SerializedName("refreshLocationResponse")
  public final RefreshLocationResponse refreshLocationResponse;

  /**
   * location decode
   */
  @WireField(
      tag = 102003,
      adapter = "com.obderel.matrix.proto.DecodeLocationResponse#ADAPTER"
  )
  @SerializedName("decodeLocationResponse")
  public final DecodeLocationResponse decodeLocationResponse;

  /**
   * PicoLink service
   */
  @WireField(
      tag = 111001,
      adapter = "com.obderel.matrix.proto.StartPicoLinksResponse#ADAPTER"
  )
  @SerializedName("startPicoLinksResponse")
  public final StartPicoLinksResponse startPicoLinksResponse;

  /**
   * one party common network
   */
  @WireField(
      tag = 112001,
      adapter = "com.obderel.matrix.proto.OnePartyCommonNetworkResponse#ADAPTER"
  )
  @SerializedName("onePartyCommonNetworkResponse")
  public final OnePartyCommonNetworkResponse onePartyCommonNetworkResponse;

  /**
   * send event logs
   */
  @WireField(
      tag = 112002,
      adapter = "com.obderel.matrix.proto.SendApplogEventResponse#ADAPTER"
  )
  @SerializedName("sendApplogEventResponse")
  public final SendApplogEventResponse sendApplogEventResponse;

  /**
   * generic network
   */
  @WireField(
      tag = 112003,
      adapter = "com.obderel.matrix.proto.GenericNetworkResponse#ADAPTER"
  )
  @SerializedName("genericNetworkResponse")
  public final GenericNetworkResponse genericNetworkResponse;

  /**
   * get TTNet parameters
   */
  @WireField(
      tag = 112004,
      adapter = "com.obderel.matrix.proto.GetTTNetParametersResponse#ADAPTER"
  )
  @SerializedName("getTTNetParametersResponse")
  public final GetTTNetParametersResponse getTTNetParametersResponse;

  /**
   * Convenience form for code that builds a reply directly. It forwards ByteString.EMPTY as the
   * unknown fields, so the instance re-encodes to its known fields only.
   */
  public ResponseBody(BizExampleResponse bizExampleResponse, SendWsMessageResponse sendWsMessageResponse, SubscribeWsMsgResponse subscribeWsMsgResponse, SubscribeWsStatusResponse subscribeWsStatusResponse, SubscribeWsMsgByProviderResponse subscribeWsMsgByProviderResponse, SubscribeWsMsgByCallBackResponse subscribeWsMsgByCallBackResponse, SubscribeWsMsgByBroadCastResponse subscribeWsMsgByBroadCastResponse, GetLocationResponse getLocationResponse, RefreshLocationResponse refreshLocationResponse, DecodeLocationResponse decodeLocationResponse, StartPicoLinksResponse startPicoLinksResponse, OnePartyCommonNetworkResponse onePartyCommonNetworkResponse, SendApplogEventResponse sendApplogEventResponse, GenericNetworkResponse genericNetworkResponse, GetTTNetParametersResponse getTTNetParametersResponse) {
    this(bizExampleResponse, sendWsMessageResponse, subscribeWsMsgResponse, subscribeWsStatusResponse, subscribeWsMsgByProviderResponse, subscribeWsMsgByCallBackResponse, subscribeWsMsgByBroadCastResponse, getLocationResponse, refreshLocationResponse, decodeLocationResponse, startPicoLinksResponse, onePartyCommonNetworkResponse, sendApplogEventResponse, genericNetworkResponse, getTTNetParametersResponse, ByteString.EMPTY);
  }

  /**
   * Full constructor, reached by Builder.build and therefore by decode. unknownFields holds the
   * raw bytes of tags this class does not recognise, so they survive a decode-then-encode round
   * trip. Arguments are stored as given, nulls included, without any check.
   */
  public ResponseBody(BizExampleResponse bizExampleResponse, SendWsMessageResponse sendWsMessageResponse, SubscribeWsMsgResponse subscribeWsMsgResponse, SubscribeWsStatusResponse subscribeWsStatusResponse, SubscribeWsMsgByProviderResponse subscribeWsMsgByProviderResponse, SubscribeWsMsgByCallBackResponse subscribeWsMsgByCallBackResponse, SubscribeWsMsgByBroadCastResponse subscribeWsMsgByBroadCastResponse, GetLocationResponse getLocationResponse, RefreshLocationResponse refreshLocationResponse, DecodeLocationResponse decodeLocationResponse, StartPicoLinksResponse startPicoLinksResponse, OnePartyCommonNetworkResponse onePartyCommonNetworkResponse, SendApplogEventResponse sendApplogEventResponse, GenericNetworkResponse genericNetworkResponse, GetTTNetParametersResponse getTTNetParametersResponse, ByteString unknownFields) {
    // The base class keeps the adapter and the unknown bytes. ADAPTER is already set here because
    // static fields are initialised before any instance can be built.
    super(ADAPTER, unknownFields);
    this.bizExampleResponse = bizExampleResponse;
    this.sendWsMessageResponse = sendWsMessageResponse;
    this.subscribeWsMsgResponse = subscribeWsMsgResponse;
    this.subscribeWsStatusResponse = subscribeWsStatusResponse;
    this.subscribeWsMsgByProviderResponse = subscribeWsMsgByProviderResponse;
    this.subscribeWsMsgByCallBackResponse = subscribeWsMsgByCallBackResponse;
    this.subscribeWsMsgByBroadCastResponse = subscribeWsMsgByBroadCastResponse;
    this.getLocationResponse = getLocationResponse;
    this.refreshLocationResponse = refreshLocationResponse;
    this.decodeLocationResponse = decodeLocationResponse;
    this.startPicoLinksResponse = startPicoLinksResponse;
    this.onePartyCommonNetworkResponse = onePartyCommonNetworkResponse;
    this.sendApplogEventResponse = sendApplogEventResponse;
    this.genericNetworkResponse = genericNetworkResponse;
    this.getTTNetParametersResponse = getTTNetParametersResponse;
  }

  @Override
  public Builder newBuilder() {
    // Copies every field reference plus the unknown bytes, so building the result unchanged gives
    // an instance equal to this one. Sub-messages are shared by reference, not copied.
    Builder builder = new Builder();
    builder.bizExampleResponse = bizExampleResponse;
    builder.sendWsMessageResponse = sendWsMessageResponse;
    builder.subscribeWsMsgResponse = subscribeWsMsgResponse;
    builder.subscribeWsStatusResponse = subscribeWsStatusResponse;
    builder.subscribeWsMsgByProviderResponse = subscribeWsMsgByProviderResponse;
    builder.subscribeWsMsgByCallBackResponse = subscribeWsMsgByCallBackResponse;
    builder.subscribeWsMsgByBroadCastResponse = subscribeWsMsgByBroadCastResponse;
    builder.getLocationResponse = getLocationResponse;
    builder.refreshLocationResponse = refreshLocationResponse;
    builder.decodeLocationResponse = decodeLocationResponse;
    builder.startPicoLinksResponse = startPicoLinksResponse;
    builder.onePartyCommonNetworkResponse = onePartyCommonNetworkResponse;
    builder.sendApplogEventResponse = sendApplogEventResponse;
    builder.genericNetworkResponse = genericNetworkResponse;
    builder.getTTNetParametersResponse = getTTNetParametersResponse;
    // Carrying the unknown bytes over keeps them when a caller changes one field and rebuilds.
    // Only redact removes them, and it does so explicitly.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    // Identity short-cut before the field-by-field comparison.
    if (other == this) return true;
    // instanceof also rejects null, and because the class is final no subclass can make equality
    // asymmetric.
    if (!(other instanceof ResponseBody)) return false;
    ResponseBody o = (ResponseBody) other;
    // Equal only when the unknown bytes match and all fifteen fields match. Internal.equals counts
    // two nulls as equal and null against non-null as unequal, and the && chain stops at the first
    // mismatch.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(bizExampleResponse, o.bizExampleResponse)
        && Internal.equals(sendWsMessageResponse, o.sendWsMessageResponse)
        && Internal.equals(subscribeWsMsgResponse, o.subscribeWsMsgResponse)
        && Internal.equals(subscribeWsStatusResponse, o.subscribeWsStatusResponse)
        && Internal.equals(subscribeWsMsgByProviderResponse, o.subscribeWsMsgByProviderResponse)
        && Internal.equals(subscribeWsMsgByCallBackResponse, o.subscribeWsMsgByCallBackResponse)
        && Internal.equals(subscribeWsMsgByBroadCastResponse, o.subscribeWsMsgByBroadCastResponse)
        && Internal.equals(getLocationResponse, o.getLocationResponse)
        && Internal.equals(refreshLocationResponse, o.refreshLocationResponse)
        && Internal.equals(decodeLocationResponse, o.decodeLocationResponse)
        && Internal.equals(startPicoLinksResponse, o.startPicoLinksResponse)
        && Internal.equals(onePartyCommonNetworkResponse, o.onePartyCommonNetworkResponse)
        && Internal.equals(sendApplogEventResponse, o.sendApplogEventResponse)
        && Internal.equals(genericNetworkResponse, o.genericNetworkResponse)
        && Internal.equals(getTTNetParametersResponse, o.getTTNetParametersResponse);
  }

  @Override
  public int hashCode() {
    // Uses the hash cached in the inherited hashCode field, with 0 meaning not yet computed. A
    // message whose hash truly works out to 0 is recomputed on every call, but always gives the
    // same result.
    int result = hashCode;
    if (result == 0) {
      // Starts from the unknown-bytes hash and folds each field in as result*37 + fieldHash, with
      // null counting as 0 and int overflow wrapping. For example, with the unknown hash taken as
      // 1 and only getLocationResponse set, hashing to 5: the seven null fields before it make
      // 37^7, that field makes 37^8 + 5, and the seven null fields after it multiply by 37 seven
      // more times.
      result = unknownFields().hashCode();
      result = result * 37 + (bizExampleResponse != null ? bizExampleResponse.hashCode() : 0);
      result = result * 37 + (sendWsMessageResponse != null ? sendWsMessageResponse.hashCode() : 0);
      result = result * 37 + (subscribeWsMsgResponse != null ? subscribeWsMsgResponse.hashCode() : 0);
      result = result * 37 + (subscribeWsStatusResponse != null ? subscribeWsStatusResponse.hashCode() : 0);
      result = result * 37 + (subscribeWsMsgByProviderResponse != null ? subscribeWsMsgByProviderResponse.hashCode() : 0);
      result = result * 37 + (subscribeWsMsgByCallBackResponse != null ? subscribeWsMsgByCallBackResponse.hashCode() : 0);
      result = result * 37 + (subscribeWsMsgByBroadCastResponse != null ? subscribeWsMsgByBroadCastResponse.hashCode() : 0);
      result = result * 37 + (getLocationResponse != null ? getLocationResponse.hashCode() : 0);
      result = result * 37 + (refreshLocationResponse != null ? refreshLocationResponse.hashCode() : 0);
      result = result * 37 + (decodeLocationResponse != null ? decodeLocationResponse.hashCode() : 0);
      result = result * 37 + (startPicoLinksResponse != null ? startPicoLinksResponse.hashCode() : 0);
      result = result * 37 + (onePartyCommonNetworkResponse != null ? onePartyCommonNetworkResponse.hashCode() : 0);
      result = result * 37 + (sendApplogEventResponse != null ? sendApplogEventResponse.hashCode() : 0);
      result = result * 37 + (genericNetworkResponse != null ? genericNetworkResponse.hashCode() : 0);
      result = result * 37 + (getTTNetParametersResponse != null ? getTTNetParametersResponse.hashCode() : 0);
      // Not synchronised, so racing threads may each compute and store the value. All of them
      // store the same number, because it depends only on final fields.
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Each non-null field is appended with a leading ", ", so the string never needs a separator
    // check between fields.
    StringBuilder builder = new StringBuilder();
    if (bizExampleResponse != null) builder.append(", bizExampleResponse=").append(bizExampleResponse);
    if (sendWsMessageResponse != null) builder.append(", sendWsMessageResponse=").append(sendWsMessageResponse);
    if (subscribeWsMsgResponse != null) builder.append(", subscribeWsMsgResponse=").append(subscribeWsMsgResponse);
    if (subscribeWsStatusResponse != null) builder.append(", subscribeWsStatusResponse=").append(subscribeWsStatusResponse);
    if (subscribeWsMsgByProviderResponse != null) builder.append(", subscribeWsMsgByProviderResponse=").append(subscribeWsMsgByProviderResponse);
    if (subscribeWsMsgByCallBackResponse != null) builder.append(", subscribeWsMsgByCallBackResponse=").append(subscribeWsMsgByCallBackResponse);
    if (subscribeWsMsgByBroadCastResponse != null) builder.append(", subscribeWsMsgByBroadCastResponse=").append(subscribeWsMsgByBroadCastResponse);
    if (getLocationResponse != null) builder.append(", getLocationResponse=").append(getLocationResponse);
    if (refreshLocationResponse != null) builder.append(", refreshLocationResponse=").append(refreshLocationResponse);
    if (decodeLocationResponse != null) builder.append(", decodeLocationResponse=").append(decodeLocationResponse);
    if (startPicoLinksResponse != null) builder.append(", startPicoLinksResponse=").append(startPicoLinksResponse);
    if (onePartyCommonNetworkResponse != null) builder.append(", onePartyCommonNetworkResponse=").append(onePartyCommonNetworkResponse);
    if (sendApplogEventResponse != null) builder.append(", sendApplogEventResponse=").append(sendApplogEventResponse);
    if (genericNetworkResponse != null) builder.append(", genericNetworkResponse=").append(genericNetworkResponse);
    if (getTTNetParametersResponse != null) builder.append(", getTTNetParametersResponse=").append(getTTNetParametersResponse);
    // replace(0, 2, ...) swaps the first ", " for the class name and opening brace. With only
    // getLocationResponse set, ", getLocationResponse=X" becomes
    // "ResponseBody{getLocationResponse=X}". With nothing set the builder is empty,
    // StringBuilder.replace clamps the end to the length, and the result is "ResponseBody{}".
    // Unknown fields are never printed.
    return builder.replace(0, 2, "ResponseBody{").append('}').toString();
  }

  /**
   * Private and reachable only through ADAPTER. LENGTH_DELIMITED tells Wire that, when this
   * message is embedded in another, it is written as a byte length followed by that many bytes.
   */
  private static final class ProtoAdapter_ResponseBody extends ProtoAdapter<ResponseBody> {
    public ProtoAdapter_ResponseBody() {
      super(FieldEncoding.LENGTH_DELIMITED, ResponseBody.class);
    }

    @Override
    public int encodedSize(ResponseBody value) {
      // Must equal the exact byte count that encode writes, because an enclosing message's length
      // prefix is computed from it before any bytes are written. encodedSizeWithTag returns 0 for
      // null; for a present value it counts the tag key, the length varint and the body. The key
      // for tag 100000 with wire type 2 is 100000*8+2 = 800002, which takes three varint bytes.
      // Every tag here takes three bytes, since the largest key, 112004*8+2 = 896034, stays below
      // 2^21.
      return BizExampleResponse.ADAPTER.encodedSizeWithTag(100000, value.bizExampleResponse)
          + SendWsMessageResponse.ADAPTER.encodedSizeWithTag(101001, value.sendWsMessageResponse)
          + SubscribeWsMsgResponse.ADAPTER.encodedSizeWithTag(101002, value.subscribeWsMsgResponse)
          + SubscribeWsStatusResponse.ADAPTER.encodedSizeWithTag(101003, value.subscribeWsStatusResponse)
          + SubscribeWsMsgByProviderResponse.ADAPTER.encodedSizeWithTag(101004, value.subscribeWsMsgByProviderResponse)
          + SubscribeWsMsgByCallBackResponse.ADAPTER.encodedSizeWithTag(101005, value.subscribeWsMsgByCallBackResponse)
          + SubscribeWsMsgByBroadCastResponse.ADAPTER.encodedSizeWithTag(101006, value.subscribeWsMsgByBroadCastResponse)
          + GetLocationResponse.ADAPTER.encodedSizeWithTag(102001, value.getLocationResponse)
          + RefreshLocationResponse.ADAPTER.encodedSizeWithTag(102002, value.refreshLocationResponse)
          + DecodeLocationResponse.ADAPTER.encodedSizeWithTag(102003, value.decodeLocationResponse)
          + StartPicoLinksResponse.ADAPTER.encodedSizeWithTag(111001, value.startPicoLinksResponse)
          + OnePartyCommonNetworkResponse.ADAPTER.encodedSizeWithTag(112001, value.onePartyCommonNetworkResponse)
          + SendApplogEventResponse.ADAPTER.encodedSizeWithTag(112002, value.sendApplogEventResponse)
          + GenericNetworkResponse.ADAPTER.encodedSizeWithTag(112003, value.genericNetworkResponse)
          + GetTTNetParametersResponse.ADAPTER.encodedSizeWithTag(112004, value.getTTNetParametersResponse)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ResponseBody value) throws IOException {
      // Fields are written in ascending tag order, matching the order in encodedSize, and a null
      // field writes nothing.
      BizExampleResponse.ADAPTER.encodeWithTag(writer, 100000, value.bizExampleResponse);
      SendWsMessageResponse.ADAPTER.encodeWithTag(writer, 101001, value.sendWsMessageResponse);
      SubscribeWsMsgResponse.ADAPTER.encodeWithTag(writer, 101002, value.subscribeWsMsgResponse);
      SubscribeWsStatusResponse.ADAPTER.encodeWithTag(writer, 101003, value.subscribeWsStatusResponse);
      SubscribeWsMsgByProviderResponse.ADAPTER.encodeWithTag(writer, 101004, value.subscribeWsMsgByProviderResponse);
      SubscribeWsMsgByCallBackResponse.ADAPTER.encodeWithTag(writer, 101005, value.subscribeWsMsgByCallBackResponse);
      SubscribeWsMsgByBroadCastResponse.ADAPTER.encodeWithTag(writer, 101006, value.subscribeWsMsgByBroadCastResponse);
      GetLocationResponse.ADAPTER.encodeWithTag(writer, 102001, value.getLocationResponse);
      RefreshLocationResponse.ADAPTER.encodeWithTag(writer, 102002, value.refreshLocationResponse);
      DecodeLocationResponse.ADAPTER.encodeWithTag(writer, 102003, value.decodeLocationResponse);
      StartPicoLinksResponse.ADAPTER.encodeWithTag(writer, 111001, value.startPicoLinksResponse);
      OnePartyCommonNetworkResponse.ADAPTER.encodeWithTag(writer, 112001, value.onePartyCommonNetworkResponse);
      SendApplogEventResponse.ADAPTER.encodeWithTag(writer, 112002, value.sendApplogEventResponse);
      GenericNetworkResponse.ADAPTER.encodeWithTag(writer, 112003, value.genericNetworkResponse);
      GetTTNetParametersResponse.ADAPTER.encodeWithTag(writer, 112004, value.getTTNetParametersResponse);
      // Unknown bytes go last and verbatim; they already include their tags, because decode stored
      // them in encoded form.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ResponseBody decode(ProtoReader reader) throws IOException {
      // Decoded values collect in a fresh Builder, so the immutable ResponseBody is created only
      // once, after the whole message has been read.
      Builder builder = new Builder();
      // beginMessage reads this message's length and returns a token. endMessage must get that
      // same token after the loop so the reader returns to the enclosing message's bounds.
      long token = reader.beginMessage();
      // nextTag returns -1 once this message's bytes are used up. Tags may arrive in any order, so
      // no order is assumed.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each known tag is read with that field type's adapter and replaces whatever the
          // builder held. If a tag appears twice, only the last value is kept.
          case 100000: builder.bizExampleResponse(BizExampleResponse.ADAPTER.decode(reader)); break;
          case 101001: builder.sendWsMessageResponse(SendWsMessageResponse.ADAPTER.decode(reader)); break;
          case 101002: builder.subscribeWsMsgResponse(SubscribeWsMsgResponse.ADAPTER.decode(reader)); break;
          case 101003: builder.subscribeWsStatusResponse(SubscribeWsStatusResponse.ADAPTER.decode(reader)); break;
          case 101004: builder.subscribeWsMsgByProviderResponse(SubscribeWsMsgByProviderResponse.ADAPTER.decode(reader)); break;
          case 101005: builder.subscribeWsMsgByCallBackResponse(SubscribeWsMsgByCallBackResponse.ADAPTER.decode(reader)); break;
          case 101006: builder.subscribeWsMsgByBroadCastResponse(SubscribeWsMsgByBroadCastResponse.ADAPTER.decode(reader)); break;
          case 102001: builder.getLocationResponse(GetLocationResponse.ADAPTER.decode(reader)); break;
          case 102002: builder.refreshLocationResponse(RefreshLocationResponse.ADAPTER.decode(reader)); break;
          case 102003: builder.decodeLocationResponse(DecodeLocationResponse.ADAPTER.decode(reader)); break;
          case 111001: builder.startPicoLinksResponse(StartPicoLinksResponse.ADAPTER.decode(reader)); break;
          case 112001: builder.onePartyCommonNetworkResponse(OnePartyCommonNetworkResponse.ADAPTER.decode(reader)); break;
          case 112002: builder.sendApplogEventResponse(SendApplogEventResponse.ADAPTER.decode(reader)); break;
          case 112003: builder.genericNetworkResponse(GenericNetworkResponse.ADAPTER.decode(reader)); break;
          case 112004: builder.getTTNetParametersResponse(GetTTNetParametersResponse.ADAPTER.decode(reader)); break;
          default: {
            // Tag not listed above: the wire type of the field just read decides how its payload
            // is consumed.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // The raw adapter reads the payload without a schema: a Long for varint and fixed
            // types, a ByteString for length-delimited data. This advances the reader past the
            // field so the next tag can be read.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            // Stored with its tag and encoding, so build places it in unknownFields and a later
            // encode writes it back unchanged.
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Must be called before returning even when every tag was unknown; otherwise the reader's
      // position would stay inside this message.
      reader.endMessage(token);
      // build hands the collected fields and unknown bytes to the full constructor.
      return builder.build();
    }

    @Override
    public ResponseBody redact(ResponseBody value) {
      // Works on a copy, so the instance passed in is left as it was.
      Builder builder = value.newBuilder();
      // Each present sub-message goes through its own adapter's redact, and null fields stay null.
      // No field here is annotated as redacted, so every top-level field is kept and only its
      // contents may change.
      if (builder.bizExampleResponse != null) builder.bizExampleResponse = BizExampleResponse.ADAPTER.redact(builder.bizExampleResponse);
      if (builder.sendWsMessageResponse != null) builder.sendWsMessageResponse = SendWsMessageResponse.ADAPTER.redact(builder.sendWsMessageResponse);
      if (builder.subscribeWsMsgResponse != null) builder.subscribeWsMsgResponse = SubscribeWsMsgResponse.ADAPTER.redact(builder.subscribeWsMsgResponse);
      if (builder.subscribeWsStatusResponse != null) builder.subscribeWsStatusResponse = SubscribeWsStatusResponse.ADAPTER.redact(builder.subscribeWsStatusResponse);
      if (builder.subscribeWsMsgByProviderResponse != null) builder.subscribeWsMsgByProviderResponse = SubscribeWsMsgByProviderResponse.ADAPTER.redact(builder.subscribeWsMsgByProviderResponse);
      if (builder.subscribeWsMsgByCallBackResponse != null) builder.subscribeWsMsgByCallBackResponse = SubscribeWsMsgByCallBackResponse.ADAPTER.redact(builder.subscribeWsMsgByCallBackResponse);
      if (builder.subscribeWsMsgByBroadCastResponse != null) builder.subscribeWsMsgByBroadCastResponse = SubscribeWsMsgByBroadCastResponse.ADAPTER.redact(builder.subscribeWsMsgByBroadCastResponse);
      if (builder.getLocationResponse != null) builder.getLocationResponse = GetLocationResponse.ADAPTER.redact(builder.getLocationResponse);
      if (builder.refreshLocationResponse != null) builder.refreshLocationResponse = RefreshLocationResponse.ADAPTER.redact(builder.refreshLocationResponse);
      if (builder.decodeLocationResponse != null) builder.decodeLocationResponse = DecodeLocationResponse.ADAPTER.redact(builder.decodeLocationResponse);
      if (builder.startPicoLinksResponse != null) builder.startPicoLinksResponse = StartPicoLinksResponse.ADAPTER.redact(builder.startPicoLinksResponse);
      if (builder.onePartyCommonNetworkResponse != null) builder.onePartyCommonNetworkResponse = OnePartyCommonNetworkResponse.ADAPTER.redact(builder.onePartyCommonNetworkResponse);
      if (builder.sendApplogEventResponse != null) builder.sendApplogEventResponse = SendApplogEventResponse.ADAPTER.redact(builder.sendApplogEventResponse);
      if (builder.genericNetworkResponse != null) builder.genericNetworkResponse = GenericNetworkResponse.ADAPTER.redact(builder.genericNetworkResponse);
      if (builder.getTTNetParametersResponse != null) builder.getTTNetParametersResponse = GetTTNetParametersResponse.ADAPTER.redact(builder.getTTNetParametersResponse);
      // Unknown bytes are dropped, since without a schema their contents cannot be inspected to
      // decide what to keep.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable, unsynchronised collector. Its fields are public so that redact can read and replace
   * them directly, and they all start null. build can be called more than once; each call creates
   * a new ResponseBody from the builder's current state.
   */
  public static final class Builder extends Message.Builder<ResponseBody, Builder> {
    public BizExampleResponse bizExampleResponse;

    public SendWsMessageResponse sendWsMessageResponse;

    public SubscribeWsMsgResponse subscribeWsMsgResponse;

    public SubscribeWsStatusResponse subscribeWsStatusResponse;

    public SubscribeWsMsgByProviderResponse subscribeWsMsgByProviderResponse;

    public SubscribeWsMsgByCallBackResponse subscribeWsMsgByCallBackResponse;

    public SubscribeWsMsgByBroadCastResponse subscribeWsMsgByBroadCastResponse;

    public GetLocationResponse getLocationResponse;

    public RefreshLocationResponse refreshLocationResponse;

    public DecodeLocationResponse decodeLocationResponse;

    public StartPicoLinksResponse startPicoLinksResponse;

    public OnePartyCommonNetworkResponse onePartyCommonNetworkResponse;

    public SendApplogEventResponse sendApplogEventResponse;

    public GenericNetworkResponse genericNetworkResponse;

    public GetTTNetParametersResponse getTTNetParametersResponse;

    public Builder() {
    }

    /**
     * Like each setter below, it stores the value as given (null clears the field) and returns
     * this for chaining, as in new Builder().getLocationResponse(x).build().
     */
    public Builder bizExampleResponse(BizExampleResponse bizExampleResponse) {
      this.bizExampleResponse = bizExampleResponse;
      return this;
    }

    /**
     * 发送消息
     */
    public Builder sendWsMessageResponse(SendWsMessageResponse sendWsMessageResponse) {
      this.sendWsMessageResponse = sendWsMessageResponse;
      return this;
    }

    /**
     * 订阅消息
     */
    public Builder subscribeWsMsgResponse(SubscribeWsMsgResponse subscribeWsMsgResponse) {
      this.subscribeWsMsgResponse = subscribeWsMsgResponse;
      return this;
    }

    /**
     * 订阅连接状态改变
     */
    public Builder subscribeWsStatusResponse(SubscribeWsStatusResponse subscribeWsStatusResponse) {
      this.subscribeWsStatusResponse = subscribeWsStatusResponse;
      return this;
    }

    /**
     * 根据 Provider 订阅消息
     */
    public Builder subscribeWsMsgByProviderResponse(SubscribeWsMsgByProviderResponse subscribeWsMsgByProviderResponse) {
      this.subscribeWsMsgByProviderResponse = subscribeWsMsgByProviderResponse;
      return this;
    }

    /**
     * 根据 callback 订阅消息
     */
    public Builder subscribeWsMsgByCallBackResponse(SubscribeWsMsgByCallBackResponse subscribeWsMsgByCallBackResponse) {
      this.subscribeWsMsgByCallBackResponse = subscribeWsMsgByCallBackResponse;
      return this;
    }

    /**
     * 根据广播订阅消息
     */
    public Builder subscribeWsMsgByBroadCastResponse(SubscribeWsMsgByBroadCastResponse subscribeWsMsgByBroadCastResponse) {
      this.subscribeWsMsgByBroadCastResponse = subscribeWsMsgByBroadCastResponse;
      return this;
    }

    /**
     * 获取当前定位
     */
    public Builder getLocationResponse(GetLocationResponse getLocationResponse) {
      this.getLocationResponse = getLocationResponse;
      return this;
    }

    /**
     * 刷新请求定位
     */
    public Builder refreshLocationResponse(RefreshLocationResponse refreshLocationResponse) {
      this.refreshLocationResponse = refreshLocationResponse;
      return this;
    }

    /**
     * location decode
     */
    public Builder decodeLocationResponse(DecodeLocationResponse decodeLocationResponse) {
      this.decodeLocationResponse = decodeLocationResponse;
      return this;
    }

    /**
     * PicoLink service
     */
    public Builder startPicoLinksResponse(StartPicoLinksResponse startPicoLinksResponse) {
      this.startPicoLinksResponse = startPicoLinksResponse;
      return this;
    }

    /**
     * one party common network
     */
    public Builder onePartyCommonNetworkResponse(
        OnePartyCommonNetworkResponse onePartyCommonNetworkResponse) {
      this.onePartyCommonNetworkResponse = onePartyCommonNetworkResponse;
      return this;
    }

    /**
     * send event logs
     */
    public Builder sendApplogEventResponse(SendApplogEventResponse sendApplogEventResponse) {
      this.sendApplogEventResponse = sendApplogEventResponse;
      return this;
    }

    /**
     * generic network
     */
    public Builder genericNetworkResponse(GenericNetworkResponse genericNetworkResponse) {
      this.genericNetworkResponse = genericNetworkResponse;
      return this;
    }

    /**
     * get TTNet parameters
     */
    public Builder getTTNetParametersResponse(GetTTNetParametersResponse getTTNetParametersResponse) {
      this.getTTNetParametersResponse = getTTNetParametersResponse;
      return this;
    }

    @Override
    public ResponseBody build() {
      // Arguments follow the constructor's positional order; every parameter has a distinct type,
      // so a misordered argument fails to compile. buildUnknownFields returns the bytes gathered
      // by addUnknownField during decode or by addUnknownFields in newBuilder, or an empty
      // ByteString when none were added.
      return new ResponseBody(bizExampleResponse, sendWsMessageResponse, subscribeWsMsgResponse, subscribeWsStatusResponse, subscribeWsMsgByProviderResponse, subscribeWsMsgByCallBackResponse, subscribeWsMsgByBroadCastResponse, getLocationResponse, refreshLocationResponse, decodeLocationResponse, startPicoLinksResponse, onePartyCommonNetworkResponse, sendApplogEventResponse, genericNetworkResponse, getTTNetParametersResponse, super.buildUnknownFields());
    }
  }
}
