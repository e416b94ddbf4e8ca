/*
 * Holds one immutable location record, a longitude/latitude pair plus eleven address strings, that
 * can be written to and read from protobuf bytes through the Wire adapter in ADAPTER and mapped to
 * JSON by Gson using the SerializedName keys. Instances come either from the public constructors,
 * which store whatever values they are given, including null, or from Builder, whose constructor
 * pre-fills 0.0 and "" for every field. Decoding always goes through a fresh Builder, so any field
 * absent from the input ends up with those defaults rather than null. Tags the adapter does not
 * recognize are kept as unknown fields, written back out on encode, and dropped by redact.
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

public final class LocationInfo extends Message<LocationInfo, LocationInfo.Builder> {
  /**
   * Placed before the instance fields because every constructor passes it to the Message
   * superclass, which ties each instance to this adapter for encoding.
   */
  public static final ProtoAdapter<LocationInfo> ADAPTER = new ProtoAdapter_LocationInfo();

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are applied only by the Builder constructor; the public constructors never
   * substitute them for null arguments.
   */
  public static final Double DEFAULT_LONGITUDE = 0.0D;

  public static final Double DEFAULT_LATITUDE = 0.0D;

  public static final String DEFAULT_COUNTRY = "";

  public static final String DEFAULT_COUNTRYCODE = "";

  public static final String DEFAULT_ADMINISTRATIVEAREA = "";

  public static final String DEFAULT_CITY = "";

  public static final String DEFAULT_DISTRICT = "";

  public static final String DEFAULT_TOWN = "";

  public static final String DEFAULT_STREET = "";

  public static final String DEFAULT_SUBADMINISTRATIVEAREA = "";

  public static final String DEFAULT_LOCALITY = "";

  public static final String DEFAULT_SUBLOCALITY = "";

  public static final String DEFAULT_ADDRESSLINE = "";

  /**
   * The tag number is the protobuf wire contract and the SerializedName key is the JSON contract,
   * so renumbering or renaming either breaks data already written in that format, even if the Java
   * field name stays the same.
   */
  @SerializedName("longitude")
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  public final Double longitude;

  @SerializedName("latitude")
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  public final Double latitude;

  @SerializedName("country")
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String country;

  @SerializedName("countryCode")
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String countryCode;

  @SerializedName("administrativeArea")
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String administrativeArea;

  @SerializedName("city")
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String city;

  @SerializedName("district")
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String district;

  @SerializedName("town")
  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String town;

  @SerializedName("street")
  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String street;

  @SerializedName("subAdministrativeArea")
  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String subAdministrativeArea;

  @SerializedName("locality")
  @WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String locality;

  @SerializedName("subLocality")
  @WireField(
      tag = 12,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String subLocality;

  @SerializedName("addressLine")
  @WireField(
      tag = 13,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String addressLine;

  public LocationInfo(Double longitude, Double latitude, String country, String countryCode,
      String administrativeArea, String city, String district, String town, String street,
      String subAdministrativeArea, String locality, String subLocality, String addressLine) {
    // Used for messages built in code, which carry no unknown fields.
    this(longitude, latitude, country, countryCode, administrativeArea, city, district, town, street, subAdministrativeArea, locality, subLocality, addressLine, ByteString.EMPTY);
  }

  public LocationInfo(Double longitude, Double latitude, String country, String countryCode,
      String administrativeArea, String city, String district, String town, String street,
      String subAdministrativeArea, String locality, String subLocality, String addressLine,
      ByteString unknownFields) {
    // The superclass keeps the adapter and the raw unknown-field bytes, which newBuilder, equals,
    // hashCode, encode and redact all read back through unknownFields().
    super(ADAPTER, unknownFields);
    this.longitude = longitude;
    this.latitude = latitude;
    this.country = country;
    this.countryCode = countryCode;
    this.administrativeArea = administrativeArea;
    this.city = city;
    this.district = district;
    this.town = town;
    this.street = street;
    this.subAdministrativeArea = subAdministrativeArea;
    this.locality = locality;
    this.subLocality = subLocality;
    this.addressLine = addressLine;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.longitude = longitude;
    builder.latitude = latitude;
    builder.country = country;
    builder.countryCode = countryCode;
    builder.administrativeArea = administrativeArea;
    builder.city = city;
    builder.district = district;
    builder.town = town;
    builder.street = street;
    builder.subAdministrativeArea = subAdministrativeArea;
    builder.locality = locality;
    builder.subLocality = subLocality;
    builder.addressLine = addressLine;
    // Copying the unknown fields lets a decode, modify, rebuild sequence keep tags this class does
    // not understand.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LocationInfo)) return false;
    LocationInfo o = (LocationInfo) other;
    // Unknown fields are compared first, so two messages with identical known fields but different
    // unrecognized bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(longitude, o.longitude)
        && Internal.equals(latitude, o.latitude)
        && Internal.equals(country, o.country)
        && Internal.equals(countryCode, o.countryCode)
        && Internal.equals(administrativeArea, o.administrativeArea)
        && Internal.equals(city, o.city)
        && Internal.equals(district, o.district)
        && Internal.equals(town, o.town)
        && Internal.equals(street, o.street)
        && Internal.equals(subAdministrativeArea, o.subAdministrativeArea)
        && Internal.equals(locality, o.locality)
        && Internal.equals(subLocality, o.subLocality)
        && Internal.equals(addressLine, o.addressLine);
  }

  @Override
  public int hashCode() {
    // hashCode is a cache field from Message where 0 means not yet computed; caching is sound
    // because every field is final, but a message whose real hash is 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Double.hashCode works from the bit pattern, so a longitude of 0.0 and one of -0.0 hash
      // differently; the multiply by 37 may overflow and wrap, which is harmless for a hash.
      result = result * 37 + (longitude != null ? longitude.hashCode() : 0);
      result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
      result = result * 37 + (country != null ? country.hashCode() : 0);
      result = result * 37 + (countryCode != null ? countryCode.hashCode() : 0);
      result = result * 37 + (administrativeArea != null ? administrativeArea.hashCode() : 0);
      result = result * 37 + (city != null ? city.hashCode() : 0);
      result = result * 37 + (district != null ? district.hashCode() : 0);
      result = result * 37 + (town != null ? town.hashCode() : 0);
      result = result * 37 + (street != null ? street.hashCode() : 0);
      result = result * 37 + (subAdministrativeArea != null ? subAdministrativeArea.hashCode() : 0);
      result = result * 37 + (locality != null ? locality.hashCode() : 0);
      result = result * 37 + (subLocality != null ? subLocality.hashCode() : 0);
      result = result * 37 + (addressLine != null ? addressLine.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (longitude != null) builder.append(", longitude=").append(longitude);
    if (latitude != null) builder.append(", latitude=").append(latitude);
    if (country != null) builder.append(", country=").append(country);
    if (countryCode != null) builder.append(", countryCode=").append(countryCode);
    if (administrativeArea != null) builder.append(", administrativeArea=").append(administrativeArea);
    if (city != null) builder.append(", city=").append(city);
    if (district != null) builder.append(", district=").append(district);
    if (town != null) builder.append(", town=").append(town);
    if (street != null) builder.append(", street=").append(street);
    if (subAdministrativeArea != null) builder.append(", subAdministrativeArea=").append(subAdministrativeArea);
    if (locality != null) builder.append(", locality=").append(locality);
    if (subLocality != null) builder.append(", subLocality=").append(subLocality);
    if (addressLine != null) builder.append(", addressLine=").append(addressLine);
    // Each appended part starts with ", ", and replacing the first two characters turns that lead
    // into the class prefix; with only city "X" set, ", city=X" becomes "LocationInfo{city=X}",
    // and with every field null the empty builder becomes "LocationInfo{}".
    return builder.replace(0, 2, "LocationInfo{").append('}').toString();
  }

  private static final class ProtoAdapter_LocationInfo extends ProtoAdapter<LocationInfo> {
    public ProtoAdapter_LocationInfo() {
      // Messages are length-delimited on the wire, so an outer message stores this one as a
      // length-prefixed byte run.
      super(FieldEncoding.LENGTH_DELIMITED, LocationInfo.class);
    }

    @Override
    public int encodedSize(LocationInfo value) {
      // The total must equal exactly what encode writes, so both methods use the same tags and
      // adapters and both count the raw unknown-field bytes; for example a set longitude costs 9
      // bytes (1 key byte plus an 8-byte fixed64), and a country of "abc" costs 5 (key, length, 3
      // bytes).
      return ProtoAdapter.DOUBLE.encodedSizeWithTag(1, value.longitude)
          + ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.latitude)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.country)
          + ProtoAdapter.STRING.encodedSizeWithTag(4, value.countryCode)
          + ProtoAdapter.STRING.encodedSizeWithTag(5, value.administrativeArea)
          + ProtoAdapter.STRING.encodedSizeWithTag(6, value.city)
          + ProtoAdapter.STRING.encodedSizeWithTag(7, value.district)
          + ProtoAdapter.STRING.encodedSizeWithTag(8, value.town)
          + ProtoAdapter.STRING.encodedSizeWithTag(9, value.street)
          + ProtoAdapter.STRING.encodedSizeWithTag(10, value.subAdministrativeArea)
          + ProtoAdapter.STRING.encodedSizeWithTag(11, value.locality)
          + ProtoAdapter.STRING.encodedSizeWithTag(12, value.subLocality)
          + ProtoAdapter.STRING.encodedSizeWithTag(13, value.addressLine)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LocationInfo value) throws IOException {
      // Fields are written in ascending tag order; decode does not rely on that order, since it
      // dispatches on each tag as it arrives.
      ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.longitude);
      ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.latitude);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.country);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.countryCode);
      ProtoAdapter.STRING.encodeWithTag(writer, 5, value.administrativeArea);
      ProtoAdapter.STRING.encodeWithTag(writer, 6, value.city);
      ProtoAdapter.STRING.encodeWithTag(writer, 7, value.district);
      ProtoAdapter.STRING.encodeWithTag(writer, 8, value.town);
      ProtoAdapter.STRING.encodeWithTag(writer, 9, value.street);
      ProtoAdapter.STRING.encodeWithTag(writer, 10, value.subAdministrativeArea);
      ProtoAdapter.STRING.encodeWithTag(writer, 11, value.locality);
      ProtoAdapter.STRING.encodeWithTag(writer, 12, value.subLocality);
      ProtoAdapter.STRING.encodeWithTag(writer, 13, value.addressLine);
      // Unknown fields are appended after the known ones, exactly as captured during decode, so
      // bytes from a newer schema survive a round trip.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LocationInfo decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed back to endMessage so the reader can return to
      // the enclosing message's limit.
      long token = reader.beginMessage();
      // nextTag returns -1 once this message's bytes are used up; a tag that repeats simply calls
      // the setter again, so the last value read wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.longitude(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 2: builder.latitude(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 3: builder.country(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.countryCode(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.administrativeArea(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.city(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.district(ProtoAdapter.STRING.decode(reader)); break;
          case 8: builder.town(ProtoAdapter.STRING.decode(reader)); break;
          case 9: builder.street(ProtoAdapter.STRING.decode(reader)); break;
          case 10: builder.subAdministrativeArea(ProtoAdapter.STRING.decode(reader)); break;
          case 11: builder.locality(ProtoAdapter.STRING.decode(reader)); break;
          case 12: builder.subLocality(ProtoAdapter.STRING.decode(reader)); break;
          case 13: builder.addressLine(ProtoAdapter.STRING.decode(reader)); break;
          // For an unrecognized tag the encoding is peeked so its raw value can be consumed and
          // stored; skipping this read would leave the reader positioned inside the field.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Fields never seen in the input keep the Builder defaults, so a decoded message has 0.0 and
      // "" where the sender wrote nothing.
      return builder.build();
    }

    @Override
    public LocationInfo redact(LocationInfo value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<LocationInfo, Builder> {
    public Double longitude;

    public Double latitude;

    public String country;

    public String countryCode;

    public String administrativeArea;

    public String city;

    public String district;

    public String town;

    public String street;

    public String subAdministrativeArea;

    public String locality;

    public String subLocality;

    public String addressLine;

    /**
     * Starting from 0.0 and "" means build() yields non-null fields unless a setter is later
     * called with null.
     */
    public Builder() {
      this.longitude = LocationInfo.DEFAULT_LONGITUDE;
      this.latitude = LocationInfo.DEFAULT_LATITUDE;
      this.country = LocationInfo.DEFAULT_COUNTRY;
      this.countryCode = LocationInfo.DEFAULT_COUNTRYCODE;
      this.administrativeArea = LocationInfo.DEFAULT_ADMINISTRATIVEAREA;
      this.city = LocationInfo.DEFAULT_CITY;
      this.district = LocationInfo.DEFAULT_DISTRICT;
      this.town = LocationInfo.DEFAULT_TOWN;
      this.street = LocationInfo.DEFAULT_STREET;
      this.subAdministrativeArea = LocationInfo.DEFAULT_SUBADMINISTRATIVEAREA;
      this.locality = LocationInfo.DEFAULT_LOCALITY;
      this.subLocality = LocationInfo.DEFAULT_SUBLOCALITY;
      this.addressLine = LocationInfo.DEFAULT_ADDRESSLINE;
    }

    /**
     * Setters store the argument without checks, null included, and return the builder for
     * chaining.
     */
    public Builder longitude(Double longitude) {
      this.longitude = longitude;
      return this;
    }

    public Builder latitude(Double latitude) {
      this.latitude = latitude;
      return this;
    }

    public Builder country(String country) {
      this.country = country;
      return this;
    }

    public Builder countryCode(String countryCode) {
      this.countryCode = countryCode;
      return this;
    }

    public Builder administrativeArea(String administrativeArea) {
      this.administrativeArea = administrativeArea;
      return this;
    }

    public Builder city(String city) {
      this.city = city;
      return this;
    }

    public Builder district(String district) {
      this.district = district;
      return this;
    }

    public Builder town(String town) {
      this.town = town;
      return this;
    }

    public Builder street(String street) {
      this.street = street;
      return this;
    }

    public Builder subAdministrativeArea(String subAdministrativeArea) {
      this.subAdministrativeArea = subAdministrativeArea;
      return this;
    }

    public Builder locality(String locality) {
      this.locality = locality;
      return this;
    }

    public Builder subLocality(String subLocality) {
      this.subLocality = subLocality;
      return this;
    }

    public Builder addressLine(String addressLine) {
      this.addressLine = addressLine;
      return this;
    }

    @Override
    public LocationInfo build() {
      // buildUnknownFields gathers whatever addUnknownField or addUnknownFields collected, which
      // is empty for a builder filled only through setters.
      return new LocationInfo(longitude, latitude, country, countryCode, administrativeArea, city, district, town, street, subAdministrativeArea, locality, subLocality, addressLine, super.buildUnknownFields());
    }
  }
}
