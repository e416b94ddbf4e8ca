/*
 * Lists how often a problem occurs, each with a localized description read from string resources
 * and an integer code, and maps a description back to its constant.
 */
package com.obderel.feedback.bean;

import com.obderel.feedback.R;
import com.obderel.feedback.util.Util;

public enum Frequency {
    UNKNOWN("",-1),
    /**
     * Descriptions are read once, when the enum class initializes, so they stay in the language in
     * effect then. Codes do not follow declaration order (ONCE is 1, SOMETIMES is 0), so store
     * code, not ordinal().
     */
    ONCE(Util.getString(R.string.frequency_once),1),

    SOMETIMES(Util.getString(R.string.frequency_sometime),0),

    OFTEN(Util.getString(R.string.frequency_frequently),3),

    EVERYTIME(Util.getString(R.string.frequency_everytime),2);

    /**
     * Null or unmatched text falls back to UNKNOWN rather than null.
     */
    public static Frequency getFrequencyByDescription(String description) {
        if (UNKNOWN.description.equals(description)) {
            return UNKNOWN;
        } else if (ONCE.description.equals(description)) {
            return ONCE;
        } else if (SOMETIMES.description.equals(description)) {
            return SOMETIMES;
        } else if (OFTEN.description.equals(description)) {
            return OFTEN;
        } else if (EVERYTIME.description.equals(description)) {
            return EVERYTIME;
        } else return UNKNOWN;
    }

    public final String description;
    public final int code;

    Frequency(String description, int code) {
        this.description = description;
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public int getCode() {
        return code;
    }

    @Override
    final public String toString() {
        return description;
    }
}
