/*
 * Routes every log call through one static gate: shouldLog checks the level, RpcUtils.isVisible
 * checks the message, tag() resolves a tag, and an optional interceptor may consume the entry
 * before it reaches a Loggable delegate or android.util.Log. The setters write static fields that
 * every call reads. A delegate, once set, also decides which levels are on. Throwables take their
 * own path, which the interceptor and delegate can handle as a whole.
 */
package com.bytedance.rpc.log;

import android.util.Log;

import com.bytedance.rpc.internal.RpcUtils;

/**
 * 日志
 */
public class Logger {

    /**
     * When set, receives each entry that passes the gate and also decides per level whether
     * logging is on; null means android.util.Log plus the ordinal comparison in shouldLog.
     */
    private static Loggable sLogDelegate;
    private static LogInterceptor sLogIntercept;

    /**
     * Used by tag() for calls without a tag; if it is invisible, the caller's file name is used
     * instead.
     */
    private static String sTag = "tt-rpc";
    private static LogLevel sLogLevel = LogLevel.DEBUG;

    /**
     * 设置日志实现
     *
     * @param logger
     */
    public static void setLogDelegate(Loggable logger) {
        sLogDelegate = logger;
    }

    /**
     * 设置日志拦截实现
     *
     * @param to
     */
    public static void setLogIntercept(LogInterceptor to) {
        sLogIntercept = to;
    }

    /**
     * 设置日志打印级别
     *
     * @param level
     */
    public static void setLogLevel(LogLevel level) {
        // Null is ignored, so sLogLevel is never null, which isLoggable and shouldLog rely on.
        if (level != null) {
            sLogLevel = level;
        }
    }

    /**
     * 设置默认的Tag
     *
     * @param tag tag
     */
    public static void setLogTag(String tag) {
        sTag = tag;
    }

    /**
     * verbose
     *
     * @param msg msg
     */
    public static void v(CharSequence msg) {
        // A null tag makes tag() use sTag, or the caller's file name when sTag is invisible.
        v(null, msg);
    }

    /**
     * debug
     *
     * @param msg msg
     */
    public static void d(CharSequence msg) {
        d(null, msg);
    }

    /**
     * info
     *
     * @param msg msg
     */
    public static void i(CharSequence msg) {
        i(null, msg);
    }

    /**
     * warn
     *
     * @param msg msg
     */
    public static void w(CharSequence msg) {
        w(null, msg);
    }

    /**
     * error
     *
     * @param msg msg
     */
    public static void e(CharSequence msg) {
        e(null, msg);
    }

    /**
     * verbose
     *
     * @param tag tag
     * @param msg msg
     */
    public static void v(String tag, CharSequence msg) {
        // The other four level methods repeat these steps; the level is tested first, so a
        // disabled level never reaches the visibility check.
        if (shouldLog(LogLevel.VERBOSE) && RpcUtils.isVisible(msg)) {
            tag = tag(tag);

            // The fields are copied to locals so a setter on another thread cannot make them null
            // between the check and the call.
            LogInterceptor intercept = sLogIntercept;
            // The interceptor sees the raw CharSequence; only a false return lets the entry go on
            // to output.
            if (intercept == null || !intercept.onInterceptLog(tag, msg, LogLevel.VERBOSE)) {
                Loggable delegate = sLogDelegate;
                if (delegate == null) {
                    Log.v(tag, msg.toString());
                } else {
                    delegate.v(tag, msg.toString());
                }
            }
        }
    }

    /**
     * debug
     *
     * @param tag tag
     * @param msg msg
     */
    public static void d(String tag, CharSequence msg) {
        if (shouldLog(LogLevel.DEBUG) && RpcUtils.isVisible(msg)) {
            tag = tag(tag);

            LogInterceptor intercept = sLogIntercept;
            if (intercept == null || !intercept.onInterceptLog(tag, msg, LogLevel.DEBUG)) {
                Loggable delegate = sLogDelegate;
                if (delegate == null) {
                    Log.d(tag, msg.toString());
                } else {
                    delegate.d(tag, msg.toString());
                }
            }
        }
    }

    /**
     * info
     *
     * @param tag tag
     * @param msg msg
     */
    public static void i(String tag, CharSequence msg) {
        if (shouldLog(LogLevel.INFO) && RpcUtils.isVisible(msg)) {
            tag = tag(tag);

            LogInterceptor intercept = sLogIntercept;
            if (intercept == null || !intercept.onInterceptLog(tag, msg, LogLevel.INFO)) {
                Loggable delegate = sLogDelegate;
                if (delegate == null) {
                    Log.i(tag, msg.toString());
                } else {
                    delegate.i(tag, msg.toString());
                }
            }
        }
    }

