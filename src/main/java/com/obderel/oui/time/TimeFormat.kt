/*
 * Serves fixed, per-locale date-time pattern sets and relative-time phrase tables, chosen by
 * locale. Each pattern field is a pair: the first string is the 24-hour form and the second the
 * 12-hour form, which TimePattern's ofClockFormat picks for H24 or H12. Both lookups fall back to
 * the US tables for any other locale, so callers always get a non-null table.
 */
package com.obderel.oui.time

import java.util.Locale

/**
 * As a Kotlin object, every table below is built once, on first access, and then shared by all
 * callers.
 */
object TimeFormat {
    /**
     * In the Chinese 12-hour forms the day-period marker "a" comes before the hour, while the UK
     * and US sets put it after the time.
     */
    private val timePatternCN: TimePattern = TimePattern(
        locale = Locale.CHINA,
        fullPattern = "yyyy年M月d日 H:mm:ss.SSS" to "yyyy年M月d日 a h:mm:ss.SSS",
        fullPatternY = "yyyy年" to "yyyy年",
        fullPatternYM = "yyyy年M月" to "yyyy年M月",
        fullPatternYMD = "yyyy年M月d日" to "yyyy年M月d日",
        fullPatternMD = "M月d日" to "M月d日",
        fullPatternYMDHM = "yyyy年M月d日 H:mm" to "yyyy年M月d日 a h:mm",
        fullPatternYMDEHM = "yyyy年M月d日 EEEE H:mm" to "yyyy年M月d日 EEEE a h:mm",
        briefPatternHM = "H:mm" to "a h:mm",
        briefPatternMD = "M/d" to "M/d",
        briefPatternYMDHM = "yyyy/M/d H:mm" to "yyyy/M/d a h:mm",
    )

    /**
     * Puts the day before the month, so briefPatternMD reads "d/M": 3 April becomes "3/4", not the
     * US "4/3".
     */
    private val timePatternUK: TimePattern = TimePattern(
        locale = Locale.UK,
        fullPattern = "d MMMM yyyy H:mm:ss.SSS" to "d MMMM yyyy h:mm:ss.SSS a",
        fullPatternY = "yyyy" to "yyyy",
        fullPatternYM = "MMMM yyyy" to "MMMM yyyy",
        fullPatternYMD = "d MMMM yyyy" to "d MMMM yyyy",
        fullPatternMD = "d MMMM" to "d MMMM",
        fullPatternYMDHM = "d MMMM yyyy H:mm" to "d MMMM yyyy h:mm a",
        fullPatternYMDEHM = "d MMMM yyyy EEEE H:mm" to "d MMMM yyyy EEEE h:mm a",
        briefPatternHM = "H:mm" to "h:mm a",
        briefPatternMD = "d/M" to "d/M",
        briefPatternYMDHM = "d/M/yyyy H:mm" to "d/M/yyyy h:mm a",
    )

    /**
     * Besides serving Locale.US, this set is the default for every locale not in
     * preDefinePatterns.
     */
    private val timePatternUS: TimePattern = TimePattern(
        locale = Locale.US,
        fullPattern = "MMMM d, yyyy H:mm:ss.SSS" to "MMMM d, yyyy h:mm:ss.SSS a",
        fullPatternY = "yyyy" to "yyyy",
        fullPatternYM = "MMMM yyyy" to "MMMM yyyy",
        fullPatternYMD = "MMMM d, yyyy" to "MMMM d, yyyy",
        fullPatternMD = "MMMM d" to "MMMM d",
        fullPatternYMDHM = "MMMM d, yyyy H:mm" to "MMMM d, yyyy h:mm a",
        fullPatternYMDEHM = "MMMM d, yyyy EEEE H:mm" to "MMMM d, yyyy EEEE h:mm a",
        briefPatternHM = "H:mm" to "h:mm a",
        briefPatternMD = "M/d" to "M/d",
        briefPatternYMDHM = "M/d/yyyy H:mm" to "M/d/yyyy h:mm a",
    )

