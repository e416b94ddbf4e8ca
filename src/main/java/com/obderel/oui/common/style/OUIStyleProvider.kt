package com.obderel.oui.common.style

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Creates the helpers of one view and binds them to it in [initView].
 */
class OUIStyleProvider(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
    IOUIStyleProvider {
    private val mAlphaHelper = OUIAlphaHelper()

    override val alphaHelper: IOUIAlpha get() = mAlphaHelper

    override val layoutHelper: IOUILayout = OUILayoutHelper()

    override val effectHelper = OUIEffectHelper()

    override fun initView(view: View) {
        mAlphaHelper.attach(view)
        effectHelper.attach(view)
    }
}
