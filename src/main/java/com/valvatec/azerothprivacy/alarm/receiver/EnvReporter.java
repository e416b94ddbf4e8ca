/*
 * Sends an "env" monitor event carrying the user ID, the settings as text and, when configured,
 * the Android ID. It returns early when the global switch or the env-report setting is off, or
 * when too little time has passed since the last report time stored in shared preferences. After
 * sending, it stores the current time as the new last report time.
 */
package com.valvatec.azerothprivacy.alarm.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.valvatec.azerothprivacy.AzerothPrivacy;
import com.valvatec.azerothprivacy.dataCapture.Identifier.AzerothAndroidIDUtil;
import com.valvatec.azerothprivacy.log.AzerothLog;
import com.valvatec.azerothprivacy.monitor.AzerothMonitor;
import com.valvatec.azerothprivacy.settings.AzerothSettings;
import com.valvatec.azerothprivacy.settings.AzerothSettingsGetter;
import com.valvatec.azerothprivacy.storage.AzerothSharePreference;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvReporter {

    private static final String TAG = "EnvReporter";
    private static final String LastReportTimeKey = "EnvReporter.lastReportTime";

    public static void report(Context context) {
        AzerothSettings azerothSettings = AzerothSettingsGetter.get();
        AzerothLog.printDebugLog(TAG, azerothSettings.toString());
        if (!azerothSettings.getAzerothGlobalSettings().global_function_switch ||
                !azerothSettings.getEnvReportSetting().enabled) {
            return;
        }

        // A stored 0 makes the elapsed time equal the whole epoch time, so the check below passes
        // and a first report is sent.
        long lastReportTime = AzerothSharePreference.getInstance(context).getLong(LastReportTimeKey);
        // default report every 8 hours
        long reportingDuration = 8 * 60 * 60 * 1000L;
        if (azerothSettings.getEnvReportSetting().min_report_interval > 0) {
            // min_report_interval is in seconds: 3600 becomes 3 600 000 ms. A value of zero or
            // below keeps the 8-hour default of 28 800 000 ms.
            reportingDuration = azerothSettings.getEnvReportSetting().min_report_interval * 1000L;
        }
        if (System.currentTimeMillis() - lastReportTime < reportingDuration) {
            return;
        }


        JSONObject jsonObject = new JSONObject();
        if (azerothSettings.getEnvReportSetting() != null && azerothSettings.getEnvReportSetting().collect_android_id) {
            String androidID = AzerothAndroidIDUtil.getAndroidID(context);
            // A null or empty Android ID is left out of the payload rather than sent blank.
            if (!TextUtils.isEmpty(androidID)) {
                try {
                    jsonObject.put("android_id", androidID);
                } catch (JSONException e) {
                    AzerothLog.printException(e);
                }
            }
        }
        // If putting user_id throws, settings is skipped too, but the event is still sent.
        try {
            jsonObject.put("user_id", AzerothPrivacy.getAppInfo().userID);
            jsonObject.put("settings", azerothSettings.toString());
        } catch (JSONException e) {
            AzerothLog.printException(e);
        }

        AzerothMonitor.monitorEvent("env", null,
                null, jsonObject);
        AzerothLog.printDebugLog(TAG, "report env...");

        // The time is saved after sending, so the next interval counts from this report.
        AzerothSharePreference.getInstance(context).putLong(LastReportTimeKey, System.currentTimeMillis());
    }
}
