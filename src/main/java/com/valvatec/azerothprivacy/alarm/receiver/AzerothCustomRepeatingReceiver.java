package com.valvatec.azerothprivacy.alarm.receiver;

/**
 * A custom receiver whose alarm is set again after every run.
 */
public abstract class AzerothCustomRepeatingReceiver extends AzerothCustomReceiver {
}
