/*
 * Uploads one chat append of a complaint report to the feedback server: a text message, image or
 * video files, or a freshly collected log archive. startUpload checks the busy flag and the
 * network, then work holds a partial wake lock while it picks one of three upload paths by the
 * append type. Each path records its progress in the AppendReport row through FeedbackDAO and
 * looks up the server report id from the local complaint report. It first posts a text message to
 * get a chat id, and for files then sends a multipart request tied to that chat id. The held wake
 * lock doubles as the busy flag, so a call that arrives while an upload holds it is turned away.
 */
package com.obderel.feedback.upload

import android.content.Context
import android.os.Environment
import android.os.PowerManager
import androidx.core.content.ContextCompat
import com.google.gson.JsonObject
import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.ThreadManager
import com.obderel.feedback.bean.AppendReport
import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.bean.NetworkType
import com.obderel.feedback.bean.ProblemType
import com.obderel.feedback.bean.State
import com.obderel.feedback.collect.collectLog
import com.obderel.feedback.db.FeedbackDAO
import com.obderel.feedback.network.ApiUtils
import com.obderel.feedback.network.IRetrofitService
import com.obderel.feedback.util.FileUtil
import com.obderel.feedback.util.is4GAvailable
import com.obderel.feedback.util.isNetworkAvailable
import com.obderel.feedback.util.OLogger
import com.obderel.feedback.util.TextUtil
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Chat 或 Chat附件 上传执行任务
 */
class AppendUploadWorker(private val mContext: Context) {
    /**
     * Partial wake lock keeps the CPU running during an upload. isBusy reads its held state, so it
     * has to be acquired only in work and released in work's finally block.
     */
    private val mWakeLock: PowerManager.WakeLock = ContextCompat.getSystemService(mContext, PowerManager::class.java)!!.newWakeLock(
        PowerManager.PARTIAL_WAKE_LOCK,
        TAG
    )
    /**
     * Single Retrofit service, reused for every request this worker sends.
     */
    private val mRetrofitService: IRetrofitService = ApiUtils.getRetrofitService(ApiUtils.getBaseUrl(), 900)

    /**
     * Returns null when the worker is busy, so the caller gets no verdict, and false when no
     * network is available. Otherwise it returns the result of work. The upload paths change and
     * persist the task object itself, so afterwards the caller sees its final state and chat id.
     */
    suspend fun startUpload(task:AppendReport): Boolean? {
        //先判断是否忙
        if (isBusy()) {
            OLogger.i(TAG, "AppendUploadWorker can only deal one at a time.")
            return null
        }
        //再次判断是否忙
        if (isBusy()){
            OLogger.i(TAG, "AppendUploadWorker can only deal one at a time.")
            return null
        }

        //判断网络可用性
        if (!isNetworkAvailable(mContext)) {
            OLogger.e(TAG, "hope to uploadReport,but isNetworkAvailable = false")
            return false
        }

            val success: Boolean = work(task)

            return success
    }

    /**
     * True only while work holds the wake lock during an upload.
     */
    fun isBusy(): Boolean{
        return mWakeLock.isHeld
    }



    /**
     * Runs on ThreadManager's dispatcher. The finally block releases the lock even when an upload
     * path throws, for example the RuntimeException from getAppendLogPath, which then propagates
     * to the caller of startUpload.
     */
    private suspend fun work(task:AppendReport): Boolean = withContext(ThreadManager.dispatcher()) {
        if (!mWakeLock.isHeld) {
            mWakeLock.acquire()
        }

        var success = false
        try {
        // When is4GAvailable reports true, the task is sent only if its network type is ALL. Any
        // other type leaves success false and the stored state untouched, so the append is not
        // marked failed.
        if (is4GAvailable(mContext)){
            if (task.getNetworkType()== NetworkType.ALL){
                //使用4G上传
                success = when(task.type){
                    AppendReport.Type.TEXT -> uploadText(task)
                    AppendReport.Type.IMAGE, AppendReport.Type.VIDEO -> uploadMedia(task)
                    AppendReport.Type.LOGS -> uploadLogs(task)
                }
            }
        }else{
            //使用wifi上传
            success = when(task.type){
                AppendReport.Type.TEXT -> uploadText(task)
                AppendReport.Type.IMAGE, AppendReport.Type.VIDEO -> uploadMedia(task)
                AppendReport.Type.LOGS -> uploadLogs(task)
            }
        }


        } finally {
            if (mWakeLock.isHeld) {
                mWakeLock.release()
            }
        }

        return@withContext success
    }


