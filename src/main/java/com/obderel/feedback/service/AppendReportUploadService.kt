/*
 * Stores follow-up report tasks in the local database and works through them one at a time inside
 * a started service. Callers use the companion's start functions, which pack their arguments into
 * intent extras. onStartCommand picks a handler by action, writes new or re-queued rows, then
 * launches startNextTask on the main-thread scope. startNextTask reads rows in
 * WAITING_FOR_COLLECTING or WAITING_FOR_SEND, sets a task aside for a mobile-data prompt or a
 * thermal wait, hands it to the shared AppendUploadWorker, saves the result and calls itself until
 * no row is waiting and the service stops. The check action instead marks rows left in
 * intermediate states as failed.
 */
package com.obderel.feedback.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.ThreadManager
import com.obderel.feedback.bean.AppendReport
import com.obderel.feedback.bean.CreateType
import com.obderel.feedback.bean.NetworkType
import com.obderel.feedback.bean.State
import com.obderel.feedback.upload.AppendUploadWorker
import com.obderel.feedback.util.is4GAvailable
import com.obderel.feedback.util.networkConfigSP
import com.obderel.feedback.util.OLogger
import com.obderel.feedback.util.TextUtil
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.Date

class AppendReportUploadService : Service() {
    /**
     * One worker per service instance, built in onCreate; its isBusy state is what keeps the
     * coroutines launched by separate start commands from uploading at the same time.
     */
    private lateinit var mAppendUploadWorker: AppendUploadWorker
    /**
     * Coroutines run on the main dispatcher; cancelling this scope in onDestroy also cancels any
     * upload loop still suspended.
     */
    private val serviceScope = MainScope()

    override fun onCreate() {
        super.onCreate()

        mAppendUploadWorker = AppendUploadWorker(this)
    }

    /**
     * START_NOT_STICKY on every path, so the system does not restart the service with a null
     * intent; interrupted rows are recovered by the check action instead.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null || intent.action == null) {
            return START_NOT_STICKY
        }

        val action = intent.action
        // The check action returns before startNextTask, so it only rewrites states and never
        // starts an upload.
        if (ACTION_CHECK_APPEND_REPORT_STATE == action) {
            handleCheckAppendReportState()
            return START_NOT_STICKY
        }
        // Any other non-null action, including the thermal resume action, gets no handler and only
        // restarts the queue below.
        if (ACTION_GENERATE_APPEND_REPORT_BY_APP == action) {
            handleGenerateReport(intent)
        } else if (ACTION_RESUME_UPLOAD_APPEND_REPORT == action) {
            handleResumeUploadAppendReport(intent)
        }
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
     * Runs on a ThreadManager thread, so it returns at once and its updates finish later. Rows
     * caught between steps become COLLECT_FAILED or SEND_FAILED; startNextTask does not pick them
     * up until a resume request moves them back to a waiting state.
     */
    private fun handleCheckAppendReportState() {
        ThreadManager.getInstance()
            .start {
                val feedbackDAO = FeedbackApplication.getInstance().feedbackDAO
                // 修改介于 CREATING 与 WAITING_FOR_COLLECTING 间状态
                var appendReports = feedbackDAO.getAppendReportByState(State.CREATING)
                for (i in appendReports.indices) {
                    val appendReport = appendReports[i]

                    // A CREATING row never reached its waiting state, so its type decides the
                    // failure: LOGS rows still needed collecting, all other types only needed
                    // sending.
                    if (AppendReport.Type.LOGS == appendReport.type) {
                        appendReport.state = State.COLLECT_FAILED
                    } else {
                        appendReport.state = State.SEND_FAILED
                    }
                    feedbackDAO.updateAppendReport(appendReport)
                }

                // 修改介于 WAITING_FOR_COLLECTING 与 COLLECTING SUCCESS 间状态
                appendReports = feedbackDAO.getAppendReportByState(State.WAITING_FOR_COLLECTING, State.COLLECTING)
                for (i in appendReports.indices) {
                    val appendReport = appendReports[i]
                    appendReport.state = State.COLLECT_FAILED
                    feedbackDAO.updateAppendReport(appendReport)
                }

                // 修改介于 COLLECT_SUCCESS 与 WAITING_FOR_SEND 间状态
                appendReports = feedbackDAO.getAppendReportByState(State.COLLECT_SUCCESS, State.WAITING_FOR_SEND, State.SENDING)
                for (i in appendReports.indices) {
                    val appendReport = appendReports[i]
                    appendReport.state = State.SEND_FAILED
                    feedbackDAO.updateAppendReport(appendReport)
                }
            }
    }

