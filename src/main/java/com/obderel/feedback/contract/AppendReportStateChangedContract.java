/*
 * Holds the action strings announcing that an append report was added, updated or deleted, and the
 * extra keys carrying the append report's id and the id of its complain report.
 */
package com.obderel.feedback.contract;

public class AppendReportStateChangedContract {
    public static final String ACTION_APPEND_REPORT_ADDED = "feedback.action.APPEND_REPORT_ADDED";
    public static final String ACTION_APPEND_REPORT_UPDATED = "feedback.action.APPEND_REPORT_UPDATED";
    public static final String ACTION_APPEND_REPORT_DELETED = "feedback.action.APPEND_REPORT_DELETED";

    public static final String EXTRA_PARAM_APPEND_REPORT_ID = "extra.APPEND_REPORT_ID";
    public static final String EXTRA_PARAM_APPEND_COMPLAIN_REPORT_ID = "extra.APPEND_COMPLAIN_REPORT_ID";
}
