/*
 * Collects a touch log bundle. It clears earlier output and the syslog and records device info. It
 * then runs logcat, dropbox, mount file, dumpsys, package log and stabd copies and a bugreport,
 * before moving the syslog in and zipping to the given file.
 */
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

class TouchLog : Collector {

    override suspend fun collect(ctx: Context, file: String): Boolean {
        OLog.i("LogCollect", "TouchLog - startCollect")

        // Clear pre-log
        FileUtil.removeDir(LogCollect.getAppLogCollectPath(ctx))
        FileUtil.removeDir(LogCollect.getAppLogZipCollectPath(ctx))
        LogAction.removeSyslog()

        // Start collect
        var collectSuccess = false
        LogCollect.dumpDeviceInfo(ctx)
        // The && chain stops at the first failing step, so a failure skips every later copy and
        // the bugreport.
        collectSuccess = ctx.dumpLogcat()
                && ctx.copyDropbox()
                && ctx.copyMountFile()
                && ctx.getDumpsysByServices(SysOptServiceUtil.dumpsysDefaultServices)
                && ctx.copyPackageLog(SysOptServiceUtil.copyBaseApp)
                && ctx.copyStabd()
                && ctx.startAndMoveBugreport()

        // No zip is written on failure; partial output stays until the next collect() clears it.
        if (!collectSuccess) {
            OLog.e("LogCollect", "collect touch log failed")
            return false
        }

        LogCollect.moveSysLogToAppFolder(ctx)
        return LogCollect.compressLogFolderToZip(ctx, file)

    }

}
