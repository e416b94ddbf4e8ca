package com.obderel.feedback.collect

import kotlin.time.Duration

/**
 * One cost record: name, success flag, elapsed time and size.
 */
data class UploadCost(
    val name: String,
    val success: Boolean,
    val time: Duration,
    val size: Long
)
