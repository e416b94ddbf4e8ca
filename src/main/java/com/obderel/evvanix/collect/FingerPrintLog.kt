/*
 * Collects fingerprint diagnostics in two ways: a real-time capture through QseeLogReader, and a
 * one-shot zip of logs. startRealtime prepares a folder under the app cache dir and starts the
 * reader twice: once on the caller, then again on an IO coroutine. stopRealtime and dropRealtime
 * stop the reader and cancel that coroutine. collect clears earlier output, then runs copy and
 * dump steps. It deletes the cache folder and the ivv folder whatever the outcome. On success it
 * moves the extra system logs in and zips the result to logPath.
 */
package com.obderel.evvanix.collect

import android.content.Context
import android.util.Log
import com.obderel.evvanix.raw.LogAction
import com.obderel.evvanix.raw.LogCollect
import com.obderel.evvanix.raw.copyDropbox
import com.obderel.evvanix.raw.copyFingerIvvLog
import com.obderel.evvanix.raw.copyFingerPrintQseeLog
import com.obderel.evvanix.raw.copyMountFile
import com.obderel.evvanix.raw.copyPackageLog
import com.obderel.evvanix.raw.copyStabd
import com.obderel.evvanix.raw.dumpLogcat
import com.obderel.evvanix.raw.getDumpsysByServices
import com.obderel.evvanix.util.FileUtil
import com.obderel.evvanix.util.QseeLogReader
import com.obderel.evvanix.util.SysOptServiceUtil
import com.obderel.olog.OLog
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Fingerprint log collect.
 *
 * @param extraSysLog extra sys logs.
 */
class FingerPrintLog(private val extraSysLog: List<String> = emptyList()) : Collector, RealTimeCollector {
    companion object {
        private const val FINGERPRINT_LOG_DIR = "FingerPrint"
        private const val OLD_LOG_NAME = "old_qsee_log.txt"
        private const val NEW_LOG_NAME = "qsee_log.txt"

        private const val TAG = "FingerPrintLog"
    }

    /**
     * Owns the coroutine that runs the continuous reader; stopRealtime and dropRealtime cancel it.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    override suspend fun startRealtime(context: Context): Boolean {
        Log.i(TAG, "startRealtime")
        try {
            // collect builds the same path and deletes this folder once it has copied the logs.
            val qSeeLogDir = context.cacheDir.absolutePath + "/$FINGERPRINT_LOG_DIR"
            val oldQSeeLogPath = "$qSeeLogDir/$OLD_LOG_NAME"
            val newQSeeLogPath = "$qSeeLogDir/$NEW_LOG_NAME"

            // Files left by an earlier session are deleted, so each session writes into fresh
            // files.
            if (File(oldQSeeLogPath).exists()) {
                File(oldQSeeLogPath).delete()
            }

            if (File(newQSeeLogPath).exists()) {
                File(newQSeeLogPath).delete()
            }

            // mkdirs also creates any missing parent folders, so the reader has somewhere to
            // write.
            if (!File(qSeeLogDir).exists()) {
                File(qSeeLogDir).mkdirs()
            }
            // This read runs in the caller and finishes before the launch below. It passes false,
            // while the launched read passes true.
            QseeLogReader.startReadQseeLog(oldQSeeLogPath, false)
            scope.launch {
                Log.i(TAG, "startRealtime, newLogPath: $newQSeeLogPath")
                QseeLogReader.startReadQseeLog(newQSeeLogPath, true)
            }
        } catch (e: Exception) {
            Log.e(TAG, "startRealtime, error: $e")
        }
        Log.i(TAG, "startRealtime, return")
        return true
    }

    /**
     * realTimeLog is not used. The reader is stopped first, then its scope is cancelled.
     */
    override suspend fun stopRealtime(context: Context, realTimeLog: String): Boolean {
        Log.i(TAG, "stopRealtime")
        QseeLogReader.stopReadQseeLog()
        scope.cancel()
        return true
    }

    /**
     * Same teardown as stopRealtime, but it reports no result.
     */
    override suspend fun dropRealtime(context: Context) {
        QseeLogReader.stopReadQseeLog()
        scope.cancel()
    }

    override suspend fun collect(ctx: Context, logPath: String): Boolean {
        OLog.i(TAG, "FingerPrintLog - startCollect")
        // Clears output from an earlier run, so the zip holds only this run's files.
        FileUtil.removeDir(LogCollect.getAppLogCollectPath(ctx))
        FileUtil.removeDir(LogCollect.getAppLogZipCollectPath(ctx))
        LogAction.removeSyslog()
        LogCollect.dumpDeviceInfo(ctx)

        // stops at the first step that fails
        val collectSuccess = ctx.copyFingerPrintQseeLog() &&
            ctx.copyFingerIvvLog() &&
            ctx.dumpLogcat() &&
            ctx.copyDropbox() &&
            ctx.copyMountFile() &&
            ctx.getDumpsysByServices(SysOptServiceUtil.dumpsysDefaultServices) &&
            ctx.copyPackageLog(SysOptServiceUtil.copyBaseApp) &&
            ctx.copyStabd()

        // Runs before the success check, so the cache folder and ivv folder are removed even when
        // a step returned false.
        val qSeeLogDir = ctx.cacheDir.absolutePath + "/$FINGERPRINT_LOG_DIR"
        FileUtil.removeDir(qSeeLogDir)
        FileUtil.removeDir("/data/vendor/misc/qti_fp/ivv")

        if (!collectSuccess) {
            OLog.e(TAG, "collectFingerPrintLog failed.")
            return false
        }

        // Reached only when every step returned true; the result is whatever the compression
        // returns.
        LogCollect.moveSysLogToAppFolder(ctx, extraSysLog)
        return LogCollect.compressLogFolderToZip(ctx, logPath)
    }
}