    /**
     * warn
     *
     * @param tag tag
     * @param msg msg
     */
    public static void w(String tag, CharSequence msg) {
        if (shouldLog(LogLevel.WARN) && RpcUtils.isVisible(msg)) {
            tag = tag(tag);

            LogInterceptor intercept = sLogIntercept;
            if (intercept == null || !intercept.onInterceptLog(tag, msg, LogLevel.WARN)) {
                Loggable delegate = sLogDelegate;
                if (delegate == null) {
                    Log.w(tag, msg.toString());
                } else {
                    delegate.w(tag, msg.toString());
                }
            }
        }
    }

    /**
     * error
     *
     * @param tag tag
     * @param msg msg
     */
    public static void e(String tag, CharSequence msg) {
        if (shouldLog(LogLevel.ERROR) && RpcUtils.isVisible(msg)) {
            tag = tag(tag);

            LogInterceptor intercept = sLogIntercept;
            if (intercept == null || !intercept.onInterceptLog(tag, msg, LogLevel.ERROR)) {
                Loggable delegate = sLogDelegate;
                if (delegate == null) {
                    Log.e(tag, msg.toString());
                } else {
                    delegate.e(tag, msg.toString());
                }
            }
        }
    }

    /**
     * log exception error
     *
     * @param error
     */
    public static void e(Throwable error) {
        e(error, false);
    }

    /**
     * log exception error
     *
     * @param error   error
     * @param ignored ignored
     */
    public static void e(Throwable error, boolean ignored) {
        if (error != null && shouldLog(LogLevel.ERROR)) {
            String tag;

            LogInterceptor intercept = sLogIntercept;
            // The interceptor and delegate get the Throwable itself, so they can format or drop it
            // without the default description.
            if (intercept == null || !intercept.onInterceptError(error, ignored)) {
                Loggable delegate = sLogDelegate;
                if (delegate == null) {
                    tag = tag(null);
                    if (tag == null) {
                        // tag() can still yield null, for example when the caller frame has no
                        // file name.
                        tag = "error";
                    }
                    // Goes back through e(String, CharSequence), so the level, visibility and
                    // onInterceptLog checks run again on the formatted text.
                    e(tag, DefaultErrorFormatter.get().getDescription(error));
                } else {
                    delegate.e(error, ignored);
                }
            }
        }
    }

    /**
     * A visible tag is kept. A null tag gets sTag when that is visible; an invisible non-null tag,
     * or an invisible sTag, becomes the caller's source file name without extension, e.g.
     * RpcClient.java gives RpcClient.
     */
    private static String tag(String tag) {
        if (RpcUtils.isInvisible(tag)) {
            if (tag != null || RpcUtils.isInvisible(sTag)) {
                // Frame 0 is this method and frame 1 the level method; frames 2 and 3 are tried
                // because a one-argument overload such as v(msg) puts one more Logger frame before
                // the real caller.
                StackTraceElement[] elements = new Throwable().getStackTrace();
                for (int i = 2; i < 4; i++) {
                    StackTraceElement item = elements[i];

                    // ignore self
                    if (Logger.class.getName().equals(item.getClassName())) {
                        continue;
                    }

                    String fileName = item.getFileName();
                    int index = fileName == null ? -1 : fileName.lastIndexOf('.');
                    // index > 0 keeps a name whose only dot is first, such as ".java", whole; a
                    // null file name leaves the tag null.
                    tag = index > 0 ? fileName.substring(0, index) : fileName;
                    break;
                }
            } else {
                tag = sTag;
            }
        }
        return tag;
    }

    /**
     * 是否打开日志
     *
     * @return true 打开
     */
    public static final boolean isLoggable() {
        // Master switch: when LogLevel.log() is false, shouldLog returns false for every level,
        // even with a delegate set.
        return sLogLevel.log();
    }

    /**
     * 是否打开verbose日志
     *
     * @return true 打开
     */
    public static final boolean isLoggableV() {
        return shouldLog(LogLevel.VERBOSE);
    }

    /**
     * 是否打开debug日志
     *
     * @return true 打开
     */
    public static final boolean isLoggableD() {
        return shouldLog(LogLevel.DEBUG);
    }

    /**
     * 是否打开info日志
     *
     * @return true 打开
     */
    public static final boolean isLoggableI() {
        return shouldLog(LogLevel.INFO);
    }

    /**
     * 是否打开warn日志
     *
     * @return true 打开
     */
    public static final boolean isLoggableW() {
        return shouldLog(LogLevel.WARN);
    }

    /**
     * 是否打开error日志
     *
     * @return true 打开
     */
    public static final boolean isLoggableE() {
        return shouldLog(LogLevel.ERROR);
    }

    private static boolean shouldLog(LogLevel level) {
        if (level != null && isLoggable()) {
            Loggable logger = sLogDelegate;
            if (logger == null) {
                int ordinal = level.ordinal();
                // Without a delegate, a level is logged when its ordinal is at least the
                // configured one's, so setting a later constant silences every earlier one.
                return sLogLevel.ordinal() <= ordinal;
            } else {
                // With a delegate, only it decides per level; sLogLevel then acts only through the
                // isLoggable() switch.
                return logger.isLoggable(level);
            }
        }
        return false;
    }
}