    /**
     * Keys match by Locale equality, so only exact zh_CN, en_GB and en_US hit. For example,
     * Locale("zh") or en_AU gets the US set.
     */
    private val preDefinePatterns = mapOf(
        Locale.CHINA to timePatternCN,
        Locale.UK to timePatternUK,
        Locale.US to timePatternUS,
    )

    /**
     * Each count phrase has one %d slot, so it needs an integer argument when formatted with
     * String.format; a Double would throw IllegalFormatConversionException.
     */
    private val localizationCN: RelativeTimeLocalization = RelativeTimeLocalization(
        justNow = "刚刚", pattE = "H:mm",
        today = "今天", yesterday = "昨天", tomorrow = "明天", beforeYesterday = "前天", afterTomorrow = "后天", pattWeek = "EEEE", pattMonthDay = "M月d日", pattYearMonthDay = "yyyy年M月d日",
        secondsAgo = "%d 秒前", secondsFromNow = "%d 秒后",
        minutesAgo = "%d 分钟前", minutesFromNow = "%d 分钟后",
        hoursAgo = "%d 小时前", hoursFromNow = "%d 小时后",
        daysAgo = "%d 天前", daysFromNow = "%d 天后",
        monthsAgo = "%d 个月前", monthsFromNow = "%d 个月后",
        yearsAgo = "%d 年前", yearsFromNow = "%d 年后",
    )

    /**
     * pattE here is a 12-hour pattern ("h:mm a"), whereas the Chinese table uses the 24-hour
     * "H:mm".
     */
    private val localizationUS: RelativeTimeLocalization = RelativeTimeLocalization(
        justNow = "Just now", pattE = "h:mm a",
        today = "today", yesterday = "Yesterday", tomorrow = "Tomorrow", beforeYesterday = "Before yesterday", afterTomorrow = "After tomorrow", pattWeek = "EEEE", pattMonthDay = "MMMM d", pattYearMonthDay = "MMMM d, yyyy",
        secondsAgo = "%d seconds ago", secondsFromNow = "%d seconds from now",
        minutesAgo = "%d minutes ago", minutesFromNow = "%d minutes from now",
        hoursAgo = "%d hours ago", hoursFromNow = "%d hours from now",
        daysAgo = "%d days ago", daysFromNow = "%d days from now",
        monthsAgo = "%d months ago", monthsFromNow = "%d months from now",
        yearsAgo = "%d years ago", yearsFromNow = "%d years from now",
    )

    /**
     * pattE "h:mma" has no space before the marker, unlike the US "h:mm a".
     */
    private val localizationUK: RelativeTimeLocalization = RelativeTimeLocalization(
        justNow = "Just now", pattE = "h:mma",
        today = "today", yesterday = "Yesterday", tomorrow = "Tomorrow", beforeYesterday = "Before yesterday", afterTomorrow = "After tomorrow", pattWeek = "EEEE", pattMonthDay = "d MMMM", pattYearMonthDay = "d MMMM, yyyy",
        secondsAgo = "%d seconds ago", secondsFromNow = "%d seconds from now",
        minutesAgo = "%d minutes ago", minutesFromNow = "%d minutes from now",
        hoursAgo = "%d hours ago", hoursFromNow = "%d hours from now",
        daysAgo = "%d days ago", daysFromNow = "%d days from now",
        monthsAgo = "%d months ago", monthsFromNow = "%d months from now",
        yearsAgo = "%d years ago", yearsFromNow = "%d years from now",
    )

    /**
     * For example, Locale.GERMANY is not a key, so getOrDefault returns timePatternUS.
     */
    internal fun getBasePattern(locale: Locale): TimePattern = preDefinePatterns.getOrDefault(locale, timePatternUS)

    /**
     * Uses the same three locales and the same US fallback as getBasePattern, so both lookups pick
     * tables for the same region.
     */
    internal fun getLocalization(locale: Locale): RelativeTimeLocalization = when (locale) {
        Locale.CHINA -> localizationCN
        Locale.UK -> localizationUK
        Locale.US -> localizationUS
        else -> localizationUS
    }
}
