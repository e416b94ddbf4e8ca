/*
 * Rechecks the report list through the activity's view model on every broadcast; the intent is
 * only logged, and its action and extras are never read.
 */
package com.obderel.feedback.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obderel.feedback.util.OLogger

class ReportStateChangedReceiver(private val activity: FeedbackActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        OLogger.i(FeedbackActivity.TAG, "mReportStateChangedReceiver onReceive: $intent")
        activity.mFeedbackViewModel.checkHasReportList()
    }
}