    /**
     * Missing extras fall back to -1 for the complain id, 0 for the type and "" for text and logs,
     * but the network type extra must exist and match a NetworkType name or valueOf throws.
     */
    private fun handleGenerateReport(intent: Intent) {
        val complainId = intent.getLongExtra(EXTRA_PARAM_COMPLAIN_REPORT_ID, -1)

        val typeValue = intent.getIntExtra(EXTRA_PARAM_TYPE, 0)

        var text = ""
        if (!TextUtil.isEmpty(intent.getStringExtra(EXTRA_PARAM_TEXT))) {
            text = intent.getStringExtra(EXTRA_PARAM_TEXT)!!
        }

        val imagesList = intent.getStringArrayListExtra(EXTRA_PARAM_IMAGES)

        val videosList = intent.getStringArrayListExtra(EXTRA_PARAM_VIDEOS)

        var logs = ""
        if (!TextUtil.isEmpty(intent.getStringExtra(EXTRA_PARAM_LOGS))) {
            logs = intent.getStringExtra(EXTRA_PARAM_LOGS)!!
        }

        val networkType = NetworkType.valueOf(intent.getStringExtra(EXTRA_PARAM_NETWORK_TYPE)!!)

        val appendReport = AppendReport()
        appendReport.complainReportId = complainId
        appendReport.createType = CreateType.USER
        appendReport.createTime = Date(System.currentTimeMillis())
        // The row is inserted as CREATING first and only then moved to a waiting state; a process
        // death between the two calls leaves a CREATING row for the check action to mark failed.
        appendReport.state = State.CREATING
        appendReport.type = AppendReport.Type.getTypeByValue(typeValue)
        appendReport.text = text
        appendReport.images = AppendReport.mediasList2String(imagesList)
        appendReport.videos = AppendReport.mediasList2String(videosList)
        appendReport.log = logs
        appendReport.networkType = networkType

        OLogger.d(TAG, "handleGenerateReport")
        FeedbackApplication.getInstance().feedbackDAO.insertAppendReport(appendReport)

        // LOGS tasks wait for collection, all other types go straight to waiting for send; both
        // states are the ones startNextTask queries.
        if (AppendReport.Type.LOGS == appendReport.type) {
            appendReport.state = State.WAITING_FOR_COLLECTING
        } else {
            appendReport.state = State.WAITING_FOR_SEND
        }

        FeedbackApplication.getInstance().feedbackDAO.updateAppendReport(appendReport)
    }

    /**
     * The default id -1 or an unknown id only logs an error; onStartCommand still launches
     * startNextTask afterwards.
     */
    private fun handleResumeUploadAppendReport(intent: Intent) {
        val appendReportId = intent.getLongExtra(EXTRA_PARAM_APPEND_REPORT_ID, -1)
        val networkType = NetworkType.valueOf(intent.getStringExtra(EXTRA_PARAM_NETWORK_TYPE)!!)
        val feedbackDAO = FeedbackApplication.getInstance().feedbackDAO
        val appendReport = feedbackDAO.getAppendReportById(appendReportId)
        if (appendReport == null) {
            OLogger.e(TAG, "Upload_stored_reports_actively report is null,  reportId is: $appendReportId")
            return
        }
        // UNKNOWN does not overwrite the network type stored on the row.
        if (networkType != NetworkType.UNKNOWN) {
            appendReport.networkType = networkType
        }
        // Only failed rows are re-queued; a row in any other state is written back with its state
        // unchanged.
        if (appendReport.state == State.COLLECT_FAILED) {
            appendReport.state = State.WAITING_FOR_COLLECTING
        } else if (appendReport.state == State.SEND_FAILED) {
            appendReport.state = State.WAITING_FOR_SEND
        }
        feedbackDAO.updateAppendReport(appendReport)
        OLogger.e(TAG, "Resume upload, task = $appendReport")
    }

