/*
 * Eases out along a cubic curve f(t) = (t - 1)³ + 1, so f(0) = 0, f(0.5) = 0.875 and f(1) = 1.
 */
package com.obderel.common.oea.style.scene.qsanim.common

import android.animation.TimeInterpolator
import kotlin.math.pow

class CubicEaseOutInterpolator : TimeInterpolator {
    override fun getInterpolation(t: Float): Float {
        return ((t - 1).toDouble().pow(3.0).toFloat()) + 1
    }
}
