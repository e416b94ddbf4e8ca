/*
 * Asks whether a pending feedback report may be uploaded over mobile data, and records the answer.
 * onCreate reads the report id from the intent, along with whether it is a main or an append
 * report. The matching handler loads the record from the shared DAO, builds the message from its
 * displayed size and shows the dialog. Choosing to upload marks the report NetworkType.ALL, saves
 * it and starts the matching upload service. Choosing to wait, or closing the dialog, marks it
 * Wi-Fi only and waiting, saves it and starts Wi-Fi monitoring. Every exit path calls finish, so
 * the activity lives only as long as its dialog.
 */
package com.obderel.feedback.activity

import android.app.Activity
import android.os.Bundle

import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.R
import com.obderel.feedback.bean.AppendReport
import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.bean.NetworkType
import com.obderel.feedback.bean.State
import com.obderel.feedback.service.AppendReportUploadService
import com.obderel.feedback.service.NetworkMonitorHelper
import com.obderel.feedback.service.ReportUploadService
import com.obderel.feedback.util.OLogger
import com.obderel.feedback.util.ReportDataManager
import com.obderel.feedback.util.showConfirmDialog

import java.util.Locale

/**
 *  Activity that shows the mobile network upload confirm dialog for a report.
 *
 */
class DialogActivity : Activity() {
    companion object {
        private const val TAG = "DialogActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        OLogger.i(TAG, "onCreate.")

        // A missing extra yields -1, which the check below rejects along with any other negative
        // id; an id of zero is accepted.
        val reportId: Long =
            intent.getLongExtra("com.obderel.feedback.ReportGenerateService.extra.REPORT_ID", -1)
        if (reportId < 0) {
            OLogger.e(TAG, "invalid report id. -1")
            finish()
            return
        }
        // When this extra is absent, the report is handled as a main report.
        val isMainReport: Boolean =
            intent.getBooleanExtra("com.obderel.feedback.ReportGenerateService.extra.IS_MAIN_REPORT", true)
        if (isMainReport) {
            handleMainReport(reportId)
        } else {
            handleAppendReport(reportId)
        }
    }

    /**
     * Handles reports stored as AppendReport; if the lookup misses, the activity finishes without
     * showing a dialog.
     */
    private fun handleAppendReport(appendReportId: Long) {
        val report: AppendReport? = FeedbackApplication.getInstance().feedbackDAO
            .getAppendReportById(appendReportId)
        if (report == null) {
            OLogger.e(TAG, "invalid report id. no append report found, reportId = $appendReportId")
            finish()
            return
        }

        // The false argument selects append-report sizing, where handleMainReport passes true. A
        // null or empty size picks the message without a size; otherwise the size is formatted
        // into the string with a fixed Locale.US.
        val displayedSize = ReportDataManager.getDisplayedSize(appendReportId, false)
        val msg = if (displayedSize.isNullOrEmpty()) {
            getString(R.string.alert_dialog_4G_upload_clean)
        } else {
            String.format(Locale.US, getString(R.string.alert_dialog_4G_upload), displayedSize)
        }

        showConfirmDialog(
            this,
            msg,
            R.string.privacy_title,
            R.string.btn_upload_ignore_wifi, {
                // positive button click listener, upload report by 4G.
                report.networkType = NetworkType.ALL
                // The report is saved before the upload service starts, so the stored record
                // already carries NetworkType.ALL. The resume action is also given ALL explicitly.
                FeedbackApplication.getInstance().feedbackDAO.updateAppendReport(report)
                // start append report upload service.
                AppendReportUploadService
                    .startActionResumeUploadAppendReport(this, appendReportId, NetworkType.ALL)
                OLogger.i(TAG, "Network Dialog: upload APPEND report by 4G.")
                finish()
            },
            R.string.btn_wait_wifi_to_upload, {
                // negative button click listener, wait wifi to upload report.
                OLogger.i(TAG, "Network Dialog: wait wifi to upload APPEND report by 4G.")
                onAppendReportNegativeButtonClick(report, "wait wifi button click when upload APPEND report")
                finish()
            },
            {
                // append dialog closed, wait wifi to upload report.
                OLogger.i(TAG, "Network Dialog: close APPEND report dialog.")
                // Closing the dialog without pressing a button is treated the same as choosing to
                // wait for Wi-Fi; only the from text differs.
                onAppendReportNegativeButtonClick(report, "close dialog when upload APPEND report")
                finish()
            }
        )
    }

    /**
     * Sets the append report to Wi-Fi only and waiting, saves that state, then starts Wi-Fi
     * monitoring tagged with the from text.
     */
    private fun onAppendReportNegativeButtonClick(appendReport: AppendReport, from: String) {
        appendReport.networkType = NetworkType.WIFIONLY
        appendReport.state = State.WAITING_FOR_WIFI
        FeedbackApplication.getInstance().feedbackDAO.updateAppendReport(appendReport)
        // start monitoring wifi.
        NetworkMonitorHelper.startMonitorWifi(this, from)
    }

    /**
     * Mirrors handleAppendReport for ComplainReport records, which are read with
     * getComplainReportById and written back with updateReport.
     */
    private fun handleMainReport(
        reportId: Long
    ) {
        val report: ComplainReport? = FeedbackApplication.getInstance().feedbackDAO
            .getComplainReportById(reportId)
        if (report == null) {
            OLogger.e(TAG, "invalid report id. no report found, reportId = $reportId")
            finish()
            return
        }

        val displayedSize = ReportDataManager.getDisplayedSize(reportId, true)
        val msg = if (displayedSize.isNullOrEmpty()) {
            getString(R.string.alert_dialog_4G_upload_clean)
        } else {
            String.format(Locale.US, getString(R.string.alert_dialog_4G_upload), displayedSize)
        }
        showConfirmDialog(
            this,
            msg,
            R.string.privacy_title,
            R.string.btn_upload_ignore_wifi, {
                // positive button click listener, upload report by 4G.
                report.networkType = NetworkType.ALL
                // Unlike the append path, the upload service here receives only the report id, not
                // a network type.
                FeedbackApplication.getInstance().feedbackDAO.updateReport(report)
                // start report upload service.
                ReportUploadService.startActionUploadReport(this, reportId)
                OLogger.i(TAG, "Network Dialog: upload MAIN report by 4G.")
                finish()
            },
            R.string.btn_wait_wifi_to_upload, {
                // negative button click listener, wait wifi to upload report.
                OLogger.i(TAG, "Network Dialog: wait wifi to upload MAIN report by 4G.")
                onMainReportNegativeButtonClick(report, "wait wifi button click when upload MAIN report")
                finish()
            },
            {
                // main dialog closed, wait wifi to upload report.
                OLogger.i(TAG, "Network Dialog: close MAIN report dialog.")
                onMainReportNegativeButtonClick(report, "close dialog when upload MAIN report")
                finish()
            }
        )
    }

    /**
     * Main-report counterpart of onAppendReportNegativeButtonClick: it makes the same state
     * change, but saves it with updateReport.
     */
    private fun onMainReportNegativeButtonClick(report: ComplainReport, from: String) {
        report.networkType = NetworkType.WIFIONLY
        report.state = State.WAITING_FOR_WIFI
        FeedbackApplication.getInstance().feedbackDAO.updateReport(report)
        // start monitoring wifi.
        NetworkMonitorHelper.startMonitorWifi(this, from)
    }
}
