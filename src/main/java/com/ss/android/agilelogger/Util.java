/*
 * Answers two questions about where code is running: whether the current thread is the main
 * looper's thread, and whether this process is the app's main process. isMainProcess relies on
 * getProcessName, which reads the process name from /proc/self/cmdline and yields null on any
 * failure, so callers treat an unknown name as "not main".
 */
package com.ss.android.agilelogger;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public class Util {
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        if (name == null) {
            return false;
        }
        // A colon marks a secondary process such as "pkg:remote", so such names are rejected
        // before any equality checks.
        if (name.contains(":")) {
            return false;
        }
        if (name.equals(context.getPackageName())) {
            return true;
        }
        if (name.equals(context.getApplicationInfo().processName)) {
            return true;
        }

        return false;
    }

    private static String getProcessName(@SuppressWarnings("unused") Context context) {

        String name;
        BufferedReader br = null;

        try {
            br = new BufferedReader(new FileReader("/proc/self/cmdline"));
            name = br.readLine();

            if (!TextUtils.isEmpty(name)) {
                // trim() strips every leading and trailing char at or below U+0020, which also
                // removes the NUL padding that cmdline carries.
                name = name.trim();
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        } catch (Exception e) {
            // ignore
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        return null;
    }
}
