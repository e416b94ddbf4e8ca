/*
 * Offers small view helpers: a hash-based string id, a view's offset inside an ancestor, and a
 * rubber-band function that lets a position pass a range with growing resistance.
 */
package com.obderel.common.oea.style.scene.qsanim.common

import android.view.View
import android.view.ViewGroup
import kotlin.math.max
import kotlin.math.min

object ViewUtils {
    fun View.idExt(): String {
        return "view_" + hashCode()
    }

    fun getRelativeLocation(view: View, viewGroup: ViewGroup): Pair<Int, Int> {
        var x = 0
        var y = 0
        var curView: View? = view
        // Sums left and top up the parent chain, ignoring scroll and translation; if viewGroup is
        // not an ancestor, the sum runs up to the root.
        while (curView != null && curView != viewGroup) {
            x += curView.left
            y += curView.top
            curView = curView.parent as? View
        }
        return x to y
    }

    /**
     * 计算弹簧形变函数的值
     */
    private fun rubberBand(position: Float, dimension: Float, constant: Float): Float {
        // Grows toward dimension but never reaches it for a positive position, e.g. position 100,
        // dimension 200 and constant 0.55 give (1 - 1/1.275) × 200 ≈ 43.1.
        return (1.0f - (1.0f / ((position * constant / dimension) + 1.0f))) * dimension
    }

    fun rubberBandIfOutOfBounds(
        position: Float,
        min: Float,
        max: Float,
        constant: Float = 0.55f,
    ): Float {
        // A constant of zero allows no overshoot, so the position is clamped to [min, max].
        if (constant == 0f) {
            return clamp(position, min, max)
        }
        if (position < min) {
            return -rubberBand(min - position, max - min, constant) + min
        } else if (position > max) {
            return rubberBand(position - max, max - min, constant) + max
        }
        return position
    }

    private fun clamp(value: Float, minimum: Float, maximum: Float): Float {
        return max(minimum, min(value, maximum))
    }
}
