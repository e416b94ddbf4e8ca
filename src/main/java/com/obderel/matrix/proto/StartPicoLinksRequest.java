/*
 * Describes a request with a scene, a referrer and a target URL, encoded as an immutable Wire
 * protobuf message with tags 1 to 3 plus raw unknown fields. The nested adapter reads and writes
 * the scene through the SCENE enum adapter and both strings through ProtoAdapter.STRING, filling
 * Builder while decoding. Builder starts every field at its DEFAULT_ constant, so decoded messages
 * never hold null fields, while the constructors accept nulls. Unknown tags and unrecognized scene
 * numbers are kept as unknown fields and written again by encode.
 */
package com.obderel.matrix.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.EnumAdapter;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class StartPicoLinksRequest extends Message<StartPicoLinksRequest, StartPicoLinksRequest.Builder> {
  public static final ProtoAdapter<StartPicoLinksRequest> ADAPTER = new ProtoAdapter_StartPicoLinksRequest();

  public static final SCENE DEFAULT_SCENE = SCENE.BROWSER;

  public static final String DEFAULT_REFERRER = "";

  public static final String DEFAULT_TARGETURL = "";

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.obderel.matrix.proto.StartPicoLinksRequest$SCENE#ADAPTER"
  )
  @SerializedName("scene")
  public final SCENE scene;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("referrer")
  public final String referrer;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("targetUrl")
  public final String targetUrl;

  public StartPicoLinksRequest(SCENE scene, String referrer, String targetUrl) {
    this(scene, referrer, targetUrl, ByteString.EMPTY);
  }

  /**
   * Fields are stored as given, null included. A null field is skipped by encode, compared
   * null-safely by equals through Internal.equals, and omitted by toString.
   */
  public StartPicoLinksRequest(SCENE scene, String referrer, String targetUrl,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.scene = scene;
    this.referrer = referrer;
    this.targetUrl = targetUrl;
  }

  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.scene = scene;
    builder.referrer = referrer;
    builder.targetUrl = targetUrl;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof StartPicoLinksRequest)) return false;
    StartPicoLinksRequest o = (StartPicoLinksRequest) other;
    // Unknown fields take part in equality, including any out-of-range scene number kept during
    // decode.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(scene, o.scene)
        && Internal.equals(referrer, o.referrer)
        && Internal.equals(targetUrl, o.targetUrl);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (scene != null ? scene.hashCode() : 0);
      result = result * 37 + (referrer != null ? referrer.hashCode() : 0);
      result = result * 37 + (targetUrl != null ? targetUrl.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (scene != null) builder.append(", scene=").append(scene);
    if (referrer != null) builder.append(", referrer=").append(referrer);
    if (targetUrl != null) builder.append(", targetUrl=").append(targetUrl);
    // For example, a request with only scene WEB_VIEW builds ", scene=WEB_VIEW", and the replace
    // turns it into StartPicoLinksRequest{scene=WEB_VIEW}.
    return builder.replace(0, 2, "StartPicoLinksRequest{").append('}').toString();
  }

  private static final class ProtoAdapter_StartPicoLinksRequest extends ProtoAdapter<StartPicoLinksRequest> {
    public ProtoAdapter_StartPicoLinksRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, StartPicoLinksRequest.class);
    }

    @Override
    public int encodedSize(StartPicoLinksRequest value) {
      // Must sum exactly the fields that encode writes, because this size becomes the length
      // prefix when the message is nested.
      return SCENE.ADAPTER.encodedSizeWithTag(1, value.scene)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.referrer)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.targetUrl)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, StartPicoLinksRequest value) throws IOException {
      // Fields are written in tag order and then the retained unknown bytes, so on output unknown
      // fields always follow the known ones.
      SCENE.ADAPTER.encodeWithTag(writer, 1, value.scene);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.referrer);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.targetUrl);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public StartPicoLinksRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            // A scene number with no matching constant makes the enum adapter throw. The number is
            // then stored as a VARINT unknown field under tag 1 so it is encoded again. scene
            // keeps its previous value, which is the BROWSER default unless an earlier tag 1 set
            // it.
            try {
              builder.scene(SCENE.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 2: builder.referrer(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.targetUrl(ProtoAdapter.STRING.decode(reader)); break;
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
    public StartPicoLinksRequest redact(StartPicoLinksRequest value) {
      Builder builder = value.newBuilder();
      // Scene, referrer and targetUrl are copied unchanged; only unknown fields are removed,
      // including any kept scene numbers.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Each constant carries its protobuf number, which getValue returns and the adapter writes when
   * encoding.
   */
  public enum SCENE implements WireEnum {
    BROWSER(0),

    WEB_VIEW(1),

    NATIVE_APP(2),

    SYSTEM(3);

    public static final ProtoAdapter<SCENE> ADAPTER = new ProtoAdapter_SCENE();

    private final int value;

    SCENE(int value) {
      this.value = value;
    }

    /**
     * Maps a wire number back to its constant. Numbers outside 0 to 3 return null, which the Wire
     * EnumAdapter reports as EnumConstantNotFoundException, and decode catches it.
     */
    public static SCENE fromValue(int value) {
      switch (value) {
        case 0: return BROWSER;
        case 1: return WEB_VIEW;
        case 2: return NATIVE_APP;
        case 3: return SYSTEM;
        default: return null;
      }
    }

    @Override
    public int getValue() {
      return value;
    }

    private static final class ProtoAdapter_SCENE extends EnumAdapter<SCENE> {
      ProtoAdapter_SCENE() {
        super(SCENE.class);
      }

      @Override
      protected SCENE fromValue(int value) {
        // Delegates to the static lookup, so the adapter and direct callers share one mapping.
        return SCENE.fromValue(value);
      }
    }
  }

  public static final class Builder extends Message.Builder<StartPicoLinksRequest, Builder> {
    public SCENE scene;

    public String referrer;

    public String targetUrl;

    /**
     * Defaults are filled here so a message decoded without some tags still has non-null values;
     * the setters can still set null.
     */
    public Builder() {
      scene = StartPicoLinksRequest.DEFAULT_SCENE;
      referrer = StartPicoLinksRequest.DEFAULT_REFERRER;
      targetUrl = StartPicoLinksRequest.DEFAULT_TARGETURL;
    }

    public Builder scene(SCENE scene) {
      this.scene = scene;
      return this;
    }

    public Builder referrer(String referrer) {
      this.referrer = referrer;
      return this;
    }

    public Builder targetUrl(String targetUrl) {
      this.targetUrl = targetUrl;
      return this;
    }

    @Override
    public StartPicoLinksRequest build() {
      // Attaches the unknown fields collected by addUnknownField during decode or copied in by
      // newBuilder.
      return new StartPicoLinksRequest(scene, referrer, targetUrl, super.buildUnknownFields());
    }
  }
}
