/*
 * Wire protobuf message describing a fence. It holds a string id, an int32 shape, an optional
 * Circle, repeated Point vertices, a string-to-string properties map, and repeated Polygon and
 * MultiPolygon entries, at tags 1 to 7. The message is immutable and keeps its collections in the
 * fields set by the constructor. newBuilder hands a Builder separate collections to edit, and
 * build produces a new Fence. ProtoAdapter_Fence computes the binary size and handles encoding,
 * decoding and redaction, delegating nested messages to their own ADAPTERs. Bytes for unrecognised
 * tags are kept in unknownFields and written again on encode.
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
import java.util.Map;

import okio.ByteString;

public final class Fence extends Message<Fence, Fence.Builder> {
  public static final ProtoAdapter<Fence> ADAPTER = new ProtoAdapter_Fence();

  private static final long serialVersionUID = 0L;

  /**
   * The Builder starts from this default, so a decoded fence with no tag 1 gets this value rather
   * than null.
   */
  public static final String DEFAULT_FENCEID = "";

  /**
   * The Builder default for shape, applied the same way when tag 2 is absent.
   */
  public static final Integer DEFAULT_SHAPE = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("fenceid")
  public final String fenceid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  @SerializedName("shape")
  public final Integer shape;

  @WireField(
      tag = 3,
      adapter = "com.obderel.matrix.proto.Circle#ADAPTER"
  )
  @SerializedName("circular")
  public final Circle circular;

  @WireField(
      tag = 4,
      adapter = "com.obderel.matrix.proto.Point#ADAPTER",
      label = WireField.Label.REPEATED
  )
  @SerializedName("vertices")
  public final List<Point> vertices;

  /**
   * On the wire this map field is a run of tag 5 entries, each holding one key and one value. The
   * adapter for it is the properties field of ProtoAdapter_Fence.
   */
  @WireField(
      tag = 5,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("properties")
  public final Map<String, String> properties;

  @WireField(
      tag = 6,
      adapter = "com.obderel.matrix.proto.Polygon#ADAPTER",
      label = WireField.Label.REPEATED
  )
  @SerializedName("polygons")
  public final List<Polygon> polygons;

  @WireField(
      tag = 7,
      adapter = "com.obderel.matrix.proto.MultiPolygon#ADAPTER",
      label = WireField.Label.REPEATED
  )
  @SerializedName("multi_polygon")
  public final List<MultiPolygon> multi_polygon;

  public Fence(String fenceid, Integer shape, Circle circular, List<Point> vertices,
      Map<String, String> properties, List<Polygon> polygons, List<MultiPolygon> multi_polygon) {
    this(fenceid, shape, circular, vertices, properties, polygons, multi_polygon, ByteString.EMPTY);
  }

  public Fence(String fenceid, Integer shape, Circle circular, List<Point> vertices,
      Map<String, String> properties, List<Polygon> polygons, List<MultiPolygon> multi_polygon,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.fenceid = fenceid;
    this.shape = shape;
    this.circular = circular;
    // equals and hashCode call methods on all four collections without null checks, so these
    // fields are expected to be non-null after construction.
    this.vertices = Internal.immutableCopyOf("vertices", vertices);
    this.properties = Internal.immutableCopyOf("properties", properties);
    this.polygons = Internal.immutableCopyOf("polygons", polygons);
    this.multi_polygon = Internal.immutableCopyOf("multi_polygon", multi_polygon);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.fenceid = fenceid;
    builder.shape = shape;
    builder.circular = circular;
    // The builder receives its own collections, so decode's add and putAll and the in-place
    // redaction work on the builder without touching this message.
    builder.vertices = Internal.copyOf("vertices", vertices);
    builder.properties = Internal.copyOf("properties", properties);
    builder.polygons = Internal.copyOf("polygons", polygons);
    builder.multi_polygon = Internal.copyOf("multi_polygon", multi_polygon);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Fence)) return false;
    Fence o = (Fence) other;
    // Lists compare element by element in order, so the same vertices in another order make the
    // fences unequal. The map compares by its entries, regardless of order.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(fenceid, o.fenceid)
        && Internal.equals(shape, o.shape)
        && Internal.equals(circular, o.circular)
        && vertices.equals(o.vertices)
        && properties.equals(o.properties)
        && polygons.equals(o.polygons)
        && multi_polygon.equals(o.multi_polygon);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited field, with 0 meaning not yet computed. The collections
    // are hashed through their own hashCode.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (fenceid != null ? fenceid.hashCode() : 0);
      result = result * 37 + (shape != null ? shape.hashCode() : 0);
      result = result * 37 + (circular != null ? circular.hashCode() : 0);
      result = result * 37 + vertices.hashCode();
      result = result * 37 + properties.hashCode();
      result = result * 37 + polygons.hashCode();
      result = result * 37 + multi_polygon.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (fenceid != null) builder.append(", fenceid=").append(fenceid);
    if (shape != null) builder.append(", shape=").append(shape);
    if (circular != null) builder.append(", circular=").append(circular);
    // Empty collections are left out of the text. A fresh builder given only fenceid "a" prints
    // "Fence{fenceid=a, shape=0}".
    if (vertices != null && !vertices.isEmpty()) builder.append(", vertices=").append(vertices);
    if (properties != null && !properties.isEmpty()) builder.append(", properties=").append(properties);
    if (polygons != null && !polygons.isEmpty()) builder.append(", polygons=").append(polygons);
    if (multi_polygon != null && !multi_polygon.isEmpty()) builder.append(", multi_polygon=").append(multi_polygon);
    return builder.replace(0, 2, "Fence{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Fence, Builder> {
    public String fenceid;

    public Integer shape;

    public Circle circular;

    public List<Point> vertices;

    public Map<String, String> properties;

    public List<Polygon> polygons;

    public List<MultiPolygon> multi_polygon;

    /**
     * Scalars start at their defaults and each collection starts empty and mutable. This lets
     * decode append to them directly instead of going through the setters.
     */
    public Builder() {
      fenceid = DEFAULT_FENCEID;
      shape = DEFAULT_SHAPE;
      vertices = Internal.newMutableList();
      properties = Internal.newMutableMap();
      polygons = Internal.newMutableList();
      multi_polygon = Internal.newMutableList();
    }

    public Builder fenceid(String fenceid) {
      this.fenceid = fenceid;
      return this;
    }

    public Builder shape(Integer shape) {
      this.shape = shape;
      return this;
    }

    public Builder circular(Circle circular) {
      this.circular = circular;
      return this;
    }

    /**
     * The setter checks the whole list with checkElementsNotNull and then replaces the current
     * list rather than appending to it. To add single items, change builder.vertices directly.
     */
    public Builder vertices(List<Point> vertices) {
      Internal.checkElementsNotNull(vertices);
      this.vertices = vertices;
      return this;
    }

    public Builder properties(Map<String, String> properties) {
      // As with the list setters, the whole map replaces the builder's map once its entries have
      // been checked.
      Internal.checkElementsNotNull(properties);
      this.properties = properties;
      return this;
    }

    public Builder polygons(List<Polygon> polygons) {
      Internal.checkElementsNotNull(polygons);
      this.polygons = polygons;
      return this;
    }

    public Builder multi_polygon(List<MultiPolygon> multi_polygon) {
      Internal.checkElementsNotNull(multi_polygon);
      this.multi_polygon = multi_polygon;
      return this;
    }

    @Override
    public Fence build() {
      return new Fence(fenceid, shape, circular, vertices, properties, polygons, multi_polygon, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Fence extends ProtoAdapter<Fence> {
    /**
     * A single map adapter is built once per ProtoAdapter_Fence and shared by encodedSize, encode
     * and decode. This way all three treat tag 5 entries the same.
     */
    private final ProtoAdapter<Map<String, String>> properties = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    public ProtoAdapter_Fence() {
      super(FieldEncoding.LENGTH_DELIMITED, Fence.class);
    }

    @Override
    public int encodedSize(Fence value) {
      // The sum must cover the same fields and tags that encode writes. Any mismatch would corrupt
      // the length prefix a parent message writes before this fence.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.fenceid)
          + ProtoAdapter.INT32.encodedSizeWithTag(2, value.shape)
          + Circle.ADAPTER.encodedSizeWithTag(3, value.circular)
          + Point.ADAPTER.asRepeated().encodedSizeWithTag(4, value.vertices)
          + properties.encodedSizeWithTag(5, value.properties)
          + Polygon.ADAPTER.asRepeated().encodedSizeWithTag(6, value.polygons)
          + MultiPolygon.ADAPTER.asRepeated().encodedSizeWithTag(7, value.multi_polygon)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Fence value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.fenceid);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.shape);
      Circle.ADAPTER.encodeWithTag(writer, 3, value.circular);
      // asRepeated writes each Point as its own tag 4 field. For example, three vertices produce
      // three tag 4 records in list order.
      Point.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.vertices);
      properties.encodeWithTag(writer, 5, value.properties);
      Polygon.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.polygons);
      MultiPolygon.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.multi_polygon);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Fence decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.fenceid(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.shape(ProtoAdapter.INT32.decode(reader)); break;
          // A second tag 3 replaces the circle set by the first one. The two are not merged.
          case 3: builder.circular(Circle.ADAPTER.decode(reader)); break;
          // Each tag 4 record holds one Point, appended in arrival order, so decoding rebuilds the
          // list in the order encode wrote it.
          case 4: builder.vertices.add(Point.ADAPTER.decode(reader)); break;
          // Each tag 5 record decodes to a small map that is merged in. When a key appears twice,
          // the later value overwrites the earlier one.
          case 5: builder.properties.putAll(properties.decode(reader)); break;
          case 6: builder.polygons.add(Polygon.ADAPTER.decode(reader)); break;
          case 7: builder.multi_polygon.add(MultiPolygon.ADAPTER.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // endMessage ends the nested read opened by beginMessage and must use the same token.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public Fence redact(Fence value) {
      // Nested messages are redacted through their own adapters, the lists element by element in
      // place. fenceid, shape and properties are copied unchanged, and unknown fields are dropped.
      Builder builder = value.newBuilder();
      if (builder.circular != null) builder.circular = Circle.ADAPTER.redact(builder.circular);
      Internal.redactElements(builder.vertices, Point.ADAPTER);
      Internal.redactElements(builder.polygons, Polygon.ADAPTER);
      Internal.redactElements(builder.multi_polygon, MultiPolygon.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
