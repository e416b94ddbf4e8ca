/*
 * Holds the live-recording state as a plain bean: the state code, the problem type, the start time
 * and the maximum time. It copies that state to and from SharedPreferences in one step each way.
 * Callers read a snapshot with readFromSharedPreferences and change it through the setters or
 * reset. A change persists only when writeToSharedPreferences is called; nothing here writes on
 * its own.
 */
package com.obderel.feedback.service;

import android.content.SharedPreferences;

import com.obderel.feedback.bean.ProblemType;

/**
 * State of the live recording, kept in SharedPreferences so it outlives the process.
 * state: 0 idle, 1 collecting, 2 stopping, 3 dropping.
 */
public class RealTimeCollectRecord {
    private static final String KEY_STATE = "state";
    private static final String KEY_PROBLEM_TYPE = "collect_problem_type";
    private static final String KEY_START_TIME = "collect_start_time";
    private static final String KEY_MAX_TIME = "max_collect_time";

    private int state;
    private ProblemType collectProblemType = ProblemType.UNKNOWN;
    private long collectStartTime;
    private long maxCollectTime;

    public static RealTimeCollectRecord readFromSharedPreferences(SharedPreferences sp) {
        RealTimeCollectRecord record = new RealTimeCollectRecord();
        // A missing key reads as 0, here and for both times, which matches the values that reset
        // puts in.
        record.state = sp.getInt(KEY_STATE, 0);
        try {
            // valueOf throws IllegalArgumentException for a stored name that is not an enum
            // constant; such a record falls back to UNKNOWN instead of failing.
            record.collectProblemType = ProblemType.valueOf(
                    sp.getString(KEY_PROBLEM_TYPE, ProblemType.UNKNOWN.name()));
        } catch (IllegalArgumentException e) {
            record.collectProblemType = ProblemType.UNKNOWN;
        }
        record.collectStartTime = sp.getLong(KEY_START_TIME, 0L);
        record.maxCollectTime = sp.getLong(KEY_MAX_TIME, 0L);
        return record;
    }

    public static void writeToSharedPreferences(RealTimeCollectRecord record, SharedPreferences sp) {
        // A null type is written as UNKNOWN, so the next read parses it without falling into the
        // catch.
        ProblemType type = record.collectProblemType == null ? ProblemType.UNKNOWN : record.collectProblemType;
        // All four keys go through one editor and one commit, so they are saved together, and
        // commit blocks until the write is done.
        sp.edit()
                .putInt(KEY_STATE, record.state)
                .putString(KEY_PROBLEM_TYPE, type.name())
                .putLong(KEY_START_TIME, record.collectStartTime)
                .putLong(KEY_MAX_TIME, record.maxCollectTime)
                .commit();
    }

    /**
     * Changes only this object; the stored values stay as they were until writeToSharedPreferences
     * is called with it.
     */
    public void reset() {
        state = 0;
        collectProblemType = ProblemType.UNKNOWN;
        collectStartTime = 0L;
        maxCollectTime = 0L;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ProblemType getCollectProblemType() {
        return collectProblemType;
    }

    public void setCollectProblemType(ProblemType collectProblemType) {
        this.collectProblemType = collectProblemType;
    }

    public long getCollectStartTime() {
        return collectStartTime;
    }

    public void setCollectStartTime(long collectStartTime) {
        this.collectStartTime = collectStartTime;
    }

    public long getMaxCollectTime() {
        return maxCollectTime;
    }

    public void setMaxCollectTime(long maxCollectTime) {
        this.maxCollectTime = maxCollectTime;
    }
}
