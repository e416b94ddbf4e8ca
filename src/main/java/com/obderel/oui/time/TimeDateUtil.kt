/*
 * Turns java.util.Date values into display strings, either as absolute dates and times or as
 * phrases relative to a reference date. formatTime picks a pattern from TimeFormat.getBasePattern
 * for the TimeStyle and adjusts it with TimePattern.ofClockFormat. It then hands off to
 * formatTimeFull or formatTimeBrief, which render in the given zone and append an optional UTC
 * offset and a DST marker. formatTimeRelative sends the relative styles to three private
 * formatters that work in the system default zone and take their wording from
 * TimeFormat.getLocalization. Exact Locale.UK output gets ordinal day suffixes, and brief output
 * for exact Locale.US gets lowercase am/pm.
 */
package com.obderel.oui.time

import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlin.math.abs

object TimeDateUtil {

    /**
     * Days 11 to 13 are checked before the last-digit switch, so 11, 12 and 13 give "th" rather
     * than "st", "nd" and "rd". For example, 21 % 10 = 1 gives "st", 12 gives "th" and 23 gives
     * "rd".
     */
    private fun getDayOfMonthSuffix(day: Int): String {
        return if (day in 11..13) {
            "th"
        } else when (day % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }

    /**
     * 获取时区
     * @param regionId 区域标识符，如 "Asia/Shanghai"
     */
    @JvmStatic
    fun getZoneIdByRegion(regionId: String): ZoneId {
        return ZoneId.of(regionId)
    }

    /**
     * 获取时区
     * @param offsetHours 偏移小时数，如 +8
     */
    @JvmStatic
    fun getZoneIdByOffset(offsetHours: Int): ZoneId {
        // %+03d always prints a sign and zero-pads to a width of three, so 8 gives "+08:00" and -5
        // gives "-05:00". 0 gives "+00:00", which becomes "Z". ZoneId.of throws DateTimeException
        // for offsets outside ±18 hours, so a three-digit value such as 100 (which gives
        // "+100:00") also fails.
        val offsetId = String.format("%+03d:00", offsetHours)
            .replace("+00:00", "Z")
        return ZoneId.of(offsetId)
    }

    /**
     * 格式化时间为适应不同场景的字符串形式
     */
    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun formatTime(
        style: TimeStyle,
        date: Date,
        clockFormat: ClockFormat,
        showTimezone: Boolean
    ): String {
        // Uses the JVM default locale and the system default zone, so output varies with the
        // device settings.
        return formatTime(style, date, Locale.getDefault(), clockFormat, ZoneId.systemDefault(), showTimezone)
    }

    /**
     * 格式化时间为适应不同场景的字符串形式
     */
    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun formatTime(
        style: TimeStyle,
        date: Date,
        locale: Locale,
        clockFormat: ClockFormat,
        zoneId: ZoneId,
        showTimezone: Boolean
    ): String {
        // Each absolute style picks its own pattern from the locale's base pattern set and
        // rewrites it for the 12- or 24-hour clock. Only BRIEF_HM, BRIEF_MD and BRIEF_YMDHM go
        // through formatTimeBrief; every other accepted style goes through formatTimeFull.
        return when (style) {
            TimeStyle.FULL -> {
                val basePattern = TimePattern.ofClockFormat(TimeFormat.getBasePattern(locale).fullPattern, clockFormat)
                formatTimeFull(date, locale, basePattern, zoneId, showTimezone)
            }

            TimeStyle.BRIEF_HM -> {
                val basePattern = TimePattern.ofClockFormat(TimeFormat.getBasePattern(locale).briefPatternHM, clockFormat)
                formatTimeBrief(date, locale, basePattern, zoneId, showTimezone)
            }

            TimeStyle.BRIEF_MD -> {
                val basePattern = TimePattern.ofClockFormat(TimeFormat.getBasePattern(locale).briefPatternMD, clockFormat)
                formatTimeBrief(date, locale, basePattern, zoneId, showTimezone)
            }

            TimeStyle.BRIEF_YMDHM -> {
                val basePattern = TimePattern.ofClockFormat(TimeFormat.getBasePattern(locale).briefPatternYMDHM, clockFormat)
                formatTimeBrief(date, locale, basePattern, zoneId, showTimezone)
            }

            TimeStyle.FULL_Y -> {
                val basePattern = TimePattern.ofClockFormat(TimeFormat.getBasePattern(locale).fullPatternY, clockFormat)
                // FULL_Y, FULL_YM, FULL_YMD and FULL_MD ignore the caller's showTimezone and turn
                // off the DST marker, so their output never has a suffix.
                formatTimeFull(date, locale, basePattern, zoneId, false, showDst = false)
            }

            TimeStyle.FULL_YM -> {
                val basePattern = TimePattern.ofClockFormat(TimeFormat.getBasePattern(locale).fullPatternYM, clockFormat)
                formatTimeFull(date, locale, basePattern, zoneId, false, showDst = false)
            }

            TimeStyle.FULL_YMD -> {
                val basePattern = TimePattern.ofClockFormat(TimeFormat.getBasePattern(locale).fullPatternYMD, clockFormat)
                formatTimeFull(date, locale, basePattern, zoneId, false, showDst = false)
            }

            TimeStyle.FULL_MD -> {
                val basePattern = TimePattern.ofClockFormat(TimeFormat.getBasePattern(locale).fullPatternMD, clockFormat)
                formatTimeFull(date, locale, basePattern, zoneId, false, showDst = false)
            }

            TimeStyle.FULL_YMDHM -> {
                val basePattern = TimePattern.ofClockFormat(TimeFormat.getBasePattern(locale).fullPatternYMDHM, clockFormat)
                formatTimeFull(date, locale, basePattern, zoneId, showTimezone)
            }

            TimeStyle.FULL_YMDEHM -> {
                val basePattern = TimePattern.ofClockFormat(TimeFormat.getBasePattern(locale).fullPatternYMDEHM, clockFormat)
                formatTimeFull(date, locale, basePattern, zoneId, showTimezone)
            }

            else -> throw IllegalArgumentException("Invalid time style")
        }
    }

    /**
     * 格式化相对时间为字符串形式
     */
    @JvmStatic
    @JvmOverloads
    @Throws(IllegalArgumentException::class)
    fun formatTimeRelative(
        style: TimeStyle,
        date: Date, referenceDate: Date,
        locale: Locale = Locale.getDefault()
    ): String {
        // Only the three RELATIVE_* styles are accepted; the absolute styles throw
        // IllegalArgumentException.
        return when (style) {
            TimeStyle.RELATIVE_MIXED -> {
                formatTimeRelativeMixed(date, referenceDate, locale)
            }

            TimeStyle.RELATIVE_DETAILED -> {
                formatTimeRelativeDetailed(date, referenceDate, locale)
            }

            TimeStyle.RELATIVE_FUZZY -> {
                // The fuzzy formatter returns an empty string when the date is more than two
                // calendar days from the reference, and in that case the detailed phrasing is used
                // instead.
                formatTimeRelativeFuzzy(date, referenceDate, locale).ifEmpty {
                    formatTimeRelativeDetailed(date, referenceDate, locale)
                }
            }

            else -> {
                throw IllegalArgumentException("Invalid time style")
            }
        }
    }

    private fun formatTimeRelativeMixed(date: Date, referenceDate: Date, locale: Locale): String {
        // The zone is always the system default, never a caller-supplied one, so day boundaries
        // follow the device zone.
        val timeZone = ZoneId.systemDefault()
        val targetDateTime = date.toInstant().atZone(timeZone)  // 目标时间
        val referenceDateTime = referenceDate.toInstant().atZone(timeZone)  // 参考时间
        // The duration runs from target to reference, so it is positive when the target is in the
        // past. A future target therefore skips both the "just now" and "minutes ago" branches.
        val duration = Duration.between(targetDateTime, referenceDateTime)

        val timeFormatter = TimeFormat.getLocalization(locale)
        // Example: a target of 10:00 with a reference of 10:02 is 2 minutes, which gives justNow.
        // A reference of 10:45 gives minutesAgoTemplate filled with 45. The minute checks come
        // first, so 23:50 yesterday against 00:05 today reads as 15 minutes ago, not yesterday.
        return when {
            // 刚刚：小于3分钟
            (!duration.isNegative && duration.toMinutes() < 3) -> {
                timeFormatter.justNow
            }
            // X分钟前：小于1小时
            (!duration.isNegative && duration.toMinutes() < 60) -> {
                String.format(timeFormatter.minutesAgoTemplate, duration.toMinutes())
            }
            else -> {
                val targetDate = targetDateTime.toLocalDate()
                val today = referenceDateTime.toLocalDate()
                // This counts calendar days, not 24-hour spans, and is positive for past dates. A
                // target tomorrow gives -1, which falls through to the weekday pattern.
                val daysBetween = ChronoUnit.DAYS.between(targetDate, today)

                when {
                    // 今天：具体时间
                    daysBetween == 0L -> {
                        targetDateTime.format(DateTimeFormatter.ofPattern(timeFormatter.timePattern, locale))
                    }
                    // 昨天
                    daysBetween == 1L -> {
                        timeFormatter.yesterday
                    }
                    // 本周内：周几 时间
                    abs(daysBetween) < 7 -> {
                        targetDateTime.format(DateTimeFormatter.ofPattern(timeFormatter.dayOfWeekPattern, locale))
                    }
                    // 其他：根据年份确定格式
                    else -> {
                        // The year check compares calendar years, so 31 December against 2 January
                        // of the next year uses the pattern with the year.
                        val pattern = if (targetDateTime.year == referenceDateTime.year) {
                            // 当年：月日 时间
                            timeFormatter.datePattern
                        } else {
                            // 其他年份：年 月日 时间
                            timeFormatter.dateWithYearPattern
                        }

                        var originTimeString = targetDateTime.format(DateTimeFormatter.ofPattern(pattern, locale))
                        // The equality check matches exactly Locale.UK, so other English locales
                        // skip the ordinal rewrite.
                        if (locale == Locale.UK) {
                            originTimeString = handleUKTimeStr(targetDate, originTimeString)
                        }

                        originTimeString
                    }

                }
            }
        }
    }

    private fun formatTimeRelativeDetailed(date: Date, referenceDate: Date, locale: Locale): String {
        val timeZone = ZoneId.systemDefault()
        val targetDateTime = date.toInstant().atZone(timeZone)  // 目标时间
        val referenceDateTime = referenceDate.toInstant().atZone(timeZone)  // 参考时间
        val timeFormatter = TimeFormat.getLocalization(locale)  // 格式化器

        // 计算时间差
        val duration = Duration.between(referenceDateTime, targetDateTime)
        val seconds = duration.seconds
        val minutes = duration.toMinutes()
        val hours = duration.toHours()
        // Days, months and years are counted between calendar dates and only as whole units. For
        // example, a target 45 days earlier gives days -45 and months -1, which leads to
        // monthsAgoTemplate with 1.
        val days = ChronoUnit.DAYS.between(referenceDateTime.toLocalDate(), targetDateTime.toLocalDate())
        val months = ChronoUnit.MONTHS.between(referenceDateTime.toLocalDate(), targetDateTime.toLocalDate())
        val years = ChronoUnit.YEARS.between(referenceDateTime.toLocalDate(), targetDateTime.toLocalDate())

        // The branches go from the finest unit to the coarsest. For example, a target 90 minutes
        // before the reference gives seconds -5400 and minutes -90, both too large, then hours -1,
        // which gives hoursAgoTemplate with 1.
        return when {
            // X秒前/后：小于60秒
            abs(seconds) < 60 -> {
                // Zero is not negative, so identical instants use the "later" template with 0.
                val template = if (seconds < 0) timeFormatter.secondsAgoTemplate
                else timeFormatter.secondsLaterTemplate
                String.format(template, abs(seconds))
            }
            // X分钟前/后：小于60分钟
            abs(minutes) < 60 -> {
                val template = if (minutes < 0) timeFormatter.minutesAgoTemplate
                else timeFormatter.minutesLaterTemplate
                String.format(template, abs(minutes))
            }
            // X小时前/后：小于24小时
            abs(hours) < 24 -> {
                val template = if (hours < 0) timeFormatter.hoursAgoTemplate
                else timeFormatter.hoursLaterTemplate
                String.format(template, abs(hours))
            }
            // 周几 时间： 本周内
            abs(days) < 7 -> {
                targetDateTime.format(DateTimeFormatter.ofPattern(timeFormatter.dayOfWeekPattern,locale))
            }
            // X天前/后：小于30天
            abs(days) < 30 -> {
                val template = if (days < 0) timeFormatter.daysAgoTemplate
                else timeFormatter.daysLaterTemplate
                String.format(template, abs(days))
            }
            // X个月前/后：小于12个月
            abs(months) < 12 -> {
                val template = if (months < 0) timeFormatter.monthsAgoTemplate
                else timeFormatter.monthsLaterTemplate
                String.format(template, abs(months))
            }
            // X年前/后：大于等于12个月
            else -> {
                val template = if (years < 0) timeFormatter.yearsAgoTemplate
                else timeFormatter.yearsLaterTemplate
                String.format(template, abs(years))
            }
        }
    }

    private fun formatTimeRelativeFuzzy(date: Date, referenceDate: Date, locale: Locale): String {
        val timeZone = ZoneId.systemDefault()
        val targetDateTime = date.toInstant().atZone(timeZone)  // 目标时间
        val referenceDateTime = referenceDate.toInstant().atZone(timeZone)  // 参考时间

        // 计算时间差（分钟和天数）
        val duration = Duration.between(targetDateTime, referenceDateTime)
        val timeFormatter = TimeFormat.getLocalization(locale)

        // A future target within three minutes does not match justNow. It falls to the day
        // comparison and usually gives today.
        return when {
            // 刚刚：小于3分钟
            (!duration.isNegative && duration.toMinutes() < 3) -> {
                timeFormatter.justNow
            }
            else -> {
                val targetDate = targetDateTime.toLocalDate()    // 目标日期
                val today = referenceDateTime.toLocalDate()     // 参考日期
                val daysBetween = ChronoUnit.DAYS.between(targetDate, today)  // 日期差

                // The offset is in calendar days and positive for the past. For example, a target
                // two days before the reference gives 2, which leads to beforeYesterday.
                when (daysBetween) {
                    // 今天
                    0L -> {
                        timeFormatter.today
                    }
                    // 昨天
                    1L -> {
                        timeFormatter.yesterday
                    }
                    // 明天
                    -1L -> {
                        timeFormatter.tomorrow
                    }
                    // 前天
                    2L -> {
                        timeFormatter.beforeYesterday
                    }
                    // 后天
                    -2L -> {
                        timeFormatter.afterTomorrow
                    }
                    else -> {
                        // 其他日期返回空字符串
                        ""
                    }
                }
            }
        }
    }

    /**
     * 格式化时间为完整的字符串形式
     *
     * @param date 要格式化的日期
     * @param pattern 日期格式模式
     * @param zoneId 时区
     * @param showTimezone 是否显示时区信息
     * @param locale 区域设置，影响月份和星期的显示语言
     * @return 格式化后的时间字符串
     */
    private fun formatTimeFull(
        date: Date,
        locale: Locale,
        pattern: String,
        zoneId: ZoneId,
        showTimezone: Boolean,
        showDst: Boolean = true
    ): String {
        // 获取当前时区的日期和时间
        val instant = date.toInstant()
        // Rendering happens in the caller's zone, not the system zone used by the relative
        // formatters.
        val zonedDateTime = instant.atZone(zoneId)

        // 格式化时间
        val millis = (zonedDateTime.nano / 1_000_000).toString().padStart(3, '0')
        val formatter = DateTimeFormatter.ofPattern(pattern, locale)
        var originTimeString = zonedDateTime.format(formatter)

        // 英国区域添加日期序数词
        if (locale == Locale.UK) {
            // The ordinal rewrite works on the date of the zoned value, so the day number matches
            // what the pattern printed.
            originTimeString = handleUKTimeStr(zonedDateTime.toLocalDate(), originTimeString)
        }

        val timeStringWithoutPaddedMillis = originTimeString

        // 根据需要添加时区信息
        val timezoneSuffix = if (!showTimezone) "" else {
            val offset = zonedDateTime.offset
            // The UTC offset's id is "Z", which is rewritten so the suffix reads " (UTC+00:00)".
            // Other offsets keep their id, for example " (UTC+08:00)".
            val offsetId = offset.id.replace("Z", "+00:00")
            val formattedTimezone = " (UTC$offsetId)"
            formattedTimezone
        }

        val dstSuffix = if (showDst) {
            // DST is taken from the zone's rules at that instant. Fixed-offset zones, such as
            // those from getZoneIdByOffset, never report daylight saving time.
            val isDaylightSavingTime = zoneId.rules.isDaylightSavings(instant)
            if (isDaylightSavingTime) {
                " DST"
            } else {
                ""
            }
        } else {
            ""
        }

        return "$timeStringWithoutPaddedMillis$timezoneSuffix$dstSuffix"
    }

    /**
     * 格式化时间为简洁的字符串形式
     *
     * @param date 要格式化的日期
     * @param pattern 日期格式模式
     * @param zoneId 时区
     * @param showTimezone 是否显示时区信息
     * @param locale 区域设置，影响月份和星期的显示语言
     * @return 格式化后的时间字符串
     */
    private fun formatTimeBrief(
        date: Date,
        locale: Locale,
        pattern: String,
        zoneId: ZoneId,
        showTimezone: Boolean,
        showDst: Boolean = true,
    ): String {
        // 获取当前时区的日期和时间
        val instant = date.toInstant()
        val zonedDateTime = instant.atZone(zoneId)

        // 格式化时间
        val formatter = DateTimeFormatter.ofPattern(pattern, locale)
        var originTimeString = zonedDateTime.format(formatter)
        if (locale == Locale.US) {
            // Only the first AM and PM are lowercased, and only for exact Locale.US.
            originTimeString = originTimeString.replaceFirst("AM", "am").replaceFirst("PM", "pm")
        }

        val timezoneSuffix = if (!showTimezone) "" else {
            // Brief output uses the shorter offset form from formatTimezoneBrief rather than the
            // full offset id used by formatTimeFull.
            formatTimezoneBrief(zonedDateTime)
        }

        val dstSuffix = if (showDst) {
            val isDaylightSavingTime = zoneId.rules.isDaylightSavings(instant)
            if (isDaylightSavingTime) {
                " DST"
            } else {
                ""
            }
        } else {
            ""
        }

        return "$originTimeString$timezoneSuffix$dstSuffix"
    }

    /**
     * 格式化简化时区信息
     *
     * @param zonedDateTime 带时区的日期时间
     * @return 简化的时区字符串，如 " (UTC+8)"
     */
    private fun formatTimezoneBrief(zonedDateTime: ZonedDateTime): String {
        val offset = zonedDateTime.offset
        val totalSeconds = offset.totalSeconds

        // Whole-hour offsets print as a signed hour count, for example 28800 seconds gives "+8"
        // and zero gives "+0". A negative offset such as -12600 leaves a remainder of -1800, so it
        // keeps its id "-03:30".
        val offsetString = if (totalSeconds % 3600 == 0) {
            // 整点时区，如 +8, +5, -8
            val hours = totalSeconds / 3600
            String.format("%+d", hours)
        } else {
            // 非整点时区，如 +05:30
            offset.id
        }

        return " (UTC$offsetString)"
    }

    private fun handleUKTimeStr(
        targetDate: LocalDate,
        originTimeString: String
    ): String {
        val day = targetDate.dayOfMonth
        // The month enum name is lowercased and capitalized, for example MARCH becomes "March", to
        // match full English month names in the formatted text.
        val month = targetDate.month.name.lowercase(Locale.getDefault()).capitalize()
        val daySuffix = getDayOfMonthSuffix(day)
        // The rewrite only applies when the text contains an unpadded day followed by the full
        // month name. For example, "22 March" becomes "22nd March", but "03 March" or "22 Mar" is
        // left unchanged.
        val timeStringWithoutPaddedMillis = originTimeString
            .replaceFirst("$day $month", "$day$daySuffix $month")  // 添加序数词
            .replaceFirst("am", "AM")                // am -> AM
            .replaceFirst("pm", "PM")                // pm -> PM
        return timeStringWithoutPaddedMillis
    }

}
