/*
 * Collects a one-shot network log bundle and switches Wi-Fi real-time logging on and off.
 * collect() clears earlier output and gathers device info. It then takes Wi-Fi logs when the type
 * is Wi-Fi, logcat, dumpsys of network services, a network detection dump, a bugreport and package
 * logs. It finishes by moving the syslog in and zipping the folder to the given file. The start
 * and stop methods only flip the Wi-Fi logging switch; for other network types they return true
 * without doing anything.
 */
package com.obderel.evvanix.collect

import android.content.Context
import android.net.ConnectivityManager
import com.obderel.evvanix.raw.LogAction
import com.obderel.evvanix.raw.LogCollect
import com.obderel.evvanix.raw.copyPackageLog
import com.obderel.evvanix.raw.dumpLogcat
import com.obderel.evvanix.raw.getDumpsysByServices
import com.obderel.evvanix.raw.setWifiRealTimeLogStatus
import com.obderel.evvanix.raw.startAndMoveBugreport
import com.obderel.evvanix.util.FileUtil
import com.obderel.evvanix.util.SysOptServiceUtil
import com.obderel.olog.OLog

/**
 * Vendor Wi-Fi log directory, copied into the collect folder under the name wlan_logs.
 */
private const val SOURCE_WIFI_LOG_PATH = "/data/vendor/wifi/wlan_logs"

class NetworkLog(
    private val networkType: Int,
    private val extraPackages: Set<String> = emptySet(),
) : Collector, RealTimeCollector {

    override suspend fun collect(ctx: Context, file: String): Boolean {
        OLog.i("LogCollect", "NetworkLog - startCollect")

        // Clear pre-log
        FileUtil.removeDir(LogCollect.getAppLogCollectPath(ctx))
        FileUtil.removeDir(LogCollect.getAppLogZipCollectPath(ctx))
        LogAction.removeSyslog()

        val dumpsysServices: List<String> = listOf(
            "wifi", "bluetooth_manager", "network_stack", "network_management",
            "connectivity",
        )

        // Start collect
        var collectSuccess = false
        LogCollect.dumpDeviceInfo(ctx)
        // Other network types have no Wi-Fi log to copy, so the chain starts out successful.
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            collectSuccess = copyWifiLog(ctx)
        } else {
            collectSuccess = true
        }
        // The && chain short-circuits: once a step returns false, the steps after it, including
        // the bugreport, are not run.
        collectSuccess = collectSuccess
                && ctx.dumpLogcat()
                && ctx.getDumpsysByServices(dumpsysServices)
                && LogAction.startNetDetectAndDumpLog(
            ctx,
            LogCollect.getAppLogCollectPath(ctx),
            networkType
        )
                && ctx.startAndMoveBugreport()
        val allServices = SysOptServiceUtil.copyBaseApp +
                "com.android.netstack" +
                "com.android.nfcstm" +
                "com.android.se" +
                extraPackages
        // Package logs are copied only when every earlier step succeeded.
        collectSuccess = collectSuccess && ctx.copyPackageLog(allServices)

        // On failure no zip is written and partial output stays in the collect folder until the
        // next collect() removes it.
        if (!collectSuccess) {
            OLog.e("LogCollect", "collectNetworkLog failed. file = $file")
            return false
        }

        LogCollect.moveSysLogToAppFolder(ctx)
        return LogCollect.compressLogFolderToZip(ctx, file)

    }

    override suspend fun startRealtime(context: Context): Boolean {
        OLog.i("LogCollect", "NetworkLog - startRealtime")
        return when (networkType) {
            ConnectivityManager.TYPE_WIFI -> context.setWifiRealTimeLogStatus(
                true
            )

            else -> true
        }
    }

    override suspend fun stopRealtime(context: Context, realTimeLog: String): Boolean {
        OLog.i("LogCollect", "NetworkLog - stopRealtime")
        return when (networkType) {
            ConnectivityManager.TYPE_WIFI -> context.setWifiRealTimeLogStatus(
                false
            )

            else -> true
        }
    }

    override suspend fun dropRealtime(context: Context) {
        OLog.i("LogCollect", "NetworkLog - dropRealtime")
        // Unlike stop, this turns Wi-Fi real-time logging off whatever the network type.
        context.setWifiRealTimeLogStatus(false)
    }

    private fun copyWifiLog(ctx: Context): Boolean {
        OLog.i("LogCollect", "NetworkLog - copyWifiLog")
        // The destination is built by appending wlan_logs directly to the collect path, with no
        // separator added here.
        return FileUtil.copyFoldertoFolder(
            SOURCE_WIFI_LOG_PATH,
            LogCollect.getAppLogCollectPath(ctx) + "wlan_logs"
        )
    }

}
