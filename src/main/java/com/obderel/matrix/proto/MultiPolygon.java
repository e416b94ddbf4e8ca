/*
 * Holds an ordered list of Polygon messages and converts it to and from protobuf bytes through
 * ADAPTER. Decode appends one Polygon for each occurrence of tag 1, and encode writes each element
 * back under tag 1. encodedSize sums the same pieces as encode, so the two agree. Other tags are
 * kept as unknown fields and written back after the polygons. Builder gathers values, build()
 * creates the message, newBuilder() goes the other way, and redact recurses into each Polygon.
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
import java.util.List;

import okio.ByteString;

public final class MultiPolygon extends Message<MultiPolygon, MultiPolygon.Builder> {
  public static final ProtoAdapter<MultiPolygon> ADAPTER = new ProtoAdapter_MultiPolygon();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.obderel.matrix.proto.Polygon#ADAPTER",
      label = WireField.Label.REPEATED
  )
  @SerializedName("polygons")
  public final List<Polygon> polygons;

  public MultiPolygon(List<Polygon> polygons) {
    this(polygons, ByteString.EMPTY);
  }

  public MultiPolygon(List<Polygon> polygons, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.polygons = Internal.immutableCopyOf("polygons", polygons);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.polygons = Internal.copyOf("polygons", polygons);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MultiPolygon)) return false;
    MultiPolygon o = (MultiPolygon) other;
    return unknownFields().equals(o.unknownFields())
        && polygons.equals(o.polygons);
  }

  @Override
  public int hashCode() {
    // Reuses the hash cached in the inherited hashCode field; 0 means not yet computed, so a
    // message whose hash really is 0 recomputes it on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // For example, an unknown-fields hash of 5 and a list hash of 2 give 5*37+2 = 187.
      result = result * 37 + polygons.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (polygons != null && !polygons.isEmpty()) builder.append(", polygons=").append(polygons);
    // Each field present adds a ', name=' prefix, and replace(0, 2, ...) swaps the first ', ' for
    // the class name and brace. An empty list leaves the buffer empty, so the result is
    // MultiPolygon{}.
    return builder.replace(0, 2, "MultiPolygon{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<MultiPolygon, Builder> {
    public List<Polygon> polygons;

    public Builder() {
      polygons = Internal.newMutableList();
    }

    public Builder polygons(List<Polygon> polygons) {
      // Rejects null elements, then keeps the caller's list itself, so changes to it before
      // build() show up in the message.
      Internal.checkElementsNotNull(polygons);
      this.polygons = polygons;
      return this;
    }

    @Override
    public MultiPolygon build() {
      return new MultiPolygon(polygons, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_MultiPolygon extends ProtoAdapter<MultiPolygon> {
    ProtoAdapter_MultiPolygon() {
      super(FieldEncoding.LENGTH_DELIMITED, MultiPolygon.class);
    }

    @Override
    public int encodedSize(MultiPolygon value) {
      return Polygon.ADAPTER.asRepeated().encodedSizeWithTag(1, value.polygons)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, MultiPolygon value) throws IOException {
      Polygon.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.polygons);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public MultiPolygon decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Tag 1 may occur many times; each occurrence decodes one Polygon and appends it,
          // keeping input order.
          case 1: builder.polygons.add(Polygon.ADAPTER.decode(reader)); break;
          default: {
            // Any other tag is read with the raw adapter for its wire type and stored, so encode
            // can write it back unchanged.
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
    public MultiPolygon redact(MultiPolygon value) {
      Builder builder = value.newBuilder();
      // Each polygon is redacted with Polygon.ADAPTER before unknown fields are cleared, so nested
      // messages are redacted too.
      Internal.redactElements(builder.polygons, Polygon.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
