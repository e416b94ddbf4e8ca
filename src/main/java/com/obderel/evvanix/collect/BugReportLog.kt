package com.obderel.evvanix.collect

import android.content.Context
import com.obderel.evvanix.raw.LogAction
import com.obderel.evvanix.raw.LogCollect
import com.obderel.evvanix.raw.copyDropbox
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
 * Collects system and application logs together with a bug report.
 *
 * Log sources include:
 * - `logcat`.
 * - `dropbox` entries and mount files.
 * - `dumpsys` output of the default services.
 * - Package logs and `stabd` files.
 * - Device information and a bug report.
 */
class BugReportLog(private val extraPackages: Set<String> = emptySet()) : Collector {
    /**
     * Collects the logs and a bug report.
     *
     * The process involves:
     * 1. Preparing a clean log output directory.
     * 2. Retrieving device-specific information.
     * 3. Dumping `logcat`.
     * 4. Copying `dropbox` data and mount files.
     * 5. Executing `dumpsys` for the default services.
     * 6. Copying package-specific logs and `stabd` files.
     * 7. Taking a bug report.
     * 8. Moving `sys-log` data to the app folder.
     * 9. Compressing all gathered logs into a ZIP file.
     *
     * @param ctx The application context.
     * @param file The absolute path where the final ZIP file should be saved.
     * @return `true` if log collection and compression were successful, `false` otherwise.
     */
    override suspend fun collect(ctx: Context, file: String): Boolean {
        OLog.i("LogCollect", "PhoneHangLog - startCollect")

        // Clean up previous log collection directories.
        FileUtil.removeDir(LogCollect.getAppLogCollectPath(ctx))
        // Both output folders are cleared first so that the ZIP holds only this run's files.
        FileUtil.removeDir(LogCollect.getAppLogZipCollectPath(ctx))

        LogAction.removeSyslog()
        // The device info dump is not part of the success chain, so a failure here does not fail
        // collection.
        LogCollect.dumpDeviceInfo(ctx)

        // Execute log collection steps, short-circuiting if any step fails.
        val collectSuccess = ctx.dumpLogcat()
                && ctx.copyDropbox()
                && ctx.copyMountFile()
                && ctx.getDumpsysByServices(SysOptServiceUtil.dumpsysDefaultServices)
                && ctx.copyPackageLog(SysOptServiceUtil.copyBaseApp + extraPackages)
                && ctx.copyStabd()
                && ctx.startAndMoveBugreport()

        // The chain above stops at the first failing step. Partial files stay in the collect
        // folder until the next collect clears it.
        if (!collectSuccess) {
            OLog.e("LogCollect", "collectPhoneHangLog failed.")
            return false
        }

        // The sys-log is moved only after every step succeeds. The return value is the compression
        // result alone.
        LogCollect.moveSysLogToAppFolder(ctx)
        return LogCollect.compressLogFolderToZip(ctx, file)
    }
    // No real-time collection capabilities are defined for BugReportLog.
}
