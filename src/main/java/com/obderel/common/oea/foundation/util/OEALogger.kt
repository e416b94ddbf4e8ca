package com.obderel.common.oea.foundation.util

import android.util.Log

/**
 * Debug log of the oea scene helpers.
 */
object OEALogger {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
