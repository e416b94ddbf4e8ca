/*
 * Builds an AzerothAppInfos snapshot of the running app from its own PackageInfo, returning null
 * when the package manager or package info is missing or when any step throws.
 */
package com.valvatec.azerothprivacy.dataCapture.appList;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valvatec.azerothprivacy.log.AzerothLog;

public class AzerothHostAppInfos {

    public static AzerothAppInfos getHostAppInfos(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }
            // Flags value 0 asks for the basic PackageInfo only; versionName and versionCode are
            // part of it.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo == null) {
                return null;
            }
            AzerothAppInfos azerothAppInfos = new AzerothAppInfos();

            // loadLabel resolves the user-visible app label, which is a CharSequence and so is
            // converted to String.
            azerothAppInfos.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            azerothAppInfos.appPackageName = context.getPackageName();
            azerothAppInfos.appVersionName = packageInfo.versionName;
            azerothAppInfos.appVersionCode = packageInfo.versionCode;
            return azerothAppInfos;
        } catch (Exception e) {
            AzerothLog.printException(e);
        }
        return null;
    }
}
