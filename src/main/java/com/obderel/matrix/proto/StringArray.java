/*
 * Holds an ordered list of strings as a Wire protobuf message with one repeated field, tag 1, also
 * named "_value" for Gson. The mutable Builder collects values, the constructor freezes them, and
 * newBuilder turns a message back into a Builder for edits. The nested adapter writes each element
 * as its own tag-1 record and reads them back in order. It keeps unrecognised tags as unknown
 * fields, so they survive a decode and re-encode.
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

public final class StringArray extends Message<StringArray, StringArray.Builder> {
  public static final ProtoAdapter<StringArray> ADAPTER = new ProtoAdapter_StringArray();

  private static final long serialVersionUID = 0L;

  @SerializedName("_value")
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> _value;

  public StringArray(List<String> _value) {
    this(_value, ByteString.EMPTY);
  }

  public StringArray(List<String> _value, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Stores an immutable copy, so later edits to the caller's list or a Builder's list do not
    // reach this message.
    this._value = Internal.immutableCopyOf("_value", _value);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The builder needs its own mutable copy because the message's list is immutable and builders
    // append to their list in place.
    builder._value = Internal.copyOf("_value", _value);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof StringArray)) return false;
    StringArray o = (StringArray) other;
    return unknownFields().equals(o.unknownFields())
        && _value.equals(o._value);
  }

  @Override
  public int hashCode() {
    // hashCode is a cache field inherited from Message where 0 means not yet computed, so a real
    // hash of 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + _value.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (_value != null && !_value.isEmpty()) builder.append(", _value=").append(_value);
    // Replaces the leading comma and space: ["a","b"] gives StringArray{_value=[a, b]}, while an
    // empty list leaves nothing to cut and yields StringArray{}.
    return builder.replace(0, 2, "StringArray{").append('}').toString();
  }

  private static final class ProtoAdapter_StringArray extends ProtoAdapter<StringArray> {
    public ProtoAdapter_StringArray() {
      super(FieldEncoding.LENGTH_DELIMITED, StringArray.class);
    }

    @Override
    public int encodedSize(StringArray value) {
      // Each element costs a one-byte key, a varint length and its UTF-8 bytes, e.g. ["ab"] is 1 +
      // 1 + 2 = 4 bytes; this must equal what encode writes.
      return ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value._value)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, StringArray value) throws IOException {
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value._value);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public StringArray decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Every tag-1 record appends one element in wire order, which works because the Builder
          // always starts with a mutable list.
          case 1: builder._value.add(ProtoAdapter.STRING.decode(reader)); break;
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
    public StringArray redact(StringArray value) {
      Builder builder = value.newBuilder();
      // Only unknown fields are dropped; the strings are kept.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<StringArray, Builder> {
    public List<String> _value;

    public Builder() {
      _value = Internal.newMutableList();
    }

    public Builder _value(List<String> _value) {
      Internal.checkElementsNotNull(_value);
      this._value = _value;
      return this;
    }

    @Override
    public StringArray build() {
      return new StringArray(_value, super.buildUnknownFields());
    }
  }
}
