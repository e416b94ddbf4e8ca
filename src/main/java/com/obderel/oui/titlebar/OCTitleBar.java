package com.obderel.oui.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.common.oui.R;
import com.obderel.oui.button.OButton;

/**
 * Title bar: back button and left container, title, right container. Title and back visibility
 * come from the attributes oui_title and oui_showBack.
 */
public class OCTitleBar extends LinearLayout {
    public final LinearLayout mLeftContainer;
    public final OButton mLeftActionBack;
    public final LinearLayout mRightContainer;
    protected final TextView mTitleView;

    public OCTitleBar(Context context) {
        this(context, null);
    }

    public OCTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(56));
        int edge = dp(8);
        setPaddingRelative(edge, 0, edge, 0);

        mLeftContainer = new LinearLayout(context);
        mLeftContainer.setGravity(Gravity.CENTER_VERTICAL);
        mLeftActionBack = new OButton(context);
        mLeftActionBack.setButtonSourceBitmap(R.drawable.oui_ic_back);
        mLeftActionBack.setMinimumWidth(dp(40));
        mLeftActionBack.setMinimumHeight(dp(40));
        mLeftContainer.addView(mLeftActionBack);
        addView(mLeftContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTitleView.setTextColor(context.getColor(R.color.oui_text_1));
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setPaddingRelative(edge, 0, edge, 0);
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mRightContainer = new LinearLayout(context);
        mRightContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(mRightContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OCTitleBar, defStyleAttr, 0);
        mTitleView.setText(a.getString(R.styleable.OCTitleBar_oui_title));
        setShowLeftBack(a.getBoolean(R.styleable.OCTitleBar_oui_showBack, false));
        a.recycle();
    }

    public void setShowLeftBack(boolean show) {
        mLeftActionBack.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates an icon button without background and adds it to the given container.
     */
    public OButton createTransButton(Context context, ViewGroup container) {
        OButton button = new OButton(context);
        button.setBackground(null);
        button.setMinimumWidth(dp(40));
        button.setMinimumHeight(dp(40));
        container.addView(button);
        return button;
    }

    protected int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
