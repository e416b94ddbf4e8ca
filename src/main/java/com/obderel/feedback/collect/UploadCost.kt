package com.obderel.feedback.collect

import org.json.JSONObject
import os.teatracker.TeaAgent
import kotlin.time.Duration

/**
 * The cost of uploading one report's log.
 */
data class UploadCost(
    val problemType: String,
    val fileSize: Long,
    val uploadCostTime: Duration,
    val uploadSuccess: Boolean
)

/**
 * Sends the cost of one report upload as an analytics event.
 */
fun uploadUploadCost(cost: UploadCost) {
    TeaAgent.onEvent("upload_cost", JSONObject().apply {
        put("problem_type", cost.problemType)
        put("file_size", cost.fileSize)
        put("duration", cost.uploadCostTime.inWholeMilliseconds)
        put("success", cost.uploadSuccess)
    })
}
