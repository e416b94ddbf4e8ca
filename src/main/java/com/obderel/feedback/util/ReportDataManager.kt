/*
 * Produces a display size string for a stored report. It looks the report up through the feedback
 * DAO, sums the byte sizes of its files and formats the total with EventTracker.getSizeDesc. Both
 * lookups return null when the report id is not found.
 */
package com.obderel.feedback.util

import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.bean.ComplainReport
import com.obderel.evvanix.util.FileUtil
import java.io.File

object ReportDataManager {
    fun getDisplayedSize(reportId: Long, isMainReport: Boolean): String? {
        return if (isMainReport) {
            getMainReportDisplayedSize(reportId)
        } else {
            getAppendReportDisplayedSize(reportId)
        }
    }

    private fun getAppendReportDisplayedSize(appendReportId: Long): String? {
        val appendReport = FeedbackApplication.getInstance().feedbackDAO.getAppendReportById(appendReportId)
        if (appendReport == null) return null
        val attachment = appendReport.log
        val imageList = ComplainReport.mediasString2List(appendReport.images)
        val videoList = ComplainReport.mediasString2List(appendReport.videos)
        // The total covers every image and video path plus the log file; the UTF-8 byte length of
        // the text is added below.
        val allAttachList = imageList + videoList + listOf(attachment)
        var totalSize = 0L
        for (attachFile in allAttachList) {
            totalSize += FileUtil.getFileSize(File(attachFile))
        }
        val text = appendReport.text
        val textSize = text.toByteArray().size
        totalSize += textSize
        return EventTracker.getSizeDesc(totalSize)
    }

    private fun getMainReportDisplayedSize(reportId: Long): String? {
        val report = FeedbackApplication.getInstance().feedbackDAO.getComplainReportById(reportId)
        if (report == null) return null
        val attachment = report.attachment
        // Main reports count only the single attachment file, with no text added.
        val size = FileUtil.getFileSize(File(attachment))
        return EventTracker.getSizeDesc(size)
    }
}
