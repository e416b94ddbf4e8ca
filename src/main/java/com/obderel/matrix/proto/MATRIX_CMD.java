/*
 * Defines the fixed set of command codes, each enum constant bound to the integer that represents
 * it in protobuf data. getValue gives the code used when encoding, and fromValue maps a code back
 * to its constant through a switch, while the nested adapter routes Wire's enum decoding to that
 * same lookup.
 */
package com.obderel.matrix.proto;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum MATRIX_CMD implements WireEnum {
  /**
   * code=0 not used.
   */
  CMD_NOT_USED(0),

  CMD_BIZ_EXAMPLE(100000),

  CMD_SEND_WS_MESSAGE(101001),

  CMD_SUBSCRIBE_WS_MSG(101002),

  CMD_SUBSCRIBE_WS_STATUS(101003),

  CMD_SUBSCRIBE_WS_MSG_PROVIDER(101004),

  CMD_SUBSCRIBE_WS_MSG_BY_CALLBACK(101005),

  CMD_SUBSCRIBE_WS_MSG_BY_BROADCAST(101006),

  CMD_GET_LOCATION(102001),

  CMD_REFRESH_LOCATION(102002),

  CMD_DECODE_LOCATION(102003),

  CMD_PRIVATE_START_PICO_LINKS(111001),

  CMD_PRIVATE_PICO_LINKS_CALLBACK(111002),

  CMD_PRIVATE_COMMON_NET_REQUEST(112001),

  CMD_PRIVATE_SEND_APPLOG_EVENT(112002),

  /**
   * send network request
   */
  CMD_SEND_NETWORK_REQUEST(112003),

  CMD_GET_TTNET_PARAMETERS(112004);

  public static final ProtoAdapter<MATRIX_CMD> ADAPTER = new ProtoAdapter_MATRIX_CMD();

  /**
   * Each code must stay unique and match its case in fromValue, since encoding uses this value and
   * decoding uses the switch.
   */
  private final int value;

  private MATRIX_CMD(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /**
   * Any code not listed, negative values included, returns null, so callers must check the result;
   * for example 102001 gives CMD_GET_LOCATION while 1 gives null.
   */
  public static MATRIX_CMD fromValue(int value) {
    switch (value) {
      case 0: return CMD_NOT_USED;
      case 100000: return CMD_BIZ_EXAMPLE;
      case 101001: return CMD_SEND_WS_MESSAGE;
      case 101002: return CMD_SUBSCRIBE_WS_MSG;
      case 101003: return CMD_SUBSCRIBE_WS_STATUS;
      case 101004: return CMD_SUBSCRIBE_WS_MSG_PROVIDER;
      case 101005: return CMD_SUBSCRIBE_WS_MSG_BY_CALLBACK;
      case 101006: return CMD_SUBSCRIBE_WS_MSG_BY_BROADCAST;
      case 102001: return CMD_GET_LOCATION;
      case 102002: return CMD_REFRESH_LOCATION;
      case 102003: return CMD_DECODE_LOCATION;
      case 111001: return CMD_PRIVATE_START_PICO_LINKS;
      case 111002: return CMD_PRIVATE_PICO_LINKS_CALLBACK;
      case 112001: return CMD_PRIVATE_COMMON_NET_REQUEST;
      case 112002: return CMD_PRIVATE_SEND_APPLOG_EVENT;
      case 112003: return CMD_SEND_NETWORK_REQUEST;
      case 112004: return CMD_GET_TTNET_PARAMETERS;
      default: return null;
    }
  }

  private static final class ProtoAdapter_MATRIX_CMD extends EnumAdapter<MATRIX_CMD> {
    ProtoAdapter_MATRIX_CMD() {
      super(MATRIX_CMD.class);
    }

    @Override
    protected MATRIX_CMD fromValue(int value) {
      // Delegates so the adapter and direct callers share one lookup table.
      return MATRIX_CMD.fromValue(value);
    }
  }
}
