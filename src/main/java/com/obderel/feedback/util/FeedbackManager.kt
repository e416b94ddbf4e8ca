/*
 * Lets other apps start the feedback flow. triggerFeedback checks the caller against an allowlist,
 * picks a problem type and waits briefly for the trace SDK. It then builds a trace token and hands
 * everything to ReportGenerateService as a one-time exception report limited to
 * NetworkType.WIFIONLY.
 */
package com.obderel.feedback.util

import android.content.Context
import com.obderel.feedback.bean.FeedbackType
import com.obderel.feedback.bean.Frequency
import com.obderel.feedback.bean.NetworkType
import com.obderel.feedback.bean.ProblemType
import com.obderel.feedback.otrace.OTraceHelper
import com.obderel.feedback.service.ReportGenerateService

object FeedbackManager {

    private const val TAG = "FeedbackManager"

    private val SUPPORT_LIST = listOf(
        "com.larus.nova",
        "com.obderel.autoaction",
    )

    /**
     * 适用于其他app主动触发反馈流程
     */
    fun triggerFeedback(
        context: Context,
        fromPackage: String?,
        problemDesc: String?,
        deviceId: String?,
        userId: String?,
        traceTimeWindow: Long?,
        customFilePathList: ArrayList<String>?,
    ) : Boolean {
        // A null or unlisted package returns false before any other work happens.
        if (fromPackage == null || fromPackage !in SUPPORT_LIST) {
            OLogger.e(TAG, "triggerFeedback: fromPackage not support $fromPackage")
            return false
        }

        // Only the first allowlisted package maps to the whole-assistant problem type; every other
        // allowed package gets O_AUTO.
        val problemType = if (fromPackage == "com.larus.nova") {
            context.getString(ProblemType.WHOLE_ASSISTANT.rId)
        } else {
            context.getString(ProblemType.O_AUTO.rId)
        }
        // wait up to 3 seconds for the trace sdk to finish initializing
        val startTime = System.currentTimeMillis()
        // Blocks the calling thread, polling every 200 ms for up to about 3 seconds; for example,
        // an SDK that is ready after 500 ms ends the loop after the third sleep, at about 600 ms.
        while (!OTraceHelper.isInitialized() && System.currentTimeMillis() - startTime < 3000L) {
            Thread.sleep(200L)
        }
        if (!OTraceHelper.isInitialized()) {
            OLogger.e(TAG, "triggerFeedback: trace sdk not initialized")
            return false
        }
        // Requests from com.larus.nova take a token for com.obderel.autoaction and ignore userId,
        // deviceId and traceTimeWindow.
        val traceToken = if (fromPackage == "com.larus.nova") {
            OTraceHelper.generateTraceTokenByApp(context, "com.obderel.autoaction", false)
        } else {
            OTraceHelper.generateTraceToken(context, userId, deviceId, traceTimeWindow)
        }


        // The five report fields this path does not gather are passed as null, and the frequency
        // is fixed to Frequency.ONCE.
        ReportGenerateService.startActionGenerateReport(
            context,
            FeedbackType.Exception.code,
            problemType,
            fromPackage,
            problemDesc,
            Frequency.ONCE.code,
            null,
            null,
            null,
            null,
            null,
            NetworkType.WIFIONLY,
            traceToken,
            customFilePathList
        )
        return true
    }

}
