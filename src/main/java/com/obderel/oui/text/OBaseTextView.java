package com.obderel.oui.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Plain text view of the kit.
 */
public class OBaseTextView extends TextView {
    public OBaseTextView(Context context) {
        super(context);
    }

    public OBaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OBaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
