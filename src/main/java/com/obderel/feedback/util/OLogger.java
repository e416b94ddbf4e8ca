/*
 * Static facade over OLog that passes tag, message, priority and payload objects through
 * unchanged. init turns on OLog's output to logd and is the only call that changes OLog settings
 * here. Only logEvent builds its own text: it writes an info line under this class's tag. Callers
 * use the static methods only, because the constructor is private.
 */
package com.obderel.feedback.util;

import android.content.Intent;
import android.os.Bundle;

import com.obderel.olog.OLog;

import org.json.JSONObject;

public class OLogger {
    private static final String TAG = OLogger.class.getSimpleName();

    /**
     * Private and empty, so the class cannot be instantiated or subclassed from outside and serves
     * only as a static entry point.
     */
    private OLogger() {

    }

    public static void init() {
        // Sends OLog output to logd as well, so this should be called early for messages to reach
        // it.
        OLog.setOutputToLogd(true);
    }


    public static void v(String tag, String msg) {
        OLog.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        OLog.v(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        OLog.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        OLog.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        OLog.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        OLog.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        OLog.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        OLog.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        OLog.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        OLog.e(tag, msg, tr);
    }


    /**
     * The structured helpers below take an explicit priority and forward it as given, so the
     * caller picks the level instead of a fixed info or debug.
     */
    public static void header(int priority, String tag, String msg) {
        OLog.header(priority, tag, msg);
    }

    public static void bundle(int priority, String tag, Bundle bundle) {
        OLog.bundle(priority, tag, bundle);
    }

    public static void intent(int priority, String tag, Intent intent) {
        OLog.intent(priority, tag, intent);
    }

    public static void thread(int priority, String tag, Thread thread) {
        OLog.thread(priority, tag, thread);
    }

    public static void json(int priority, String tag, String msg) {
        OLog.json(priority, tag, msg);
    }

    public static void throwable(int priority, String tag, Throwable throwable) {
        OLog.throwable(priority, tag, throwable);
    }

    public static void stacktrace(int priority, String tag, StackTraceElement[] traceElements) {
        OLog.stacktrace(priority, tag, traceElements);
    }

    /**
     * For messages holding personal data (ids, user text).
     */
    public static void sensitive(String tag, String msg) {
        // Goes through OLog.iSensitive, not OLog.i, so OLog can treat these messages differently
        // from plain info lines.
        OLog.iSensitive(tag, msg);
    }

    /**
     * Analytics events of the privacy SDK, kept in the log.
     */
    public static void logEvent(String event, Bundle data) {
        // The event name and data are joined by string concatenation, so the Bundle's toString is
        // logged and a null data argument prints as "null".
        OLog.i(TAG, "logEvent: " + event + ", data: " + data);
    }

    /**
     * Same format as the Bundle overload; a JSONObject's toString gives its compact JSON text.
     */
    public static void logEvent(String event, JSONObject data) {
        OLog.i(TAG, "logEvent: " + event + ", data: " + data);
    }

}
