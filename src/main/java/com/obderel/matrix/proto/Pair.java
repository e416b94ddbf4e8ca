/*
 * Carries two optional strings, _key under tag 1 and _val under tag 2, and converts them to and
 * from protobuf bytes through ADAPTER. Builder starts both fields at the empty-string defaults, so
 * a decoded Pair whose input lacks a tag gets "" there rather than null. The public constructors,
 * however, accept null. encode writes _key, then _val, then any unknown fields captured during
 * decode, and encodedSize adds up the same three parts. redact removes only the unknown fields.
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

public final class Pair extends Message<Pair, Pair.Builder> {
  public static final ProtoAdapter<Pair> ADAPTER = new ProtoAdapter_Pair();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT__KEY = "";

  public static final String DEFAULT__VAL = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("_key")
  public final String _key;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("_val")
  public final String _val;

  public Pair(String _key, String _val) {
    this(_key, _val, ByteString.EMPTY);
  }

  public Pair(String _key, String _val, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this._key = _key;
    this._val = _val;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder._key = _key;
    builder._val = _val;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Pair)) return false;
    Pair o = (Pair) other;
    // Either field can be null when set through the constructor, which is why the comparison goes
    // through Internal.equals and hashCode checks for null.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(_key, o._key)
        && Internal.equals(_val, o._val);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // A null field adds 0. For example, an unknown hash of 0, a _key hash of 3 and a null _val
      // give (0*37+3)*37+0 = 111.
      result = result * 37 + (_key != null ? _key.hashCode() : 0);
      result = result * 37 + (_val != null ? _val.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (_key != null) builder.append(", _key=").append(_key);
    if (_val != null) builder.append(", _val=").append(_val);
    // Null fields are skipped, but empty strings still print, so Pair("", null) prints
    // Pair{_key=}.
    return builder.replace(0, 2, "Pair{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Pair, Builder> {
    public String _key;

    public String _val;

    public Builder() {
      // A builder used without its setters therefore builds a Pair of two empty strings.
      _key = DEFAULT__KEY;
      _val = DEFAULT__VAL;
    }

    public Builder _key(String _key) {
      this._key = _key;
      return this;
    }

    public Builder _val(String _val) {
      this._val = _val;
      return this;
    }

    @Override
    public Pair build() {
      return new Pair(_key, _val, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Pair extends ProtoAdapter<Pair> {
    ProtoAdapter_Pair() {
      super(FieldEncoding.LENGTH_DELIMITED, Pair.class);
    }

    @Override
    public int encodedSize(Pair value) {
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value._key)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value._val)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Pair value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value._key);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value._val);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Pair decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If tag 1 or tag 2 repeats, the setter overwrites the field, so the last value read
          // wins.
          case 1: builder._key(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder._val(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // An unrecognised tag is decoded with the raw adapter for its wire type and kept, so
            // it is written back after _val on encode.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // The token must be the one from beginMessage, which closes this message's bounds in the
      // reader.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public Pair redact(Pair value) {
      Builder builder = value.newBuilder();
      // _key and _val are kept unchanged; only the unknown fields are dropped.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
