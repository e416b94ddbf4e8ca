/*
 * Initialises the AzerothPrivacy SDK in the background, then builds user auth trace tokens for a
 * fixed set of supported packages. init launches doInit on an IO coroutine. doInit waits for a
 * device id, assembles app info and endpoint config, and sets isInitialized once
 * AzerothPrivacy.init returns. generateTraceTokenByApp gets uid, did and a time window either from
 * the local device id or from the target package's FeedbackSdkProvider via get_app_info, then
 * calls generateTraceToken. Token generation assumes init has finished; isInitialized lets callers
 * check this first.
 */
package com.obderel.feedback.otrace

import android.content.Context
import android.os.Bundle
import com.bytedance.common.utility.NetworkClient
import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.R
import com.obderel.matrix.platform.sdk.ones.account.OAccountManager
import com.obderel.matrix.platform.sdk.ones.dataanalysis.MatrixTeaManager
import com.obderel.olog.OLog
import com.valvatec.azerothprivacy.AppInfo
import com.valvatec.azerothprivacy.AzerothPrivacy
import com.valvatec.azerothprivacy.SDKConfig
import com.valvatec.azerothprivacy.settings.IAzerothSettingsProvider
import com.valvatec.azerothprivacy.userAuthToken.UserAuthTokenService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * OTraceHelper
 * 用来生成支持的应用的 Trace 信息
 */
object OTraceHelper {
    /**
     * Keys read from the Bundle returned by the target provider's get_app_info call.
     */
    private const val KEY_UID = "user_id"
    private const val KEY_DID = "device_id"
    private const val KEY_TRACE_TIME_WINDOW = "trace_time_window"

    private const val METHOD_GET_APP_INFO = "get_app_info"
    private const val METHOD_TRY_LAUNCH = "try_launch"

    /**
     * Packages for which generateTraceTokenByApp produces a token; any other name yields an empty
     * string.
     */
    private val SUPPORT_LIST = listOf(
        "com.larus.nova",
        "com.obderel.autoaction",
        "com.obderel.notes",
        "com.obderel.recorder",
        "com.android.contacts",
        "com.android.incallui",
    )

    /**
     * key-agreement 域名，用于请求密钥协商结果。
     */
    private const val SDK_KEY_AGREEMENT_URL = "https://key-agreement.example"

    /** mailbox 域名。 */
    private const val SDK_MAILBOX_URL = "https://trace-service.example"

    /** 配置接口 */
    private const val SDK_MONITOR_CONFIG_URL =
        "https://mon.snssdk.com/monitor/appmonitor/v4/settings"

    /** 数据上报接口 */
    private const val SDK_MONITOR_REPORT_URL =
        "https://mon.snssdk.com/monitor/collect/"

    /** 过期时间，单位：秒 */
    private const val TFV = 1800

    /**
     * Written on the IO coroutine in doInit and read from other threads, hence volatile.
     */
    @Volatile
    private var isInitialized = false

    /**
     * Returns at once; isInitialized stays false until doInit runs to the end.
     */
    fun init(application: FeedbackApplication) {
        CoroutineScope(Dispatchers.IO).launch {
            doInit(application)
        }
    }

    private fun doInit(application: FeedbackApplication) {
        // app_id must be a numeric string resource, or toInt throws.
        val aid = application.getString(R.string.app_id).toInt()
        val version = "1.1.9"
        // Dropping the dots turns 1.1.9 into versionCode 119.
        val versionCode = version.replace(".", "")

        // 获取 deviceId，初始信息 deviceId 为空，可能会滞后于 MatrixTeaManager.initialize 初始化完成

        // 最多等待 3 秒
        var deviceId = MatrixTeaManager.getInstance().getDeviceId()
        val time = System.currentTimeMillis()
        // Polls every 200 ms for up to 3000 ms, about 15 extra reads; if the id is still empty,
        // init continues with it as is.
        while (
            deviceId.isNullOrEmpty()
            && (System.currentTimeMillis() - time) < 3000L
        ) {
            Thread.sleep(200)
            deviceId = MatrixTeaManager.getInstance().getDeviceId()
        }

        val account = OAccountManager.accountInfo()
        // An empty user id is sent as 0.
        val userId = account.userId.ifEmpty { "0" }
        val channel = "o-feedback"
        val packageName = application.packageName
        val appinfo = AppInfo(
            aid,
            version,
            versionCode,
            deviceId,
            userId,
            channel,
            packageName
        )

        logI("OTraceHelper", "init, appInfo: $appinfo")

        val sdkConfig = SDKConfig()
        val sdkMonitorConfig = SDKConfig.SDKMonitorConfig()
        sdkMonitorConfig.configURL = SDK_MONITOR_CONFIG_URL
        sdkMonitorConfig.defaultReportURL = SDK_MONITOR_REPORT_URL
        sdkConfig.sdkMonitorConfig = sdkMonitorConfig

        val keyAgreementConfig = SDKConfig.KeyAgreementConfig()
        // Only the a-prefixed key agreement endpoint is set; the plain one is explicitly null.
        keyAgreementConfig.keyAgreementURL = null
        keyAgreementConfig.aKeyAgreementURL = SDK_KEY_AGREEMENT_URL + "/ukms/akexg"
        sdkConfig.keyAgreementConfig = keyAgreementConfig

        val mailboxConfig = SDKConfig.MailboxConfig()
        mailboxConfig.serviceHost = SDK_MAILBOX_URL
        sdkConfig.mailboxConfig = mailboxConfig

        val client = NetworkClient.getDefault()

        OLog.i("OTraceHelper", "init")

        // Supplies no settings, because the provider always returns null.
        val traceSettingProvider = IAzerothSettingsProvider {
            null
        }
        val ensure = TraceEnsure()
        val appLog = TraceAppLog()
        val traceAlog = TraceAlog()
        AzerothPrivacy.init(
            application,
            appinfo,
            sdkConfig,
            client,
            traceSettingProvider,
            ensure,
            appLog,
            traceAlog
        )
        // Set only after AzerothPrivacy.init returns, so true means the SDK has received its
        // config.
        isInitialized = true
    }

