/*
 * Uploads one stored feedback report to the backend while holding a partial wake lock, and records
 * the outcome on the report through the feedback DAO. startUpload refuses a second task while the
 * lock is held; work marks the report SENDING, applies the 4G rule, runs upload, then marks it
 * SEND_SUCCESS or SEND_FAILED and deletes the local logs on success. upload creates the
 * server-side report when no id is stored and persists that id. It then sends a text block of
 * device and app details, images, videos, the merged log archive and app-supplied files in that
 * order, stopping at the first failure. The companion builds the JSON creation request, the
 * multipart file bodies and a best-effort location lookup.
 */
package com.obderel.feedback.upload

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.PowerManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.google.gson.JsonObject
import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.R
import com.obderel.feedback.ThreadManager
import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.bean.Location
import com.obderel.feedback.bean.NetworkType
import com.obderel.feedback.bean.State
import com.obderel.feedback.network.ApiUtils
import com.obderel.feedback.network.IRetrofitService
import com.obderel.feedback.util.EventTracker
import com.obderel.feedback.util.FileUtil
import com.obderel.feedback.util.is4GAvailable
import com.obderel.feedback.util.OLogger
import com.obderel.feedback.util.PackageUtil
import com.obderel.feedback.util.SimUtil
import com.obderel.feedback.util.TextUtil
import com.obderel.feedback.util.Util
import com.obderel.matrix.platform.sdk.ones.account.OAccountManager
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import os.teatracker.TeaAgent

/**
 * Busy state lives in this instance's wake lock, so only calls on the same instance are kept from
 * overlapping.
 */
class ReportUploadWorker(mContext: Context) {
  /** 上传期间持有的 CPU 唤醒锁，持有时表示正在上传。 */
  private val mWakeLock: PowerManager.WakeLock
  /**
   * Built once per worker from ApiUtils' base URL with 15 * 60 as its second argument; every
   * report, text and file request goes through it.
   */
  private val mRetrofitService: IRetrofitService
  private val mContext: Context

