/*
 * Pairs a text color with a background color as one value.
 */
package com.obderel.feedback.adapter

internal data class OTextTagColors(
    val textColor: Int,
    val bgColor: Int
)
