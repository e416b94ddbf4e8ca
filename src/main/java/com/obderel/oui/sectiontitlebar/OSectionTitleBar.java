package com.obderel.oui.sectiontitlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obderel.common.oui.R;

/**
 * Heading above a section; the text comes from the attribute oui_title or
 * {@link #setTitleText(String)}.
 */
public class OSectionTitleBar extends FrameLayout {
    private final TextView titleView;

    public OSectionTitleBar(Context context) {
        this(context, null);
    }

    public OSectionTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setTextColor(context.getColor(R.color.oui_text_2));
        int edge = Math.round(16 * getResources().getDisplayMetrics().density);
        titleView.setPaddingRelative(edge, edge / 2, edge, edge / 2);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OSectionTitleBar);
        titleView.setText(a.getString(R.styleable.OSectionTitleBar_oui_title));
        a.recycle();
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }
}
