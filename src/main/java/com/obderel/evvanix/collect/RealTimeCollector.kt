/*
 * Defines the lifecycle for real-time logs as start, stop with copy, and drop, plus duration
 * limits in milliseconds.
 */
package com.obderel.evvanix.collect

import android.content.Context
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

interface RealTimeCollector {
    suspend fun startRealtime(context: Context): Boolean
    suspend fun stopRealtime(context: Context, realTimeLog: String): Boolean
    suspend fun dropRealtime(context: Context)

    /**
     * Defaults are 180,000 ms for the maximum and 3,000 ms for the minimum.
     */
    fun getMaxCollectTime(): Int = 3.minutes.inWholeMilliseconds.toInt()
    fun getMinCollectTime(): Int = 3.seconds.inWholeMilliseconds.toInt()
}
