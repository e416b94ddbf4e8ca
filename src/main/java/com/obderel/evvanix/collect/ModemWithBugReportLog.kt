/*
 * Collects modem-related system logs together with a bug report into one zip at logPath. It
 * extends ModemLog, passing cfgFile through, and overrides only collect. Earlier app and zip
 * folders are cleared, syslog is removed and device info is dumped. The copy and dump steps then
 * run in a fixed order, with the bug report and the real-time logcat copy last. On success the
 * extra system logs are moved in and the folder is compressed.
 */
package com.obderel.evvanix.collect

import android.content.Context
import com.obderel.evvanix.raw.LogAction
import com.obderel.evvanix.raw.LogCollect
import com.obderel.evvanix.raw.copyDropbox
import com.obderel.evvanix.raw.copyLogcatRealTimeLog
import com.obderel.evvanix.raw.copyMountFile
import com.obderel.evvanix.raw.copyPackageLog
import com.obderel.evvanix.raw.copyStabd
import com.obderel.evvanix.raw.dumpLogcat
import com.obderel.evvanix.raw.getDumpsysByServices
import com.obderel.evvanix.raw.startAndMoveBugreport
import com.obderel.evvanix.util.FileUtil
import com.obderel.evvanix.util.SysOptServiceUtil
import com.obderel.olog.OLog

/**
 * Modem log with bug report collect.
 *
 * @param cfgFile config file.
 * @param extraSysLog sys logs.
 */
class ModemWithBugReportLog(cfgFile: String, private val extraSysLog: List<String> = emptyList()) : ModemLog(cfgFile), Collector {
    override suspend fun collect(ctx: Context, logPath: String): Boolean {
        // An exception from any step, the move or the compression is logged and becomes false at
        // the end.
        try {
            OLog.i("LogCollect", "ModemWithBugReportLog - startCollect")
            FileUtil.removeDir(LogCollect.getAppLogCollectPath(ctx))
            FileUtil.removeDir(LogCollect.getAppLogZipCollectPath(ctx))
            LogAction.removeSyslog()
            LogCollect.dumpDeviceInfo(ctx)

            // stops at the first step that fails
            val collectSuccess = ctx.dumpLogcat() &&
                ctx.copyDropbox() &&
                ctx.copyMountFile() &&
                ctx.getDumpsysByServices(SysOptServiceUtil.dumpsysDefaultServices) &&
                ctx.copyPackageLog(SysOptServiceUtil.copyBaseApp) &&
                ctx.copyStabd() &&
                ctx.startAndMoveBugreport() &&
                ctx.copyLogcatRealTimeLog()

            // Nothing is cleaned up on failure; partial output stays until the next collect clears
            // it.
            if (!collectSuccess) {
                OLog.e("LogCollect", "ModemWithBugReportLog failed.")
                return false
            }

            LogCollect.moveSysLogToAppFolder(ctx, extraSysLog)
            return LogCollect.compressLogFolderToZip(ctx, logPath)
        } catch (e: Exception) {
            OLog.e("LogCollect", "ModemWithBugReportLog collect failed with exception", e)
        }
        return false
    }
}
