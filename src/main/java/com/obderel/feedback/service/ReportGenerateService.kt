/*
 * Runs as a started service that turns user feedback into stored complaint reports and collects
 * logs for them one report at a time. The companion helpers build the intents, and onStartCommand
 * sends each one to a handler by its action, then launches startNextTask on the main coroutine
 * scope. The handlers only write report states through feedbackDAO, and the collect loop reads the
 * queue back from the database. startNextTask takes the first report in WAITING_FOR_COLLECTING and
 * runs the CollectWorker on it. It then shows a failure notification or hands the report to
 * ReportUploadService (or first to DialogActivity), and repeats until the queue is empty, when it
 * deletes the log directories and stops the service.
 */
package com.obderel.feedback.service

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.ThreadManager
import com.obderel.feedback.activity.DialogActivity
import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.bean.CreateType
import com.obderel.feedback.bean.NetworkType
import com.obderel.feedback.bean.State
import com.obderel.feedback.collect.CollectWorker
import com.obderel.feedback.db.FeedbackDAO
import com.obderel.feedback.util.FileUtil
import com.obderel.feedback.util.NotificationUtil
import com.obderel.feedback.util.OLogger
import com.obderel.feedback.util.TextUtil
import com.obderel.feedback.util.is4GAvailable

import com.obderel.evvanix.raw.LogCollect

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public class ReportGenerateService : Service {

    /**
     * Set in onCreate, which Android always runs before onStartCommand, so startNextTask can rely
     * on it. While it reports busy, a newly launched loop returns at once and leaves the pending
     * reports to the loop already running.
     */
    private lateinit var mCollectWorker: CollectWorker
    /**
     * Runs startNextTask on the main dispatcher. onDestroy cancels it, so a loop still running
     * stops at its next suspension point instead of outliving the service.
     */
    private val serviceScope = kotlinx.coroutines.MainScope()

    constructor()

    override fun onCreate() {
        super.onCreate()
        mCollectWorker = CollectWorker(this)
    }

    /**
     * Throwing here means the service can only be started with startService, never bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ties every coroutine launched from onStartCommand to the service's lifetime.
        serviceScope.cancel()
        OLogger.d(TAG, "onDestroy")
    }

    companion object {

        private val TAG = ReportGenerateService::class.java.simpleName

        /**
         * onStartCommand compares the incoming action against these strings. The public ones let
         * other classes build intents for this service themselves.
         */
        private const val ACTION_GENERATE_REPORT_BY_APP = "com.obderel.feedback.ReportGenerateService.action.GENERATE_REPORT_BY_APP"
        private const val ACTION_CHECK_REPORT_STATE = "com.obderel.feedback.ReportGenerateService.action.CHECK_REPORT_STATE"

        /**
         * Each key is written in startActionGenerateReport and read back in handleGenerateReport,
         * so both sides must use the same constant. NETWORK_TYPE is public and carries the enum
         * name, not the enum.
         */
        private const val EXTRA_PARAM_FEEDBACK_TYPE = "com.obderel.feedback.ReportGenerateService.extra.FEEDBACK_TYPE"
        private const val EXTRA_PARAM_PROBLEM_TYPE = "com.obderel.feedback.ReportGenerateService.extra.PROBLEM_TYPE"
        private const val EXTRA_PARAM_PROBLEM_APP = "com.obderel.feedback.ReportGenerateService.extra.PROBLEM_APP"
        private const val EXTRA_PARAM_PROBLEM_DESCRIPTION = "com.obderel.feedback.ReportGenerateService.extra.PROBLEM_DESCRIPTION"
        private const val EXTRA_PARAM_PROBLEM_FREQUENCY = "com.obderel.feedback.ReportGenerateService.extra.PROBLEM_FREQUENCY"
        private const val EXTRA_PARAM_IMAGES = "com.obderel.feedback.ReportGenerateService.extra.IMAGES"
        private const val EXTRA_PARAM_VIDEOS = "com.obderel.feedback.ReportGenerateService.extra.VIDEOS"
        private const val EXTRA_PARAM_USER_PHONE = "com.obderel.feedback.ReportGenerateService.extra.USER_PHONE"
        private const val EXTRA_PARAM_USER_EMAIL = "com.obderel.feedback.ReportGenerateService.extra.USER_EMAIL"
        private const val EXTRA_PARAM_REALTIME_LOG = "com.obderel.feedback.ReportGenerateService.extra.REALTIME_LOG"
        public const val EXTRA_PARAM_NETWORK_TYPE = "com.obderel.feedback.ReportGenerateService.extra.NETWORK_TYPE"
        private const val EXTRA_PARAM_TRACE_TOKEN = "com.obderel.feedback.ReportGenerateService.extra.TRACE_TOKEN"
        private const val EXTRA_PARAM_CUSTOM_FILE_LIST = "com.obderel.feedback.ReportGenerateService.extra.CUSTOM_FILE_LIST"

        /**
         * Used by the resume intent and by the DialogActivity intent that asks about mobile
         * upload.
         */
        private const val EXTRA_PARAM_REPORT_ID = "com.obderel.feedback.ReportGenerateService.extra.REPORT_ID"
        private const val EXTRA_PARAM_IS_MAIN_REPORT = "com.obderel.feedback.ReportGenerateService.extra.IS_MAIN_REPORT"

        public const val ACTION_RESUME_UPLOAD_REPORT = "com.obderel.feedback.ReportGenerateService.action.RESUME_UPLOAD_REPORT"

        /**
         * onStartCommand takes no action of its own for this one, so sending it only relaunches
         * the collect loop.
         */
        public const val ACTION_TOUCH_COLLECTING_REPORT = "com.obderel.feedback.ReportGenerateService.action.TOUCH_COLLECTING_REPORT"

        /**
         * Starts this service to mark reports that are still being created or
         * collected as collect failed.
         */
        @JvmStatic
        public fun startActionCheckReportState(context: Context) {
            val intent: Intent = Intent(context, ReportGenerateService::class.java).apply {
                action = ACTION_CHECK_REPORT_STATE
            }
            context.startService(intent)
        }

        /**
         * Starts this service to create a report from the given feedback and
         * collect its logs.
         */
        @JvmStatic
        public fun startActionGenerateReport(context: Context,
                                             feedbackType: Int,
                                             problemType: String?,
                                             problemApp: String?,
                                             problemDescription: String?,
                                             problemFrequency: Int,
                                             images: List<String>?,
                                             videos: List<String>?,
                                             userPhone: String?,
                                             userEmail: String?,
                                             realTimeLog: String?,
                                             networkType: NetworkType,
                                             traceToken: String? = null,
                                             customFilePathList: ArrayList<String>? = null) {
            // putStringArrayListExtra needs an ArrayList, so the lists are copied here. A null
            // list becomes empty, which means the reader never gets null for images or videos.
            // customFilePathList is passed as it is and may be null.
            val mImages: ArrayList<String> = ArrayList(images ?: emptyList())
            val mVideos: ArrayList<String> = ArrayList(videos ?: emptyList())

            val intent: Intent = Intent(context, ReportGenerateService::class.java).apply {
                action = ACTION_GENERATE_REPORT_BY_APP
                putExtra(EXTRA_PARAM_FEEDBACK_TYPE, feedbackType)
                putExtra(EXTRA_PARAM_PROBLEM_TYPE, problemType)
                putExtra(EXTRA_PARAM_PROBLEM_APP, problemApp)
                putExtra(EXTRA_PARAM_PROBLEM_DESCRIPTION, problemDescription)
                putExtra(EXTRA_PARAM_PROBLEM_FREQUENCY, problemFrequency)
                putStringArrayListExtra(EXTRA_PARAM_IMAGES, mImages)
                putStringArrayListExtra(EXTRA_PARAM_VIDEOS, mVideos)
                putExtra(EXTRA_PARAM_USER_PHONE, userPhone)
                putExtra(EXTRA_PARAM_USER_EMAIL, userEmail)
                putExtra(EXTRA_PARAM_REALTIME_LOG, realTimeLog)
                putExtra(EXTRA_PARAM_TRACE_TOKEN, traceToken)
                putStringArrayListExtra(EXTRA_PARAM_CUSTOM_FILE_LIST, customFilePathList)
                // Stored by name because handleGenerateReport rebuilds it with valueOf and a
                // non-null assertion. The parameter is non-null, so this extra is always present.
                putExtra(EXTRA_PARAM_NETWORK_TYPE, networkType.name)
            }
            context.startService(intent)
        }


        /**
         * Starts this service to resume collecting or uploading the report with
         * the given id.
         */
        @JvmStatic
        public fun startActionResumeUploadReport(context: Context, reportId: Long) {
            val intent: Intent = Intent(context, ReportGenerateService::class.java).apply {
                action = ACTION_RESUME_UPLOAD_REPORT
                putExtra(EXTRA_PARAM_REPORT_ID, reportId)
            }
            context.startService(intent)
        }

        /**
         * Asks the user (DialogActivity) whether a report or append may go over mobile data.
         */
        @JvmStatic
        public fun startActionConfirmMobileUpload(context: Context, reportId: Long, isMainReport: Boolean) {
            // Goes to DialogActivity rather than this service. FLAG_ACTIVITY_NEW_TASK is needed
            // because the context may be a Service, not an Activity.
            val intent: Intent = Intent(context, DialogActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(EXTRA_PARAM_REPORT_ID, reportId)
                putExtra(EXTRA_PARAM_IS_MAIN_REPORT, isMainReport)
            }
            context.startActivity(intent)
        }

    }


    /**
     * A null action, or CHECK_REPORT_STATE, returns before the collect loop is launched. Every
     * other action, known or not, falls through and launches it. START_NOT_STICKY means the system
     * does not recreate the service after a kill, so queued reports wait in the database for the
     * next start.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        OLogger.d(TAG, "onStartCommand, action: " + intent?.action)
        if (intent?.action == null) {
            return START_NOT_STICKY
        } else {
            val action: String = intent.action!!
            if (ACTION_CHECK_REPORT_STATE.equals(action)) {
                // Runs on a ThreadManager thread and returns at once, so the early return does not
                // wait for the database updates.
                handleCheckReportState()
                return START_NOT_STICKY
            } else if (ACTION_GENERATE_REPORT_BY_APP.equals(action)) {
                handleGenerateReport(intent)
            } else if(ACTION_RESUME_UPLOAD_REPORT.equals(action)) {
                handleResumeUploadReport(intent)
            } else if (ACTION_TOUCH_COLLECTING_REPORT.equals(action)) {
                // do nothing
            }
        }

        // The handlers above finish their DAO writes synchronously before this launch. The loop's
        // query therefore already sees a report that was just moved to WAITING_FOR_COLLECTING.
        serviceScope.launch {
            startNextTask()
        }

        return START_NOT_STICKY
    }

    /**
     * Every report found in CREATING, WAITING_FOR_COLLECTING or COLLECTING becomes COLLECT_FAILED,
     * one updateReport each; for example, three such reports mean three updates.
     * handleResumeUploadReport can later put a COLLECT_FAILED report back in the queue.
     */
    private fun handleCheckReportState() {
        ThreadManager.getInstance().start(Runnable {
            val reportDAO: FeedbackDAO = FeedbackApplication.getInstance().feedbackDAO

            val reportList =
                reportDAO.getComplainReportByState(State.CREATING, State.WAITING_FOR_COLLECTING, State.COLLECTING)
            val size = reportList.size
            for (i in 0 until size) {
                reportList[i].state = State.COLLECT_FAILED
                reportDAO.updateReport(reportList[i])
            }
        })
    }

    private fun handleGenerateReport(intent: Intent) {
        // Missing ints fall back to 0 for feedbackType and -1 for frequency. Null or empty strings
        // become "UNKNOWN", except realTimeLog, which becomes an empty string; for example,
        // problemApp "" is stored as "UNKNOWN".
        val feedbackType = intent.getIntExtra(EXTRA_PARAM_FEEDBACK_TYPE, 0)
        val problemType = if (!TextUtil.isEmpty(intent.getStringExtra(EXTRA_PARAM_PROBLEM_TYPE)))
            intent.getStringExtra(EXTRA_PARAM_PROBLEM_TYPE) else "UNKNOWN"
        val problemApp = if (!TextUtil.isEmpty(intent.getStringExtra(EXTRA_PARAM_PROBLEM_APP)))
            intent.getStringExtra(EXTRA_PARAM_PROBLEM_APP) else "UNKNOWN"
        val problemDescription =
            if (!TextUtil.isEmpty(intent.getStringExtra(EXTRA_PARAM_PROBLEM_DESCRIPTION)))
                intent.getStringExtra(EXTRA_PARAM_PROBLEM_DESCRIPTION) else "UNKNOWN"
        val problemFrequency =
            intent.getIntExtra(EXTRA_PARAM_PROBLEM_FREQUENCY, -1)
        val images = intent.getStringArrayListExtra(EXTRA_PARAM_IMAGES)
        val videos = intent.getStringArrayListExtra(EXTRA_PARAM_VIDEOS)
        val userPhone = if (!TextUtil.isEmpty(intent.getStringExtra(EXTRA_PARAM_USER_PHONE)))
            intent.getStringExtra(EXTRA_PARAM_USER_PHONE) else "UNKNOWN"
        val userEmail = if (!TextUtil.isEmpty(intent.getStringExtra(EXTRA_PARAM_USER_EMAIL)))
            intent.getStringExtra(EXTRA_PARAM_USER_EMAIL) else "UNKNOWN"
        val realTimeLog = if (!TextUtil.isEmpty(intent.getStringExtra(EXTRA_PARAM_REALTIME_LOG)))
            intent.getStringExtra(EXTRA_PARAM_REALTIME_LOG) else ""
        // valueOf throws if the extra is absent or is not a NetworkType constant name.
        val networkType = NetworkType.valueOf(intent.getStringExtra(EXTRA_PARAM_NETWORK_TYPE)!!)


        // Starts as a USER-created report in CREATING with no attachment. The collect step works
        // with the attachment field later.
        val report = ComplainReport()
        report.createType = CreateType.USER
        report.state = State.CREATING
        report.createTime = Date(System.currentTimeMillis())
        report.feedbackType = feedbackType
        report.problemType = problemType
        report.problemApp = problemApp
        report.problemDescription = problemDescription
        report.problemFrequency = problemFrequency
        report.images = ComplainReport.mediasList2String(images)
        report.videos = ComplainReport.mediasList2String(videos)
        report.userPhone = userPhone
        report.userEmail = userEmail
        report.realTimeLog = realTimeLog
        report.attachment = ""
        report.networkType = networkType
        report.traceToken = intent.getStringExtra(EXTRA_PARAM_TRACE_TOKEN) ?: ""
        report.customFiles = ComplainReport.mediasList2String(intent.getStringArrayListExtra(EXTRA_PARAM_CUSTOM_FILE_LIST))

        OLogger.d(TAG, "handleGenerateReport report")
        // The report is inserted in CREATING and only then moved to WAITING_FOR_COLLECTING. Only
        // the second state makes it visible to getWaitingCollectTasks, and a report left in
        // CREATING is one that handleCheckReportState would turn into COLLECT_FAILED.
        FeedbackApplication.getInstance().feedbackDAO.insertReport(report)

        report.state = State.WAITING_FOR_COLLECTING
        FeedbackApplication.getInstance().feedbackDAO.updateReport(report)
    }

    private fun handleResumeUploadReport(intent: Intent) {
        // A missing id gives -1L. If no report matches, nothing changes here, but onStartCommand
        // still launches the loop.
        val reportId = intent.getLongExtra(EXTRA_PARAM_REPORT_ID, -1L)
        val report = FeedbackApplication.getInstance().feedbackDAO.getComplainReportById(reportId)

        if(report == null) {
            return
        }

        // COLLECT_FAILED goes back into the collect queue for the loop. SEND_FAILED and
        // WAITING_FOR_WIFI skip collection and go straight to ReportUploadService. Any other state
        // is left untouched.
        if (report.getState() == State.COLLECT_FAILED) {
            report.setState(State.WAITING_FOR_COLLECTING)
            FeedbackApplication.getInstance().feedbackDAO.updateReport(report)
        } else if (report.getState() == State.SEND_FAILED || report.getState() == State.WAITING_FOR_WIFI) {
            ReportUploadService.startActionUploadReport(this, report.getId())
            OLogger.e(TAG, "Resume upload, task = $report")
        }
    }

    /**
     * Each call registers with RunningWork, but only the empty-queue branch calls
     * RunningWork.stop. The loop ends in one of three ways: a busy worker, an empty queue, or a
     * null collect result.
     */
    private suspend fun startNextTask() {
        RunningWork.start(this.javaClass)
        if (mCollectWorker.isBusy()) {
            OLogger.d(TAG, "The collect worker is busy, please wait ... ")
            return
        }

        val waitingCollectTasks = getWaitingCollectTasks()
        if (waitingCollectTasks.isEmpty()) {
            OLogger.i(
                TAG,
                "Upload_stored_reports_actively waitingCollectTasks isEmpty! Check If Kill Self!"
            )

            // Clears both the raw and the zipped log collect directories on the IO dispatcher. It
            // then shows the failed-report notification and calls stopSelf, which leads to
            // onDestroy cancelling serviceScope.
            withContext(Dispatchers.IO) {
                com.obderel.evvanix.util.FileUtil.removeDir(
                    LogCollect.getAppLogCollectPath(applicationContext)
                );

                com.obderel.evvanix.util.FileUtil.removeDir(
                    LogCollect.getAppLogZipCollectPath(applicationContext)
                );

                checkIfKeepNotification()

                stopSelf()

                RunningWork.stop(this@ReportGenerateService.javaClass)
            }

            return
        }

        // Only the first report is taken; the list order comes from the DAO query.
        val task = waitingCollectTasks[0] as ComplainReport
        // Each notification here uses NotificationUtil.NOTIFICATIONID, so each new one replaces
        // the one shown before it.
        startManageLogsNotificationService(task.getId())

        // The result is a nullable Boolean. null ends this loop without recursing or changing the
        // report, and a later start command relaunches it.
        val isSuccess = mCollectWorker.startCollect(task)
        if (isSuccess == null) {
            return
        }

        // On failure the attachment file is deleted and the field cleared on the in-memory task.
        // This method does not write the task back to the DAO.
        if (!isSuccess) {
            OLogger.d(TAG, "Foundation optimize: On collect finished: Failed! Next!")
            val log = task.getAttachment()
            FileUtil.removeFile(log)
            task.setAttachment("")
            OLogger.d(TAG, "CollectWorker FAILED, task = " + task.getId())

            startCollectFailedNotificationService(task.getId())
        } else {
            //successed, then start Upload.
            OLogger.d(TAG, "Foundation optimize: On collect finished: Successed! Strat Uploading...")
            // Collecting and uploading overlap: the upload is handed to ReportUploadService while
            // this loop moves on to the next report.
            // Filed on Wi-Fi (UNKNOWN) but only mobile data is there now: ask first.
            if (task.getNetworkType() == NetworkType.UNKNOWN && is4GAvailable(this)) {
                // true marks this as the main report rather than an append. The upload then waits
                // for the user's answer in DialogActivity instead of starting here.
                startActionConfirmMobileUpload(this, task.getId(), true)
            } else {
                ReportUploadService.startActionUploadReport(this@ReportGenerateService, task.getId())
            }

            OLogger.d(TAG, "CollectWorker SUCCESSFUL, task = " + task.getId())
        }

        // Each pass re-reads the queue and takes its first entry, so it moves on only if the
        // previous report has left WAITING_FOR_COLLECTING by then. Reports added while a collect
        // runs are picked up on a later pass.
        startNextTask()
    }

    /*
     * Shows the failed report notification, if NotificationUtil creates one.
     */
    public fun checkIfKeepNotification() {
        // A null result from NotificationUtil means nothing is shown. Otherwise it posts with
        // NotificationManager, or falls back to startForeground if the manager is unavailable,
        // under the shared notification id.
        val notification: Notification? =
            NotificationUtil.createShowFailedReportNotification("ReportGenerateService")

        if (notification != null) {
            OLogger.i(TAG, "NotificationService startUploadNotificationService")

            val systemService: NotificationManager? = getSystemService(NotificationManager::class.java)

            if (systemService != null) {
                systemService.notify(NotificationUtil.NOTIFICATIONID, notification)
            } else {
                startForeground(NotificationUtil.NOTIFICATIONID, notification)
            }
        }
    }

    /**
     * 获取等待收集的任务
     */
    private fun getWaitingCollectTasks(): List<ComplainReport> {
        val db = FeedbackApplication.getInstance().feedbackDAO
        // The order of this list decides which report startNextTask collects next.
        val tasks = db.getComplainReportByState(State.WAITING_FOR_COLLECTING)
        return tasks
    }


    /**
     * Posted after a failed collect; the shared id makes it replace the manage-logs notification
     * for that report.
     */
    private fun startCollectFailedNotificationService(reportId: Long) {
        OLogger.i(TAG, "NotificationService startCollectFinishNotificationService")
        val systemService: NotificationManager? = getSystemService(NotificationManager::class.java)

        if (systemService != null) {
            systemService.notify(NotificationUtil.NOTIFICATIONID,
                NotificationUtil.createCollectFailedReportNotification(reportId))
        } else {
            startForeground(NotificationUtil.NOTIFICATIONID,
                NotificationUtil.createCollectFailedReportNotification(reportId))
        }
    }

    /**
     * Shown at the start of every collect pass for the report being collected. Like the other
     * helpers, it uses startForeground only when NotificationManager is unavailable.
     */
    private fun startManageLogsNotificationService(reportId: Long) {
        OLogger.i(TAG, "NotificationService startManageLogsNotificationService")
        val systemService: NotificationManager? = getSystemService(NotificationManager::class.java)

        if (systemService != null) {
            systemService.notify(NotificationUtil.NOTIFICATIONID, NotificationUtil.createManageLogsNotification(reportId))
        } else {
            startForeground(NotificationUtil.NOTIFICATIONID, NotificationUtil.createManageLogsNotification(reportId))
        }
    }
}