    /**
     * Each call handles at most one task and then calls itself, so one loop works through the
     * whole queue. RunningWork.start runs on every call, but RunningWork.stop runs only when the
     * queue is found empty.
     */
    private suspend fun startNextTask() {
        RunningWork.start(this.javaClass)

        // Another loop is already uploading; it queries the database again after each task, so
        // rows queued by this command are picked up there.
        if (mAppendUploadWorker.isBusy()) {
            OLogger.d(TAG, "The append upload worker is busy, please wait ... ")
            return
        }

        val waitingUploadTasks = FeedbackApplication.getInstance().feedbackDAO.getAppendReportByState(State.WAITING_FOR_COLLECTING, State.WAITING_FOR_SEND)

        OLogger.d(TAG, "waitingUploadTasks is: $waitingUploadTasks")
        if (waitingUploadTasks.isEmpty()) {
            stopSelf()
            RunningWork.stop(this.javaClass)
            return
        }

        // Takes the first row in the order the DAO returns, whichever of the two waiting states it
        // has.
        val waitingUploadTask = waitingUploadTasks[0]

        // Added on Wi-Fi (UNKNOWN) but only mobile data is there now: ask first; a resume re-queues it.
        if (waitingUploadTask.networkType == NetworkType.UNKNOWN && is4GAvailable(this)) {
            // Moving the row to a failed state takes it out of the waiting query, so the recursive
            // call below does not pick the same row again.
            waitingUploadTask.state = if (waitingUploadTask.state == State.WAITING_FOR_COLLECTING) State.COLLECT_FAILED else State.SEND_FAILED
            FeedbackApplication.getInstance().feedbackDAO.updateAppendReport(waitingUploadTask)
            ReportGenerateService.startActionConfirmMobileUpload(this, waitingUploadTask.id, false)
            this.startNextTask()
            return
        }
        // A hot device holds the upload until ThermalMonitorHelper sees it cool again.
        if (!ThermalMonitorHelper.isNormalTemperature(this, TAG)) {
            // WAITING_FOR_THERMAL is not one of the queried states, so each waiting row is parked
            // this way in turn while the device stays hot, and the loop ends with stopSelf once
            // none is left.
            waitingUploadTask.state = State.WAITING_FOR_THERMAL
            FeedbackApplication.getInstance().feedbackDAO.updateAppendReport(waitingUploadTask)
            ThermalMonitorHelper.getInstance().startMonitorThermal(this, TAG)
            this.startNextTask()
            return
        }

        val isSuccess = mAppendUploadWorker.startUpload(waitingUploadTask)
        // A null result ends this loop with the row's state untouched and without stopSelf or
        // RunningWork.stop.
        if (isSuccess == null) {
            return
        }

        if (!isSuccess) {
            val reportId = waitingUploadTask.id
            // The failure counter is kept per report under the key prefix plus the id; a report
            // with id 42 and no stored count goes from 0 to 1.
            val uploadTimes = this.networkConfigSP.getInt(TextUtil.REPORT_REUPLOAD_TIMES + reportId, 0)
            this.networkConfigSP.edit()
                .putInt(TextUtil.REPORT_REUPLOAD_TIMES + reportId, uploadTimes + 1).apply()
        }

        if (isSuccess) {
            // Success marks the row SEND_SUCCESS whichever waiting state it started in.
            waitingUploadTask.state = State.SEND_SUCCESS
        } else {
            waitingUploadTask.state = State.SEND_FAILED
        }

        OLogger.d(TAG, "AppendUploadWorker " + waitingUploadTask.state + ", task = " + waitingUploadTask.id)
        FeedbackApplication.getInstance().feedbackDAO.updateAppendReport(waitingUploadTask)

        this.startNextTask()
    }