  init {
    this.mContext = mContext
    val powerManager = mContext.getSystemService(Context.POWER_SERVICE) as PowerManager
    mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG)
    mRetrofitService = ApiUtils.getRetrofitService(
      ApiUtils.getBaseUrl(),
      15 * 60
    )
  }

  /**
   * @param task 上传任务
   * @return
   *  null-ReportUploadWorker 不处理新任务则返回 null，由调用者决定怎么处理
   *  true / false - 处理上传任务并返回真正的结果
   */
  suspend fun startUpload(task: ComplainReport): Boolean? {
    // Busy means another work call on this instance holds the lock; returning null instead of
    // false lets the caller tell a task that was not attempted from one that failed, and the
    // report's stored state is left untouched.
    if (isBusy()) {
      OLogger.i(TAG, "ReportUploadWorker can only deal one at a time.")
      return null
    }
    return work(task)
  }

  fun isBusy(): Boolean {
    return mWakeLock.isHeld()
  }

  /**
   * Runs the whole send on ThreadManager's dispatcher and returns the upload result after the
   * final state is persisted.
   */
  private suspend fun work(task: ComplainReport): Boolean {
    val ret= withContext(ThreadManager.dispatcher()) {
      // A wake lock is reference-counted by default, so acquiring twice would need two releases;
      // the check keeps it to one.
      if (!mWakeLock.isHeld()) {
        mWakeLock.acquire()
      }
      var ret: Boolean

    // The report is stamped and saved as SENDING before any network work, so the stored create
    // time is the time of this attempt and is what createUploadReportRequest formats.
    task.setCreateTime(Date(System.currentTimeMillis()))
    task.setState(State.SENDING)
    FeedbackApplication.getInstance().feedbackDAO.updateReport(task)

    // 判断当前是否处于 4G 网络
    if (is4GAvailable(mContext)) {
      // 用户设置了完全从 4G 发送数据
      if (task.getNetworkType() === NetworkType.ALL) {
        // On 4G only a report whose network type is ALL is sent; any other type gives false with
        // no network call and the report ends as SEND_FAILED.
        ret = safeUpload(task)
      } else {
        // 用户没有设置 4G 发送日志则不发送
        ret = false
      }
    } else {
      // When 4G is not reported as available, the report is sent whatever its network type setting
      // is.
      ret = safeUpload(task)
    }
    if (ret) {
      // Local log files are deleted only after every step of upload succeeded; on failure they
      // stay, so a later attempt can send them again.
      val realTimeLog = task.getRealTimeLog()
      FileUtil.removeFile(realTimeLog)

      val log = task.getAttachment()
      FileUtil.removeFile(log)

      task.setState(State.SEND_SUCCESS)
    } else {
      task.setState(State.SEND_FAILED)
    }
    // The final state is persisted in both branches, including when the 4G rule skipped the
    // upload.
    FeedbackApplication.getInstance().feedbackDAO.updateReport(task)

      // Released after the state is saved, which also makes isBusy false for the next task.
      if (mWakeLock.isHeld()) {
        mWakeLock.release()
      }
      ret
    }
    return ret
  }

  /**
   * Turns any exception from upload into false, so work still records SEND_FAILED and reaches the
   * wake lock release.
   */
  private suspend fun safeUpload(task: ComplainReport): Boolean {
    return try {
      upload(task)
    } catch (e: Exception) {
      OLogger.e(TAG, "upload failed: " + e.stackTraceToString())
      false
    }
  }

  /**
   * Returns true only when each step below succeeded or had nothing to send.
   */
  private suspend fun upload(report: ComplainReport): Boolean {
    var reportId: String? = report.getReportId()
    // No server id yet (empty or the UNKNOWN marker) means the report is created first; a stored
    // id means an earlier attempt got this far, so only the text and file steps run again.
    if (TextUtil.isEmpty(reportId) || "UNKNOWN".equals(reportId)) {
      val request_report: JsonObject = createUploadReportRequest(mContext, report)
      try {
        val response: JsonObject? =
          mRetrofitService.uploadReport(ApiUtils.getToken(), "application/json", request_report)

        // An empty or missing body counts as failure; the report keeps no id and the next attempt
        // tries to create it again.
        if (response == null || (response.toString()
            .isEmpty()) || (response.size() == 0)
        ) {
          return false
        }
        OLogger.d(TAG, "upload report, response = $response")
        // code=0 代表创建成功，其他创建失败
        val resultCode: Int = response.get("code").asInt
        if (resultCode != 0) {
          return false
        }
        val data: JsonObject = response.get("data").asJsonObject
        val mReportId: String = data.get("report_id").asString
        // Saved at once, so a failure in a later step leads the next attempt to reuse this id
        // instead of creating a second server report.
        report.setReportId(mReportId)
        FeedbackApplication.getInstance().feedbackDAO.updateReport(report)
      } catch (e: Exception) {
        OLogger.e(TAG, "upload report failed: $e")
        return false
      }
      reportId = report.getReportId()
    }
    OLogger.d(
      TAG,
      "Fetch_Stored_Log upload files, report id = $reportId"
    )

    // If the server handed back an empty or UNKNOWN id, every later step is skipped and the upload
    // still counts as done.
    if (TextUtil.isEmpty(reportId) || "UNKNOWN".equals(reportId)) {
      return true
    }
    OLogger.d(TAG, "upload files, report id = $reportId")

    // Each step returns at its first failure, so later parts are not sent; for example a failed
    // video upload leaves the log steps unsent and work marks SEND_FAILED.
    if (!uploadExt(reportId!!)) {
      return false
    }

    // 上传图片
    val images: List<String> = ComplainReport.mediasString2List(report.getImages())
    // Images and videos skip missing files, so paths removed since the report was saved do not
    // fail it; an empty list returns true.
    if (!uploadFiles(report, "0", "image", images, true)) {
      return false
    }

    // 上传视频
    val videos: List<String> = ComplainReport.mediasString2List(report.getVideos())
    if (!uploadFiles(report, "0", "video", videos, true)) {
      return false
    }

    // 上传日志
    mergeLogs(report)
    // Read after mergeLogs, which may have folded the real-time log into this attachment.
    val log = report.getAttachment()
    val logs: MutableList<String> = ArrayList()
    if (!TextUtils.isEmpty(log)) {
      logs.add(log)
    }
    // Logs are sent with skipping off, so a non-empty attachment path whose file is missing fails
    // the whole upload.
    if (!uploadFiles(report, "0", "logs", logs, false)) {
      return false
    }
    // files listed by the app that triggered the report; missing ones are skipped
    if (!uploadFiles(report, "0", "logs", ComplainReport.mediasString2List(report.getCustomFiles()), true)) {
      return false
    }

    return true
  }

  /**
   * 上传系统信息和应用信息等
   * @param reportId
   * @return true表示上传成功，否则失败
   */
  private suspend fun uploadExt(reportId: String): Boolean {
    // Builds newline-separated lines of a bracketed label and its value; a null value is appended
    // as the text null.
    val extInfo = StringBuilder()
    // 【softwareVersion】: $os-version
    val softwareVersion: String? = Util.getProperty("ro.os.ota.version")
    extInfo.append("【softwareVersion】:" + softwareVersion + "\n")

    // 【type】：$ro.build.type
    val type: String? = Build.TYPE
    extInfo.append("【type】:" + type + "\n")

    // 【fingerprint】：$ro.build.fingerprint
    val fingerprint: String? = Build.FINGERPRINT
    extInfo.append("【fingerprint】:" + fingerprint + "\n")

    // 【cpuAbi】：$product.cpu.abi
    val cpuAbi: String? = Build.CPU_ABI
    extInfo.append("【cpuAbi】:" + cpuAbi + "\n")

    // 【cpuAbi2】：$product.cpu.abi2
    val cpuAbi2: String? = Build.CPU_ABI2
    extInfo.append("【cpuAbi2】:" + cpuAbi2 + "\n")

    // 【version_sdk_int】：$ro.build.version.sdk
    val versionSDKInt: Int = Build.VERSION.SDK_INT
    extInfo.append("【version_sdk_int】:" + versionSDKInt + "\n")

    // 【product】：obderel
    val product = "obderel"
    extInfo.append("【product】:" + product + "\n")

    // 【model】：$product.model
    val model: String? = Build.MODEL
    extInfo.append("【model】:" + model + "\n")

    // 【board】：$product.board
    val board: String? = Build.BOARD
    extInfo.append("【board】:" + board + "\n")

    // 【brand】：$ro.product.brand
    val brand: String? = Build.BRAND
    extInfo.append("【brand】:" + brand + "\n")

    // 【imei】：由 TelephonyManager 获取
    @SuppressLint("MissingPermission") val tm =
      mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // Reads slot 0 only; without the phone permission this call throws, and the exception reaches
    // safeUpload, which returns false.
    @SuppressLint("MissingPermission") val imei: String? = tm.getImei(0) // 0-代表第1个卡槽上的sim卡
    extInfo.append("【imei】:" + imei + "\n")

    // 【did】：$tea 生成的 did。
    val did: String? = TeaAgent.getDeviceId()
    extInfo.append("【did】:" + did + "\n")
    extInfo.append("【serial】:" + TeaAgent.getSerialNumber() + "\n")
    extInfo.append("【udid】:" + TeaAgent.getUDID() + "\n")
    extInfo.append("【uid】:" + OAccountManager.accountInfo().userId + "\n")

    // 【avail_mem】：可用内存，单位 MB
    val am = mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val memoryInfo = ActivityManager.MemoryInfo()
    am.getMemoryInfo(memoryInfo)
    // Bytes to whole megabytes by integer division, e.g. 3,221,225,472 bytes gives 3072.
    extInfo.append("【avail_mem】:" + memoryInfo.availMem / (1024 * 1024) + "\n")

    // 【wifi_mac】: WLAN MAC 地址
    val wm = mContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val wifiInfo: WifiInfo? = wm.getConnectionInfo()
    // This placeholder text is sent when no connection info is returned.
    var wifiMacAddr: String = "wifiMacAddress"
    if (wifiInfo != null) {
      wifiMacAddr = wifiInfo.getMacAddress()
    }
    extInfo.append("【wifi_mac】:" + wifiMacAddr + "\n")

    extInfo.append("【brand】:" + Build.BRAND + "\n")
    extInfo.append("【imei】:" + imei + "\n")
    extInfo.append("【did】:" + TeaAgent.getDeviceId() + "\n")
    extInfo.append(
      "【app_name】:" + mContext.getText(R.string.app_name)
        ?.toString() + "\n"
    )

    extInfo.append("【app_version】:" + PackageUtil.getAppVersion(mContext, mContext.packageName) + "\n")

    val text = extInfo.toString()
    val chatId = uploadText(reportId, text)
    // Success is judged only by getting a non-empty chat id back from appendText.
    return (!TextUtil.isEmpty(chatId))
  }
  /**
   * Returns the chat_id from the response, or null on an empty body, a non-zero code or any
   * exception.
   */
  private suspend fun uploadText(reportId: String, text: String): String? {
    val request_ext = JsonObject()
    request_ext.addProperty("report_id", reportId)
    request_ext.addProperty("description", text)
    try {
      val response = mRetrofitService.appendText(ApiUtils.getToken(), "application/json", request_ext)
      if (response == null || response.toString().isEmpty() || response.size() == 0) {
        return null
      }
      OLogger.d(TAG, "uploadText, response = " + response)
      val resultCode = response.get("code").asInt
      if (resultCode != 0) {
        return null
      }
      val data = response.get("data").asJsonObject
      val chatId = data.get("chat_id").asString
      return chatId
    } catch (e: Exception) {
      OLogger.e(TAG, e.stackTraceToString())
    }
    return null
  }

  /**
   * 如果存在实时日志，则把实时日志合并到默认日志，这里的默认日志(attachment)必须为 zip 文件。
   * @param report 反馈报告
   */
  private fun mergeLogs(report: ComplainReport) {
    // Acts only when the real-time log path is set and exists; otherwise the attachment is
    // uploaded as it is.
    var realTimeLog = report.getRealTimeLog()
    val defaultLog = report.getAttachment()
    if (!TextUtil.isEmpty(realTimeLog) && FileUtil.isFileExists(realTimeLog)) {
      OLogger.d(
        TAG,
        "merge realTimeLog to defaultLog, defaultLog = $defaultLog, realTimeLog = $realTimeLog"
      )
      val realTimeLogFile = File(realTimeLog)
      // A directory is zipped first and the zip path is saved on the report, so later steps,
      // including the deletion in work, use the zip path.
      if (realTimeLogFile.isDirectory()) {
        // 如果 realTimeLog 是文件夹，则先打成 zip 包
        val newRealTimeZip = FileUtil.compressFileToZIP(realTimeLog)
        OLogger.d(TAG, "compress realTimeLog to ZIP. realTimeLog = $newRealTimeZip")
        realTimeLog = newRealTimeZip
        report.setRealTimeLog(realTimeLog)
        FeedbackApplication.getInstance().feedbackDAO.updateReport(report)
      }

      FileUtil.dumpUploadFilesInfo(report, "logs", listOf(realTimeLog, defaultLog))
      // The attachment path is passed as both a source and the output, so the log step then
      // uploads one file.
      FileUtil.mergeFileToZip(realTimeLog, defaultLog, defaultLog)
    }
  }

  /**
   * 上传附件（图片、视频、日志）
   *
   * @param report 反馈报告
   * @param chatId 评论id，默认传0
   * @param fileType 附件类型，包括image、video、logs
   * @param paths 附件本地路径集合
   */
  private suspend fun uploadFiles(
    report: ComplainReport,
    chatId: String,
    fileType: String,
    paths: List<String>,
    skipNotExistFile: Boolean
  ): Boolean {
    // Nothing to send counts as success, so an empty image, video or log list never blocks the
    // report.
    if (paths.isEmpty()) {
      return true
    }
    var size = 0L
    var isRetry = false
    var startTime = System.currentTimeMillis()
    try {
      val reportId: String? = report.getReportId()
      // reportId is non-null here because upload returns before any file step when the id is
      // empty.
      val res: Pair<Boolean, MultipartBody?> = createMultiPartBody(reportId!!, chatId, fileType, paths, skipNotExistFile)
      val multipartBody = res.second
      // (true, null) means every file was missing and skipping was allowed, so nothing is sent;
      // (false, null) means a required file was missing.
      if (res.first && multipartBody == null) {
        OLogger.i(TAG, "uploadFiles return true. createMultiPartBody return (true, null).")
        return true
      } else if(multipartBody == null) {
        OLogger.e(TAG, "uploadFiles error! createMultiPartBody requestBody is null")
        return false
      }

      // isRetry and size feed only the tracker events; size is read from the first path alone.
      isRetry = report.getState() === State.SEND_FAILED
      size = com.obderel.evvanix.util.FileUtil.getFileSize(File(paths[0]))
      FileUtil.dumpUploadFilesInfo(report, fileType, paths)
      val problemType = report.getProblemType()
      EventTracker.onUploadStart(problemType, size, isRetry)
      startTime = System.currentTimeMillis()

      val result: JsonObject? = mRetrofitService.uploadFile(ApiUtils.getToken(), multipartBody)

      OLogger.d(TAG, "uploadFile result = $result")
      // Success needs a response whose code is 0; for the tracker, code and msg fall back to -1
      // and an empty string when absent.
      var isUploadReportSuccess = result != null && result.isJsonObject && result.get("code").asInt == 0
      val code: Int = result?.get("code")?.asInt ?: -1
      val msg: String = result?.get("msg")?.asString ?: ""
      OLogger.d(TAG, "uploadFiles success = $isUploadReportSuccess")

      // Whole seconds by integer division, e.g. 2,999 ms gives 2.
      val duration = (System.currentTimeMillis() - startTime) / 1000
      EventTracker.onUploadFinish(problemType, size, fileType, isRetry, duration, isUploadReportSuccess, code, msg)

      return isUploadReportSuccess
    } catch (e: Exception) {
      OLogger.e(TAG, "uploadFile exception = " + e.stackTraceToString())
      val problemType = report.getProblemType()

      // If the exception came before the request, startTime still holds the method-entry time, so
      // this duration also covers building the body.
      val duration = (System.currentTimeMillis() - startTime) / 1000
      EventTracker.onUploadFinish(problemType, size, fileType, isRetry, duration, false, -1, e.toString())
      return false
    }
  }

  companion object {
    private val TAG: String = ReportUploadWorker::class.java.getSimpleName()

    /**
     * Returns {data: {...}} holding the report fields plus systeminfo, deviceinfo, userinfo,
     * processinfo and appinfo objects.
     */
    private suspend fun createUploadReportRequest(
      context: Context,
      report: ComplainReport
    ): JsonObject {
      val data = JsonObject()
      // Feedback type 0 maps to the first tag; every other value gets the second.
      if (report.getFeedbackType() == 0) {
        data.addProperty("report_tag", "功能异常")
      } else {
        data.addProperty("report_tag", "使用建议")
      }
      data.addProperty("report_from", "用户反馈")
      // Formatted in the device's default time zone and locale, since this SimpleDateFormat is
      // given neither.
      data.addProperty(
        "createtime", SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
          .format(report.getCreateTime())
      )
      // The same problem type fills both label levels.
      data.addProperty("label_lv1", report.getProblemType())
      data.addProperty("label_lv2", report.getProblemType())
      data.addProperty("description", report.getProblemDescription())
      data.addProperty("issue_frequency", report.getProblemFrequency())
      data.addProperty("trace_token", report.getTraceToken())

      // sysinfo
      val sysInfo = JsonObject()
      sysInfo.addProperty(
        "softwareVersion",
        Util.getProperty("ro.os.ota.version")
      )
      sysInfo.addProperty("type", Build.TYPE)
      sysInfo.addProperty("fingerprint", Build.FINGERPRINT)
      sysInfo.addProperty("cpuAbi", Build.CPU_ABI)
      sysInfo.addProperty("cpuAbi2", Build.CPU_ABI2)
      sysInfo.addProperty(
        "version_sdk_int",
        Build.VERSION.SDK_INT.toString()
      )
      // deviceinfo
      val deviceInfo = JsonObject()
      val product = "obderel"
      deviceInfo.addProperty("product", product)
      deviceInfo.addProperty("model", Build.MODEL)
      deviceInfo.addProperty("board", Build.BOARD)
      deviceInfo.addProperty("brand", Build.BRAND)
      @SuppressLint("MissingPermission") val tm =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
      @SuppressLint("MissingPermission") val imei =
        tm.getImei(0)
      deviceInfo.addProperty("telephony_device_id", imei)

      // 【did】：$tea 生成的 did。
      val did: String? = TeaAgent.getDeviceId()
      deviceInfo.addProperty("local_device_id", did)
      deviceInfo.addProperty("serial", TeaAgent.getSerialNumber())
      deviceInfo.addProperty("udid", TeaAgent.getUDID())
      deviceInfo.addProperty("uid", OAccountManager.accountInfo().userId)
      val wifiManager: WifiManager = context
        .getSystemService(Context.WIFI_SERVICE) as WifiManager
      val wifiInfo: WifiInfo? = wifiManager.getConnectionInfo()
      var wifiMacAddr: String? = "wifiMacAddress"
      if (wifiInfo != null) {
        wifiMacAddr = wifiInfo.getMacAddress()
      }
      deviceInfo.addProperty("wifi_mac", wifiMacAddr)
      // 运营商
      deviceInfo.addProperty("operater", SimUtil.getOperator(context))
      deviceInfo.addProperty("sim_num", SimUtil.getSimUsedCount(context))

      // Makes its own network request while the body is built; any failure gives UNKNOWN for all
      // three fields, so the location lookup never stops report creation.
      val location: Location = getLocation()
      deviceInfo.addProperty("country", location!!.getCountry())
      deviceInfo.addProperty("province", location.getProvince())
      deviceInfo.addProperty("city", location.getCity())

      // userinfo
      val userInfo = JsonObject()
      userInfo.addProperty("coreid", "coreid")
      userInfo.addProperty("name", "name")
      userInfo.addProperty("phone", report.getUserPhone())
      userInfo.addProperty("email", report.getUserEmail())

      // process info
      val processInfo = JsonObject()
      val packageName: String? = report.getProblemApp()
      processInfo.addProperty("package_name", packageName)
      // package_version is added only for a real package name; for an empty or UNKNOWN name it is
      // left out.
      if (!TextUtil.isEmpty(packageName) && !"UNKNOWN".equals(packageName)) {
        val versionName: String? = PackageUtil.getAppVersion(context, packageName)
        processInfo.addProperty("package_version", versionName)
      }

      // appinfo
      val appInfo = JsonObject()
      appInfo.addProperty("app_name", context.getText(R.string.app_name).toString())
      appInfo.addProperty("app_version", PackageUtil.getAppVersion(context, context.packageName))
      data.add("systeminfo", sysInfo)
      data.add("deviceinfo", deviceInfo)
      data.add("userinfo", userInfo)
      data.add("processinfo", processInfo)
      data.add("appinfo", appInfo)

      val request_report = JsonObject()
      request_report.add("data", data)
      return request_report
    }

    /**
     * Returns (true, body) when at least one file was added, (false, null) when a file is missing
     * and skipping is off, and (skipNotExistFile, null) when none of the paths exist, an empty
     * list included.
     */
    fun createMultiPartBody(
      reportId: String,
      chatId: String,
      fileType: String,
      localPaths: List<String>,
      skipNotExistFile: Boolean
    ): Pair<Boolean, MultipartBody?> {
      val builder = MultipartBody.Builder()
      var isAllFileNotExist = true
      for (localPath in localPaths) {
        val localFile = File(localPath)
        // With skipping off, the first missing file aborts the whole body.
        if (!skipNotExistFile && !localFile.exists()) {
          OLogger.e(TAG, "createMultiPartBody file not exists. localPath = $localPath")
          return Pair<Boolean, MultipartBody?>(false, null)
        }
        if (!localFile.exists()) {
          continue
        }
        isAllFileNotExist = false
        val fileBody = RequestBody.create(
          "application/octet-stream".toMediaTypeOrNull(),
          localFile
        )
        // Every file goes under the same part name File, with its own file name as the filename.
        builder.addFormDataPart("File", localFile.name, fileBody)
      }

      if (isAllFileNotExist) {
        OLogger.e(TAG, "createMultiPartBody all file not exists.")
        return Pair<Boolean, MultipartBody?>(skipNotExistFile, null)
      }

      // The text fields follow the file parts and are added only when at least one file part
      // exists.
      builder.addFormDataPart(
        "report_id", null,
        RequestBody.create("text/plain".toMediaTypeOrNull(), reportId)
      )
      builder.addFormDataPart(
        "chat_id", null,
        RequestBody.create("text/plain".toMediaTypeOrNull(), chatId)
      )
      builder.addFormDataPart(
        "file_type", null,
        RequestBody.create("text/plain".toMediaTypeOrNull(), fileType)
      )
      builder.setType(MultipartBody.FORM)
      return Pair<Boolean, MultipartBody?>(true, builder.build()) // ret, requestBody
    }

    /**
     * Returns UNKNOWN for country, province and city on an empty body or any error, a missing
     * field included.
     */
    private suspend fun getLocation(): Location {
      // A separate service is built on each call, with 3 as its timeout value. The system property
      // points a run on this machine elsewhere.
      val locationService = ApiUtils.getRetrofitService(
        System.getProperty("feedback.location.url") ?: "https://geo-api.example/", 3
      )
      try {
        val responseResult: JsonObject? = locationService.getLocation()

        if (responseResult == null || responseResult.toString()
            .isEmpty() || responseResult.size() == 0
        ) {
          return Location("UNKNOWN", "UNKNOWN", "UNKNOWN")
        }

        return Location(
          responseResult.get("country").asString,
          responseResult.get("province").asString,
          responseResult.get("city").asString
        )
      } catch (e: Exception) {
        OLogger.e("getLocation failed.", e.stackTraceToString())
        return Location("UNKNOWN", "UNKNOWN", "UNKNOWN")
      }
    }
  }
}
