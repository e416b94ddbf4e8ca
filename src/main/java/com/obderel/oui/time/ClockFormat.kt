package com.obderel.oui.time

/**
 * 24-hour or 12-hour clock.
 */
enum class ClockFormat { H24, H12 }
