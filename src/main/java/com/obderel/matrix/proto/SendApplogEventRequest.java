/*
 * Request message carrying an app id and a string-to-string map of events, encoded with Wire under
 * tags 1 and 2 and named for Gson by its @SerializedName keys. Builder starts appid as an empty
 * string and eventMap as an empty mutable map, and build() passes both, with any gathered unknown
 * fields, to the three-argument constructor. The nested adapter decodes into a Builder and encodes
 * back, writing unknown tags out again after the known ones.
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

public final class SendApplogEventRequest extends Message<SendApplogEventRequest, SendApplogEventRequest.Builder> {
  public static final ProtoAdapter<SendApplogEventRequest> ADAPTER = new ProtoAdapter_SendApplogEventRequest();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_APPID = "";

  /**
   * 应用id
   */
  @SerializedName("appid")
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String appid;

  /**
   * 事件合辑
   */
  @SerializedName("eventMap")
  @WireField(
      tag = 2,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> eventMap;

  public SendApplogEventRequest(String appid, Map<String, String> eventMap) {
    this(appid, eventMap, ByteString.EMPTY);
  }

  /**
   * appid is stored as given and may be null here, while Builder never produces null unless a
   * caller sets it.
   */
  public SendApplogEventRequest(String appid, Map<String, String> eventMap,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.appid = appid;
    // eventMap is wrapped as immutable; edits go through newBuilder().
    this.eventMap = Internal.immutableCopyOf("eventMap", eventMap);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.appid = appid;
    // Gives the builder its own mutable map, so edits there leave this message unchanged.
    builder.eventMap = Internal.copyOf("eventMap", eventMap);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SendApplogEventRequest)) return false;
    SendApplogEventRequest o = (SendApplogEventRequest) other;
    // Unrecognised tags take part in equality, so identical appid and eventMap values can still
    // compare unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(appid, o.appid)
        && eventMap.equals(o.eventMap);
  }

  @Override
  public int hashCode() {
    // Cached in Message's field with 0 meaning "not computed", so a real hash of 0 is recomputed
    // each time. Each step is running*37 plus the field hash, with 0 for a null appid.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (appid != null ? appid.hashCode() : 0);
      result = result * 37 + eventMap.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // An empty appid is non-null and still printed. A default-built request with no events gives
    // SendApplogEventRequest{appid=}.
    if (appid != null) builder.append(", appid=").append(appid);
    if (eventMap != null && !eventMap.isEmpty()) builder.append(", eventMap=").append(eventMap);
    // The first ", " is replaced by the class name; with nothing appended, the prefix is simply
    // inserted.
    return builder.replace(0, 2, "SendApplogEventRequest{").append('}').toString();
  }

  private static final class ProtoAdapter_SendApplogEventRequest extends ProtoAdapter<SendApplogEventRequest> {
    /**
     * Map adapter reused for the size, encode and decode of tag 2.
     */
    private final ProtoAdapter<Map<String, String>> eventMap = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    public ProtoAdapter_SendApplogEventRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, SendApplogEventRequest.class);
    }

    @Override
    public int encodedSize(SendApplogEventRequest value) {
      // Must match encode byte for byte: the same two tags plus the raw unknown bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.appid)
          + eventMap.encodedSizeWithTag(2, value.eventMap)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SendApplogEventRequest value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.appid);
      // The unknown bytes go after the known tags, so tags this class does not know survive a
      // decode-encode round trip.
      eventMap.encodeWithTag(writer, 2, value.eventMap);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SendApplogEventRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token ties endMessage to this message, so reading stops at its end, where nextTag
      // returns -1.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag 1 overwrites, so the last appid in the input wins.
          case 1: builder.appid(ProtoAdapter.STRING.decode(reader)); break;
          // Each map entry is its own tag-2 record; putAll adds it to the builder's mutable map,
          // and a repeated key keeps the later value.
          case 2: builder.eventMap.putAll(eventMap.decode(reader)); break;
          default: {
            // Unrecognised tags are read by wire type and kept on the builder rather than dropped.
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
    public SendApplogEventRequest redact(SendApplogEventRequest value) {
      // Nothing is marked redacted, so only the unknown fields are removed.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<SendApplogEventRequest, Builder> {
    public String appid;

    public Map<String, String> eventMap;

    public Builder() {
      appid = "";
      // Must be mutable because decode calls putAll on it directly.
      eventMap = Internal.newMutableMap();
    }

    /**
     * 应用id
     */
    public Builder appid(String appid) {
      this.appid = appid;
      return this;
    }

    /**
     * 事件合辑
     */
    public Builder eventMap(Map<String, String> eventMap) {
      // Entries are checked for null, then the caller's map is kept by reference until build().
      Internal.checkElementsNotNull(eventMap);
      this.eventMap = eventMap;
      return this;
    }

    @Override
    public SendApplogEventRequest build() {
      // Passes the current values with the unknown fields collected during decode.
      return new SendApplogEventRequest(appid, eventMap, super.buildUnknownFields());
    }
  }
}
