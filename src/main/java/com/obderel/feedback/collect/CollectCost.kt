package com.obderel.feedback.collect

import org.json.JSONObject
import os.teatracker.TeaAgent
import kotlin.time.Duration

/**
 * One cost record: name, success flag, elapsed time and size.
 */
data class CollectCost(
    val name: String,
    val success: Boolean,
    val time: Duration,
    val size: Long
)

/**
 * Sends the cost of one log collection as an analytics event.
 */
fun uploadCollectCost(cost: CollectCost) {
    TeaAgent.onEvent("collect_cost", JSONObject().apply {
        put("collector", cost.name)
        put("success", cost.success)
        put("duration", cost.time.inWholeMilliseconds)
        put("size", cost.size)
    })
}
