/*
 * Stores a polygon as an ordered list of Point vertices under repeated tag 1 and converts it to
 * and from protobuf bytes through ADAPTER; MultiPolygon in turn holds a list of these. Decoding
 * appends one Point per tag-1 occurrence in the order read. Encoding writes the list back element
 * by element, followed by any unknown fields kept during decode. redact walks the vertices with
 * Point.ADAPTER and then drops this message's unknown fields. Any number of vertices, including
 * none, is accepted.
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

public final class Polygon extends Message<Polygon, Polygon.Builder> {
  public static final ProtoAdapter<Polygon> ADAPTER = new ProtoAdapter_Polygon();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.obderel.matrix.proto.Point#ADAPTER",
      label = WireField.Label.REPEATED
  )
  @SerializedName("vertices")
  public final List<Point> vertices;

  public Polygon(List<Point> vertices) {
    this(vertices, ByteString.EMPTY);
  }

  public Polygon(List<Point> vertices, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.vertices = Internal.immutableCopyOf("vertices", vertices);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The builder receives the vertices and unknown fields, so build() on an untouched builder
    // yields a message equal to this one.
    builder.vertices = Internal.copyOf("vertices", vertices);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Polygon)) return false;
    Polygon o = (Polygon) other;
    return unknownFields().equals(o.unknownFields())
        && vertices.equals(o.vertices);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // For example, an unknown hash of 0 and a vertex-list hash of 9 give 0*37+9 = 9, which is
      // then cached.
      result = result * 37 + vertices.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // An empty vertex list adds nothing, so the output is just Polygon{}.
    if (vertices != null && !vertices.isEmpty()) builder.append(", vertices=").append(vertices);
    return builder.replace(0, 2, "Polygon{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Polygon, Builder> {
    public List<Point> vertices;

    public Builder() {
      vertices = Internal.newMutableList();
    }

    public Builder vertices(List<Point> vertices) {
      // Null elements are rejected here, and the list object itself is stored as given.
      Internal.checkElementsNotNull(vertices);
      this.vertices = vertices;
      return this;
    }

    @Override
    public Polygon build() {
      return new Polygon(vertices, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Polygon extends ProtoAdapter<Polygon> {
    ProtoAdapter_Polygon() {
      super(FieldEncoding.LENGTH_DELIMITED, Polygon.class);
    }

    @Override
    public int encodedSize(Polygon value) {
      return Point.ADAPTER.asRepeated().encodedSizeWithTag(1, value.vertices)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Polygon value) throws IOException {
      Point.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.vertices);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Polygon decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Adds straight to the builder's list, which the Builder constructor set up with
          // Internal.newMutableList.
          case 1: builder.vertices.add(Point.ADAPTER.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            // Unknown tags are kept with their wire type so encode can write them back after the
            // vertices.
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public Polygon redact(Polygon value) {
      Builder builder = value.newBuilder();
      // Each vertex is redacted through Point.ADAPTER before this message's own unknown fields are
      // cleared.
      Internal.redactElements(builder.vertices, Point.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
