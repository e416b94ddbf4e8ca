/*
 * Wire protobuf message for a circle: a Point center at tag 1 and a double radius at tag 2, with
 * Gson names matching the proto field names. Instances are immutable. newBuilder copies a circle
 * into a Builder, whose build makes a new Circle. ProtoAdapter_Circle computes the binary size and
 * handles encoding, decoding and redaction. Bytes for tags the adapter does not recognise are kept
 * as unknownFields through decode, equality, hashing and re-encode.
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

public final class Circle extends Message<Circle, Circle.Builder> {
  /**
   * This is the adapter that Fence uses for its tag 3 field.
   */
  public static final ProtoAdapter<Circle> ADAPTER = new ProtoAdapter_Circle();

  private static final long serialVersionUID = 0L;

  /**
   * The Builder starts from this value, so a decoded circle with no tag 2 gets radius 0.0. The
   * public constructors, by contrast, accept a null radius.
   */
  public static final Double DEFAULT_RADIUS = 0.0;

  @WireField(
      tag = 1,
      adapter = "com.obderel.matrix.proto.Point#ADAPTER"
  )
  @SerializedName("center")
  public final Point center;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  @SerializedName("radius")
  public final Double radius;

  public Circle(Point center, Double radius) {
    this(center, radius, ByteString.EMPTY);
  }

  /**
   * unknownFields holds the raw bytes of unrecognised tags, and encode writes them back after the
   * known fields.
   */
  public Circle(Point center, Double radius, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.center = center;
    this.radius = radius;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.center = center;
    builder.radius = radius;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Circle)) return false;
    Circle o = (Circle) other;
    // Unknown fields take part in equality. Two circles with the same center and radius but
    // different unknown bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(center, o.center)
        && Internal.equals(radius, o.radius);
  }

  @Override
  public int hashCode() {
    // hashCode is a cache inherited from Message, where 0 means not yet computed. A real hash of 0
    // is simply recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (center != null ? center.hashCode() : 0);
      result = result * 37 + (radius != null ? radius.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (center != null) builder.append(", center=").append(center);
    if (radius != null) builder.append(", radius=").append(radius);
    // Every field is written with a leading ", ", and the first two characters are then swapped
    // for the prefix. For example, radius 2.0 alone gives "Circle{radius=2.0}", and with no fields
    // set the result is "Circle{}".
    return builder.replace(0, 2, "Circle{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Circle, Builder> {
    public Point center;

    public Double radius;

    public Builder() {
      radius = DEFAULT_RADIUS;
    }

    public Builder center(Point center) {
      this.center = center;
      return this;
    }

    public Builder radius(Double radius) {
      this.radius = radius;
      return this;
    }

    @Override
    public Circle build() {
      // buildUnknownFields collects any unknown fields added to the builder, either by decode or
      // by newBuilder.
      return new Circle(center, radius, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Circle extends ProtoAdapter<Circle> {
    public ProtoAdapter_Circle() {
      super(FieldEncoding.LENGTH_DELIMITED, Circle.class);
    }

    @Override
    public int encodedSize(Circle value) {
      // The size must count exactly what encode writes. A parent such as Fence uses it for the
      // length prefix of this nested message.
      return Point.ADAPTER.encodedSizeWithTag(1, value.center)
          + ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.radius)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Circle value) throws IOException {
      Point.ADAPTER.encodeWithTag(writer, 1, value.center);
      ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.radius);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Circle decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message. Tags may arrive in any order, and a
      // repeated tag 1 or 2 overwrites the earlier value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.center(Point.ADAPTER.decode(reader)); break;
          case 2: builder.radius(ProtoAdapter.DOUBLE.decode(reader)); break;
          default: {
            // An unrecognised tag is read with the adapter for its wire type and stored, so it
            // survives a later encode.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // endMessage closes the nested read opened by beginMessage with the same token, so the two
      // calls must stay paired.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public Circle redact(Circle value) {
      Builder builder = value.newBuilder();
      // Only the nested center is redacted. The radius is copied as it is, and the unknown fields
      // are dropped.
      if (builder.center != null) builder.center = Point.ADAPTER.redact(builder.center);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
