package com.obderel.oui.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text tag; size and padding come from the style or theme it is created with.
 */
public class OTextTag extends TextView {
    public OTextTag(Context context) {
        this(context, null);
    }

    public OTextTag(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OTextTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }
}
