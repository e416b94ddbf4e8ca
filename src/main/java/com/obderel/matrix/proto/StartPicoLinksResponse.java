/*
 * Holds a protocol-buffer message with an enum phase under tag 1 and a string-to-string map
 * phaseData under tag 2, plus any unrecognised fields kept as raw bytes. Instances are immutable.
 * Changes go through newBuilder, which copies the fields into a mutable Builder, and build passes
 * them back through the constructor. The nested adapter turns messages into bytes and back by
 * reading tags into a fresh Builder, and the Phase enum supplies its own adapter for tag 1.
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
import java.util.Map;

import okio.ByteString;

public final class StartPicoLinksResponse extends Message<StartPicoLinksResponse, StartPicoLinksResponse.Builder> {
  public static final ProtoAdapter<StartPicoLinksResponse> ADAPTER = new ProtoAdapter_StartPicoLinksResponse();

  private static final long serialVersionUID = 0L;

  public static final Phase DEFAULT_PHASE = Phase.SYNC_INVOKE;

  @WireField(
      tag = 1,
      adapter = "com.obderel.matrix.proto.StartPicoLinksResponse$Phase#ADAPTER"
  )
  @SerializedName("phase")
  public final Phase phase;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @SerializedName("phaseData")
  public final Map<String, String> phaseData;

  public StartPicoLinksResponse(Phase phase, Map<String, String> phaseData) {
    this(phase, phaseData, ByteString.EMPTY);
  }

  public StartPicoLinksResponse(Phase phase, Map<String, String> phaseData, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.phase = phase;
    // Stores an immutable copy, so later changes to the caller's map or to a Builder's map never
    // show through this message.
    this.phaseData = Internal.immutableCopyOf("phaseData", phaseData);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.phase = phase;
    // Gives the builder a mutable copy, so edits made there leave this message's map untouched.
    builder.phaseData = Internal.copyOf("phaseData", phaseData);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof StartPicoLinksResponse)) return false;
    StartPicoLinksResponse o = (StartPicoLinksResponse) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(phase, o.phase)
        && phaseData.equals(o.phaseData);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, and 0 means not yet computed, so a
    // message whose real hash is 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (phase != null ? phase.hashCode() : 0);
      result = result * 37 + phaseData.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (phase != null) builder.append(", phase=").append(phase);
    if (phaseData != null && !phaseData.isEmpty()) builder.append(", phaseData=").append(phaseData);
    // Each part starts with ", ", and replacing the first two characters swaps that leading
    // separator for the class name. With a null phase and an empty map the builder is empty,
    // replace clamps its end to length 0, and the result is StartPicoLinksResponse{}.
    return builder.replace(0, 2, "StartPicoLinksResponse{").append('}').toString();
  }

  public enum Phase implements WireEnum {
    SYNC_INVOKE(0),

    ASYNC_CALLBACK(1),

    URL_REDIRECT(2);

    public static final ProtoAdapter<Phase> ADAPTER = new ProtoAdapter_Phase();

    private final int value;

    Phase(int value) {
      this.value = value;
    }

    public static Phase fromValue(int value) {
      switch (value) {
        case 0: return SYNC_INVOKE;
        case 1: return ASYNC_CALLBACK;
        case 2: return URL_REDIRECT;
        // Unknown numbers give null, which the enum adapter turns into an
        // EnumConstantNotFoundException during decode.
        default: return null;
      }
    }

    @Override
    public int getValue() {
      return value;
    }

    private static final class ProtoAdapter_Phase extends EnumAdapter<Phase> {
      ProtoAdapter_Phase() {
        super(Phase.class);
      }

      @Override
      protected Phase fromValue(int value) {
        return Phase.fromValue(value);
      }
    }
  }

  private static final class ProtoAdapter_StartPicoLinksResponse extends ProtoAdapter<StartPicoLinksResponse> {
    private final ProtoAdapter<Map<String, String>> phaseData = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    public ProtoAdapter_StartPicoLinksResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, StartPicoLinksResponse.class);
    }

    @Override
    public int encodedSize(StartPicoLinksResponse value) {
      return Phase.ADAPTER.encodedSizeWithTag(1, value.phase)
          + phaseData.encodedSizeWithTag(2, value.phaseData)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, StartPicoLinksResponse value) throws IOException {
      Phase.ADAPTER.encodeWithTag(writer, 1, value.phase);
      phaseData.encodeWithTag(writer, 2, value.phaseData);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public StartPicoLinksResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        try {
          switch (tag) {
            case 1: builder.phase(Phase.ADAPTER.decode(reader)); break;
            // A map arrives as repeated tag-2 records, one entry each, so entries are merged. A
            // later record with the same key replaces the earlier value.
            case 2: builder.phaseData.putAll(phaseData.decode(reader)); break;
            default: {
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              Object value = fieldEncoding.rawProtoAdapter().decode(reader);
              builder.addUnknownField(tag, fieldEncoding, value);
            }
          }
        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
          // A phase number this enum doesn't know is kept as an unknown varint field instead of
          // failing the decode, and builder.phase keeps its earlier value (SYNC_INVOKE if none
          // came before). For example, phase 7 ends up only in unknownFields and is written back
          // unchanged on re-encode.
          builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public StartPicoLinksResponse redact(StartPicoLinksResponse value) {
      Builder builder = value.newBuilder();
      // Only unknown fields are dropped. Phase and phaseData carry no redaction marks and are kept
      // as they are.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<StartPicoLinksResponse, Builder> {
    public Phase phase;

    public Map<String, String> phaseData;

    public Builder() {
      // Starting at SYNC_INVOKE (value 0) means decoded bytes without tag 1 read back as
      // SYNC_INVOKE rather than null.
      phase = Phase.SYNC_INVOKE;
      phaseData = Internal.newMutableMap();
    }

    public Builder phase(Phase phase) {
      this.phase = phase;
      return this;
    }

    public Builder phaseData(Map<String, String> phaseData) {
      // Checks the entries for nulls before storing the map as given. The map is only copied
      // later, when build calls the constructor.
      Internal.checkElementsNotNull(phaseData);
      this.phaseData = phaseData;
      return this;
    }

    @Override
    public StartPicoLinksResponse build() {
      return new StartPicoLinksResponse(phase, phaseData, super.buildUnknownFields());
    }
  }
}
