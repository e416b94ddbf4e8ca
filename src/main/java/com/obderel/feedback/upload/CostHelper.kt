/*
 * Runs an upload action and times it. It then records an upload cost with the report's problem
 * type, the size of its real-time log, the elapsed time and the action's result, and returns that
 * result. The cost is recorded for failed uploads as well, but not if the action throws, because
 * the exception leaves before the cost is built.
 */
package com.obderel.feedback.upload

import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.collect.UploadCost
import com.obderel.feedback.collect.uploadUploadCost
import java.io.File
import java.util.function.Supplier
import kotlin.time.measureTimedValue

fun uploadCost(report: ComplainReport, action: Supplier<Boolean>): Boolean {
    val (value, duration) = measureTimedValue {
        action.get()
    }
    val realTimeLogFile = File(report.realTimeLog)
    // A missing log file counts as size 0 instead of raising an error.
    val fileSize = if (realTimeLogFile.exists()) {
        realTimeLogFile.length()
    } else {
        0L
    }

    val uploadCost = UploadCost(
        problemType = report.problemType,
        fileSize = fileSize,
        uploadCostTime = duration,
        uploadSuccess = value,
    )

    uploadUploadCost(uploadCost)
    return value
}
