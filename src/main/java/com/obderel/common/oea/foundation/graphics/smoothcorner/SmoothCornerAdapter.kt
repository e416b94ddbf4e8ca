/*
 * Provides a check that every element of a float array equals the first, with an empty array
 * counting as uniform.
 */
package com.obderel.common.oea.foundation.graphics.smoothcorner

internal fun FloatArray.isAllSameValue(): Boolean {
    if (this.isEmpty()) {
        return true
    }
    return this.none { it != this[0] }
}
