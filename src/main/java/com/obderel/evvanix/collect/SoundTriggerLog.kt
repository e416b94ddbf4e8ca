/*
 * Collects a sound trigger log bundle and records audio diagnostics through the modem real-time
 * log helpers. collect() gathers logcat, dropbox, mount files, default dumpsys, package logs and a
 * bugreport in a short-circuiting chain, then zips the folder. Each real-time step is paired with
 * a broadcast to the assistant's debug receiver. Start sends an open command, stop sends close,
 * and drop sends clear.
 */
package com.obderel.evvanix.collect

import android.content.Context
import com.obderel.evvanix.raw.LogAction
import com.obderel.evvanix.raw.LogCollect
import com.obderel.evvanix.raw.copyDropbox
import com.obderel.evvanix.raw.copyMountFile
import com.obderel.evvanix.raw.copyPackageLog
import com.obderel.evvanix.raw.dropModemRealTimeLog
import com.obderel.evvanix.raw.dumpLogcat
import com.obderel.evvanix.raw.getDumpsysByServices
import com.obderel.evvanix.raw.startAndMoveBugreport
import com.obderel.evvanix.raw.startModemRealTimeLog
import com.obderel.evvanix.raw.stopAndCopyModemRealTimeLog
import com.obderel.evvanix.util.FileUtil
import com.obderel.evvanix.util.SysOptServiceUtil
import com.obderel.olog.OLog

class SoundTriggerLog(
    private val cfgFile: String = "vendor/etc/diag_audio.cfg",
) : Collector, RealTimeCollector {

    override suspend fun collect(ctx: Context, file: String): Boolean {
        OLog.i("LogCollect", "SoundTriggerLog - startCollect")

        // Clear pre-log
        FileUtil.removeDir(LogCollect.getAppLogCollectPath(ctx))
        FileUtil.removeDir(LogCollect.getAppLogZipCollectPath(ctx))
        LogAction.removeSyslog()

        // Start collect
        var collectSuccess = false
        LogCollect.dumpDeviceInfo(ctx)
        // && stops at the first failing step, so the bugreport runs only when every step before it
        // succeeded.
        collectSuccess = ctx.dumpLogcat()
                && ctx.copyDropbox()
                && ctx.copyMountFile()
                && ctx.getDumpsysByServices(SysOptServiceUtil.dumpsysDefaultServices)
                && ctx.copyPackageLog(SysOptServiceUtil.copyBaseApp)
                && ctx.startAndMoveBugreport()

        // On failure no zip is written and partial output stays until the next collect() clears
        // it.
        if (!collectSuccess) {
            OLog.e("LogCollect", "collect SoundTrigger log failed. file = $file")
            return false
        }

        LogCollect.moveSysLogToAppFolder(ctx)
        return LogCollect.compressLogFolderToZip(ctx, file)

    }

    override suspend fun startRealtime(context: Context): Boolean {
        OLog.i("LogCollect", "SoundTriggerLog - startRealtime")
        return context.startModemRealTimeLog(
            cfgFile,
            8,
            128,
            0
        )
            .also {
                // also sends the open command whatever the start result, and the start result is
                // still what is returned.
                context.setSoundTriggerCollect("open_voice_request_dump")
            }
    }

    override suspend fun stopRealtime(context: Context, realTimeLog: String): Boolean {
        OLog.i("LogCollect", "SoundTriggerLog - stopRealtime")
        return context.stopAndCopyModemRealTimeLog(
            realTimeLog
        ).also {
            // The close command is sent after the copy, even if the copy failed.
            context.setSoundTriggerCollect("close_voice_request_dump")
        }
    }

    override suspend fun dropRealtime(context: Context) {
        OLog.i("LogCollect", "SoundTriggerLog - dropRealtime")
        context.dropModemRealTimeLog()
        context.setSoundTriggerCollect("clear_all_dump")
    }
}
