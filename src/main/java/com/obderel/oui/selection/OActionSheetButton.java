package com.obderel.oui.selection;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.obderel.oui.button.OButton;

/**
 * Full-width choice of an action sheet.
 */
public class OActionSheetButton extends OButton {
    public OActionSheetButton(Context context) {
        this(context, null);
    }

    public OActionSheetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setMinHeight(Math.round(48 * getResources().getDisplayMetrics().density));
    }
}
