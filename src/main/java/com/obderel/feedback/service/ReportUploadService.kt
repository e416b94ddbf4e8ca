/*
 * Keeps a queue of complaint reports in the DAO, keyed by report state, and uploads them one at a
 * time through ReportUploadWorker. Callers start the service with an intent action that either
 * marks reports as waiting to be sent or resets reports stuck mid-flight to SEND_FAILED. Every
 * action except the state reset then launches startNextTask on the main-thread scope.
 * startNextTask queries the waiting reports, parks the ones that cannot go now, uploads one, posts
 * a notification, and calls itself again. It only stops the service and clears its RunningWork
 * entry once the query comes back empty.
 */
package com.obderel.feedback.service

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.R
import com.obderel.feedback.ThreadManager
import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.bean.NetworkType
import com.obderel.feedback.bean.State
import com.obderel.feedback.upload.ReportUploadWorker
import com.obderel.feedback.util.isWifi
import com.obderel.feedback.util.networkConfigSP
import com.obderel.feedback.util.NotificationUtil
import com.obderel.feedback.util.OLogger
import com.obderel.feedback.util.TextUtil
import com.obderel.feedback.util.Util
import java.io.File
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

class ReportUploadService : Service() {
    /**
     * Created in onCreate, so it exists before any onStartCommand call reaches startNextTask.
     */
    private lateinit var reportUploadWorker : ReportUploadWorker
    /**
     * Cancelled in onDestroy, so a startNextTask chain still running on the main thread ends when
     * the service is destroyed.
     */
    private val serviceScope = MainScope()

