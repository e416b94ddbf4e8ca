/*
 * Sends a "daily_user" monitor event at most once per calendar day, and only when both the global
 * switch and the daily-report setting are on. The last reported day is kept in shared preferences
 * as a short, locale-formatted date string and compared with today's string.
 */
package com.valvatec.azerothprivacy.alarm.receiver;

import android.content.Context;

import com.valvatec.azerothprivacy.log.AzerothLog;
import com.valvatec.azerothprivacy.monitor.AzerothMonitor;
import com.valvatec.azerothprivacy.settings.AzerothSettingsGetter;
import com.valvatec.azerothprivacy.storage.AzerothSharePreference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyReporter {

    private static final String TAG = "DailyReporter";
    private static final String LastReportDateKey = "DailyReporter.lastReportDate";
    private static final DateFormat dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT);

    public static void report(Context context) {
        if (!AzerothSettingsGetter.get().getAzerothGlobalSettings().global_function_switch ||
                !AzerothSettingsGetter.get().getDailyReportSetting().enabled) {
            return;
        }

        // The day is compared as formatted text, so it follows the device's locale and time zone
        // when the date is formatted.
        String todayDate = dateFormat.format(new Date());
        if (haveReportedToday(context, todayDate)) {
            AzerothLog.printDebugLog(TAG, "have reported today, skip");
            return;
        }
        AzerothLog.printDebugLog(TAG, "report daily...");

        AzerothMonitor.monitorEvent("daily_user", null,
                null, null);
        // The date is saved only after the event is sent, so if monitorEvent throws, nothing is
        // saved and the next call tries again.
        setReportDate(context, todayDate);

    }

    private static boolean haveReportedToday(Context context, String todayDate) {
        // A null stored value never equals today's string, so a device that has never reported
        // sends the event.
        return todayDate.equals(getLastReportDate(context));
    }

    private static String getLastReportDate(Context context) {
        return AzerothSharePreference.getInstance(context).getString(LastReportDateKey);
    }

    private static void setReportDate(Context context, String todayDate) {
        AzerothSharePreference.getInstance(context).putString(LastReportDateKey, todayDate);
    }
}
