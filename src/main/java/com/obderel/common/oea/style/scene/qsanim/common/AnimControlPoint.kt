/*
 * Holds a mutable pair of floats, y and per, that animations can drive through the shared
 * PROPERTY_Y wrapper, which reads and writes only y; copy snapshots both values, and reset zeroes
 * them in place.
 */
package com.obderel.common.oea.style.scene.qsanim.common

import com.obderel.common.oea.foundation.animation.engine.FloatPropertyCompat

class AnimControlPoint(var y: Float, var per: Float) {
    fun copy() = AnimControlPoint(y, per)

    fun reset() {
        y = 0f
        per = 0f
    }

    override fun toString(): String = "[y: $y, per: $per]"

    companion object {
        /**
         * A Property wrapper around the `y` property.
         */
        val PROPERTY_Y =
            object : FloatPropertyCompat<AnimControlPoint>("y") {
                override fun getValue(obj: AnimControlPoint): Float {
                    return obj.y
                }

                override fun setValue(
                    obj: AnimControlPoint,
                    value: Float
                ) {
                    obj.y = value
                }
            }
    }
}
