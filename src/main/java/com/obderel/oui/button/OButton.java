package com.obderel.oui.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

/**
 * Text button; an icon set with {@link #setButtonSourceBitmap(int)} stands before the text.
 */
public class OButton extends TextView {
    public OButton(Context context) {
        this(context, null);
    }

    public OButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "gravity") == null) {
            setGravity(Gravity.CENTER);
        }
    }

    public void setButtonSourceBitmap(@DrawableRes int resId) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
    }
}
