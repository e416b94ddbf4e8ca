/*
 * Wraps a string-to-string map as protobuf field 1 and converts it to and from bytes through
 * ADAPTER. The adapter builds one map adapter from two STRING adapters. It uses that adapter for
 * encode, encodedSize and decode, so all three treat the field the same way. Decoding merges each
 * tag-1 occurrence into the builder's map, while other tags are kept as unknown fields and written
 * after the map. redact keeps the map and drops only the unknown fields.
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

public final class NullableMap extends Message<NullableMap, NullableMap.Builder> {
  public static final ProtoAdapter<NullableMap> ADAPTER = new ProtoAdapter_NullableMap();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("_value")
  public final Map<String, String> _value;

  public NullableMap(Map<String, String> _value) {
    this(_value, ByteString.EMPTY);
  }

  public NullableMap(Map<String, String> _value, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this._value = Internal.immutableCopyOf("_value", _value);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder._value = Internal.copyOf("_value", _value);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof NullableMap)) return false;
    NullableMap o = (NullableMap) other;
    return unknownFields().equals(o.unknownFields())
        && _value.equals(o._value);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result; 0 means not computed, so a true hash of 0 is
    // recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // For example, unknown fields hashing to 1 and a map hashing to 4 give 1*37+4 = 41.
      result = result * 37 + _value.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // A null or empty map adds nothing, so the replace on the empty buffer gives NullableMap{}.
    if (_value != null && !_value.isEmpty()) builder.append(", _value=").append(_value);
    return builder.replace(0, 2, "NullableMap{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<NullableMap, Builder> {
    public Map<String, String> _value;

    public Builder() {
      _value = Internal.newMutableMap();
    }

    public Builder _value(Map<String, String> _value) {
      // Checks the entries with checkElementsNotNull, then keeps the caller's map object itself.
      Internal.checkElementsNotNull(_value);
      this._value = _value;
      return this;
    }

    @Override
    public NullableMap build() {
      return new NullableMap(_value, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_NullableMap extends ProtoAdapter<NullableMap> {
    /**
     * Built once per adapter instance and reused for every message; it writes the map under the
     * given tag as protobuf map entries with STRING on both sides.
     */
    private final ProtoAdapter<Map<String, String>> _value = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    ProtoAdapter_NullableMap() {
      super(FieldEncoding.LENGTH_DELIMITED, NullableMap.class);
    }

    @Override
    public int encodedSize(NullableMap value) {
      return _value.encodedSizeWithTag(1, value._value)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, NullableMap value) throws IOException {
      _value.encodeWithTag(writer, 1, value._value);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public NullableMap decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message, which ends the loop before endMessage is
      // called with the token from beginMessage.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag-1 occurrence decodes to a map that putAll merges into the builder's map. When
          // a key comes again, the later value replaces the earlier one.
          case 1: builder._value.putAll(_value.decode(reader)); break;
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
    public NullableMap redact(NullableMap value) {
      Builder builder = value.newBuilder();
      // The map entries stay as they are; only unknown fields are removed.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
