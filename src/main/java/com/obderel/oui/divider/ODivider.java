package com.obderel.oui.divider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin horizontal rule; 1 px high unless the layout gives an exact height.
 */
public class ODivider extends View {
    private static final int COLOR = 0x1A000000;

    public ODivider(Context context) {
        this(context, null);
    }

    public ODivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(COLOR);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(1, heightMeasureSpec));
    }
}
