/*
 * Adapter that sends L's log entries to logcat, with one logcat tag for each base tag.
 */
package com.obderel.oui.utils.log

import android.util.Log

/**
 * Writes [L]'s entries to logcat under "baseTag" or "baseTag-tag".
 */
class AndroidLogger(private val baseTag: String) : L.Logger {
    override fun writeLog(tag: String?, level: Int, msg: String, e: Throwable?) {
        val fullTag = if (tag.isNullOrEmpty()) baseTag else "$baseTag-$tag"
        // Any level other than L.V, L.D, L.I or L.W, including unknown values, is written as an
        // error.
        when (level) {
            L.V -> Log.v(fullTag, msg, e)
            L.D -> Log.d(fullTag, msg, e)
            L.I -> Log.i(fullTag, msg, e)
            L.W -> Log.w(fullTag, msg, e)
            else -> Log.e(fullTag, msg, e)
        }
    }
}
