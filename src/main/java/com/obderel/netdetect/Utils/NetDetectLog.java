package com.obderel.netdetect.Utils;

import android.util.Log;

import com.obderel.netdetect.API.NetDetectConstant;

/**
 * Utility functions to process the log print.
 */
public class NetDetectLog {

    /**
     * Every message is written under this one Android tag, and formatMessage moves the caller's
     * tag into the message text.
     */
    private static final String LOG_TAG = "NetDetect";

    // 0 = verbose, 1 = debug, 2 = info, 3 = warning; errors are always logged
    private static int mLogLevel = NetDetectConstant.LOG_LEVEL_DEBUG;

    /**
     * Checks to see if logging is enabled at the specified level.
     * @param level The level to check.
     */
    public static boolean isLoggable(int level) {
        // A message at level L is written only when mLogLevel <= L. With the default of 1, debug,
        // info and warning pass and verbose is dropped.
        return mLogLevel <= level;
    }

    public static void setNetDetectLogLevel(int level) {
        // There is no range check: 0 or below enables every level, and 4 or above leaves only
        // errors. The level is one static value shared by all callers.
        mLogLevel = level;
    }

    /**
     * Logs an information message, if the current log level allows it.
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void i(String tag, String msg) {
        // Info is level 2.
        if (isLoggable(NetDetectConstant.LOG_LEVEL_INFO)) {
            String message = formatMessage(tag, msg);
            android.util.Log.i(LOG_TAG, message);
        }
    }

    /**
     * Logs an information message with throwable, if the current log level allows it.
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @param tr Throwable exception.
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (isLoggable(NetDetectConstant.LOG_LEVEL_INFO)) {
            String message = formatMessage(tag, msg);
            android.util.Log.i(LOG_TAG, message, tr);
        }
    }

    /**
     * Logs a verbose message, if the current log level allows it.
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void v(String tag, String msg) {
        // Verbose is level 0, the lowest, so it is printed only when mLogLevel is 0 or below.
        if (isLoggable(NetDetectConstant.LOG_LEVEL_VERBOSE)) {
            String message = formatMessage(tag, msg);
            android.util.Log.v(LOG_TAG, message);
        }
    }

    /**
     * Logs a verbose message with throwable, if the current log level allows it.
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @param tr Throwable exception.
     */
    public static void v(String tag, String msg, Throwable tr) {
        if (isLoggable(NetDetectConstant.LOG_LEVEL_VERBOSE)) {
            String message = formatMessage(tag, msg);
            android.util.Log.v(LOG_TAG, message, tr);
        }
    }

    /**
     * Logs a debug message, if the current log level allows it.
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void d(String tag, String msg) {
        // Debug is level 1, which the default level lets through.
        if (isLoggable(NetDetectConstant.LOG_LEVEL_DEBUG)) {
            String message = formatMessage(tag, msg);
            android.util.Log.d(LOG_TAG, message);
        }
    }

    /**
     * Logs a debug message with throwable, if the current log level allows it.
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @param tr Throwable exception.
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (isLoggable(NetDetectConstant.LOG_LEVEL_DEBUG)) {
            String message = formatMessage(tag, msg);
            android.util.Log.d(LOG_TAG, message, tr);
        }
    }

    /**
     * Logs a warning message, if the current log level allows it.
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void w(String tag, String msg) {
        // Warning is level 3, the highest level that can be switched off.
        if (isLoggable(NetDetectConstant.LOG_LEVEL_WARN)) {
            String message = formatMessage(tag, msg);
            android.util.Log.w(LOG_TAG, message);
        }
    }

    /**
     * Logs a warning message with throwable, if the current log level allows it.
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @param tr Throwable exception.
     */
    public static void w(String tag, String msg, Throwable tr) {
        if (isLoggable(NetDetectConstant.LOG_LEVEL_WARN)) {
            String message = formatMessage(tag, msg);
            android.util.Log.w(LOG_TAG, message, tr);
        }
    }

    /**
     * Logs an error message, always.
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void e(String tag, String msg) {
        // There is no level check, so errors are written at any setting.
        String message = formatMessage(tag, msg);
        android.util.Log.e(LOG_TAG, message);
    }

    /**
     * Logs an error message with throwable, always.
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @param tr Throwable exception.
     */
    public static void e(String tag, String msg, Throwable tr) {
        String message = formatMessage(tag, msg);
        android.util.Log.e(LOG_TAG, message, tr);
    }

    /**
     * Format the log message to show log tag and content of message.
     * @param tag Used to identify the source of a log message. It usually identifies the class
     * @param msg The message you would like logged.
     * The result has the form "<tag> msg"; a null tag or message is shown as empty.
     */
    private static String formatMessage(String tag, String msg) {
        tag = tag == null ? "" : tag;
        msg = msg == null ? "" : msg;
        // For example, tag "PingProbe" and msg "ok" give "<PingProbe> ok".
        return "<" + tag + "> " + msg;
    }

}
