/*
 * Registers runtime broadcast receivers whose work runs on GlobalThreadExecutor, and schedules
 * one-shot elapsed-time alarms. Each alarm sends a broadcast limited to this package and carrying
 * the receiver's action. A receiver must be registered before its alarm fires, or that broadcast
 * reaches nothing; the register-and-set helpers do the two steps in that order. Repeating
 * receivers re-arm their alarm after every run, forming a chain of one-shot alarms.
 */
package com.valvatec.azerothprivacy.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.valvatec.azerothprivacy.alarm.receiver.AzerothCustomReceiver;
import com.valvatec.azerothprivacy.alarm.receiver.AzerothCustomRepeatingReceiver;
import com.valvatec.azerothprivacy.ensure.EnsureInstance;
import com.valvatec.azerothprivacy.log.AzerothLog;
import com.valvatec.azerothprivacy.util.GlobalThreadExecutor;

import java.util.HashMap;

public class AzerothAlarmUtil {
    public static void registerCustomAlarmReceiver(Context context, AzerothCustomReceiver receiver) {
        // On Android 13 and later, the flag keeps the receiver from getting broadcasts sent by
        // other apps; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Each call registers a new wrapper, so registering the same receiver twice makes each
            // broadcast run its onReceive twice.
            context.registerReceiver(new AsyncAzerothCustomReceiver(receiver), new IntentFilter(receiver.getAction()), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new AsyncAzerothCustomReceiver(receiver), new IntentFilter(receiver.getAction()));
        }
    }

    /**
     * Same registration as above, but the wrapper re-arms the alarm after every run.
     */
    public static void registerCustomRepeatingAlarmReceiver(Context context, AzerothCustomRepeatingReceiver receiver) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new AsyncAzerothCustomRepeatingReceiver(receiver), new IntentFilter(receiver.getAction()), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new AsyncAzerothCustomRepeatingReceiver(receiver), new IntentFilter(receiver.getAction()));
        }
    }

    public static void setCustomAlarm(Context context, AzerothCustomReceiver receiver) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // When no alarm service is available, no alarm is set and nothing is reported.
        if (alarmManager == null) {
            return;
        }

        Intent intent = new Intent(receiver.getAction());
        // setPackage limits delivery of the broadcast to this app.
        intent.setPackage(context.getPackageName());

        // The PendingIntent is identified by the action and package with request code 0. Setting
        // the alarm again for the same action replaces the pending alarm instead of adding a
        // second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0 /*reqCode*/, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // With elapsedRealtime at 5,000,000 and an interval of one hour (3,600,000), the alarm
        // triggers at 8,600,000. ELAPSED_REALTIME does not wake the device, and set() may be
        // delivered late.
        long nextUpdateTime = SystemClock.elapsedRealtime() + receiver.getNextInterval();
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, nextUpdateTime, pendingIntent);
    }

    public static void registerAndSetCustomAlarm(Context context, AzerothCustomReceiver receiver) {
        // Registering first ensures a receiver exists before the alarm can fire.
        registerCustomAlarmReceiver(context, receiver);
        setCustomAlarm(context, receiver);
    }

    public static void registerAndSetCustomRepeatingAlarm(Context context, AzerothCustomRepeatingReceiver receiver) {
        registerCustomRepeatingAlarmReceiver(context, receiver);
        setCustomAlarm(context, receiver);
    }

    private static class AsyncAzerothCustomReceiver extends BroadcastReceiver {
        private final AzerothCustomReceiver receiver;

        public AsyncAzerothCustomReceiver(AzerothCustomReceiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // onReceive returns at once and the receiver's work runs on the shared executor, off
            // the main thread.
            GlobalThreadExecutor.execute(() -> {
                try {
                    receiver.onReceive(context, intent);
                } catch (Exception e) {
                    AzerothLog.printErrorLog("AsyncAzerothCustomReceiver", "task execute error", e);
                    HashMap<String, String> data = new HashMap<>();
                    data.put("receiver", receiver.getClass().getName());
                    EnsureInstance.get().ensureNotReachHere(e, "task execute error", data);
                }
            });
        }
    }

    /**
     * Differs from the wrapper above only in scheduling the next alarm after each run.
     */
    private static class AsyncAzerothCustomRepeatingReceiver extends BroadcastReceiver {
        private final AzerothCustomRepeatingReceiver receiver;

        public AsyncAzerothCustomRepeatingReceiver(AzerothCustomRepeatingReceiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            GlobalThreadExecutor.execute(() -> {
                try {
                    receiver.onReceive(context, intent);
                } catch (Exception e) {
                    AzerothLog.printErrorLog("AsyncAzerothCustomRepeatingReceiver", "task execute error", e);
                    HashMap<String, String> data = new HashMap<>();
                    data.put("receiver", receiver.getClass().getName());
                    EnsureInstance.get().ensureNotReachHere(e, "task execute error", data);
                }
                // Re-arming runs after both success and failure, so one exception does not end the
                // chain. Each new alarm reads getNextInterval again, so the interval may change
                // from one run to the next.
                setCustomAlarm(context, receiver);
            });
        }
    }
}
