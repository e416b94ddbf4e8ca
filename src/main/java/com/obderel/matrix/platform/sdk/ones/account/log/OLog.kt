/*
 * Sends the account SDK's log calls to the ILogger last stored in the volatile field, and falls
 * back to android.util.Log only while that field is null.
 */
package com.obderel.matrix.platform.sdk.ones.account.log

import android.util.Log
import com.obderel.matrix.platform.sdk.ones.account.api.ILogger

/**
 * Account SDK logger: writes through the proxy set by OAccount.init, else to android.util.Log.
 */
object OLog {
    @Volatile
    private var loggerProxy: ILogger? = null

    @JvmStatic
    fun setLoggerProxy(logger: ILogger?) {
        loggerProxy = logger
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        // Each proxy call returns Unit, never null, so the Elvis branch runs only when no proxy is
        // set.
        loggerProxy?.logd(tag, msg) ?: Log.d(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        loggerProxy?.logi(tag, msg) ?: Log.i(tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        loggerProxy?.logw(tag, msg, null) ?: Log.w(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        e(tag, msg, null)
    }

    @JvmStatic
    fun e(tag: String, msg: String, tr: Throwable?) {
        loggerProxy?.loge(tag, msg, tr) ?: Log.e(tag, msg, tr)
    }
}
