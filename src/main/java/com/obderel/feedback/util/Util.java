/*
 * Static Android helpers. getProperty and setProperty reach the hidden SystemProperties class by
 * reflection. checkIfExitDelay polls exit on a shared Handler until exit ends the process. exit
 * stops NetworkMonitorService and kills the process only when the app is in the background, no
 * real-time collection is active and none of the three report services is tracked as running. The
 * Handler and the SharedPreferences are created lazily on first use and cached in static fields.
 */
package com.obderel.feedback.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.obderel.feedback.FeedbackApplication;
import com.obderel.feedback.ThreadManager;
import com.obderel.feedback.bean.ProblemType;
import com.obderel.feedback.service.AppendReportUploadService;
import com.obderel.feedback.service.NetworkMonitorService;
import com.obderel.feedback.service.RealTimeCollectingService;
import com.obderel.feedback.service.ReportGenerateService;
import com.obderel.feedback.service.ReportUploadService;
import com.obderel.feedback.service.RunningWork;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Util {
    public static final String TAG = Util.class.getSimpleName();
    private static final String REPORT_ID_SP_NAME = "GET_REPORT_ID";
    private static Handler mhandler;
    private static SharedPreferences sReportIDSP;

    /**
     * Returns null when the class or method cannot be reached; a reflection failure is logged, not
     * thrown.
     */
    public static String getProperty(String key) {
        String value = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            // The receiver is null because SystemProperties.get is a static method.
            value = (String) get.invoke(null, key);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                InvocationTargetException e) {
            OLogger.e(TAG, "getProperty failed!", e);
        }
        return value;
    }

    /**
     * The set method returns void and Method.invoke returns null for void methods, so this returns
     * null even when the set succeeds.
     */
    public static String setProperty(String key, String name) {
        String value = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getDeclaredMethod("set", String.class, String.class);
            set.setAccessible(true);
            value = (String) set.invoke(c, key, name);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                InvocationTargetException e) {
            OLogger.e(TAG, "getProperty failed!", e);
        }
        return value;
    }

    /**
     * Clears every pending callback and message on the shared handler, including ones posted by
     * other code, then schedules a check. For example, second = 5 posts it 5000 ms later, and each
     * failed exit posts the next check another 5000 ms later.
     */
    public static void checkIfExitDelay(final int second) {
        OLogger.i(TAG, "Upload_stored_reports_actively checkIfExitDelay!");
        getHandler().removeCallbacksAndMessages(null);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!exit())
                    checkIfExitDelay(second);
            }
        }, second * 1000L);
    }

    public static boolean exit() {
        OLogger.i(TAG, "Upload_stored_reports_actively exit!");
        Context context = FeedbackApplication.getInstance().getApplicationContext();
        // All of these must hold: not in the foreground; no collection record, or a record whose
        // problem type is null or UNKNOWN; and none of the three report services running.
        if (!isApplicationFront(context)
                && (RealTimeCollectingService.sRealTimeCollectRecord == null
                || RealTimeCollectingService.sRealTimeCollectRecord.getCollectProblemType() == null
                || RealTimeCollectingService.sRealTimeCollectRecord.getCollectProblemType().equals(ProblemType.UNKNOWN))
                && !RunningWork.INSTANCE.isRunning(ReportUploadService.class) && !RunningWork.INSTANCE.isRunning(ReportGenerateService.class)
                && !RunningWork.INSTANCE.isRunning(AppendReportUploadService.class)) {
            try {
                Intent intent = new Intent(context, NetworkMonitorService.class);
                context.stopService(intent);
                OLogger.i(TAG, "Upload_stored_reports_actively exit app");
                // This blocks the calling thread for two seconds after the monitor service is
                // stopped and before the thread manager is stopped and the process killed.
                Thread.sleep(2000);
                ThreadManager.getInstance().stop();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                return true;
            } catch (Exception e) {
                // A failure here, such as an interrupted sleep, logs and returns false, so
                // checkIfExitDelay schedules another attempt.
                OLogger.e(TAG, e.getMessage());
            }
        } else {
            OLogger.i(TAG, "Upload_stored_reports_actively don't need exiting");
        }
        return false;
    }

    /**
     * True only when a process with foreground importance lists this package; a null manager or a
     * null process list gives false.
     */
    public static boolean isApplicationFront(Context context) {//判断app是否处于前台
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : processInfo.pkgList) {
                            if (activeProcess.equals(context.getPackageName()))
                                return true;
                        }
                    }
                }
                return false;
            }
        }
        return false;
    }

    //判断服务是否正在运行
    public static boolean isServiceRunning(Context mContext, String ServiceName) {
        // "".equals(null) is false, so a null name passes the first test and is caught by the
        // second without an exception.
        if (("").equals(ServiceName) || ServiceName == null)
            return false;
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (myManager == null) return false;
        // Only the first 30 running services are checked. Matching uses the component's full class
        // name, so ServiceName must be fully qualified.
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(30);
        if (runningService == null || runningService.size() <= 0)
            return false;
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals(ServiceName))
                return true;
        }
        return false;
    }

    /**
     * new Handler() binds to the Looper of the thread that makes the first call, and every later
     * caller shares that Handler.
     */
    public static Handler getHandler() {
        if (mhandler == null)
            mhandler = new Handler();
        return mhandler;
    }

    /**
     * Cached after the first call, so later calls ignore their context and reuse the first
     * preferences instance.
     */
    public static SharedPreferences getReportIdSP(Context context) {
        if (sReportIDSP == null)
            sReportIDSP = context.getSharedPreferences(REPORT_ID_SP_NAME, Context.MODE_PRIVATE);
        return sReportIDSP;
    }

    /**
     * Uses the application instance, so callers do not need a Context of their own.
     */
    public static String getString(int nameId) {
        Context context = FeedbackApplication.getInstance();
        return context.getString(nameId);
    }
}
