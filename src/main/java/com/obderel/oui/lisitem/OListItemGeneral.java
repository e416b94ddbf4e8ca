package com.obderel.oui.lisitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.common.oui.R;

/**
 * List row: leading slot, title with optional subtitle, content slot, trailing slot. The title
 * comes from the attribute oui_title or {@link #setTitleString(String)}.
 */
public class OListItemGeneral extends LinearLayout {
    public final FrameLayout mLeadingElement;
    public final View mContentElement;
    public final ViewGroup mTrailingElement;
    private final TextView mTitleView;
    private final TextView mSubTitleView;

    public OListItemGeneral(Context context) {
        this(context, null);
    }

    public OListItemGeneral(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(56));
        setPaddingRelative(dp(16), dp(8), dp(16), dp(8));

        mLeadingElement = new FrameLayout(context);
        addView(mLeadingElement, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleView.setTextColor(context.getColor(R.color.oui_text_1));
        mTitleView.setMaxLines(2);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(mTitleView);
        mSubTitleView = new TextView(context);
        mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mSubTitleView.setTextColor(context.getColor(R.color.oui_text_2));
        mSubTitleView.setSingleLine();
        mSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mSubTitleView.setVisibility(GONE);
        texts.addView(mSubTitleView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mContentElement = new FrameLayout(context);
        addView(mContentElement, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout trailing = new LinearLayout(context);
        trailing.setGravity(Gravity.CENTER_VERTICAL);
        mTrailingElement = trailing;
        addView(mTrailingElement, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OListItemGeneral);
        setTitleString(a.getString(R.styleable.OListItemGeneral_oui_title));
        a.recycle();
    }

    public String getTitleString() {
        return mTitleView.getText().toString();
    }

    public void setTitleString(String title) {
        mTitleView.setText(title);
    }

    public String getSubTitleString() {
        return mSubTitleView.getText().toString();
    }

    /**
     * An empty subtitle hides its line.
     */
    public void setSubTitleString(String subTitle) {
        mSubTitleView.setText(subTitle);
        mSubTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    /**
     * Puts the view straight into {@link #mLeadingElement}, replacing what was there.
     */
    public void setLeadingView(View view) {
        mLeadingElement.removeAllViews();
        mLeadingElement.addView(view);
    }

    public void setTrailingView(View view) {
        mTrailingElement.removeAllViews();
        mTrailingElement.addView(view);
    }

    /**
     * Shows the drawable at the end of the row; null clears the trailing slot.
     */
    public void setTrailingImageView(Drawable drawable) {
        mTrailingElement.removeAllViews();
        if (drawable != null) {
            ImageView image = new ImageView(getContext());
            image.setImageDrawable(drawable);
            mTrailingElement.addView(image);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
