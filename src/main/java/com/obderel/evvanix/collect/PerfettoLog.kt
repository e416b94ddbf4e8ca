/*
 * Runs a Perfetto trace as a real-time collector. Start and drop delegate to LogAction, and stop
 * copies the Perfetto dump-info folder into a perfetto subfolder of the given log path. A session
 * may last up to 30 minutes, which is 1,800,000 ms.
 */
package com.obderel.evvanix.collect

import android.content.Context
import com.obderel.evvanix.raw.LogAction
import com.obderel.evvanix.util.FileUtil
import com.obderel.olog.OLog
import java.io.File
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class PerfettoLog : RealTimeCollector {

    override suspend fun startRealtime(context: Context): Boolean {
        OLog.i("LogCollect", "PerfettoLog - startRealtime")
        return LogAction.startPerfetto()
    }

    override suspend fun stopRealtime(context: Context, realTimeLog: String): Boolean {
        OLog.i("LogCollect", "PerfettoLog - stopRealtime")
        val originFile = LogAction.stopPerfetto("trace")
        OLog.d("LogCollect", "originFile = $originFile, realTimeLog = $realTimeLog")
        val perfettoDumpInfoPath = LogAction.getPerfettoDumpInfoPath()
        val targetPath = realTimeLog + File.separatorChar + TARGET_FOLDER_NAME
        // The dump-info folder is copied only when the stopped trace file exists. It is then
        // emptied so the next session does not carry old files.
        if (FileUtil.isFileExists(originFile)) {
            FileUtil.copyFoldertoFolder(perfettoDumpInfoPath, targetPath)
            FileUtil.removeAllFilesInDir(perfettoDumpInfoPath)
        } else {
            OLog.e("LogCollect", "getPerfettoTrace failed.")
        }
        // Success is judged by whether the target folder exists, not by the copy result.
        return FileUtil.isFileExists(targetPath)
    }

    override suspend fun dropRealtime(context: Context) {
        OLog.i("LogCollect", "PerfettoLog - dropRealtime")
        LogAction.dropPerfetto()
    }

    override fun getMaxCollectTime(): Int = 30.toDuration(DurationUnit.MINUTES).inWholeMilliseconds.toInt()

    companion object {
        const val TARGET_FOLDER_NAME = "perfetto"
    }

}
