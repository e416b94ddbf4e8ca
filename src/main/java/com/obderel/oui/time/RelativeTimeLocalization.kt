package com.obderel.oui.time

/**
 * Locale-specific strings and patterns used by relative time formatting.
 */
data class RelativeTimeLocalization(
    val justNow: String,
    val timePattern: String,
    val today: String,
    val yesterday: String,
    val tomorrow: String,
    val beforeYesterday: String,
    val afterTomorrow: String,
    val dayOfWeekPattern: String,
    val datePattern: String,
    val dateWithYearPattern: String,
    val secondsAgoTemplate: String,
    val secondsLaterTemplate: String,
    val minutesAgoTemplate: String,
    val minutesLaterTemplate: String,
    val hoursAgoTemplate: String,
    val hoursLaterTemplate: String,
    val daysAgoTemplate: String,
    val daysLaterTemplate: String,
    val monthsAgoTemplate: String,
    val monthsLaterTemplate: String,
    val yearsAgoTemplate: String,
    val yearsLaterTemplate: String,
)
