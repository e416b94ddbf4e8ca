/*
 * Chooses a log collector for a reported problem type and runs it. collectLog times a one-shot
 * collection into a file and reports its cost. The start, drop and stop entry points run a
 * realtime capture. getCollectByProblem maps each ProblemType to a one-shot Collector, and
 * getRealtimeByProblem maps it to a RealTimeCollector. Each call builds a new collector object, so
 * start, drop and stop share no instance created in this file.
 */
@file:JvmName("LogCollectWrapper")

package com.obderel.feedback.collect

import android.content.Context
import com.obderel.feedback.bean.ProblemType
import com.obderel.feedback.util.OLogger
import com.obderel.evvanix.collect.AssistantLog
import com.obderel.evvanix.collect.AudioLog
import com.obderel.evvanix.collect.BlueToothLog
import com.obderel.evvanix.collect.BugReportLog
import com.obderel.evvanix.collect.ChargerLog
import com.obderel.evvanix.collect.Collector
import com.obderel.evvanix.collect.DefaultLog
import com.obderel.evvanix.collect.GPSLog
import com.obderel.evvanix.collect.ModemLog
import com.obderel.evvanix.collect.NetworkLog
import com.obderel.evvanix.collect.PerfettoLog
import com.obderel.evvanix.collect.PowerLog
import com.obderel.evvanix.collect.RealTimeCollector
import com.obderel.evvanix.collect.SoundTriggerLog
import com.obderel.evvanix.collect.TouchLog
import java.io.File
import kotlin.time.measureTimedValue
import kotlinx.coroutines.runBlocking

private const val TAG = "LogCollectWrapper"

/**
 * Detect types passed to NetworkLog: 1 for Wi-Fi (COMM_WIFI and SYSTEM_NFC) and 2 for mobile
 * (NETWORK_ABNORMAL in the one-shot mapping).
 */
const val NET_DETECT_TYPE_WIFI = 1

const val NET_DETECT_TYPE_MOBILE = 2

// Collects the log into the given file, timing the collection and uploading its cost.
suspend fun collectLog(problemType: ProblemType, packageName: String?, ctx: Context, file: String): Boolean {
    OLogger.d(TAG, "collectLog: $problemType file:${file}")
    val collector = getCollectByProblem(problemType, packageName)
    // measureTimedValue returns both the Boolean from collect and the elapsed Duration, so the
    // measured time covers the whole collection.
    val result = measureTimedValue { collector.collect(ctx, file) }
    // The file size is read after collection finishes, so it reflects what the collector wrote,
    // and a missing file counts as 0.
    val collectCost = CollectCost(collector::class.simpleName!!, result.value, result.duration, File(file).getSize())
    // The cost is reported whether collection succeeded or failed, and the collector's result is
    // then returned unchanged.
    uploadCollectCost(collectCost)
    return result.value
}

/**
 * runBlocking blocks the calling thread until startRealtime returns.
 */
fun startRealCollect(problemType: ProblemType, context: Context) = runBlocking {
    OLogger.d(TAG, "startRealCollect: $problemType")
    getRealtimeByProblem(problemType).startRealtime(context)
}

/**
 * This builds a fresh collector through the same mapping, so the same class as at start is chosen
 * for a given problem type.
 */
fun handleDropCollect(problemType: ProblemType, context: Context) = runBlocking {
    OLogger.d(TAG, "dropRealCollect: $problemType")
    getRealtimeByProblem(problemType).dropRealtime(context)
}

/**
 * Returns the Boolean from stopRealtime, with realTimeLog passed through as given.
 */
fun handleStopCollect(problemType: ProblemType, realTimeLog: String, context: Context) : Boolean = runBlocking {
    OLogger.d(TAG, "stopRealCollect: $problemType, realTimeLog: $realTimeLog")
    getRealtimeByProblem(problemType).stopRealtime(context, realTimeLog)
}

