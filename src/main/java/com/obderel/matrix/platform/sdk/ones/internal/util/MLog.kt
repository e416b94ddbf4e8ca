package com.obderel.matrix.platform.sdk.ones.internal.util

import android.util.Log
import com.obderel.matrix.platform.sdk.ones.MatrixOnesSdk

/**
 * SDK logger. Goes to the host bridge once [MatrixOnesSdk.init] has set one, else to android.util.Log.
 * [isEnabled] (see MatrixOnesSdk.enableLog) gates the debug/info/verbose levels; warnings and errors
 * are always written.
 */
object MLog {
    private const val DEFAULT_TAG = "MatrixOnesSdk"

    @Volatile
    var isEnabled = false

    fun v(tag: String, msg: String) {
        if (isEnabled) debug(Log.VERBOSE, tag, msg)
    }

    fun d(tag: String, msg: String) {
        if (isEnabled) debug(Log.DEBUG, tag, msg)
    }

    fun i(tag: String, msg: String) {
        if (isEnabled) debug(Log.INFO, tag, msg)
    }

    fun w(tag: String, msg: String) {
        debug(Log.WARN, tag, msg)
    }

    fun e(msg: String) {
        e(DEFAULT_TAG, msg, null)
    }

    fun e(tag: String, msg: String) {
        e(tag, msg, null)
    }

    fun e(tag: String, msg: String, tr: Throwable?) {
        val bridge = MatrixOnesSdk.bridge
        if (bridge != null) {
            bridge.loge(tag, msg, tr)
        } else {
            Log.e(tag, msg, tr)
        }
    }

    private fun debug(priority: Int, tag: String, msg: String) {
        val bridge = MatrixOnesSdk.bridge
        if (bridge != null) {
            bridge.logd(tag, msg, null)
        } else {
            Log.println(priority, tag, msg)
        }
    }
}
