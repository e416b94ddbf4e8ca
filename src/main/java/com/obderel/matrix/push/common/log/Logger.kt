package com.obderel.matrix.push.common.log

import android.util.Log

/**
 * Push SDK logger: writes to the [ILogger] given by [init] and, while enabled, to android.util.Log.
 * Before [init] it writes to android.util.Log only.
 */
object Logger {
    private const val DEFAULT_TAG = "MatrixPush"

    @Volatile
    private var enableAndroidLog = true

    @Volatile
    private var logger: ILogger? = null

    fun init(enableAndroidLog: Boolean, logger: ILogger) {
        this.enableAndroidLog = enableAndroidLog
        this.logger = logger
    }

    fun d(msg: String) = d(DEFAULT_TAG, msg)

    fun d(tag: String, msg: String) {
        logger?.logd(tag, msg)
        if (enableAndroidLog) Log.d(tag, msg)
    }

    fun i(msg: String) = i(DEFAULT_TAG, msg)

    fun i(tag: String, msg: String) {
        logger?.logi(tag, msg)
        if (enableAndroidLog) Log.i(tag, msg)
    }

    fun e(msg: String) {
        logger?.loge(DEFAULT_TAG, msg, Throwable(msg))
        if (enableAndroidLog) Log.e(DEFAULT_TAG, msg)
    }

    fun e(tag: String, msg: String, tr: Throwable) {
        logger?.loge(tag, msg, tr)
        if (enableAndroidLog) Log.e(tag, msg, tr)
    }
}