fun getCollectByProblem(problemType: ProblemType, packageName: String?): Collector {
    return when (problemType) {
        // A non-empty packageNameList becomes a set, so a list such as [a, a, b] gives {a, b}. An
        // empty list uses the no-argument constructor.
        ProblemType.SYSTEM_PHONEHANG, ProblemType.FEATURE_UPDATER -> {
            if (problemType.packageNameList.isNotEmpty()) {
                BugReportLog(problemType.packageNameList.toSet())
            } else {
                BugReportLog()
            }
        }
        ProblemType.WHOLE_ASSISTANT -> AssistantLog(problemType.packageNameList.toSet())

        ProblemType.SYSTEM_CONSUMPTION -> PowerLog()

        ProblemType.COMM_WIFI, ProblemType.SYSTEM_NFC -> NetworkLog(NET_DETECT_TYPE_WIFI, problemType.packageNameList.toSet())

        ProblemType.NETWORK_ABNORMAL -> NetworkLog(NET_DETECT_TYPE_MOBILE)

        ProblemType.AUDIO_MOTOR, ProblemType.AUDIO_ISSUE, ProblemType.MULTIMEDIA_MUSIC -> AudioLog(extraPackages = problemType.packageNameList.toSet())

        ProblemType.SOUND_TRIGGER -> SoundTriggerLog()

        ProblemType.SYSTEM_BLUETOOTH -> BlueToothLog(extraPackages = problemType.packageNameList.toSet())

        ProblemType.SYSTEM_CHARGEISSUE -> ChargerLog()

        ProblemType.SYSTEM_TOUCH -> TouchLog()

        ProblemType.SYSTEM_GPS -> GPSLog()

        ProblemType.SYSTEM_APPCRASH -> DefaultLog()

        // Only this branch reads packageName; every other branch ignores it.
        ProblemType.SYSTEM_OTHER_FEATURES -> {
            // "UNKNOWN" means no specific package was chosen
            if (packageName == "UNKNOWN" || packageName == null) {
                DefaultLog()
            } else {
                DefaultLog(setOf(packageName))
            }
        }

        else -> {
            if (problemType.packageNameList.isNotEmpty()) {
                DefaultLog(problemType.packageNameList.toSet())
            } else {
                DefaultLog()
            }
        }
    }
}

fun getRealtimeByProblem(problemType: ProblemType): RealTimeCollector {
    // NETWORK_ABNORMAL maps to ModemLog here but to NetworkLog in getCollectByProblem. Types with
    // no branch here, such as SYSTEM_TOUCH or SYSTEM_APPCRASH, fall through to PerfettoLog.
    return when (problemType) {
        ProblemType.WHOLE_ASSISTANT -> AssistantLog(problemType.packageNameList.toSet())

        ProblemType.COMM_WIFI, ProblemType.SYSTEM_NFC -> NetworkLog(NET_DETECT_TYPE_WIFI, problemType.packageNameList.toSet())

        // Each modem type picks a diag config by a path string that is passed to ModemLog as
        // written.
        ProblemType.NETWORK_ABNORMAL -> ModemLog("vendor/etc/diag_data.cfg")

        ProblemType.AUDIO_MOTOR, ProblemType.AUDIO_ISSUE, ProblemType.MULTIMEDIA_MUSIC -> AudioLog(extraPackages = problemType.packageNameList.toSet())

        ProblemType.SOUND_TRIGGER -> SoundTriggerLog()

        ProblemType.SYSTEM_BLUETOOTH -> BlueToothLog(extraPackages = problemType.packageNameList.toSet())

        ProblemType.SYSTEM_CHARGEISSUE -> ChargerLog()

        ProblemType.SYSTEM_GPS -> GPSLog()

        ProblemType.CALL_HISTORY, ProblemType.SIGNAL_UNSTABLE -> ModemLog("vendor/etc/diag_call.cfg")

        ProblemType.SNS_ABNORMAL -> ModemLog("vendor/etc/diag_sns.cfg")

        ProblemType.MDPOWER_ABNORMAL -> ModemLog("vendor/etc/diag_md_power_v3.cfg")

        ProblemType.SIGNAL_BAD -> ModemLog("vendor/etc/diag_signal.cfg")

        ProblemType.COMM_SMSMMS -> ModemLog("vendor/etc/diag_sms.cfg")

        ProblemType.SYSTEM_SENSOR -> ModemLog("vendor/etc/diag_sensor.cfg")
        else -> PerfettoLog()
    }
}

private fun File.getSize(): Long {
    // A file that does not exist counts as size 0, so the cost record always gets a size.
    return if (! exists()) 0 else length()
}
