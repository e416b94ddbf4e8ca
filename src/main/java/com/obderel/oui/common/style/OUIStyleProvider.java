/*
 * Builds one alpha, one layout and one effect helper per view. initView passes the view to the
 * alpha and effect helpers; the layout helper holds only size limits and needs no view.
 */
package com.obderel.oui.common.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Creates the helpers of one view and binds them to it in {@link #initView(View)}.
 */
public class OUIStyleProvider implements IOUIStyleProvider {
    private final OUIAlphaHelper alphaHelper;
    private final OUILayoutHelper layoutHelper;
    private final OUIEffectHelper effectHelper;

    public OUIStyleProvider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        alphaHelper = new OUIAlphaHelper();
        layoutHelper = new OUILayoutHelper();
        effectHelper = new OUIEffectHelper();
    }

    @Override
    public IOUIAlpha getAlphaHelper() {
        return alphaHelper;
    }

    @Override
    public IOUILayout getLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public OUIEffectHelper getEffectHelper() {
        return effectHelper;
    }

    @Override
    public void initView(View view) {
        // Until this runs, changing an alpha setting reapplies no alpha, and the effect helper
        // gives no feedback.
        alphaHelper.attach(view);
        effectHelper.attach(view);
    }
}
