/*
 * Broadcast receiver base whose action string is its runtime class name; each subclass supplies
 * its next alarm interval.
 */
package com.valvatec.azerothprivacy.alarm.receiver;

import android.content.BroadcastReceiver;

public abstract class AzerothCustomReceiver extends BroadcastReceiver {

    public String getAction() {
        return this.getClass().getName();
    }

    public abstract long getNextInterval();

}
