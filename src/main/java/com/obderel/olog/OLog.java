/*
 * Sends each log call to two independent outputs: Android logd, filtered by a minimum level, and
 * the ALog backend, switched on or off by a save-to-disk flag. The settings live in volatile
 * static fields. init fills them from an OLogConfig, lets values that OLogReceiver stored in
 * shared preferences override them, and then starts ALog with the merged config. The class extends
 * ContentProvider only so the platform calls onCreate and supplies a Context. Each logging method
 * first runs a default init from that Context if init has not run yet, and runtime setters let the
 * receiver change the flags afterwards.
 */
package com.obderel.olog;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.obderel.android.agilelogger.ALog;
import com.obderel.android.agilelogger.ALogConfig;
import com.obderel.android.agilelogger.utils.FormatUtils;

public class OLog extends ContentProvider {
    /**
     * Set in onCreate and read only by initInternal. It stays null until the platform creates this
     * provider, and a lazy init with a null Context makes the OLogConfig.Builder throw.
     */
    private static Context sContext;

    private static volatile boolean sReport = false;
    private static volatile boolean sSaveToDisk = true;
    /**
     * This flag never comes from OLogConfig, only from preferences or setOutputToLogd, so logd
     * output stays off unless one of those turns it on.
     */
    private static volatile boolean sOutputToLogd = false;

    /**
     * Minimum level for logd output, compared against android.util.Log priorities (VERBOSE 2,
     * DEBUG 3, INFO 4, WARN 5, ERROR 6).
     */
    private static volatile int sLogLevel = Log.DEBUG;

    /**
     * Set at the end of init; each logging method checks it to decide whether to run initInternal
     * first.
     */
    private static volatile boolean sIsInited = false;

    public OLog() {
    }

    @Override
    public boolean onCreate() {
        // Capturing the Context here lets logging work before any explicit init call; returning
        // true reports that the provider loaded.
        sContext = getContext();
        return true;
    }

    /**
     * The query, getType, insert, delete and update methods do nothing and return null or zero;
     * the provider exists only for its onCreate hook.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static boolean initAlog(OLogConfig oLogConfig) {
        // Encryption and compression are off and main-thread writes are offloaded. Level,
        // directory, size cap and expiry come from the config as given, so init must apply the
        // preference overrides to it before calling this.
        ALogConfig config = new ALogConfig.Builder(oLogConfig.getContext())
                .setOffloadMainThreadWrite(true)
                .setEncrypt(false)
                .setCompress(false)
                .setLevel(oLogConfig.getLevel())
                .setLogDirPath(oLogConfig.getLogDirPath())
                .setMaxDirSize(oLogConfig.getMaxDirSize())
                .setLogFileExpDays(oLogConfig.getLogFileExpDays())
                .build();
        return ALog.init(config);
    }

    /**
     * Logd threshold test. With sLogLevel at INFO (4), a DEBUG call compares 3 >= 4, which is
     * false, so the message is not sent to logd. This test never affects the disk path.
     */
    private static boolean checkLevel(int level) {
        return level >= sLogLevel;
    }

    /**
     * Precedence is config values first, then any key present in preferences. The contains()
     * checks mean an absent key leaves the config value untouched, so the getter fallbacks here
     * are not normally reached.
     */
    public static void init(OLogConfig oLogConfig) {
        sReport = oLogConfig.isReport();
        sSaveToDisk = oLogConfig.isSaveToDisk();
        sLogLevel = oLogConfig.getLevel();

        SharedPreferences pref = oLogConfig.getContext().getSharedPreferences(
                Constants.CONFIG_FIELD, 0);
        if (pref.contains(Constants.REPORT_FIELD)) {
            sReport = pref.getBoolean(Constants.REPORT_FIELD, false);
        }

        if (pref.contains(Constants.SAVE_TO_DISK_FIELD)) {
            sSaveToDisk = pref.getBoolean(Constants.SAVE_TO_DISK_FIELD, true);
        }

        if (pref.contains(Constants.OUTPUT_TO_LOGD_FIELD)) {
            sOutputToLogd = pref.getBoolean(Constants.OUTPUT_TO_LOGD_FIELD, false);
        }

        if (pref.contains(Constants.LOG_LEVEL_FIELD)) {
            sLogLevel = pref.getInt(Constants.LOG_LEVEL_FIELD, Log.DEBUG);
            // Level, size cap and expiry are written back into oLogConfig so that initAlog hands
            // ALog the overridden values rather than the builder ones.
            oLogConfig.setLevel(sLogLevel);
        }

        if (pref.contains(Constants.MAX_DIR_SIZE_FIELD)) {
            oLogConfig.setMaxDirSize(
                    pref.getInt(Constants.MAX_DIR_SIZE_FIELD, oLogConfig.getMaxDirSize()));
        }

        if (pref.contains(Constants.LOG_EXPIRED_DAYS_FIELD)) {
            oLogConfig.setLogFileExpDays(
                    pref.getInt(Constants.LOG_EXPIRED_DAYS_FIELD, oLogConfig.getLogFileExpDays()));
        }

        // ALog is initialized only when saving to disk is on at this moment. The flag can still
        // change later through setSaveToDisk.
        if (sSaveToDisk) {
            initAlog(oLogConfig);
        }

        // Set even when ALog was skipped, so lazy init does not run again.
        sIsInited = true;
    }

