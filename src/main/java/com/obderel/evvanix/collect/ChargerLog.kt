package com.obderel.evvanix.collect

import android.content.Context
import com.obderel.evvanix.raw.LogAction
import com.obderel.evvanix.raw.LogCollect
import com.obderel.evvanix.raw.dropModemRealTimeLog
import com.obderel.evvanix.raw.dumpLogcat
import com.obderel.evvanix.raw.getDumpsysByServices
import com.obderel.evvanix.raw.startAndMoveBugreport
import com.obderel.evvanix.raw.startModemRealTimeLog
import com.obderel.evvanix.raw.stopAndCopyModemRealTimeLog
import com.obderel.evvanix.util.FileUtil
import com.obderel.evvanix.util.SysOptServiceUtil
import com.obderel.olog.OLog
import java.io.File

/**
 * A collector for charger logs.
 *
 * This class implements both the [Collector] and [RealTimeCollector] interfaces.
 */
class ChargerLog(
    private val cfgFile: String = "vendor/etc/diag_charger.cfg"
) : Collector, RealTimeCollector {

    /**
     * Gets the maximum time duration for collection in milliseconds (two hours).
     */
    override fun getMaxCollectTime(): Int = 7200000

    /**
     * Starts the charger log collection process.
     *
     * This involves cleaning up old log folders, dumping device info,
     * dumping logcat and system services, taking a bug report, copying power usage data,
     * and compressing them into a ZIP file.
     *
     * @param ctx The application context.
     * @param file The path where the resulting ZIP file will be saved.
     * @return `true` if collection and compression were successful, `false` otherwise.
     */
    override suspend fun collect(ctx: Context, file: String): Boolean {
        OLog.i("LogCollect", "ChargerLog - startCollect")

        // Clean up old log directories.
        FileUtil.removeDir(LogCollect.getAppLogCollectPath(ctx))
        // Both output folders are cleared first so that the ZIP holds only this run's files.
        FileUtil.removeDir(LogCollect.getAppLogZipCollectPath(ctx))

        // Prepare for new log collection.
        LogAction.removeSyslog()

        // The list is copied so that the shared default service list is not changed; the three
        // extra services are added only for this run.
        val dumpsysList = SysOptServiceUtil.dumpsysDefaultServices.toMutableList().apply {
            add("package")
            add("deviceidle")
            add("dreams")
        }

        // Dump device info and logs.
        LogCollect.dumpDeviceInfo(ctx)

        // Collect the required logs.
        var collectSuccess =
            ctx.dumpLogcat() && ctx.getDumpsysByServices(dumpsysList) && ctx.startAndMoveBugreport()

        // This result is only logged and never feeds into collectSuccess.
        val result = LogAction.dumpPowerLog()
        OLog.i("LogCollect", "ChargerLog - dumpPowerLog result is: $result")

        val poweruseagePath = SysOptServiceUtil.sysLogMonitorPath + "power/powerusage"
        val poweruseageFile = File(poweruseagePath)
        // The power usage copy is optional: a missing folder leaves collectSuccess unchanged.
        if (poweruseageFile.exists()) {
            // The copy comes first so that it still runs when earlier steps failed. Writing
            // collectSuccess first would short-circuit and skip the copy.
            collectSuccess =  FileUtil.copyFoldertoFolder(
                poweruseagePath,
                LogCollect.getAppLogCollectPath(ctx) + "power/"
            ) && collectSuccess

            OLog.i("LogCollect", "ChargerLog - poweruseageFile exists && result is: $collectSuccess")
        }

        // Return failure if any collection step failed.
        if (!collectSuccess) {
            OLog.e("LogCollect", "ChargerLog - collect failed.")
            return false
        }

        // Move sys-log to the app folder and compress everything to a ZIP file.
        LogCollect.moveSysLogToAppFolder(ctx)
        // The ZIP is written only when every step, including any power usage copy, succeeded.
        return LogCollect.compressLogFolderToZip(ctx, file)
    }

    /**
     * Starts the real-time charger log collection process.
     *
     * @param context The application context.
     * @return `true` if starting the real-time log collection was successful, `false` otherwise.
     */
    override suspend fun startRealtime(context: Context): Boolean {
        OLog.i("LogCollect", "ChargerLog - startRealtime")

        // This starts only the modem log and returns its result directly; nothing else is switched
        // on.
        return context.startModemRealTimeLog(
            cfgFile,
            8,
            128,
            0
        )
    }

    /**
     * Stops the real-time charger log collection process and copies the log file.
     *
     * @param context The application context.
     * @param realTimeLog The path where the real-time log file should be copied.
     * @return `true` if stopping and copying the file were successful, `false` otherwise.
     */
    override suspend fun stopRealtime(context: Context, realTimeLog: String): Boolean {
        OLog.i("LogCollect", "ChargerLog - stopRealtime")

        // The return value is the stop-and-copy result; there is no other cleanup to run.
        val result = context.stopAndCopyModemRealTimeLog(realTimeLog)
        return result
    }

    /**
     * Drops the real-time charger log collection.
     *
     * @param context The application context.
     */
    override suspend fun dropRealtime(context: Context) {
        OLog.i("LogCollect", "ChargerLog - dropRealtime")
        context.dropModemRealTimeLog()
    }
}
