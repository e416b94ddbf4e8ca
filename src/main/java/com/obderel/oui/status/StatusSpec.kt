/*
 * Maps stored integer codes to status types; unknown codes give EMPTY.
 */
package com.obderel.oui.status

/**
 * 状态类型
 */
enum class StatusSpec(val value: Int) {
  EMPTY(0X0000),
  LOADING(0X0001);

  companion object {
    fun fromValue(value: Int) = values().firstOrNull { it.value == value } ?: EMPTY
  }
}
