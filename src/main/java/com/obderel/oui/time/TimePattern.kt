package com.obderel.oui.time

import java.util.Locale

/**
 * In every pair, the first value is the 24-hour pattern and the second the 12-hour one. The
 * internal constructor limits instances to this module.
 */
class TimePattern internal constructor(
    val locale: Locale,
    /** MMMM d, yyyy H:mm:ss.SSS 24小时 | 12小时 */
    val fullPattern: Pair<String, String>,
    /** yyyy 24小时 | 12小时 */
    val fullPatternY: Pair<String, String>,
    /** MMMM yyyy 24小时 | 12小时 */
    val fullPatternYM: Pair<String, String>,
    /** MMMM d, yyyy 24小时 | 12小时 */
    val fullPatternYMD: Pair<String, String>,
    /** MMMM d 24小时 | 12小时 */
    val fullPatternMD: Pair<String, String>,
    /** MMMM d, yyyy H:mm 24小时 | 12小时 */
    val fullPatternYMDHM: Pair<String, String>,
    /** MMMM d, yyyy EEEE H:mm 24小时 | 12小时 */
    val fullPatternYMDEHM: Pair<String, String>,
    /** H:mm 24小时 | 12小时*/
    val briefPatternHM: Pair<String, String>,
    /** M/d 24小时 | 12小时 */
    val briefPatternMD: Pair<String, String>,
    /** M/d/yyyy H:mm 24小时 | 12小时 */
    val briefPatternYMDHM: Pair<String, String>,
) {
    internal companion object {
        /**
         * This selects the pattern half for the clock format; for example, ("H:mm" to "h:mm a")
         * with H12 gives "h:mm a".
         */
        fun Pair<String, String>.ofClockFormat(clockFormat: ClockFormat): String = when (clockFormat) {
            ClockFormat.H24 -> first
            ClockFormat.H12 -> second
        }
    }
}
