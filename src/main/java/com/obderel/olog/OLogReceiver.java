/*
 * Accepts a broadcast whose data extra is a JSON object of logger settings and stores each
 * recognized key in the olog_config preferences. Once OLog is inited, it also applies report,
 * save-to-disk, logd-output and level changes immediately. Max directory size and expiry are only
 * stored, and OLog.init reads them at the next init.
 */
package com.obderel.olog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class OLogReceiver extends BroadcastReceiver {
    public static final String ACTION_NAME = "com.obderel.ologactiontest";
    public static final String DATA_NAME = "data";

    private static final String TAG = "OLogReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        // Broadcasts with any other action are ignored silently.
        if (!ACTION_NAME.equals(action)) return;

        String data = intent.getStringExtra(DATA_NAME);
        // The raw payload is logged before the null check, so a missing extra logs null.
        Log.i(TAG, "receive config data: " + data);
        if (data == null) return;

        try {
            JSONObject config = new JSONObject(data);

            SharedPreferences pref = context.getSharedPreferences(
                    Constants.CONFIG_FIELD, 0);
            SharedPreferences.Editor edit = pref.edit();
            // Keys absent from the JSON leave their stored values unchanged.
            if (config.has(Constants.REPORT_FIELD)) {
                boolean report = config.getBoolean(Constants.REPORT_FIELD);
                edit.putBoolean(Constants.REPORT_FIELD, report);
                if (OLog.isInited()) {
                    OLog.setReport(report);
                }
            }

            if (config.has(Constants.SAVE_TO_DISK_FIELD)) {
                boolean savaToDisk = config.getBoolean(Constants.SAVE_TO_DISK_FIELD);
                edit.putBoolean(Constants.SAVE_TO_DISK_FIELD, savaToDisk);
                if (OLog.isInited()) {
                    OLog.setSaveToDisk(savaToDisk);
                }
            }

            if (config.has(Constants.OUTPUT_TO_LOGD_FIELD)) {
                boolean outputToLogd = config.getBoolean(Constants.OUTPUT_TO_LOGD_FIELD);
                edit.putBoolean(Constants.OUTPUT_TO_LOGD_FIELD, outputToLogd);
                if (OLog.isInited()) {
                    OLog.setOutputToLogd(outputToLogd);
                }
            }

            if (config.has(Constants.LOG_LEVEL_FIELD)) {
                // For example, {"log_level":5} stores 5 and, when OLog is inited, moves both
                // outputs to WARN.
                int logLevel = config.getInt(Constants.LOG_LEVEL_FIELD);
                edit.putInt(Constants.LOG_LEVEL_FIELD, logLevel);
                if (OLog.isInited()) {
                    OLog.setLogLevel(logLevel);
                }
            }

            if (config.has(Constants.MAX_DIR_SIZE_FIELD)) {
                int maxDirSize = config.getInt(Constants.MAX_DIR_SIZE_FIELD);
                edit.putInt(Constants.MAX_DIR_SIZE_FIELD, maxDirSize);
            }

            if (config.has(Constants.LOG_EXPIRED_DAYS_FIELD)) {
                int logExpDays = config.getInt(Constants.LOG_EXPIRED_DAYS_FIELD);
                edit.putInt(Constants.LOG_EXPIRED_DAYS_FIELD, logExpDays);
            }

            // apply writes asynchronously. It is skipped when a key has the wrong type, because
            // the JSONException jumps to the catch, but settings already applied live for earlier
            // keys stay in effect.
            edit.apply();
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
