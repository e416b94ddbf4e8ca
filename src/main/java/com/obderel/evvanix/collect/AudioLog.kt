/*
 * Same collector shape as AssistantLog but aimed at audio problems: collect adds the audio log,
 * Bluetooth data and a bug report to the bundle. Its real-time cycle toggles an audio dump flag
 * and Bluetooth logging alongside the modem log. The whole collection is one short-circuiting
 * chain, so the first failing step skips every step after it, while the dump clear command is
 * still sent. Stopping copies the modem log out; dropping discards it, clears the audio dump and
 * deletes the Bluetooth log folder.
 */
package com.obderel.evvanix.collect

import android.content.Context
import com.obderel.evvanix.raw.AUDIO_DUMP_CLEAR
import com.obderel.evvanix.raw.AUDIO_DUMP_KEY
import com.obderel.evvanix.raw.LogAction
import com.obderel.evvanix.raw.LogCollect
import com.obderel.evvanix.raw.copyAudioLog
import com.obderel.evvanix.raw.copyBlueTooth
import com.obderel.evvanix.raw.copyDropbox
import com.obderel.evvanix.raw.copyMountFile
import com.obderel.evvanix.raw.copyPackageLog
import com.obderel.evvanix.raw.dropModemRealTimeLog
import com.obderel.evvanix.raw.dumpLogcat
import com.obderel.evvanix.raw.getDumpsysByServices
import com.obderel.evvanix.raw.setAudioParameter
import com.obderel.evvanix.raw.setBlueToothLog
import com.obderel.evvanix.raw.startAndMoveBugreport
import com.obderel.evvanix.raw.startModemRealTimeLog
import com.obderel.evvanix.raw.stopAndCopyModemRealTimeLog
import com.obderel.evvanix.util.FileUtil
import com.obderel.evvanix.util.SysOptServiceUtil
import com.obderel.olog.OLog

/**
 * cfgFile is the first parameter here, the reverse of AssistantLog's order.
 */
class AudioLog(
    private val cfgFile: String = "vendor/etc/diag_audio.cfg",
    private val extraPackages: Set<String> = setOf()
) : Collector, RealTimeCollector {
    /**
     * Returns 10 × 60 × 1000 = 600000 as this collector's maximum collection time.
     */
    override fun getMaxCollectTime(): Int = 10 * 60 * 1000

    override suspend fun collect(ctx: Context, file: String): Boolean {
        OLog.i("LogCollect", "AudioLog - startCollect")
        FileUtil.removeDir(LogCollect.getAppLogCollectPath(ctx))
        FileUtil.removeDir(LogCollect.getAppLogZipCollectPath(ctx))
        LogAction.removeSyslog()
        LogCollect.dumpDeviceInfo(ctx)
        // Order matters for the short circuit: if copyDropbox returns false, the mount files, the
        // dumpsys of the default services plus bluetooth_manager and package, the package logs,
        // the Bluetooth copy and the bug report are never attempted.
        val collectOk = ctx.copyAudioLog() && ctx.dumpLogcat() && ctx.copyDropbox() && ctx.copyMountFile()
            && ctx.getDumpsysByServices(SysOptServiceUtil.dumpsysDefaultServices + "bluetooth_manager" + "package")
            && ctx.copyPackageLog(
                SysOptServiceUtil.copyBaseApp + "com.obderel.music" + "com.android.bluetooth" + extraPackages
            ) && ctx.copyBlueTooth()
            && ctx.startAndMoveBugreport()
        // reported as done whether or not collection succeeded
        ctx.setAudioParameter(AUDIO_DUMP_CLEAR, 1)
        if (collectOk) {
            LogCollect.moveSysLogToAppFolder(ctx)
            return LogCollect.compressLogFolderToZip(ctx, file)
        } else {
            OLog.e("LogCollect", "collectAudioLog failed.")
        }
        return false
    }

    override suspend fun startRealtime(context: Context): Boolean {
        OLog.i("LogCollect", "AudioLog - startRealtime")
        val start = context.startModemRealTimeLog(cfgFile, 8, 128, 0)
        // Each flag turned on here is turned off again by both stopRealtime and dropRealtime; the
        // return value is only the modem start result.
        context.setAudioParameter(AUDIO_DUMP_KEY, 1)
        context.setBlueToothLog(true)
        return start
    }

    override suspend fun stopRealtime(context: Context, fileCopyTo: String): Boolean {
        OLog.i("LogCollect", "AudioLog - stopRealtime")
        val stop = context.stopAndCopyModemRealTimeLog(fileCopyTo)
        context.setAudioParameter(AUDIO_DUMP_KEY, 0)
        context.setBlueToothLog(false)
        return stop
    }

    override suspend fun dropRealtime(context: Context) {
        OLog.i("LogCollect", "AudioLog - dropRealtime")
        context.dropModemRealTimeLog()
        context.setAudioParameter(AUDIO_DUMP_KEY, 0)
        context.setAudioParameter(AUDIO_DUMP_CLEAR, 1)
        context.setBlueToothLog(false)
        // Only the drop path deletes the Bluetooth log folder; stopRealtime leaves it in place.
        FileUtil.removeDir(SysOptServiceUtil.BLUETOOTH_LOG)
    }
}
