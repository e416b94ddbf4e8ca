package com.obderel.oui.common.style;

import android.view.View;

/**
 * Hands a view its alpha, layout and effect helpers.
 */
public interface IOUIStyleProvider {
    IOUIAlpha getAlphaHelper();

    IOUILayout getLayoutHelper();

    OUIEffectHelper getEffectHelper();

    void initView(View view);
}
