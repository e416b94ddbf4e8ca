/*
 * Captures logcat from every buffer into a file on a background thread, optionally passing each
 * line to a callback, and later copies the default capture folder into the app's log collection
 * folder. The volatile fields are shared state. running blocks a second start and keeps the reader
 * loop going, and process marks the current capture. Stop clears the flag and kills the process so
 * the blocked read returns, then waits briefly for the worker. The worker's cleanup resets the
 * shared state only while process still points to its own process, so an old worker finishing late
 * cannot tear down a newer capture.
 */
package com.obderel.evvanix.util

import android.content.Context
import com.obderel.evvanix.raw.LogCollect
import com.obderel.olog.OLog
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

object LogcatUtil {
    private const val TAG = "LogcatUtil"

    /**
     * True from a successful process start until stop is called or the worker's stream ends.
     */
    @Volatile
    internal var running = false

    @Volatile
    internal var process: Process? = null

    @Volatile
    private var worker: Thread? = null

    /**
     * 启动实时 logcat 收集，增量写入指定文件，并实时回调每行内容。
     * @param outputDir 输出目录，默认 filesDir/realtime_logcat
     * @param fileName 输出文件名，默认自动生成（带日期）
     * @param onLine 每行日志的回调
     */
    fun startRealtimeLogcat(
        context: Context,
        outputDir: File? = null,
        fileName: String? = null,
        onLine: ((String) -> Unit)? = null
    ): Boolean {
        // A capture that is already running counts as success, and its file and callback are kept.
        if (running) return true

        // Deletes the default folder even when outputDir points somewhere else, so earlier default
        // captures are gone before the new file is created.
        clearRealtimeLogcatFiles(context)

        val dir = outputDir ?: File(context.filesDir.absolutePath + "/realtime_logcat")
        if (!dir.exists()) dir.mkdirs()
        // The default name is the current time to the millisecond with the zone offset, followed
        // by _realtime_logcat.txt; the US locale keeps the digits ASCII.
        val fileName = fileName ?: (SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSSZ", Locale.US)
            .format(Date()) + "_realtime_logcat.txt")
        val outFile = File(dir, fileName)

        val cmd = ArrayList<String>()
        cmd.add("logcat")

        cmd.addAll(listOf("-b", "all"))

        return try {
            // redirectErrorStream merges stderr into the stream the worker reads, so logcat error
            // text also ends up in the file.
            process = ProcessBuilder(cmd)
                .redirectErrorStream(true)
                .start()
            running = true
            // Captures this start's process so the worker's cleanup can check it by identity.
            val proc = process

            worker = thread(name = "LogcatUtilWorker") {
                var fos: FileOutputStream? = null
                var reader: BufferedReader? = null
                try {
                    fos = FileOutputStream(outFile, true)
                    reader = BufferedReader(InputStreamReader(process!!.inputStream))
                    // The loop ends when stop clears running or when readLine returns null as the
                    // process exits. Each line is written before the callback runs, and a callback
                    // that throws ends the capture through the catch.
                    while (running) {
                        val line = reader.readLine() ?: break
                        fos.write((line + "\n").toByteArray())
                        onLine?.invoke(line)
                    }
                } catch (_: Throwable) {
                } finally {
                    try {
                        reader?.close()
                    } catch (_: Throwable) {
                    }
                    try {
                        fos?.flush()
                    } catch (_: Throwable) {
                    }
                    try {
                        fos?.close()
                    } catch (_: Throwable) {
                    }
                    // If a newer start has replaced process, this worker leaves running and
                    // process alone.
                    if (process === proc) {
                        running = false
                        try {
                            proc?.destroy()
                        } catch (_: Throwable) {
                        }
                        process = null
                    }
                }
            }
            OLog.i(TAG, "started, file: ${outFile.absolutePath}")
            true
        } catch (t: Throwable) {
            OLog.e(TAG, "start failed: ${t.message}")
            running = false
            try {
                process?.destroy()
            } catch (_: Throwable) {
            }
            process = null
            false
        }
    }

    /**
     * Returns true even when nothing is running. join waits at most 2000 ms, and the worker
     * reference is dropped even if the thread is still alive.
     */
    fun stopRealtimeLogcat(): Boolean {
        if (!running) return true
        running = false
        try {
            process?.destroy()
        } catch (_: Throwable) {
        }
        process = null
        try {
            worker?.join(2000)
        } catch (_: Throwable) {
        }
        worker = null
        OLog.i(TAG, "stopped")
        return true
    }

    /**
     * Reads only the default folder and returns false when it is missing or has no files;
     * otherwise it returns the copy result.
     */
    fun copyRealtimeLogcatFiles(context: Context): Boolean {
        val fromDir = File(context.filesDir.absolutePath + "/realtime_logcat")
        if (!fromDir.exists()) {
            OLog.e(TAG, "copyRealtimeLogcatFiles, fromDir not exists，path: ${fromDir.absolutePath}")
            return false
        }

        if (fromDir.listFiles().isNullOrEmpty()) {
            OLog.e(TAG, "copyRealtimeLogcatFiles, fromDir is empty")
            return false
        }

        return FileUtil.copyFoldertoFolder(
            fromDir.absolutePath, LogCollect.getAppLogCollectPath(context) + "/realtime_logcat"
        ).also {
            OLog.i(TAG, "copyRealtimeLogcatFiles done, res: $it")
        }
    }

    private fun clearRealtimeLogcatFiles(context: Context) =
        File(context.filesDir.absolutePath + "/realtime_logcat").deleteRecursively()

}
