package com.obderel.evvanix.collect

import android.content.Context
import android.location.LocationManager
import com.obderel.evvanix.raw.LogAction
import com.obderel.evvanix.raw.LogCollect
import com.obderel.evvanix.raw.copyDropbox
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

/**
 * The config path has no leading slash, unlike the log source path below.
 */
private const val CFG_FILE = "vendor/etc/diag_gps.cfg"

private const val DEFAULT_GPS_LOG_DIR = "location_logs"

/**
 * This is a fixed absolute source folder; it is copied as a whole by copyLocationLog.
 */
private const val SOURCE_GPS_LOG_PATH = "/data/location/logs"

/**
 * A collector class responsible for collecting GPS location logs.
 *
 * It supports collecting static GPS logs (a snapshot of current logs) and
 * dynamic, real-time GPS logs (from modem diagnostics and system service verbose logs).
 *
 * This class implements both the [Collector] and [RealTimeCollector] interfaces.
 */
class GPSLog : Collector, RealTimeCollector {
    /**
     * Collect static GPS logs.
     *
     * This suspending function performs a series of operations to gather GPS-related logs:
     * 1. Cleans up previous log collection directories.
     * 2. Dumps device information.
     * 3. Dumps logcat.
     * 4. Copies dropbox data.
     * 5. Dumps system services.
     * 6. Copies package logs, takes a bug report and copies location logs.
     * 7. Moves collected sys-logs to the app-specific folder.
     * 8. Compresses the entire collection into a ZIP file at the specified path.
     *
     * @param ctx The application context.
     * @param file The destination path for the output ZIP file.
     * @return `true` if all collection steps were successful, `false` otherwise.
     */
    override suspend fun collect(ctx: Context, file: String): Boolean {
        OLog.i("LogCollect", "GPSLog - startCollect")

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
                && ctx.getDumpsysByServices(SysOptServiceUtil.dumpsysDefaultServices)
                && ctx.copyPackageLog(SysOptServiceUtil.copyBaseApp+"com.qualcomm.location"+"com.obderel.cae")
                && ctx.startAndMoveBugreport()
                && copyLocationLog(ctx)

        // The location packages are fixed here and no extra packages are accepted. copyLocationLog
        // runs last, so a failure in any earlier step, including the bug report, skips it.
        if (!collectSuccess) {
            OLog.e("LogCollect", "GPSLog - collect failed.")
            return false
        }

        LogCollect.moveSysLogToAppFolder(ctx)
        return LogCollect.compressLogFolderToZip(ctx, file)
    }

    /**
     * Start dynamic GPS log collection by enabling verbose logging.
     *
     * This enables verbose GPS logs in the system `LocationManager` and starts
     * the collection of modem diagnostic logs for GPS-related events.
     *
     * @param context The application context.
     * @return `true` if the modem diagnostic logging started successfully, `false` otherwise.
     */
    override suspend fun startRealtime(context: Context): Boolean {
        OLog.i("LogCollect", "GPSLog - startRealtime")

        // A failure here, whether from the cast or the call, is only logged, and the modem log
        // still starts. The return value reflects the modem log alone.
        runCatching {
            (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                .let { it.javaClass.getMethod("enableGpsVerbosLogs", Boolean::class.javaPrimitiveType).invoke(it, true) }
        }.onFailure {
            OLog.e("LogCollect", "GPSLog - startRealtime - enableGpsVerbosLogs[true] failed")
        }

        return context.startModemRealTimeLog(
            CFG_FILE,
            8,
            128,
            1
        )
    }

    /**
     * Stop dynamic GPS log collection and save the modem logs.
     *
     * This method disables verbose GPS logging in the system's `LocationManager`,
     * stops the modem diagnostic log collection, and copies the resulting file to a specified destination.
     *
     * @param context The application context.
     * @param realTimeLog The source path of the real-time log file.
     * @return `true` if the log file was copied successfully, `false` otherwise.
     */
    override suspend fun stopRealtime(context: Context, realTimeLog: String): Boolean {
        OLog.i("LogCollect", "GPSLog - stopRealtime")

        // Verbose logging is turned off before the modem log stops. A failure is only logged and
        // never blocks the stop and copy.
        runCatching {
            (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                .let { it.javaClass.getMethod("enableGpsVerbosLogs", Boolean::class.javaPrimitiveType).invoke(it, false) }
        }.onFailure {
            OLog.e("LogCollect", "GPSLog - stopRealtime - enableGpsVerbosLogs[false] failed")
        }

        return context.stopAndCopyModemRealTimeLog(realTimeLog)
    }

    /**
     * Disables GPS verbos logging and clears any pending real-time log data.
     *
     * @param context The application context.
     */
    override suspend fun dropRealtime(context: Context) {
        OLog.i("LogCollect", "GPSLog - dropRealtime")
        // As in stopRealtime, a failure to disable verbose logging is only logged, so the modem
        // log is always dropped.
        runCatching {
            (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                .let { it.javaClass.getMethod("enableGpsVerbosLogs", Boolean::class.javaPrimitiveType).invoke(it, false) }
        }.onFailure {
            OLog.e("LogCollect", "GPSLog - dropRealtime - enableGpsVerbosLogs[false] failed")
        }
        context.dropModemRealTimeLog()
    }

    /**
     * Copies location-specific log files to the app-specific collection path.
     *
     * @param ctx The application context.
     * @param dirName The name of the destination directory for the copied location logs.
     * @return `true` if the copy operation was successful, `false` otherwise.
     */
    private fun copyLocationLog(ctx: Context, dirName: String = DEFAULT_GPS_LOG_DIR): Boolean {
        OLog.i("LogCollect", "GPSLog - copyLocationLog")
        // A failed copy fails the whole collect, because this call is the last link in its success
        // chain.
        return FileUtil.copyFoldertoFolder(SOURCE_GPS_LOG_PATH, LogCollect.getAppLogCollectPath(ctx) + dirName)
    }
}