    /* Text类型Append上传 */
    private suspend fun uploadText(task: AppendReport): Boolean {
        // Text path: the state goes to SENDING, then to SEND_SUCCESS with the returned chat id. It
        // goes to SEND_FAILED when the complaint report is missing locally or the server gives no
        // chat id.
        val feedbackDAO: FeedbackDAO = FeedbackApplication.getInstance().getFeedbackDAO()

        //第一步，修改数据库状态
        task.state=(State.SENDING)
        feedbackDAO.updateAppendReport(task)

        //第二步，根据complainReportId从数据库中获取reportId
        val complainReport = feedbackDAO.getComplainReportById(task.complainReportId)
        if (complainReport == null) {
            task.state = State.SEND_FAILED
            feedbackDAO.updateAppendReport(task)
            return false
        }
        // The report's reportId, not the local complainReportId key, is what gets sent to the
        // server as report_id.
        val reportId = complainReport.reportId

        //第三步，上传Text
        val chatId = uploadText(reportId, task.text)
        return if (!TextUtil.isEmpty(chatId)) {
            //上传成功之后，修改chatID并且修改数据库状态
            task.chatId=(chatId)
            task.state=(State.SEND_SUCCESS)
            feedbackDAO.updateAppendReport(task)
            true
        } else {
            task.state = State.SEND_FAILED
            feedbackDAO.updateAppendReport(task)
            false
        }
    }

    /**
     * Returns chat_id only when the response is a non-empty object with code 0. An empty body, a
     * non-zero code, a response lacking code or data, or any exception gives null.
     */
    private suspend fun uploadText(complainReportId: String, text: String): String? {
        // Every caller in this class passes the complaint's reportId here despite the parameter
        // name, and it is sent as report_id.
        val data = JsonObject()
        data.addProperty("report_id", complainReportId)
        data.addProperty("description", text)
        try {
            val uploadResult = mRetrofitService.appendText(ApiUtils.getToken(), "application/json", data)
            return if (uploadResult != null && uploadResult.toString().isNotEmpty() && uploadResult.size() > 0) {
                OLogger.d(
                    TAG,
                    "uploadText, response = $uploadResult"
                )
                //解析最后的chat并获取chat_id
                if (uploadResult["code"].asInt == 0) {
                    uploadResult["data"].asJsonObject["chat_id"].asString
                } else null
            } else
                null
        } catch (e: Exception) {
            OLogger.e(
                TAG,
                e.toString()
            )
            return null
        }
    }


    /* 上传 Image 和 Video */
    private suspend fun uploadMedia(task: AppendReport): Boolean {
        // Media path: the state goes to SENDING, then to SEND_SUCCESS, or to SEND_FAILED at
        // whichever step fails first: a missing complaint report, an unsupported type, no chat id,
        // or a failed file upload.
        val feedbackDAO: FeedbackDAO = FeedbackApplication.getInstance().getFeedbackDAO()

        //第一步，修改数据库状态
        task.state=(State.SENDING)
        feedbackDAO.updateAppendReport(task)

        //第二步，根据complainReportId从数据库中获取reportId
        val complainReport = feedbackDAO.getComplainReportById(task.complainReportId)
        if (complainReport == null) {
            task.state = State.SEND_FAILED
            feedbackDAO.updateAppendReport(task)
            return false
        }
        // The file list is parsed from the string stored for the task's type. The else branch
        // covers TEXT and LOGS, which work never routes here; they are failed rather than
        // uploaded.
        val medias: List<String>
        val fileType: String
        if (AppendReport.Type.IMAGE == task.type) {
            medias = AppendReport.mediasString2List(task.images)
            fileType = "image"
        } else if (AppendReport.Type.VIDEO == task.type) {
            medias = AppendReport.mediasString2List(task.videos)
            fileType = "video"
        } else {
            task.state = State.SEND_FAILED
            feedbackDAO.updateAppendReport(task)
            return false
        }
        val reportId = complainReport.reportId
        //第三步，上传Text
        val text = "【$fileType】"
        val chatId = uploadText(reportId, text)
        if (TextUtil.isEmpty(chatId)) {
            task.state = State.SEND_FAILED
            feedbackDAO.updateAppendReport(task)
            OLogger.e(TAG, "upload Media Text failed. Can't get chatId.")
            return false
        } else {
            OLogger.i(TAG, "upload Media Text success. ChatId = $chatId")
        }
        // The chat id is saved before the file upload, so it stays recorded even if the file
        // request then fails.
        task.chatId = chatId
        feedbackDAO.updateAppendReport(task)

        //第四步，上传Media
        val success = uploadAppendFiles(reportId, task.chatId, fileType, medias)
        return if (success) {
            task.state=(State.SEND_SUCCESS)
            feedbackDAO.updateAppendReport(task)
            true
        } else {
            task.state = State.SEND_FAILED
            feedbackDAO.updateAppendReport(task)
            false
        }
    }


