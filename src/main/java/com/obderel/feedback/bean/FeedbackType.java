/*
 * Lists the feedback categories, each with a display description and an integer code, and converts
 * a description back to its category.
 */
package com.obderel.feedback.bean;

public enum FeedbackType {
    UNKNOWN("",-1),

    Exception("功能异常", 0),

    Suggestion("建议",1);

    private final String mDescription;
    private final int mCode;

    /**
     * Matches only Exception and Suggestion; any other text, including UNKNOWN's description,
     * returns null, and a null description throws NullPointerException.
     */
    public static FeedbackType createFeedbackType(String description) {
        if (description.equals(FeedbackType.Exception.getDescription()))
            return FeedbackType.Exception;
        else if (description.equals(FeedbackType.Suggestion.getDescription()))
            return FeedbackType.Suggestion;
        else
            return null;
    }

    FeedbackType(String description, int code) {
        mDescription = description;
        mCode = code;
    }

    public String getDescription() {
        return mDescription;
    }
    public int getCode() {
        return mCode;
    }

    /**
     * Returns the description, so concatenation and display show it instead of the constant name;
     * valueOf still expects the constant name.
     */
    @Override
    final public String toString() {
        return mDescription;
    }
}
