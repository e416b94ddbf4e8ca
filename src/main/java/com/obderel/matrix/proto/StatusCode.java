/*
 * Maps each status name to a fixed integer used on the wire, with OK at 0 and the rest negative.
 * It supplies an adapter so fields of this type are encoded as that integer and decoded back to
 * the constant.
 */
package com.obderel.matrix.proto;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum StatusCode implements WireEnum {
  OK(0),

  INVALID_APPKEY(-100001),

  USER_NO_LOGIN(-100002),

  REQUEST_BODY_IS_NULL(-100003),

  ERROR_UNKNOW(-100004),

  REQUEST_DATA_PARSE_ERROR(-100005),

  CMD_NOT_SUPPORT(-100006),

  API_NO_PERMISSION(-100007),

  ILLEGAL_REQUEST_PARAM(-100008);

  public static final ProtoAdapter<StatusCode> ADAPTER = new ProtoAdapter_StatusCode();

  private final int value;

  StatusCode(int value) {
    this.value = value;
  }

  public static StatusCode fromValue(int value) {
    // Any integer outside the nine listed values returns null, which the adapter reports as an
    // unknown enum constant rather than mapping it to a status.
    switch (value) {
      case 0: return OK;
      case -100001: return INVALID_APPKEY;
      case -100002: return USER_NO_LOGIN;
      case -100003: return REQUEST_BODY_IS_NULL;
      case -100004: return ERROR_UNKNOW;
      case -100005: return REQUEST_DATA_PARSE_ERROR;
      case -100006: return CMD_NOT_SUPPORT;
      case -100007: return API_NO_PERMISSION;
      case -100008: return ILLEGAL_REQUEST_PARAM;
      default: return null;
    }
  }

  @Override
  public int getValue() {
    // This number, not the ordinal, is what gets written when the enum is encoded.
    return value;
  }

  private static final class ProtoAdapter_StatusCode extends EnumAdapter<StatusCode> {
    ProtoAdapter_StatusCode() {
      super(StatusCode.class);
    }

    @Override
    protected StatusCode fromValue(int value) {
      return StatusCode.fromValue(value);
    }
  }
}
