package com.obderel.feedback.bean;

public class Const {
    public static final String KEY_LAUNCH_FROM = "launch_from";//get from which condition launch FeedbackActivity
    /**
     * Passed as the KEY_LAUNCH_FROM extra when the quick settings tile opens FeedbackActivity.
     */
    public static final String VALUE_LAUNCH_FRAOM_CONTROL_CENTER = "launch_from_control_center";//from control center launch FeedbackActivity
}
