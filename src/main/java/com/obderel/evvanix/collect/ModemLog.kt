/*
 * Drives the modem real-time log through its start, stop-and-copy and drop helpers, passing the
 * configuration file given at construction, and allows a session to last up to 24 hours.
 */
package com.obderel.evvanix.collect

import android.content.Context
import com.obderel.evvanix.raw.dropModemRealTimeLog
import com.obderel.evvanix.raw.startModemRealTimeLog
import com.obderel.evvanix.raw.stopAndCopyModemRealTimeLog
import com.obderel.olog.OLog
import kotlin.time.Duration.Companion.hours

open class ModemLog(private val cfgFile: String) : RealTimeCollector {

    override suspend fun startRealtime(context: Context): Boolean {
        OLog.i("LogCollect", "ModemLog - startRealtime")
        return context.startModemRealTimeLog(
            cfgFile,
            1600,
            128,
            1
        )
    }

    override suspend fun stopRealtime(context: Context, realTimeLog: String): Boolean {
        OLog.i("LogCollect", "ModemLog - stopRealtime")
        return context.stopAndCopyModemRealTimeLog(realTimeLog)
    }

    override suspend fun dropRealtime(context: Context) {
        OLog.i("LogCollect", "ModemLog - dropRealtime")
        context.dropModemRealTimeLog()
    }

    /**
     * 24 hours is 86,400,000 ms, well below Int.MAX_VALUE, so toInt() keeps the value unchanged.
     */
    override fun getMaxCollectTime(): Int = 24.hours.inWholeMilliseconds.toInt()

}
