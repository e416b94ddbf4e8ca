package com.obderel.feedback.adapter

/**
 * Pairs a tag's text colour with its background colour.
 */
private data class OTextTagColors(
    val textColor: Int,
    val bgColor: Int
)
