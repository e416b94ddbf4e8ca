package com.obderel.oui.common.style

import android.view.View

/**
 * Hands a view its alpha, layout and effect helpers.
 */
interface IOUIStyleProvider {
    val alphaHelper: IOUIAlpha

    val layoutHelper: IOUILayout

    val effectHelper: OUIEffectHelper

    fun initView(view: View)
}
