/*
 * Holds a null-safe emptiness check plus two mutable static settings.
 */
package com.obderel.feedback.util;

public class TextUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static String REPORT_REUPLOAD_TIMES = "report_reupload_times_";
    public static int MAX_REPORT_REUPLOAD_TIMES = 6;
}
