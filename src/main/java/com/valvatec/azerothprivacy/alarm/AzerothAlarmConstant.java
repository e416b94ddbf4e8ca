/*
 * Priority levels 0 to 3 and alarm intervals in milliseconds, each interval built from the one
 * before it.
 */
package com.valvatec.azerothprivacy.alarm;

public class AzerothAlarmConstant {
    final public static int PRIORITY_ZERO = 0;
    final public static int PRIORITY_ONE = 1;
    final public static int PRIORITY_TWO = 2;
    final public static int PRIORITY_THREE = 3;

    /**
     * One minute is 60,000 ms, ten minutes 600,000, one hour 3,600,000, one day 86,400,000 and one
     * week 604,800,000. Using long for the base keeps every product within range.
     */
    final public static long alarmMin = 60 * 1000;
    final public static long alarmTenMin = 10 * alarmMin;
    final public static long alarmHour = 60 * alarmMin;
    final public static long alarmDay = 24 * alarmHour;
    final public static long alarmWeek = 7 * alarmDay;
}
