/*
 * Builds a timestamp of the current time in the default locale, joining year, month, day, hour,
 * minute and second with underscores so it has no spaces or colons.
 */
package com.obderel.evvanix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {
    public static String getFormatTime() {
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        // A new formatter is created on each call because SimpleDateFormat instances are not
        // thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
        String TimeStamp = sdf.format(date);
        return TimeStamp;
    }
}
