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
import com.obderel.evvanix.util.FileUtil
import com.obderel.evvanix.util.SysOptServiceUtil
import com.obderel.olog.OLog

/**
 * A collector class responsible for collecting default system and application logs.
 *
 * It gathers a standard set of Android log sources, including dumped system logs,
 * application-specific data, and other system information, and then compresses them
 * into a single ZIP file for analysis.
 *
 * This class implements the core [Collector] interface for basic log collection.
 */
class DefaultLog(
    private val extraPackages: Set<String> = emptySet()
) : Collector {
    /**
     * Collect default system and application logs.
     *
     * This suspending function implements the [Collector.collect] method to perform
     * a series of operations:
     * 1. Cleans up previous log collection directories.
     * 2. Dumps device information.
     * 3. Dumps logcat.
     * 4. Copies dropbox data and mount files.
     * 5. Dumps system services.
     * 6. Copies package logs and stabd files.
     * 7. Moves collected sys-logs to the app-specific folder.
     * 8. Compresses the entire collection into a ZIP file at the specified path.
     *
     * @param ctx The application context.
     * @param file The destination path for the output ZIP file.
     * @return `true` if all collection steps were successful, `false` otherwise.
     */
    override suspend fun collect(ctx: Context, file: String): Boolean {
        OLog.i("LogCollect", "DefaultLog - startCollect")

        // Clean up previous log collection directories.
        FileUtil.removeDir(LogCollect.getAppLogCollectPath(ctx))
        // Both output folders are cleared first so that the ZIP holds only this run's files.
        FileUtil.removeDir(LogCollect.getAppLogZipCollectPath(ctx))

        // The sys-log is cleared before the device info dump so that only this run's data is moved
        // later.
        LogAction.removeSyslog()

        // Dump device info and logs.
        LogCollect.dumpDeviceInfo(ctx)

        // Collect the required logs.
        val collectSuccess = ctx.dumpLogcat()
                && ctx.copyDropbox()
                && ctx.copyMountFile()
                && ctx.getDumpsysByServices(SysOptServiceUtil.dumpsysDefaultServices)
                && ctx.copyPackageLog(SysOptServiceUtil.copyBaseApp + extraPackages)
                && ctx.copyStabd()

        // The chain stops at the first failing step. This collector takes no bug report.
        if (!collectSuccess) {
            OLog.e("LogCollect", "collectDefaultLog failed.")
            return false
        }

        // The sys-log is moved only after every step succeeds. The return value is the compression
        // result.
        LogCollect.moveSysLogToAppFolder(ctx)
        return LogCollect.compressLogFolderToZip(ctx, file)
    }
}
