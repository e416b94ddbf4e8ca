/*
 * Sends analytics events for upload start and upload finish through TeaAgent. Each event carries a
 * JSON payload with the module, the zip size in bytes, a readable size, the retry flag and the
 * current network type. The finish event adds the file type, duration, success flag and error
 * details. Both events go through trackEvent, which also logs the event name and payload whenever
 * the build or device is debuggable.
 */
package com.obderel.feedback.util

import android.os.SystemProperties
import com.obderel.feedback.BuildConfig
import com.obderel.feedback.FeedbackApplication
import org.json.JSONObject
import os.teatracker.TeaAgent

object EventTracker {

    private const val TAG = "EventTracker"

    private fun isDebug(): Boolean {
        // True for debug builds, or when the system property ro.debuggable is 1; an unset property
        // reads as 0.
        return BuildConfig.DEBUG || SystemProperties.getInt("ro.debuggable", 0) == 1
    }

    private fun trackEvent(event: String, params: JSONObject) {
        TeaAgent.onEvent(event, params)
        if (isDebug()) {
            OLogger.d(TAG, "trackEvent: $event, $params")
        }
    }

    /**
     * Event for uploading files to server.
     * size: Long / Unit-Byte, isRetry: Boolean
     */
    fun onUploadStart(module: String, size: Long, isRetry: Boolean) {
        val eventParam = JSONObject().apply {
            put("module", module)
            put("zip_size", size)
            put("zip_size_desc", getSizeDesc(size))
            put("is_retry", isRetry)
            put("network_type", getNetworkType())
        }
        trackEvent("upload_start", eventParam)
    }

    /**
     * Event for uploading finished.
     * duration: Long, success: Boolean, errorCode: Int, errorMsg: String
     */
    fun onUploadFinish(
        module: String,
        size: Long,
        fileType: String,
        isRetry: Boolean,
        duration: Long,
        success: Boolean,
        errorCode: Int,
        errorMsg: String
    ) {
        val eventParam = JSONObject().apply {
            put("module", module)
            put("zip_size", size)
            put("zip_size_desc", getSizeDesc(size))
            put("file_type", fileType)
            put("is_retry", isRetry)
            put("network_type", getNetworkType())
            put("duration", duration)
            put("success", success)
            put("error_code", errorCode)
            put("error_msg", errorMsg)
        }
        trackEvent("upload_finish", eventParam)
    }

    /**
     * Sizes below 1 MiB are shown in kilobytes and larger ones in megabytes, as unrounded floats.
     * For example, 512 gives "0.5Kb" and 1572864 gives "1.5Mb".
     */
    fun getSizeDesc(size: Long): String {
        return if (size < 1024 * 1024) {
            "${size.toFloat() / 1024}Kb"
        } else {
            "${size.toFloat() / (1024 * 1024)}Mb"
        }
    }

    private fun getNetworkType(): String {
        // Any available connection without a cellular transport is labelled wifi. With no
        // connection at all, isWifi returns false, so the event reports cellular.
        return if (isWifi(FeedbackApplication.getInstance())) {
            "wifi"
        } else {
            "cellular"
        }
    }
}
