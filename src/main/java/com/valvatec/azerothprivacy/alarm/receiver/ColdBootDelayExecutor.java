/*
 * Broadcast receiver that, on each delivery, runs the environment and daily reports on the calling
 * thread and queues a device signing key update check on the global thread executor. It asks for a
 * fixed 10-second next interval. The two reporters check their own switches and throttles, so
 * repeated deliveries do not resend.
 */
package com.valvatec.azerothprivacy.alarm.receiver;

import android.content.Context;
import android.content.Intent;

import com.valvatec.azerothprivacy.log.AzerothLog;
import com.valvatec.azerothprivacy.userAuthToken.DeviceSignKeyManager;
import com.valvatec.azerothprivacy.util.GlobalThreadExecutor;

public class ColdBootDelayExecutor extends AzerothCustomReceiver {

    private static final String TAG = "DelayInitiator";

    @Override
    public long getNextInterval() {
        return 10 * 1000L;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AzerothLog.printDebugLog(TAG, "onReceive start");
        EnvReporter.report(context);
        DailyReporter.report(context);
        GlobalThreadExecutor.execute(() -> DeviceSignKeyManager.getInstance().checkForUpdate());
        AzerothLog.printDebugLog(TAG, "onReceive end");
    }
}
