/*
 * Declares an empty public class; it has no fields or methods.
 */
package com.valvatec.azerothprivacy.log;

public class AzerothDayDailyLog {
}
