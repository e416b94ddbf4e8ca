package com.obderel.oui.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Check box of the kit.
 */
public class OCheckBox extends CheckBox {
    public OCheckBox(Context context) {
        super(context);
    }

    public OCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
