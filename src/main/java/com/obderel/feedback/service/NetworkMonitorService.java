package com.obderel.feedback.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obderel.feedback.util.OLogger;

/**
 * Keeps the Wi-Fi watch of NetworkMonitorHelper running while the app is up, so stored reports
 * are uploaded once an unmetered network is there. Util.exit stops it.
 */
public class NetworkMonitorService extends Service {
    private static final String TAG = "NetworkMonitorService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OLogger.i(TAG, "Upload_stored_reports_actively onStartCommand");
        NetworkMonitorHelper.startMonitorWifi(this, TAG);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        NetworkMonitorHelper.stopMonitorWifi(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
