/*
 * Carries the MIME type, item cap and multi-select flag that SelectMediaContract puts into its
 * picker intent.
 */
package com.obderel.feedback.contract

data class SelectMediaInput(
    val type: String,
    val num: Int,
    val multi: Boolean = true
)
