package com.obderel.feedback.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package queries for the report's app information.
 */
public class PackageUtil {
    private static final String TAG = "PackageUtil";

    /**
     * versionName of the installed package, or null when it is not installed.
     */
    public static String getAppVersion(Context context, String packageName) {
        if (TextUtil.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            OLogger.w(TAG, "getAppVersion, not found: " + packageName);
            return null;
        }
    }
}