    override fun onCreate() {
        super.onCreate()
        reportUploadWorker = ReportUploadWorker(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        OLogger.d(TAG, "onStartCommand action = ${intent?.action}")
        // A restarted or action-less intent does nothing, and START_NOT_STICKY keeps the system
        // from redelivering it.
        if (intent == null || intent.action == null) return START_NOT_STICKY
        when (intent.action) {
            ACTION_CHECK_REPORT_STATE -> {
                handleCheckReportState()
                // The state reset returns early and does not start a queue pass.
                return START_NOT_STICKY
            }
            ACTION_UPLOAD_REPORT_BY_APP -> {
                handleUploadReport(intent)
            }
            ACTION_UPLOAD_REPORT_BY_REPORTS -> {
                handleUploadReports(intent)
            }
            ACTION_TOUCH_UPLOADING_REPORTS ->{

            }
        }
        // Each other action ends here, including an action with no branch. If a previous pass is
        // still uploading, isBusy makes this pass return at once.
        serviceScope.launch {
            startNextTask()
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun onDestroy() {
        super.onDestroy()
        serviceScope.cancel()
        OLogger.d(TAG, "onDestroy")
    }

    /**
     * Reports left in COLLECT_SUCCESS, WAITING_FOR_SEND or SENDING are all forced to SEND_FAILED.
     * The work is handed to ThreadManager rather than run in onStartCommand.
     */
    private fun handleCheckReportState(){
        ThreadManager.getInstance().start {
            val feedbackDAO = FeedbackApplication.getInstance().feedbackDAO
            val reports = feedbackDAO.getComplainReportByState(
                State.COLLECT_SUCCESS,
                State.WAITING_FOR_SEND,
                State.SENDING
            )
            for (i in reports.indices) {
                reports[i].state = State.SEND_FAILED
                feedbackDAO.updateReport(reports[i])
            }
        }
    }

    private fun handleUploadReport(intent: Intent) {
        // A missing extra yields -1, which goes to the DAO lookup like any other id.
        val id = intent.getLongExtra(EXTRA_PARAM_REPORT_ID, -1)
        val report = FeedbackApplication.getInstance().feedbackDAO.getComplainReportById(id)
        if (report == null) {
            OLogger.e(
                TAG,
                "Can't find report which id = $id")
            return
        }
        // 状态变为：希望上传，进入待上传队列
        report.state = State.WAITING_FOR_SEND
        FeedbackApplication.getInstance().feedbackDAO.updateReport(report)
    }

    private fun handleUploadReports(intent: Intent) {
        val reports: ArrayList<ComplainReport>? = intent.getParcelableArrayListExtra(EXTRA_PARAM_REPORTS)
        checkIfValidAndAddToQueue(reports!!)
    }

    /**
     * 检测需要自动上传的Reports是否为有效的状态，如果有效添加到待上传队列
     */
    private fun checkIfValidAndAddToQueue(reports: ArrayList<ComplainReport>?) {
        if (reports === null || reports.size == 0) {
            // 无未来及上传的Reports
            OLogger.d(TAG, "Upload_stored_reports_actively reports are null!")
            return
        }

        // A report is queued only if its attachment path holds data. For example, a directory with
        // two files, or a 10-byte file, qualifies, while an empty directory, a 0-byte file or a
        // missing path sends the report to COLLECT_FAILED.
        for (r in reports) {
            OLogger.d(TAG, "Upload_stored_reports_actively report state is: " + r.state)
            var notEmpty: String? = null
            var file = File(r.attachment)
            if (file.exists() && file.isDirectory && file.list() !== null && file.list().size > 0) {
                notEmpty = r.id.toString()
            } else if (file.exists() && file.isFile && file.length() > 0) {
                notEmpty = r.id.toString()
            }

            if (notEmpty != null) {
                OLogger.d(TAG, "Upload_stored_reports_actively add to WAITING_FOR_SEND Queue!")
                r.state = State.WAITING_FOR_SEND
                FeedbackApplication.getInstance().feedbackDAO.updateReport(r)
            } else {
                // Temp path or Data path is null, need to resume the collect path.
                r.state = State.COLLECT_FAILED
                FeedbackApplication.getInstance().feedbackDAO.updateReport(r)
                OLogger.d(TAG, "Upload_stored_reports_actively startService ReportGenerateService startActionResumeUploadReport! ")
                // Collection is handed back to ReportGenerateService for this report id, instead
                // of uploading an empty attachment.
                ReportGenerateService.startActionResumeUploadReport(applicationContext, r.id)
            }
        }
    }

    /**
     * Processes the queue by recursion, one report per call. Parked reports fall outside the next
     * query's states, so each step re-queries and moves past them.
     */
    private suspend fun startNextTask(){
        RunningWork.start(javaClass)
        if (reportUploadWorker.isBusy()) {
            OLogger.d(TAG, "The upload worker is busy, please wait ... ")
            return
        }

        val inWifi = isWifi(this)
        // On Wi-Fi, reports parked as WAITING_FOR_WIFI are picked up again along with
        // WAITING_FOR_SEND; off Wi-Fi only WAITING_FOR_SEND is read.
        val state = if (inWifi) {
            arrayOf(State.WAITING_FOR_SEND, State.WAITING_FOR_WIFI)
        } else {
            arrayOf(State.WAITING_FOR_SEND)
        }

        val waitingUploadTasks =
            FeedbackApplication.getInstance().feedbackDAO.getComplainReportByState(*state)
        // The queue is drained here. Notifications are refreshed first, then the service stops and
        // its RunningWork entry is removed.
        if (waitingUploadTasks.isEmpty()){
            checkIfKeepNotification()
            checkIfResumeNotification()
            stopSelf()
            RunningWork.stop(javaClass)
            return
        }

        // Only the first row is used; the recursive call re-reads the DAO, so state changes made
        // by this step are seen.
        val task = waitingUploadTasks[0]
        OLogger.i(TAG, "NotificationService startUploadNotificationService")
        OLogger.d(TAG, "task.networkType: " + task.networkType + ", inWifi:" + inWifi)
        // A Wi-Fi-only task off Wi-Fi is parked and the queue moves on to other tasks.
        // Off Wi-Fi, parked tasks are not queried again until Wi-Fi returns.
        if (task.networkType == NetworkType.WIFIONLY && !inWifi) {
            task.state = State.WAITING_FOR_WIFI
            FeedbackApplication.getInstance().feedbackDAO.updateReport(task)
            startNextTask()
            return
        }
        // A hot device holds the upload until ThermalMonitorHelper sees it cool again.
        if (!ThermalMonitorHelper.isNormalTemperature(this, TAG)) {
            task.state = State.WAITING_FOR_THERMAL
            FeedbackApplication.getInstance().feedbackDAO.updateReport(task)
            ThermalMonitorHelper.getInstance().startMonitorThermal(this, TAG)
            startNextTask()
            return
        }
        // Shown under the shared notification ID, so the result notification below replaces this
        // progress one.
        val notify = NotificationUtil.createUploadReportNotification(task.id)
        showNotification(this, notify)

        val uploadSucceed = reportUploadWorker.startUpload(task)
        when(uploadSucceed){
            // no result: stop here without recording or continuing
            null -> {
                return
            }
            false -> {
                val reportId = task.id
                // The retry count is kept per report under the prefix plus the id. For example,
                // report 42 stored at 2 becomes 3 after this failure.
                val uploadTimes = this.networkConfigSP.getInt(
                    TextUtil.REPORT_REUPLOAD_TIMES + reportId, 0)
                this.networkConfigSP.edit().putInt(
                    TextUtil.REPORT_REUPLOAD_TIMES + reportId, uploadTimes+1).apply()

                val content: String = getString(R.string.upload_report_fail_tip_text)
                OLogger.e(TAG, "ReportUploadWorker FAILED, task = $task, content = $content")
                val notify = NotificationUtil.createUploadResultReportNotification(content,reportId)
                showNotification(this, notify)
            }
            true -> {
                val content = getString(R.string.report_success_notification)
                OLogger.i(TAG, "ReportUploadWorker SUCCESSFUL, task = $task, content = $content")
                val notify = NotificationUtil.createUploadResultReportNotification(content, task.id)
                showNotification(this, notify)
            }
        }

        // Runs after both success and failure, mapping the report's reportId to its row id before
        // moving on to the next task.
        val sp = Util.getReportIdSP(applicationContext)
        sp.edit().putLong(task.reportId, task.id).apply()
        startNextTask()
    }

    private fun checkIfKeepNotification() {
        // A null result means there is no failed-report notification to keep, and nothing is
        // shown.
        val notification: Notification? = NotificationUtil.createShowFailedReportNotification("ReportUploadService")
        if (notification != null) {
            OLogger.i(TAG, "NotificationService startKeepFailedShowNotificationService")
            showNotification(this, notification)
        }
    }

    private fun checkIfResumeNotification() {
        // An active real-time collection takes priority. Otherwise the first report still in
        // COLLECTING gets a manage-logs notification, and with none, nothing is posted.
        if (RealTimeCollectingService.checkIfRealTimeCollecting(applicationContext)) {
            OLogger.i(TAG, "NotificationService exist realtime collecting...")
            OLogger.i(TAG, "NotificationService startCreateCollectingNotificationService")
            val notify = NotificationUtil.createCollectingNotification()
            showNotification(this, notify)
        } else {
            OLogger.i(TAG, "NotificationService not exist realtime collecting...")
            val collectingReports =
                FeedbackApplication.getInstance().feedbackDAO.getComplainReportByState(State.COLLECTING)
            if (collectingReports.isEmpty()) {
                OLogger.i(TAG, "NotificationService not exist collecting...")
            } else {
                OLogger.i(TAG, "NotificationService exist collecting...")
                OLogger.i(TAG, "NotificationService startCreateCollectingNotificationService")
                val notify = NotificationUtil.createManageLogsNotification(collectingReports[0].id)
                showNotification(this, notify)
            }
        }
    }

    companion object {
        private val TAG = ReportUploadService::class.java.simpleName

        /**
         * Private, so this action is only sent through startActionCheckReportState.
         */
        private const val ACTION_CHECK_REPORT_STATE = "com.obderel.feedback.ReportUploadService.action.CHECK_REPORT_STATE"
        const val ACTION_UPLOAD_REPORT_BY_APP = "com.obderel.feedback.ReportUploadService.action.UPLOAD_REPORT_BY_APP"
        const val ACTION_UPLOAD_REPORT_BY_REPORTS = "com.obderel.feedback.ReportUploadService.action.UPLOAD_REPORT_BY_REPORTS"
        const val EXTRA_PARAM_REPORT_ID = "com.obderel.feedback.ReportUploadService.extra.id"
        const val EXTRA_PARAM_REPORTS = "com.obderel.feedback.ReportUploadService.extra.reports"
        const val ACTION_TOUCH_UPLOADING_REPORTS = "com.obderel.feedback.ReportUploadService.action.ACTION_TOUCH_FOREFROUND_SERVICE"


        @JvmStatic
        fun startActionCheckReportState(context: Context) {
            val intent = Intent(context, ReportUploadService::class.java).apply {
                action = ACTION_CHECK_REPORT_STATE
            }
            context.startService(intent)
        }

        @JvmStatic
        fun startActionUploadReport(context: Context, id: Long) {
            val intent = Intent(context, ReportUploadService::class.java).apply {
                action = ACTION_UPLOAD_REPORT_BY_APP
                putExtra(EXTRA_PARAM_REPORT_ID, id)
            }
            context.startService(intent)
        }

        @JvmStatic
        fun startActionUploadReportsByReports(context: Context, reports: List<ComplainReport>) {
            val intent = Intent(context, ReportUploadService::class.java).apply {
                action = ACTION_UPLOAD_REPORT_BY_REPORTS
                // The list is copied because the intent extra only accepts an ArrayList.
                putParcelableArrayListExtra(EXTRA_PARAM_REPORTS, ArrayList(reports))
            }
            context.startService(intent)
        }

        /**
         * Every notification uses NotificationUtil.NOTIFICATIONID, so each one replaces the last.
         * Without a NotificationManager, the notification is posted by promoting the service to
         * the foreground.
         */
        private fun showNotification(reportUploadService: ReportUploadService, notification: Notification) {
            val notificationManager: NotificationManager? = ContextCompat.getSystemService(reportUploadService, NotificationManager::class.java)
            if (notificationManager != null) {
                notificationManager.notify(NotificationUtil.NOTIFICATIONID, notification)
            } else {
                reportUploadService.startForeground(NotificationUtil.NOTIFICATIONID, notification)
            }
        }

    }
}
