/*
 * Builds a power log zip. It clears earlier output and records device info, then runs a chain of
 * syslog removal, logcat, dumpsys, package log copy and bugreport. After that it dumps power usage
 * and copies the powerusage folder if present. Only when everything succeeds is the syslog moved
 * in and the folder compressed to the given file.
 */
package com.obderel.evvanix.collect

import android.content.Context
import com.obderel.evvanix.raw.LogAction
import com.obderel.evvanix.raw.LogCollect
import com.obderel.evvanix.raw.copyPackageLog
import com.obderel.evvanix.raw.dumpLogcat
import com.obderel.evvanix.raw.getDumpsysByServices
import com.obderel.evvanix.raw.startAndMoveBugreport
import com.obderel.evvanix.util.FileUtil
import com.obderel.evvanix.util.SysOptServiceUtil
import com.obderel.olog.OLog
import java.io.File

class PowerLog : Collector {

    override suspend fun collect(ctx: Context, file: String): Boolean {
        OLog.i("LogCollect", "PowerLog - startCollect")

        // Clear pre-log
        FileUtil.removeDir(LogCollect.getAppLogCollectPath(ctx))
        FileUtil.removeDir(LogCollect.getAppLogZipCollectPath(ctx))

        // Copied into a new mutable list so the three extra services are added without changing
        // the shared default list.
        val dumpsysList: MutableList<String> = SysOptServiceUtil
            .dumpsysDefaultServices
            .toMutableList()
        dumpsysList.add("package")
        dumpsysList.add("deviceidle")
        dumpsysList.add("dreams")

        // start collect
        var collectSuccess = false
        LogCollect.dumpDeviceInfo(ctx)

        // Here a failed syslog removal fails the whole collection and skips the rest of the chain.
        collectSuccess = LogAction.removeSyslog()
                && ctx.dumpLogcat()
                && ctx.getDumpsysByServices(dumpsysList)
                && ctx.copyPackageLog(SysOptServiceUtil.copyBaseApp)
                && ctx.startAndMoveBugreport()

        // Runs even after a failed chain; its result is only logged.
        val dumpResult = LogAction.dumpPowerLog()
        OLog.i("LogCollect", "PowerLog - dumpPowerLog result is: $dumpResult")
        val srcPowerPath = SysOptServiceUtil.sysLogMonitorPath + "power/powerusage"
        val srcPowerFile = File(srcPowerPath)
        if (srcPowerFile.exists()) {
            val result = FileUtil.copyFoldertoFolder(
                srcPowerPath,
                LogCollect.getAppLogCollectPath(ctx) + "power/"
            )
            // The copy is evaluated before the &&, so it runs regardless of the chain; a missing
            // powerusage folder leaves the result unchanged.
            collectSuccess = result && collectSuccess
            OLog.i("LogCollect", "PowerLog - poweruseageFile exists && result is: $collectSuccess")
        }

        if (!collectSuccess) {
            OLog.e("LogCollect", "PowerLog - collect failed.")
            return false
        }

        LogCollect.moveSysLogToAppFolder(ctx)
        return LogCollect.compressLogFolderToZip(ctx, file)

    }

}
