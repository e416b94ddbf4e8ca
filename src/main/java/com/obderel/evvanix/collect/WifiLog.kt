/*
 * Gathers a Wi-Fi diagnostic bundle, either as a one-shot collection or as a start/stop real-time
 * capture run by a remote report service found through the system service manager. The real-time
 * start and stop calls suspend the coroutine and hand its continuation to one shared callback
 * object. That callback resumes the continuation when the service reports back. A successful stop
 * saves the service's log directory in wifiLogPath. Collect copies that directory first, then adds
 * logcat, dumpsys, network, bugreport and app-package logs and zips the folder, so the copied
 * Wi-Fi log comes from the most recent completed stop.
 */
package com.obderel.evvanix.collect

import android.content.Context
import android.os.RemoteException
import android.os.ServiceManager
import com.obderel.cae.libs.cldReport.ICldReportCallback
import com.obderel.cae.libs.cldReport.ICldReportManager
import com.obderel.evvanix.raw.LogAction
import com.obderel.evvanix.raw.LogCollect
import com.obderel.evvanix.raw.copyPackageLog
import com.obderel.evvanix.raw.dumpLogcat
import com.obderel.evvanix.raw.getDumpsysByServices
import com.obderel.evvanix.raw.startAndMoveBugreport
import com.obderel.evvanix.util.FileUtil
import com.obderel.evvanix.util.SysOptServiceUtil
import com.obderel.olog.OLog
import java.util.Collections
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object WifiLog : Collector, RealTimeCollector {

    private const val TAG = "LogCollect_WifiLog"

    private const val SERVICE_NAME_CLD_REPORT = "cae_cld_report"

    private const val ACTION_START_REALTIME = 1
    private const val ACTION_STOP_REALTIME = 2
    private const val ACTION_DROP_REALTIME = 3

    /**
     * This is set only in the init block, so a service missing at first use stays null for the
     * life of the process, and every real-time call then resumes with false.
     */
    private var mCldReportManager: ICldReportManager? = null

    /**
     * Set by onStoped after a stop but not after a drop; copyWifiLog deletes the directory once it
     * has been copied.
     */
    private var wifiLogPath: String? = null

    init {
        initCldReportManagerIfNeed()
    }

    override suspend fun collect(ctx: Context, logPath: String): Boolean {
        OLog.i(TAG, "startCollect")
        // Clearing both collection folders and the syslog first keeps files from an earlier run
        // out of this zip.
        FileUtil.removeDir(LogCollect.getAppLogCollectPath(ctx))
        FileUtil.removeDir(LogCollect.getAppLogZipCollectPath(ctx))
        LogAction.removeSyslog()
        val serviceList = listOf("bluetooth_manager", "network_stack", "network_management", "connectivity")

        // The steps joined with && run in order and stop at the first false, so if dumpsys returns
        // false the network, bugreport and app-log steps are skipped and success becomes false; a
        // failed Wi-Fi copy skips every step.
        var success = true

        // 0. 采集设备信息
        LogCollect.dumpDeviceInfo(ctx)
        (if (copyWifiLog(ctx, wifiLogPath)) { // 1. cldreport抓取的wifilog
            ctx.dumpLogcat() // 2. logcat
                &&
                    ctx.getDumpsysByServices(serviceList) // 3. Dumpsys
                &&
                    LogAction.startNetDetectAndDumpLog(ctx, LogCollect.getAppLogCollectPath(ctx), 1) // 4. net log
                &&
                    ctx.startAndMoveBugreport() // 5. bugreport
                &&
                    ctx.copyPackageLog(SysOptServiceUtil.copyBaseApp
                        + "com.android.netstack" + "com.android.nfcstm" +
                                "com.android.se" + "com.obderel.cae" + "com.android.settings"
                    ) // 6. app log
        } else false).let { success = it }

        if (!success) {
            OLog.e(TAG, "collect failed. file = $logPath")
            return false
        } else {
            // Only on success is the vendor ramdump moved into the app folder, and the zip result
            // becomes the result of collect.
            val moveLogs = Collections.singletonList(SysOptServiceUtil.VENDOR_RAMDUMP)
            LogCollect.moveSysLogToAppFolder(
                ctx,
                moveLogs
            )

            return LogCollect.compressLogFolderToZip(ctx, logPath)
        }
    }

    /**
     * Resumes with the success flag from onStarted, resumes with the RemoteException so the caller
     * sees it thrown, or returns false when there is no manager; the continuation is set before
     * startCollect so the callback has something to resume.
     */
    override suspend fun startRealtime(context: Context): Boolean =
        suspendCoroutine { continuation ->
            OLog.i(TAG, "startRealtime")
            val manager = mCldReportManager
            if (manager != null) {
                try {
                    mCallback.setContinuation(continuation, ACTION_START_REALTIME)
                    manager.startCollect(mCallback, 0, 0, 0, 0, "feedback", false)
                } catch (e: RemoteException) {
                    OLog.e(TAG, "startRealtime, RemoteException: $e")
                    continuation.resumeWithException(e)
                }
            } else {
                OLog.e(TAG, "startRealtime, mCldReportManager is null")
                continuation.resume(false)
            }
        }

    /**
     * The result is whether the service reports a successful stop.
     */
    override suspend fun stopRealtime(context: Context, realTimeLog: String): Boolean {
        OLog.i(TAG, "stopRealtime")
        // 这里的realTimeLog不用
        return doStopRealTime("stopRealtime", ACTION_STOP_REALTIME)
    }

    /**
     * Uses the same stop path, but the callback deletes the returned log directory instead of
     * keeping it for collect.
     */
    override suspend fun dropRealtime(context: Context) {
        OLog.i(TAG, "dropRealtime")
        doStopRealTime("dropRealtime", ACTION_DROP_REALTIME)
    }


    private suspend fun doStopRealTime(from: String, action: Int): Boolean =
        suspendCoroutine { continuation ->
            OLog.i(TAG, "doStopRealTime, from $from, mCldReportManager:$mCldReportManager")
            val manager = mCldReportManager
            if (manager != null) {
                try {
                    mCallback.setContinuation(continuation, action)
                    manager.stopCollect(mCallback, 0, 0)
                } catch (e: RemoteException) {
                    OLog.e(TAG, "doStopRealTime from $from, RemoteException: $e")
                    continuation.resumeWithException(e)
                }
            } else {
                OLog.e(TAG, "doStopRealTime from $from, mCldReportManager is null")
                continuation.resume(false)
            }
        }

    /**
     * Copies into wlan_logs under the collection folder and removes the source only after a
     * successful copy, so a failed copy leaves the log and wifiLogPath in place for a later
     * collect.
     */
    private fun copyWifiLog(ctx: Context, wifiLogPath: String?): Boolean {
        OLog.i(TAG, "copyWifiLog, wifiLogPath = $wifiLogPath")
        return FileUtil.copyFoldertoFolder(wifiLogPath, LogCollect.getAppLogCollectPath(ctx) + "wlan_logs")
            .also {
                if (it) {
                    FileUtil.removeDir(wifiLogPath)
                }
            }
    }

    /**
     * Holds the continuation and action from the most recent start, stop or drop; mAction decides
     * what onStoped does with the log path and whether it resumes.
     */
    private val mCallback = object : ICldReportCallback.Stub() {
        private var mContinuation: Continuation<Boolean>? = null
        private var mAction = 0

        fun setContinuation(continuation: Continuation<Boolean>, action: Int) {
            this.mContinuation = continuation
            this.mAction = action
        }

        override fun onStarted(isSuccess: Boolean, moduleType: Int) {
            OLog.i(TAG, "onStarted action $mAction, success: $isSuccess")
            mContinuation?.resume(isSuccess)
        }

        override fun onStoped(isSuccess: Boolean, moduleType: Int, logPath: String) {
            OLog.i(TAG, "onStopped action $mAction, success: $isSuccess, logPath: $logPath")
            // For example, after dropRealtime mAction is 3, so logPath is removed and wifiLogPath
            // keeps its old value; after stopRealtime mAction is 2 and logPath is stored.
            if (mAction == ACTION_DROP_REALTIME) {
                FileUtil.removeDir(logPath)
            } else {
                wifiLogPath = logPath
            }
            // Only a stop or drop waits here; if mAction is still 1 from a start, the path is
            // stored but nothing is resumed.
            if (mAction == ACTION_STOP_REALTIME || mAction == ACTION_DROP_REALTIME) {
                mContinuation?.resume(isSuccess)
            }
        }
    }

    /**
     * asInterface returns null for a null binder, which leaves the manager null; any exception is
     * only logged.
     */
    private fun initCldReportManagerIfNeed() {
        try {
            val binder = ServiceManager.getService(SERVICE_NAME_CLD_REPORT)
            mCldReportManager = ICldReportManager.Stub.asInterface(binder)
            OLog.i(TAG, "initCldReportManagerIfNeed, success = ${mCldReportManager != null}")
        } catch (e: Exception) {
            OLog.e(TAG, "initCldReportManagerIfNeed, failed, e = $e")
        }
    }


}