    /**
     * Default init used on the first log call: builder defaults plus any preference overrides,
     * built from the provider's Context.
     */
    private static void initInternal() {
        OLogConfig oLogConfig = new OLogConfig.Builder(sContext).build();
        init(oLogConfig);
    }

    /**
     * Maps a level to the matching Log call. Anything at or below VERBOSE goes to Log.v, and any
     * value that is not DEBUG, INFO or WARN, such as ASSERT (7), goes to Log.e.
     */
    private static void logout(int level, String tag, String msg) {
        if (level <= Log.VERBOSE) {
            Log.v(tag, msg);
        } else if (level == Log.DEBUG) {
            Log.d(tag, msg);
        } else if (level == Log.INFO) {
            Log.i(tag, msg);
        } else if (level == Log.WARN) {
            Log.w(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public static void setOutputToLogd(boolean output) {
        sOutputToLogd = output;
    }

    /**
     * Each level method has the same shape: lazy init, then logd if enabled and the level passes
     * checkLevel, then ALog if saving to disk is on. The two outputs are independent, so a message
     * filtered out of logd can still reach disk.
     */
    public static void v(String tag, String msg) {
        if (!sIsInited) initInternal();
        if (sOutputToLogd) {
            if (checkLevel(Log.VERBOSE)) {
                Log.v(tag, msg);
            }
        }
        if (sSaveToDisk) {
            ALog.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (!sIsInited) initInternal();
        if (sOutputToLogd) {
            if (checkLevel(Log.VERBOSE)) {
                Log.v(tag, msg, tr);
            }
        }
        if (sSaveToDisk) {
            // The message and the throwable reach ALog as two separate calls at the same level.
            ALog.v(tag, msg);
            ALog.throwable(Log.VERBOSE, tag, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (!sIsInited) initInternal();
        if (sOutputToLogd) {
            if (checkLevel(Log.DEBUG)) {
                Log.d(tag, msg);
            }
        }
        if (sSaveToDisk) {
            ALog.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (!sIsInited) initInternal();
        if (sOutputToLogd) {
            if (checkLevel(Log.DEBUG)) {
                Log.d(tag, msg, tr);
            }
        }
        if (sSaveToDisk) {
            ALog.d(tag, msg);
            ALog.throwable(Log.DEBUG, tag, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (!sIsInited) initInternal();
        if (sOutputToLogd) {
            if (checkLevel(Log.INFO)) {
                Log.i(tag, msg);
            }
        }
        if (sSaveToDisk) {
            ALog.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (!sIsInited) initInternal();
        if (sOutputToLogd) {
            if (checkLevel(Log.INFO)) {
                Log.i(tag, msg, tr);
            }
        }
        if (sSaveToDisk) {
            ALog.i(tag, msg);
            ALog.throwable(Log.INFO, tag, tr);
        }
    }

    /**
     * Info line holding user or device data: kept to the app's own log files, never sent to logd.
     */
    public static void iSensitive(String tag, String msg) {
        if (!sIsInited) initInternal();
        if (sSaveToDisk) {
            ALog.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (!sIsInited) initInternal();
        if (sOutputToLogd) {
            if (checkLevel(Log.WARN)) {
                Log.w(tag, msg);
            }
        }
        if (sSaveToDisk) {
            ALog.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (!sIsInited) initInternal();
        if (sOutputToLogd) {
            if (checkLevel(Log.WARN)) {
                Log.w(tag, msg, tr);
            }
        }
        if (sSaveToDisk) {
            // Warn and error pass the throwable to ALog together with the message in a single
            // call.
            ALog.w(tag, msg, tr);
        }
    }

    /**
     * Warn with only a throwable and no message, for both outputs.
     */
    public static void w(String tag, Throwable tr) {
        if (!sIsInited) initInternal();
        if (sOutputToLogd) {
            if (checkLevel(Log.WARN)) {
                Log.w(tag, tr);
            }
        }

        if (sSaveToDisk) {
            ALog.w(tag, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (!sIsInited) initInternal();
        if (sOutputToLogd) {
            if (checkLevel(Log.ERROR)) {
                Log.e(tag, msg);
            }
        }
        if (sSaveToDisk) {
            ALog.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (!sIsInited) initInternal();
        if (sOutputToLogd) {
            if (checkLevel(Log.ERROR)) {
                Log.e(tag, msg, tr);
            }
        }
        if (sSaveToDisk) {
            ALog.e(tag, msg, tr);
        }
    }

    /**
     * The structured methods from here on take the level as a parameter. For logd they format the
     * value with FormatUtils (a bordered header here) and route it through logout by level, while
     * ALog receives the raw value.
     */
    public static void header(int level, String tag, String msg) {
        if (!sIsInited) initInternal();
        if (sOutputToLogd) {
            if (checkLevel(level)) {
                String log = FormatUtils.format(FormatUtils.TYPE.BORDER, msg);
                logout(level, tag, log);
            }
        }
        if (sSaveToDisk) {
            ALog.header(level, tag, msg);
        }
    }

    public static void bundle(int level, String tag, Bundle bundle) {
        if (!sIsInited) initInternal();
        if (sOutputToLogd) {
            if (checkLevel(level)) {
                String log = FormatUtils.format(FormatUtils.TYPE.BUNDLE, bundle);
                logout(level, tag, log);
            }
        }
        if (sSaveToDisk) {
            ALog.bundle(level, tag, bundle);
        }
    }

    public static void intent(int level, String tag, Intent intent) {
        if (!sIsInited) initInternal();
        if (sOutputToLogd) {
            if (checkLevel(level)) {
                String log = FormatUtils.format(FormatUtils.TYPE.INTENT, intent);
                logout(level, tag, log);
            }
        }
        if (sSaveToDisk) {
            ALog.intent(level, tag, intent);
        }
    }

    public static void thread(int level, String tag, Thread thread) {
        if (!sIsInited) initInternal();
        if (sOutputToLogd) {
            if (checkLevel(level)) {
                String log = FormatUtils.format(FormatUtils.TYPE.THREAD, thread);
                logout(level, tag, log);
            }
        }
        if (sSaveToDisk) {
            ALog.thread(level, tag, thread);
        }
    }

    public static void json(int level, String tag, String json) {
        if (!sIsInited) initInternal();
        if (sOutputToLogd) {
            if (checkLevel(level)) {
                String log = FormatUtils.format(FormatUtils.TYPE.JSON, json);
                logout(level, tag, log);
            }
        }
        if (sSaveToDisk) {
            ALog.json(level, tag, json);
        }
    }

    public static void throwable(int level, String tag, Throwable throwable) {
        if (!sIsInited) initInternal();
        if (sOutputToLogd) {
            if (checkLevel(level)) {
                String log = FormatUtils.format(FormatUtils.TYPE.THROWABLE, throwable);
                logout(level, tag, log);
            }
        }
        if (sSaveToDisk) {
            ALog.throwable(level, tag, throwable);
        }
    }

    public static void stacktrace(int level, String tag, StackTraceElement[] traceElements) {
        if (!sIsInited) initInternal();
        if (sOutputToLogd) {
            if (checkLevel(level)) {
                String log = FormatUtils.format(FormatUtils.TYPE.STACKTRACE, traceElements);
                logout(level, tag, log);
            }
        }
        if (sSaveToDisk) {
            ALog.stacktrace(level, tag, traceElements);
        }
    }

    /**
     * Does not trigger lazy init, and does nothing while saving to disk is off.
     */
    public static void syncFlush() {
        if (sSaveToDisk)
            ALog.syncFlush();
    }

    /**
     * OLogReceiver uses this to decide whether to apply changed settings immediately or only store
     * them.
     */
    public static boolean isInited() {
        return sIsInited;
    }

    public static void setReport(boolean sReport) {
        OLog.sReport = sReport;
    }

    public static void setSaveToDisk(boolean sSaveToDisk) {
        OLog.sSaveToDisk = sSaveToDisk;
    }

    /**
     * Updates both the logd threshold and the level inside ALog, so both outputs switch to the new
     * minimum together.
     */
    public static void setLogLevel(int sLogLevel) {
        OLog.sLogLevel = sLogLevel;
        ALog.changeLevel(sLogLevel);
    }
}
