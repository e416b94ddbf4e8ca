/*
 * Maps stored integer codes to sizes; unknown codes fall back to MEDIUM.
 */
package com.obderel.oui.status

/**
 * 状态大小
 */
enum class SizeSpec(val value: Int) {
  LARGE(0X0000),
  MEDIUM(0X0001),
  SMALL(0X0002);

  companion object {
    fun fromValue(value: Int) = values().firstOrNull { it.value == value } ?: MEDIUM
  }
}
