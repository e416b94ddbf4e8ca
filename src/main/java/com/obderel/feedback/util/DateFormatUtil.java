/*
 * Formats a Date, or the current time, with a pattern that uses hyphens, an underscore and a dot
 * instead of spaces or colons, and ends with the default zone's offset. Each call creates its own
 * SimpleDateFormat, so no instance of that non-thread-safe class is shared.
 */
package com.obderel.feedback.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期格式化工具类
 */
public class DateFormatUtil {

    public static final String DATE_FORMAT = "yyyy-MM-dd_HH-mm-ss.SSSZ";

    public static String getDateFormat() {
        return getDateFormat(new Date(System.currentTimeMillis()));
    }

    /**
     * 格式化时间
     *
     * @param date
     */
    public static String getDateFormat(Date date) {
        String formatTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        sdf.setTimeZone(TimeZone.getDefault());

        try {
            formatTime = sdf.format(date);
        } catch (StringIndexOutOfBoundsException e) {
            Date tmpDate = new Date(System.currentTimeMillis());
            formatTime = sdf.format(tmpDate);
        }
        return formatTime;
    }
}
