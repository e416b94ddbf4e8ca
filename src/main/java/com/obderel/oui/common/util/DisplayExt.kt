package com.obderel.oui.common.util

import android.content.res.Resources
import android.util.TypedValue
import kotlin.math.roundToInt

/**
 * dp to px with the system display metrics, rounded.
 */
fun Int.dp2px(): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics).roundToInt()
