// Stand-in for the agile logger library (no registry serves it): appends plain log lines to a daily file.
package com.obderel.android.agilelogger;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obderel.android.agilelogger.utils.FormatUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ALog {
    private static final String LEVELS = "??VDIWEA";
    private static volatile int sLevel = Log.DEBUG;
    private static File sDir;
    private static File sFile;
    private static Writer sWriter;

    /** Opens (appending) &lt;logDir&gt;/alog_yyyyMMdd.log, default dir &lt;filesDir&gt;/ALOG; drops files past their expiry. */
    public static synchronized boolean init(ALogConfig config) {
        if (config == null || config.context == null) {
            return false;
        }
        sLevel = config.level;
        sDir = config.logDirPath != null ? new File(config.logDirPath)
                : new File(config.context.getFilesDir(), "ALOG");
        if (!sDir.isDirectory() && !sDir.mkdirs()) {
            return false;
        }
        File[] old = sDir.listFiles();
        long expiry = System.currentTimeMillis() - config.logFileExpDays * 86400000L;
        if (old != null && config.logFileExpDays > 0) {
            for (File f : old) {
                if (f.lastModified() < expiry) {
                    f.delete();
                }
            }
        }
        return openFile() != null;
    }

    private static Writer openFile() {
        File file = new File(sDir, "alog_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log");
        if (sWriter != null && file.equals(sFile)) {
            return sWriter;
        }
        try {
            if (sWriter != null) {
                sWriter.close();
            }
            sFile = file;
            sWriter = new FileWriter(file, true);
        } catch (IOException e) {
            sWriter = null;
        }
        return sWriter;
    }

    private static synchronized void write(int level, String tag, String msg) {
        if (sDir == null || level < sLevel) {
            return;
        }
        Writer w = openFile();
        if (w == null) {
            return;
        }
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try {
            w.write(time + " " + android.os.Process.myPid() + "-" + Thread.currentThread().getId() + " "
                    + LEVELS.charAt(Math.max(0, Math.min(level, 7))) + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // a full or removed disk loses the line
        }
    }

    public static void v(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        write(Log.WARN, tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    public static void w(String tag, Throwable tr) {
        write(Log.WARN, tag, Log.getStackTraceString(tr));
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        write(Log.ERROR, tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    public static void header(int level, String tag, String msg) {
        write(level, tag, FormatUtils.format(FormatUtils.TYPE.BORDER, msg));
    }

    public static void bundle(int level, String tag, Bundle bundle) {
        write(level, tag, FormatUtils.format(FormatUtils.TYPE.BUNDLE, bundle));
    }

    public static void intent(int level, String tag, Intent intent) {
        write(level, tag, FormatUtils.format(FormatUtils.TYPE.INTENT, intent));
    }

    public static void thread(int level, String tag, Thread thread) {
        write(level, tag, FormatUtils.format(FormatUtils.TYPE.THREAD, thread));
    }

    public static void json(int level, String tag, String json) {
        write(level, tag, FormatUtils.format(FormatUtils.TYPE.JSON, json));
    }

    public static void throwable(int level, String tag, Throwable throwable) {
        write(level, tag, FormatUtils.format(FormatUtils.TYPE.THROWABLE, throwable));
    }

    public static void stacktrace(int level, String tag, StackTraceElement[] traceElements) {
        write(level, tag, FormatUtils.format(FormatUtils.TYPE.STACKTRACE, traceElements));
    }

    public static synchronized void syncFlush() {
        try {
            if (sWriter != null) {
                sWriter.flush();
            }
        } catch (IOException e) {
            // nothing left to flush to
        }
    }

    public static void changeLevel(int level) {
        sLevel = level;
    }
}
