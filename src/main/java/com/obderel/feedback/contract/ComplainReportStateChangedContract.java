/*
 * Holds the action strings for a complain report being added, updated or deleted and the one extra
 * key for that report's id; being abstract, the class is never instantiated directly.
 */
package com.obderel.feedback.contract;

public abstract class ComplainReportStateChangedContract {
    public static final String ACTION_COMPLAIN_REPORT_ADDED =
            "feedback.action.COMPLAIN_REPORT_ADDED";
    public static final String ACTION_COMPLAIN_REPORT_UPDATED =
            "feedback.action.COMPLAIN_REPORT_UPDATED";
    public static final String ACTION_COMPLAIN_REPORT_DELETED =
            "feedback.action.COMPLAIN_REPORT_DELETED";

    public static final String EXTRA_PARAM_COMPLAIN_REPORT_ID = "extra.COMPLAIN_REPORT_ID";

}