    companion object {
        private val TAG = AppendReportUploadService::class.java.simpleName;

        const val EXTRA_PARAM_APPEND_REPORT_ID = "com.obderel.feedback.AppendReportUploadService.extra.APPEND_REPORT_ID"
        private const val EXTRA_PARAM_COMPLAIN_REPORT_ID = "com.obderel.feedback.AppendReportUploadService.extra.COMPLAIN_REPORT_ID"
        private const val EXTRA_PARAM_TYPE = "com.obderel.feedback.AppendReportUploadService.extra.TYPE"
        private const val EXTRA_PARAM_TEXT = "com.obderel.feedback.AppendReportUploadService.extra.TEXT"
        private const val EXTRA_PARAM_IMAGES = "com.obderel.feedback.AppendReportUploadService.extra.IMAGES"
        private const val EXTRA_PARAM_VIDEOS = "com.obderel.feedback.AppendReportUploadService.extra.VIDEOS"
        private const val EXTRA_PARAM_LOGS = "com.obderel.feedback.AppendReportUploadService.extra.LOGS"
        private const val EXTRA_PARAM_NETWORK_TYPE = "com.obderel.feedback.AppendReportUploadService.extra.NETWORK_TYPE"

        private const val ACTION_CHECK_APPEND_REPORT_STATE = "com.obderel.feedback.AppendReportUploadService.action.CHECK_APPEND_REPORT_STATE"
        private const val ACTION_GENERATE_APPEND_REPORT_BY_APP = "com.obderel.feedback.AppendReportUploadService.action.GENERATE_APPEND_REPORT_BY_APP"

        /**
         * APPEND_REPORT action to resume upload report
         */
        const val ACTION_RESUME_UPLOAD_APPEND_REPORT = "com.obderel.feedback.AppendReportUploadService.action.RESUME_UPLOAD_APPEND_REPORT"
        private const val ACTION_RESUME_BY_THERMAL_STATUS_CHANGED = "com.obderel.feedback.AppendReportUploadService.action.RESUME_BY_THERMAL_STATUS_CHANGED"

        /**
         * 检查无结果的采集任务，修改任务状态
         */
        @JvmStatic
        fun startActionCheckAppendReportState(context: Context) {
            val intent = Intent(context, AppendReportUploadService::class.java)
            intent.action = ACTION_CHECK_APPEND_REPORT_STATE
            context.startService(intent)
        }

        /**
         * 通过应用触发生成一份由用户触发的新任务
         */
        fun startActionGenerateAppendReport(
            context: Context,
            complainReportId: Long,
            type: AppendReport.Type,
            text: String?,
            images: List<String>,
            videos: List<String>,
            logs: String?,
            networkType: NetworkType
        ) {
            // putStringArrayListExtra needs an ArrayList, so the lists are copied first.
            val mImages: ArrayList<String> = ArrayList(images)
            val mVideos: ArrayList<String> = ArrayList(videos)
            val intent = Intent(context, AppendReportUploadService::class.java)
            intent.action = ACTION_GENERATE_APPEND_REPORT_BY_APP
            intent.putExtra(EXTRA_PARAM_COMPLAIN_REPORT_ID, complainReportId)
            intent.putExtra(EXTRA_PARAM_TYPE, type.value)
            // A null text or logs extra is read back as "" by handleGenerateReport.
            intent.putExtra(EXTRA_PARAM_TEXT, text)
            intent.putStringArrayListExtra(EXTRA_PARAM_IMAGES, mImages)
            intent.putStringArrayListExtra(EXTRA_PARAM_VIDEOS, mVideos)
            intent.putExtra(EXTRA_PARAM_LOGS, logs)
            // The enum travels as its name and is turned back with NetworkType.valueOf on the
            // receiving side.
            intent.putExtra(EXTRA_PARAM_NETWORK_TYPE, networkType.name)
            context.startService(intent)
        }

        /**
         * The thermal wait is over: the queue (already moved to WAITING_FOR_SEND) is worked again.
         */
        @JvmStatic
        fun startResumeByThermalStatusChanged(context: Context) {
            // Only starts the queue again; moving rows out of WAITING_FOR_THERMAL is not done by
            // this service.
            val intent = Intent(context, AppendReportUploadService::class.java)
            intent.action = ACTION_RESUME_BY_THERMAL_STATUS_CHANGED
            context.startService(intent)
        }

        /**
         * 尝试重新上传没有成功上传的报告
         */
        @JvmStatic
        fun startActionResumeUploadAppendReport(context: Context, appendReportId: Long, networkType: NetworkType) {
            val intent = Intent(context, AppendReportUploadService::class.java)
            intent.action = ACTION_RESUME_UPLOAD_APPEND_REPORT
            intent.putExtra(EXTRA_PARAM_APPEND_REPORT_ID, appendReportId)
            // Passing NetworkType.UNKNOWN keeps the network type already stored on the row.
            intent.putExtra(EXTRA_PARAM_NETWORK_TYPE, networkType.name)
            context.startService(intent)
        }
    }
}
