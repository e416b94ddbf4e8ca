/*
 * List item that keeps only the base left icon container: mid and right default layouts are 0,
 * which inflateView skips, so those containers stay empty unless custom layout attributes fill
 * them.
 */
package com.obderel.feedback.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ListContentItemCustom extends ListContentItem {

    public ListContentItemCustom(Context context) {
        this(context, null);
    }

    public ListContentItemCustom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListContentItemCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after base init, overriding whatever left padding setIcon applied there, so mid
        // content sits flush left.
        setMidContentPaddingLeft(0);
    }

    @Override
    protected int getDefaultMidLayout() {
        return 0;
    }

    @Override
    protected void initRightWidget() {

    }

    @Override
    protected int getDefaultRightLayout() {
        return 0;
    }
}
