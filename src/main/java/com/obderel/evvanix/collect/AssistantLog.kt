/*
 * Gathers a one-shot diagnostic bundle and also drives a start/stop/drop real-time capture that
 * pairs a modem log with sound-trigger dump commands. collect first clears the app's collect and
 * zip folders and the system log and writes device info. It then runs the copy and dump steps in a
 * fixed order and skips every later step once one fails. Only on full success does it move the
 * system log into the app folder and zip it to the given path. The real-time methods share the
 * cfgFile handed to the modem log and send a matching open, close or clear command after each
 * modem call.
 */
package com.obderel.evvanix.collect

import android.content.Context
import com.obderel.evvanix.raw.LogCollect
import com.obderel.evvanix.raw.copyDropbox
import com.obderel.evvanix.raw.copyMountFile
import com.obderel.evvanix.raw.copyPackageLog
import com.obderel.evvanix.raw.copyStabd
import com.obderel.evvanix.raw.dropModemRealTimeLog
import com.obderel.evvanix.raw.dumpLogcat
import com.obderel.evvanix.raw.getDumpsysByServices
import com.obderel.evvanix.raw.startModemRealTimeLog
import com.obderel.evvanix.raw.stopAndCopyModemRealTimeLog
import com.obderel.evvanix.raw.LogAction
import com.obderel.evvanix.util.FileUtil
import com.obderel.evvanix.util.SysOptServiceUtil
import com.obderel.olog.OLog

/**
 * Unlike AudioLog, extraPackages comes first here, so positional callers must match this order;
 * cfgFile is only read by startRealtime.
 */
class AssistantLog(
    private val extraPackages: Set<String> = setOf(),
    private val cfgFile: String = "vendor/etc/diag_audio.cfg"
) : Collector, RealTimeCollector {
    override suspend fun collect(ctx: Context, file: String): Boolean {
        OLog.i("LogCollect", "AssistantLog - startCollect")
        FileUtil.removeDir(LogCollect.getAppLogCollectPath(ctx))
        FileUtil.removeDir(LogCollect.getAppLogZipCollectPath(ctx))
        LogAction.removeSyslog()
        LogCollect.dumpDeviceInfo(ctx)
        // ok gates each later step: if logcat fails, dumpsys, the package copy and stabd are all
        // skipped and the method returns false.
        var ok = true
        //get log
        if (!(ctx.dumpLogcat() && ctx.copyDropbox() && ctx.copyMountFile())) {
            ok = false
        }

        //get dumpsys
        if (ok && !ctx.getDumpsysByServices(SysOptServiceUtil.dumpsysDefaultServices)) {
            ok = false
        }

        //copy key apk
        if (ok) {
            val defaultPackages = SysOptServiceUtil.copyBaseApp + extraPackages
            if (!ctx.copyPackageLog(defaultPackages)) {
                ok = false
            }
        }

        // copy stabd log
        if (ok && !ctx.copyStabd()) {
            ok = false
        }

        // The result is whatever the zip step returns, so a successful collection can still report
        // false if compression fails.
        if (ok) {
            LogCollect.moveSysLogToAppFolder(ctx)
            return LogCollect.compressLogFolderToZip(ctx, file)
        } else {
            OLog.e("LogCollect", "collect AssistantLog failed.")
        }
        return false
    }

    override suspend fun startRealtime(context: Context): Boolean {
        OLog.i("LogCollect", "AssistantLog - startRealtime")
        // The modem result is captured before the sound-trigger command, so the return value
        // reflects only whether the modem log started.
        val start = context.startModemRealTimeLog(cfgFile, 8, 128, 0)
        context.setSoundTriggerCollect("open_voice_request_dump")
        return start
    }

    override suspend fun stopRealtime(context: Context, fileCopyTo: String): Boolean {
        OLog.i("LogCollect", "AssistantLog - stopRealtime")
        val stop = context.stopAndCopyModemRealTimeLog(fileCopyTo)
        context.setSoundTriggerCollect("close_voice_request_dump")
        return stop
    }

    override suspend fun dropRealtime(context: Context) {
        OLog.i("LogCollect", "AssistantLog - dropRealtime")
        context.dropModemRealTimeLog()
        context.setSoundTriggerCollect("clear_all_dump")
    }
}