    /* Logs类型Append上传 */
    private suspend fun uploadLogs(task: AppendReport): Boolean {
        // Logs path: the archive is collected first, under the COLLECTING states. If collection
        // fails, the task stays COLLECT_FAILED and no request is made. On success task.log holds
        // the archive path that is uploaded below.
        val feedbackDAO: FeedbackDAO = FeedbackApplication.getInstance().getFeedbackDAO()


        val collectSuccess = startCollectAppendLog(task)
        if (!collectSuccess) {
            return false
        }
        val logs = ArrayList<String>()
        logs.add(task.log)

        //第一步，修改数据库状态
        task.state=(State.SENDING)
        feedbackDAO.updateAppendReport(task)

        //第二步，根据complainReportId从数据库中获取reportId
        val complainReport = feedbackDAO.getComplainReportById(task.complainReportId)
        if (complainReport == null) {
            // The collected archive is deleted when the complaint report is missing at sending
            // time.
            FileUtil.removeFiles(logs)
            task.state = State.SEND_FAILED
            feedbackDAO.updateAppendReport(task)
            return false
        }
        val reportId = complainReport.reportId

        //第三步，上传Text
        val text = "【log】"
        val chatId = uploadText(reportId, text)
        if (TextUtil.isEmpty(chatId)) {
            task.state = State.SEND_FAILED
            feedbackDAO.updateAppendReport(task)
            return false
        }
        task.chatId = chatId
        feedbackDAO.updateAppendReport(task)


        //第四步，上传Log
        val success = uploadAppendFiles(reportId, task.chatId, "logs", logs)
        return if (success) {
            // The archive is removed after a successful upload. The failure branches leave it on
            // disk, with its path still in task.log.
            FileUtil.removeFiles(logs)
            task.state=(State.SEND_SUCCESS)
            feedbackDAO.updateAppendReport(task)
            true
        } else {
            task.state = State.SEND_FAILED
            feedbackDAO.updateAppendReport(task)
            false
        }
    }

    //收集log
    private suspend fun startCollectAppendLog(task: AppendReport): Boolean {
        // The state goes to COLLECTING, then to COLLECT_SUCCESS or COLLECT_FAILED.
        // getAppendLogPath may throw RuntimeException when its directory cannot be created.
        // Nothing here catches it, so it leaves through work.
        val feedbackDAO: FeedbackDAO = FeedbackApplication.getInstance().getFeedbackDAO()

        //第一步，修改数据库状态
        task.state=(State.COLLECTING)
        feedbackDAO.updateAppendReport(task)

        //第二步，根据complainReportId从数据库中获取reportId
        val complainReport = feedbackDAO.getComplainReportById(task.complainReportId)
        if (complainReport == null) {
            //本地根据complainId记录不存在，error
            task.state = State.COLLECT_FAILED
            feedbackDAO.updateAppendReport(task)
            return false
        }

        //第三步，获得log的绝对路径
        val appendLogPath = getAppendLogPath(complainReport, task)
        //第四步，开始收集Log
        collectLog(
            ProblemType.UNKNOWN,
            null,
            mContext,
            appendLogPath
        )
        //第五步，判断收集是否成功
        return if (FileUtil.isFileExists(appendLogPath)) {
            //log 收集成功
            task.log = appendLogPath
            // Success is judged by the archive existing at the expected path after collectLog
            // returns, not by any result from collectLog.
            task.state=(State.COLLECT_SUCCESS)
            feedbackDAO.updateAppendReport(task)
            true
        } else {
            //log收集失败
            task.state=(State.COLLECT_FAILED)
            feedbackDAO.updateAppendReport(task)
            false
        }
    }

