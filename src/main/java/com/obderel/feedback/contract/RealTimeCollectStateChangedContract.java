/*
 * Holds the action strings for the three outcomes of a real-time collection (success, dropped,
 * failed) and the extra key under which a log path is passed.
 */
package com.obderel.feedback.contract;

public class RealTimeCollectStateChangedContract {
    public static final String ACTION_REALTIME_COLLECT_SUCCESS =
            "feedback.action.REALTIME_COLLECT_SUCCESS";
    public static final String ACTION_REALTIME_COLLECT_DROPPED =
            "feedback.action.REALTIME_COLLECT_DROPPED";
    public static final String ACTION_REALTIME_COLLECT_FAILED =
            "feedback.action.REALTIME_COLLECT_FAILED";

    public static final String EXTRA_PARAM_LOG_PATH = "extra.LOG_PATH";

}
