/*
 * Alarm receiver that refreshes keys through AzerothKeystore when it fires. It schedules itself
 * for the stored key expiry, never sooner than 10 seconds, and uses 10 seconds when no expiry is
 * stored.
 */
package com.valvatec.azerothprivacy.alarm.receiver;

import android.content.Context;
import android.content.Intent;

import com.valvatec.azerothprivacy.AzerothPrivacy;
import com.valvatec.azerothprivacy.crypto.AzerothKeyAgreement;
import com.valvatec.azerothprivacy.crypto.AzerothKeystore;
import com.valvatec.azerothprivacy.log.AzerothLog;

public class KeyAgreementUpdater extends AzerothCustomReceiver {

    private static final String TAG = "KeyAgreementUpdater";

    public void onReceive(final Context context, final Intent intent) {
        AzerothLog.printDebugLog(TAG, "key agreement cron job start");
        AzerothKeystore.INSTANCE.CronGetKeys(context);
    }

    public long getNextInterval() {
        final long expectExpireTime = AzerothKeyAgreement.getKeyExpireTime(AzerothPrivacy.getAppContext());
        long nextInterval;
        if (expectExpireTime > 0) {
            // The expiry is treated as Unix seconds. For example, expiry 1000 s and now 400 000 ms
            // gives 600 000 ms. A result under 10 000 ms returns 10 000 early, which skips the log
            // below.
            nextInterval = (1000 * expectExpireTime) - System.currentTimeMillis();
            if (nextInterval < 10000) {
                return 10000;
            }
        } else {
            nextInterval = 10000;
        }
        AzerothLog.printDebugLog(TAG, "get next interval is " + nextInterval);
        return nextInterval;
    }
}
