package com.obderel.oui.time

/**
 * The pattern comments show the Locale.CHINA form of each style; other locales use their own
 * layouts.
 */
enum class TimeStyle {
    /** yyyy年M月d日 H:mm:ss.SSS */
    FULL,
    /** yyyy年 */
    FULL_Y,
    /** yyyy年M月 */
    FULL_YM,
    /** yyyy年M月d日 */
    FULL_YMD,
    /** M月d日 */
    FULL_MD,
    /** yyyy年M月d日 H:mm */
    FULL_YMDHM,
    /** yyyy年M月d日 EEEE H:mm */
    FULL_YMDEHM,
    /** H:mm */
    BRIEF_HM,
    /** M/d */
    BRIEF_MD,
    /** yyyy/M/d H:mm */
    BRIEF_YMDHM,
    /** 相对时间-详细 */
    RELATIVE_DETAILED,
    /** 相对时间-模糊 */
    RELATIVE_FUZZY,
    /** 相对时间-混合 */
    RELATIVE_MIXED,
}
