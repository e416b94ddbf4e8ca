/*
 * Exposes a content-provider call entry point that lets allowed packages ask this app to trigger a
 * feedback report. Each call passes three gates in order: the caller package must be whitelisted,
 * the context must be non-null, and privacy must be agreed. Each rejection returns a Bundle with
 * success=false and an error_msg. Only trigger_feedback is dispatched: it reads request fields
 * from extras and forwards them to FeedbackManager.triggerFeedback, returning its boolean as
 * success.
 */
package com.obderel.feedback.otrace

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.obderel.feedback.privacy.PrivacyUtil
import com.obderel.feedback.util.FeedbackManager
import com.obderel.feedback.util.OLogger
import com.obderel.olog.OLog

class FeedbackProvider: ContentProvider() {
    companion object {
        private const val TAG = "FeedbackProvider"
        private const val METHOD_TRIGGER_FEEDBACK = "trigger_feedback"
        private const val CODE_PRIVACY_NOT_AGREED = 1001
        /**
         * Exact caller package names accepted by call; a null callingPackage falls back to an
         * empty name, which is not listed and so is rejected.
         */
        private val WHITE_LIST = listOf(
            "com.larus.nova",
            "com.obderel.autoaction"
        )
    }

    /**
     * Does no setup; the context is read lazily inside call.
     */
    override fun onCreate(): Boolean {
        return true
    }

    /**
     * The table operations are inert: query, getType and insert return null, and delete and update
     * report zero rows.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val from = callingPackage ?: ""
        // Goes through the sensitive logger because extras can carry device and user ids.
        OLogger.sensitive(TAG, "call, method: $method, arg: $arg, extras: $extras")
        if (!WHITE_LIST.contains(from)) {
            logE(TAG, "call ERROR, $from not in white list, extras: $extras")
            val bundle = Bundle()
            bundle.putBoolean("success", false)
            bundle.putString("error_msg", "$from not in white list")
            return bundle
        }
        if (context == null) {
            logE(TAG, "call ERROR, context in FeedbackProvider is null, extras: $extras")
            val bundle = Bundle()
            bundle.putBoolean("success", false)
            bundle.putString("error_msg", "context in FeedbackProvider is null")
            return bundle
        }
        // Consent failure is the only rejection that also sets a numeric error_code (1001), so
        // callers can tell it apart from the other errors.
        if (!PrivacyUtil.isPrivacyAgreed(context!!)) {
            logE(TAG, "call ERROR, privacy not agreed, from: $from")
            val bundle = Bundle()
            bundle.putBoolean("success", false)
            bundle.putInt("error_code", CODE_PRIVACY_NOT_AGREED)
            bundle.putString("error_msg", "privacy not agreed")
            return bundle
        }
        when (method) {
            METHOD_TRIGGER_FEEDBACK -> {
                val fromPackage = extras?.getString("from_package")
                val problemDesc = extras?.getString("problem_desc")
                val deviceId = extras?.getString("device_id")
                val userId = extras?.getString("user_id")
                // Bundle.getLong yields 0 when the key is absent, so traceTimeWindow is null only
                // when extras itself is null.
                val traceTimeWindow = extras?.getLong("trace_time_window")
                val customFilePathList = extras?.getStringArrayList("file_path_list")
                OLogger.sensitive(
                    TAG,
                    "call, fromPackage: $fromPackage, problemDesc: $problemDesc, deviceId: $deviceId, userId: $userId, traceTimeWindow: $traceTimeWindow"
                )
                // from_package is the only required field; the description, ids, time window and
                // file list may all be null.
                if (fromPackage.isNullOrEmpty()) {
                    logE(TAG, "ERROR, from_package is empty, extras: $extras")
                    val bundle = Bundle()
                    bundle.putBoolean("success", false)
                    bundle.putString("error_msg", "from_package is empty")
                    return bundle
                }
                if (context == null) {
                    logE(TAG, "ERROR, context in FeedbackProvider is null, extras: $extras")
                    val bundle = Bundle()
                    bundle.putBoolean("success", false)
                    bundle.putString("error_msg", "context in FeedbackProvider is null")
                    return bundle
                }
                val success = FeedbackManager.triggerFeedback(
                    context!!,
                    fromPackage,
                    problemDesc,
                    deviceId,
                    userId,
                    traceTimeWindow,
                    customFilePathList
                )
                // Only the success flag is returned; no error_msg is set on this path, even when
                // triggerFeedback returns false.
                val bundle = Bundle()
                bundle.putBoolean("success", success)
                return bundle
            }
        }
        // Any other method name falls through to the base ContentProvider.call, which returns
        // null.
        return super.call(method, arg, extras)
    }

    /**
     * Rejections are logged through OLog.e, not the sensitive logger used for request contents.
     */
    private fun logE(tag: String, msg: String) {
        OLog.e(tag, msg)
    }
}
