/*
 * Lets the integer SeekBarCompat take float values by multiplying each float input by 100 and
 * rounding, then dividing stored ints by 100 on the way out, so precision stops at hundredths.
 */
package com.obderel.oui.slider

import android.content.Context
import android.util.AttributeSet
import java.util.Locale

/**
 * 浮点进度条，为了让 SeekBar 支持浮点类型的刻度，原理上是把该控件内部上全部的浮点数值乘以100，转换成整数型数据给 SeekBar，出口
 * 和入口把浮点数除以100，再转回浮点数
 */
class SeekBarFloatCompat @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SeekBarCompat(context, attrs, defStyleAttr) {

  companion object {
    private const val MULTIPLE = 100
  }

  fun setMinValue(minValue: Float) = super.setMinValue(toWrapValue(minValue))
  fun setMaxValue(maxValue: Float) = super.setMaxValue(toWrapValue(maxValue))

  fun setProgress(progress: Float) = super.setProgress(toWrapValue(progress))
  fun setProgress(process: Float, animate: Boolean) =
    super.setProgress(toWrapValue(process), animate)

  val minValue: Float
    get() = toRealValue(getMinRealValue())
  val maxValue: Float
    get() = toRealValue(getMaxRealValue())

  fun getFloatProgress(): Float {
    return toRealValue(super.getProgress())
  }

  /**
   * Math.round rounds half up: 0.456f becomes 45.6 and then 46, read back as 0.46.
   */
  private fun toWrapValue(value: Float): Int = Math.round(value * MULTIPLE)
  private fun toRealValue(value: Int): Float = round((value / MULTIPLE.toFloat()), 2)
  private fun round(value: Float, decimals: Int): Float {
    val template = "%.${decimals}f"
    // A fixed locale keeps '.' as the decimal separator, so toFloat can parse the formatted text.
    return String.format(Locale.CHINA, template, value).toFloat()
  }
}
