package com.obderel.feedback.privacy

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.obderel.feedback.util.OLogger

/**
 * The user's privacy agreement, kept in preferences. Until it is given the Application defers its
 * init to the agree callback.
 */
object PrivacyUtil {
    private const val TAG = "PrivacyUtil"
    private const val SP_NAME = "privacy"
    private const val KEY_AGREED = "privacy_agreed"

    private var sOnAgreeCallback: Runnable? = null

    fun isPrivacyAgreed(context: Context): Boolean =
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false)

    fun setOnAgreeCallback(callback: Runnable?) {
        sOnAgreeCallback = callback
    }

    /**
     * Stores the agreement, then runs the agree callback once.
     */
    fun agree(context: Context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).commit()
        val callback = sOnAgreeCallback
        sOnAgreeCallback = null
        callback?.run()
    }

    fun openUrlWithBrowser(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            OLogger.e(TAG, "openUrlWithBrowser, no browser for $url")
        }
    }
}