    /**
     * Builds the path as DATA_ROOT_PATH + complaint id + "/log_append" + append id + "@" + time +
     * ".zip". For complaint 7 and append 12 this gives
     * ".../obderel/feedback/7/log_append12@<yyyy-MM-dd_HH-mm-ss.SSSZ>.zip". Throws RuntimeException
     * when the directory cannot be created.
     */
    private fun getAppendLogPath(complainReport: ComplainReport, appendReport: AppendReport): String {
        val dirPath =
            DATA_ROOT_PATH + complainReport.id + "/"
        val dir = File(dirPath)
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                OLogger.e(TAG, "mkdirs failed. dirPath = $dirPath")
                throw RuntimeException()
            }
        }
        val date = appendReport.createTime
        // DATE_FORMAT ends in Z, so the file name carries the offset of the device's default time
        // zone, e.g. +0800.
        val sdf = SimpleDateFormat(DATE_FORMAT)
        //为当前时区
        sdf.timeZone = TimeZone.getDefault()

        var formatTime:String
        // If formatting createTime throws StringIndexOutOfBoundsException, the current time is
        // used instead, so the file name still gets a timestamp.
        try {
            formatTime = sdf.format(date)
        }catch (e:StringIndexOutOfBoundsException){
            val tmpDate =  Date(System.currentTimeMillis())
            formatTime = sdf.format(tmpDate)
        }
        return "$dirPath$FILE_PREFIX${appendReport.id}@$formatTime$ZIP_SUFFIX"
    }



    /**
     * 上传Append Media文件。
     * 包括 images, videos, logs
     *
     * @param fileType  image, video, logs
     */
    private suspend fun uploadAppendFiles(
        complainReportId: String,
        chatId: String,
        fileType: String,
        paths: List<String>?
    ): Boolean {
        // Null or empty paths return true without sending a request.
        if (paths == null || paths.isEmpty()) {
            return true
        }
        // Any exception is logged and gives false. This covers building the body, the call itself,
        // and reading code from a response that is not an object or has no code. Success needs a
        // JSON object whose code is 0.
        try {
            val requestBody: MultipartBody = createMultiPartBody(
                complainReportId,
                chatId, fileType, paths
            )
            val uploadResult =
                mRetrofitService.uploadFile(ApiUtils.getToken(), requestBody)
            OLogger.d(
                TAG,
                "uploadAppendFiles result = " + uploadResult
            )
            //根据返回结果判断是否上传成功
            return uploadResult != null && uploadResult.isJsonObject && uploadResult["code"].asInt == 0
        } catch (e: Exception) {
            //发生异常，报错
            OLogger.e(
                TAG,
                "uploadAppendFiles exception = $e"
            )
        }
        return false
    }



    companion object {
        /**
         * Used only for log archive file names. The Z pattern adds the zone offset.
         */
        private const val DATE_FORMAT = "yyyy-MM-dd_HH-mm-ss.SSSZ"
        private const val FILE_PREFIX = "log_append"
        private val TAG: String = AppendUploadWorker::class.java.simpleName
        /**
         * Root for log archives on shared external storage. Each complaint gets a subfolder named
         * by its local id.
         */
        private val DATA_ROOT_PATH =
            Environment.getExternalStorageDirectory().absolutePath + "/" + "obderel/feedback/"
        private const val ZIP_SUFFIX = ".zip"


        /**
         * Builds a multipart/form-data body with one part named File per path, each carrying its
         * file's own name. Text parts report_id, chat_id and file_type follow. For two images this
         * gives two File parts and then three text parts.
         */
        private fun createMultiPartBody(
            complainReportId: String,
            chatId: String,
            fileType: String,
            localPaths: List<String>
        ): MultipartBody {
            val builder: MultipartBody.Builder = MultipartBody.Builder()
            for (path in localPaths) {
                val file = File(path)
                // A missing path is created as an empty file so that a part can still be built. If
                // creation throws IOException, only a log line is written and the part is still
                // added.
                if (!file.exists()) {
                    try {
                        file.createNewFile()
                    } catch (e: IOException) {
                        OLogger.e(
                            TAG,
                            "File don't exist. file = $path"
                        )
                    }
                }
                val requestBody: RequestBody =
                    RequestBody.create("application/octet-stream".toMediaTypeOrNull(), file)
                builder.addFormDataPart("File", file.name, requestBody)
            }
            builder.addFormDataPart(
                "report_id",
                null,
                RequestBody.create("text/plain".toMediaTypeOrNull(), complainReportId)
            )
            builder.addFormDataPart(
                "chat_id",
                null,
                RequestBody.create("text/plain".toMediaTypeOrNull(), chatId)
            )
            builder.addFormDataPart(
                "file_type",
                null,
                RequestBody.create("text/plain".toMediaTypeOrNull(), fileType)
            )
            builder.setType(MultipartBody.FORM)
            return builder.build()
        }
    }
}
