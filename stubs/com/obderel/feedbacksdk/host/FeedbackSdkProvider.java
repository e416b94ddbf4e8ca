// Stand-in for the <package>.FeedbackSdkProvider of an app that triggers feedback: answers get_app_info from the ids it holds.
package com.obderel.feedbacksdk.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class FeedbackSdkProvider extends ContentProvider {
    /** Authority of the app with the given package. */
    public static String authority(String packageName) {
        return packageName + ".FeedbackSdkProvider";
    }

    private volatile Bundle appInfo;

    /** The signed-in user, this device in the app, and how far back (s) its traces go. */
    public void setAppInfo(String userId, String deviceId, long traceTimeWindow) {
        Bundle info = new Bundle();
        info.putString("user_id", userId);
        info.putString("device_id", deviceId);
        info.putLong("trace_time_window", traceTimeWindow);
        appInfo = info;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("get_app_info".equals(method)) {
            return appInfo == null ? null : new Bundle(appInfo);
        }
        if ("try_launch".equals(method)) {
            // the app's process already runs: this provider answers in it
            return Bundle.EMPTY;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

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
}