    /**
     * Returns an empty string when both ids are empty; otherwise returns a UserAuthTokenService
     * token with a TFV-second expiry.
     */
    fun generateTraceToken(
        context: Context,
        uid: String?,
        did: String?,
        ctw: Long?
    ): String {
        if (uid.isNullOrEmpty() && did.isNullOrEmpty()) {
            logI("OTraceHelper", "generateTraceToken, both uid and did are empty")
            return ""
        }
        val aid = context.getString(R.string.app_id).toInt()
        logI("OTraceHelper", "generateTraceToken, uid: $uid, did: $did, ctw: $ctw, aid: $aid")
        // 在调用该方法生成 Trace 之前，请确保 Trace 的 SDK 已经完成初始化
        val id = linkedMapOf<String, Any?>()
        id["aid"] = aid
        id["ctw"] = ctw
        if (!uid.isNullOrEmpty()) {
            id["autuid"] = uid
        }
        if (!did.isNullOrEmpty()) {
            id["autdid"] = did
        }
        val token = UserAuthTokenService.getInstance().generateUserAuthToken(TFV, id)
        logI("OTraceHelper", "generateTraceToken, token: $token")
        return token
    }

    private fun logI(tag: String, msg: String) {
        OLog.iSensitive(tag, msg)
    }

    /**
     * When waitLaunch is true, blocks the calling thread for 3 seconds plus two provider calls.
     */
    fun generateTraceTokenByApp(
        context: Context,
        packageName: String,
        waitLaunch: Boolean
    ): String {
        logI("OTraceHelper", "generateTraceTokenByApp, packageName: $packageName")
        if (!SUPPORT_LIST.contains(packageName)) {
            return ""
        }
        // 笔记/录音机直接使用本机 device id
        if (packageName == "com.obderel.notes" || packageName == "com.obderel.recorder") {
            val did = MatrixTeaManager.getInstance().getDeviceId()
            // These packages skip the provider round trip and use a fixed window of 259200 with no
            // uid.
            return generateTraceToken(context, null, did, 259200L)
        }
        var realPkgName = packageName
        // incallui is queried through the contacts package's provider.
        if ("com.android.incallui" == packageName) {
            realPkgName = "com.android.contacts"
        }
        // try_launch only starts the target process; the sleep gives it time to come up before
        // get_app_info is sent.
        if (waitLaunch) {
            tryLaunchProcess(context, realPkgName)

            // 等待目标进程启动
            Thread.sleep(3000L)
        }
        val bundle = getAppInfo(context, realPkgName)
        val uid = bundle?.getString(KEY_UID)
        val did = bundle?.getString(KEY_DID)
        // If the bundle is missing, or holds neither id, uid and did are null, so
        // generateTraceToken returns an empty string.
        val ctw = bundle?.getLong(KEY_TRACE_TIME_WINDOW) ?: 0L
        logI("OTraceHelper", "generateTraceTokenByApp, uid: $uid, did: $did, ctw: $ctw")
        return generateTraceToken(context, uid, did, ctw)
    }

    /**
     * Failures are logged and swallowed; if no provider is found the client is null, so no call is
     * made.
     */
    private fun tryLaunchProcess(context: Context, packageName: String) {
        logI("OTraceHelper", "tryLaunchProcess, packageName: $packageName")
        val url = "$packageName.FeedbackSdkProvider"
        val resolver = context.contentResolver
        val client = resolver.acquireUnstableContentProviderClient(url)
        try {
            client?.call(METHOD_TRY_LAUNCH, null, null)
        } catch (e: Exception) {
            logI("OTraceHelper", "tryLaunchProcess, call failed: $e")
        } finally {
            client?.close()
        }
    }

    /**
     * Returns null when the provider is absent or the call throws; the client is closed in every
     * case.
     */
    private fun getAppInfo(
        context: Context,
        packageName: String
    ): Bundle? {
        logI("OTraceHelper", "getAppInfo, packageName: $packageName")
        val url = "$packageName.FeedbackSdkProvider"
        var bundle: Bundle?
        val resolver = context.contentResolver
        val client = resolver.acquireUnstableContentProviderClient(url)
        bundle = try {
            client?.call(METHOD_GET_APP_INFO, null, null)
        } catch (e: Exception) {
            logI("OTraceHelper", "getAppInfo, call failed: $e")
            null
        } finally {
            client?.close()
        }
        logI("OTraceHelper", "getAppInfo, bundle: $bundle")
        return bundle
    }

    /**
     * Lets callers check that doInit has finished before they generate tokens.
     */
    fun isInitialized(): Boolean {
        return isInitialized
    }
}
