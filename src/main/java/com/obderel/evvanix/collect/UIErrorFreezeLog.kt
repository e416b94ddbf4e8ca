package com.obderel.evvanix.collect

import android.content.Context
import com.obderel.evvanix.raw.LogCollect
import com.obderel.evvanix.raw.copyDropbox
import com.obderel.evvanix.raw.copyMountFile
import com.obderel.evvanix.raw.copyPackageLog
import com.obderel.evvanix.raw.copyStabd
import com.obderel.evvanix.raw.dumpLogcat
import com.obderel.evvanix.raw.getDumpsysByServices
import com.obderel.evvanix.util.SysOptServiceUtil
import com.obderel.olog.OLog

/**
 * User defined log collect for UIError/Freeze.
 *
 * @param extraPackages packages whose logs are copied besides the base apps.
 * @param extraSysLog extra sys logs.
 */
class UIErrorFreezeLog(private val extraPackages: Set<String> = emptySet(), private val extraSysLog: List<String> = emptyList()) : Collector {
    override suspend fun collect(ctx: Context, logPath: String): Boolean {
        OLog.i("LogCollect", "UIErrorFreezeLog - startCollect")
        // Device info is dumped before any step, so it is written even if a later step fails.
        LogCollect.dumpDeviceInfo(ctx)

        // stops at the first step that fails
        val collectSuccess = ctx.dumpLogcat() &&
            ctx.getDumpsysByServices(SysOptServiceUtil.dumpsysServicesForUIErrorFreeze) &&
            ctx.copyDropbox() &&
            ctx.copyMountFile() &&
            ctx.copyPackageLog(SysOptServiceUtil.copyBaseApp + extraPackages) &&
            ctx.copyStabd()

        // Steps stop at the first failure. The package copy covers the base apps plus
        // extraPackages, so the default empty set copies only the base apps.
        if (!collectSuccess) {
            OLog.e("LogCollect", "UIErrorFreezeLog collectDefaultLog failed.")
            return false
        }

        // Extra sys logs are moved only when every step has succeeded.
        LogCollect.moveSysLogToAppFolder(ctx, extraSysLog)
        return LogCollect.compressLogFolderToZip(ctx, logPath)
    }
}
