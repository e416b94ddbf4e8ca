/*
 * Casts any value to a reified type, returning null for null or mismatched values.
 */
package com.obderel.oui.utils

object KtExt {
    inline fun <reified T> Any?.safeCastTo(): T? {
        if (this == null) {
            return null
        }
        return if (this is T) {
            this
        } else {
            null
        }
    }
}
