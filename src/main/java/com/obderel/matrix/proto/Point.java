/*
 * Holds a longitude (tag 1) and a latitude (tag 2) as boxed doubles and converts them to and from
 * protobuf bytes through ADAPTER. Builder starts both at 0.0, so a decoded Point whose input lacks
 * either tag carries 0.0 there. The constructors also accept null. encode writes longitude,
 * latitude and then unknown fields, and encodedSize counts the same pieces. Polygon stores its
 * vertices as Point messages and redacts them through this ADAPTER, whose redact keeps the
 * coordinates and removes only unknown fields.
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

public final class Point extends Message<Point, Point.Builder> {
  public static final ProtoAdapter<Point> ADAPTER = new ProtoAdapter_Point();

  private static final long serialVersionUID = 0L;

  public static final Double DEFAULT_LONGITUDE = 0.0d;

  /**
   * Refers to the same boxed 0.0 object as DEFAULT_LONGITUDE; Builder sets its own literal rather
   * than reading these constants.
   */
  public static final Double DEFAULT_LATITUDE = DEFAULT_LONGITUDE;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  @SerializedName("longitude")
  public final Double longitude;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  @SerializedName("latitude")
  public final Double latitude;

  public Point(Double longitude, Double latitude) {
    this(longitude, latitude, ByteString.EMPTY);
  }

  public Point(Double longitude, Double latitude, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.longitude = longitude;
    this.latitude = latitude;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.longitude = longitude;
    builder.latitude = latitude;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Point)) return false;
    Point o = (Point) other;
    // A coordinate can be null when set through the constructor, so each one is compared through
    // Internal.equals rather than by a direct call.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(longitude, o.longitude)
        && Internal.equals(latitude, o.latitude);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Double.hashCode works from the bit pattern, so 0.0 and -0.0 hash differently; a null
      // coordinate adds 0.
      result = result * 37 + (longitude != null ? longitude.hashCode() : 0);
      result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (longitude != null) builder.append(", longitude=").append(longitude);
    if (latitude != null) builder.append(", latitude=").append(latitude);
    // For example, Point(1.5, 2.0) prints Point{longitude=1.5, latitude=2.0}, and a null
    // coordinate is left out.
    return builder.replace(0, 2, "Point{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Point, Builder> {
    public Double longitude;

    public Double latitude;

    public Builder() {
      // The chained assignment boxes a single 0.0 and stores that same object in both fields.
      latitude = longitude = 0.0d;
    }

    public Builder longitude(Double longitude) {
      this.longitude = longitude;
      return this;
    }

    public Builder latitude(Double latitude) {
      this.latitude = latitude;
      return this;
    }

    @Override
    public Point build() {
      return new Point(longitude, latitude, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Point extends ProtoAdapter<Point> {
    ProtoAdapter_Point() {
      super(FieldEncoding.LENGTH_DELIMITED, Point.class);
    }

    @Override
    public int encodedSize(Point value) {
      return ProtoAdapter.DOUBLE.encodedSizeWithTag(1, value.longitude)
          + ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.latitude)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Point value) throws IOException {
      ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.longitude);
      ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.latitude);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Point decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage returns a token that endMessage needs once nextTag reports -1, ending this
      // nested message's bounds.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag overwrites the earlier value, so the last coordinate read wins.
          case 1: builder.longitude(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 2: builder.latitude(ProtoAdapter.DOUBLE.decode(reader)); break;
          default: {
            // Unrecognised tags are read with the raw adapter for their wire type and kept for
            // re-encoding after latitude.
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
    public Point redact(Point value) {
      Builder builder = value.newBuilder();
      // Coordinates are kept; only unknown fields are cleared.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
