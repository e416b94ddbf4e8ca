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
import kotlin.time.Duration.Companion.minutes

/**
 * A collector class responsible for collecting Bluetooth logs.
 *
 * This class implements both the [Collector] and [RealTimeCollector] interfaces.
 */
class BlueToothLog(
    private val cfgFile: String = "vendor/etc/diag_audio.cfg",
    private val extraPackages: Set<String> = emptySet()
) : Collector,
    RealTimeCollector {

    /**
     * Gets the maximum time duration for collection in milliseconds.
     */
    override fun getMaxCollectTime(): Int = 10.minutes.inWholeMilliseconds.toInt()

    /**
     * Starts the Bluetooth log collection process.
     *
     * This involves cleaning up old log folders, dumping device info,
     * copying system and application logs, and compressing them into a ZIP file.
     *
     * @param ctx The application context.
     * @param file The path where the resulting ZIP file will be saved.
     * @return `true` if collection and compression were successful, `false` otherwise.
     */
    override suspend fun collect(ctx: Context, file: String): Boolean {
        // Both output folders are cleared first so that files from an earlier run cannot end up in
        // this ZIP.
        OLog.i("LogCollect", "BlueToothLog - startCollect")

        // Clean up old log directories.
        FileUtil.removeDir(LogCollect.getAppLogCollectPath(ctx))
        FileUtil.removeDir(LogCollect.getAppLogZipCollectPath(ctx))

        // Prepare for new log collection.
        LogAction.removeSyslog()
        // The device info dump sits outside the success chain, so its result never affects the
        // return value.
        LogCollect.dumpDeviceInfo(ctx)

        // Collect the required logs.
        val collectSuccess = ctx.copyAudioLog()
                && ctx.dumpLogcat()
                && ctx.copyDropbox()
                && ctx.copyMountFile()
                && ctx.getDumpsysByServices(
            SysOptServiceUtil.dumpsysDefaultServices
                    + "bluetooth_manager"
                    + "package"
        )
                && ctx.copyPackageLog(SysOptServiceUtil.copyBaseApp + extraPackages)
                && ctx.copyBlueTooth()
                && ctx.startAndMoveBugreport()

        // This runs on both the success and failure paths. The chain above short-circuits, so if,
        // say, dumpLogcat fails, neither copyBlueTooth nor the bug report runs, yet the
        // upload-done flag is still set.
        ctx.setAudioParameter(AUDIO_DUMP_CLEAR, 1)

        // Return failure if any collection step failed.
        if (!collectSuccess) {
            OLog.e("LogCollect", "collectBlueToothLog failed.")
            return false
        }

        // Move sys-log to the app folder and compress everything to a ZIP file.
        LogCollect.moveSysLogToAppFolder(ctx)
        return LogCollect.compressLogFolderToZip(ctx, file)
    }

    /**
     * Starts the real-time Bluetooth log collection process.
     *
     * @param context The application context.
     * @return `true` if starting the real-time log collection was successful, `false` otherwise.
     */
    override suspend fun startRealtime(context: Context): Boolean {
        OLog.i("LogCollect", "BlueToothLog - startRealtime")

        // Only this call's result is returned. The audio dump and Bluetooth logging below are
        // enabled even when the modem log fails to start.
        val result = context.startModemRealTimeLog(
            cfgFile,
            8,
            128,
            0,
        )

        context.setAudioParameter(AUDIO_DUMP_KEY, 1)
        context.setBlueToothLog(true)
        return result
    }

    /**
     * Stops the real-time Bluetooth log collection process and copies the log file.
     *
     * @param context The application context.
     * @param realTimeLog The path where the real-time log file should be copied.
     * @return `true` if stopping and copying the file were successful, `false` otherwise.
     */
    override suspend fun stopRealtime(context: Context, realTimeLog: String): Boolean {
        OLog.i("LogCollect", "BlueToothLog - stopRealtime")

        val result = context.stopAndCopyModemRealTimeLog(realTimeLog)
        // Audio dump and Bluetooth logging are switched off even if stopping or copying the modem
        // log failed, so the result does not gate cleanup.
        context.setAudioParameter(AUDIO_DUMP_KEY, 0)
        context.setBlueToothLog(false)
        return result
    }

    override suspend fun dropRealtime(context: Context) {
        OLog.i("LogCollect", "BlueToothLog - dropRealtime")
        context.dropModemRealTimeLog()
        context.setAudioParameter(AUDIO_DUMP_KEY, 0)
        // Dropping sets the same upload-done flag as collect does.
        context.setAudioParameter(AUDIO_DUMP_CLEAR, 1)
        context.setBlueToothLog(false)
        // This is a fixed absolute path, independent of the context, so dropping discards whatever
        // Bluetooth logs are stored there.
        FileUtil.removeDir(SysOptServiceUtil.BLUETOOTH_LOG)
    }
}
