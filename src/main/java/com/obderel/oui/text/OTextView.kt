/*
 * A TextView that hands its alpha, layout and style interfaces to helpers from an OUIStyleProvider
 * and passes press, draw and layout callbacks on to them. The init block initializes the provider
 * against this view, keeps the layout, alpha and effect helpers, and turns off alpha changes on
 * press and disable. After each layout, an optional flag picks gravity from the line count.
 */
package com.obderel.oui.text

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.obderel.oui.common.style.IOUIAlpha
import com.obderel.oui.common.style.IOUILayout
import com.obderel.oui.common.style.IOUIStyleProvider
import com.obderel.oui.common.style.OUIAlphaHelper
import com.obderel.oui.common.style.OUIEffectHelper
import com.obderel.oui.common.style.OUILayoutHelper
import com.obderel.oui.common.style.OUIStyleProvider

/**
 * The same provider both supplies the delegates and is initialized in init, so a custom provider
 * must expose these helpers before initView runs.
 */
class OTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    provider: OUIStyleProvider = OUIStyleProvider(context, attrs, defStyleAttr, 0)
) : TextView(context, attrs, defStyleAttr),
    IOUIAlpha by provider.alphaHelper,
    IOUILayout by provider.layoutHelper,
    IOUIStyleProvider by provider {
    private var mLayoutHelper: OUILayoutHelper? = null
    private var mAlphaHelper: OUIAlphaHelper? = null
    private var mOUIEffect: OUIEffectHelper? = null

    /**
     * 当文本只有一行时居中对齐，多行时左上角对齐
     */
    var enableAutoAlignLeft = false
        set(value) {
            // Skipping equal values avoids needless layout passes.
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    init {
        provider.initView(this)
        mLayoutHelper = layoutHelper as OUILayoutHelper
        mAlphaHelper = alphaHelper as OUIAlphaHelper
        mOUIEffect = effectHelper
        mAlphaHelper?.setChangeAlphaWhenPress(false)
        mAlphaHelper?.setChangeAlphaWhenDisable(false)
    }

    override fun setPressed(pressed: Boolean) {
        // The effect helper is told first, then the view's own pressed state changes, and then the
        // alpha helper reacts.
        mOUIEffect?.setPressed(pressed)
        super.setPressed(pressed)
        mAlphaHelper?.onPressedChanged(this, pressed)
    }

    override fun draw(canvas: Canvas) {
        // Runs before super, so whatever the layout helper draws sits beneath the text.
        mLayoutHelper?.draw(canvas)
        super.draw(canvas)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Dividers and the rounded border are drawn after the content, so they appear on top of
        // it.
        mLayoutHelper?.drawDividers(canvas, width, height)
        mLayoutHelper?.dispatchRoundBorderDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        // This runs after super.onLayout, so lineCount reflects the new layout. For example, two
        // lines gives Gravity.LEFT and one line gives Gravity.CENTER.
        if (enableAutoAlignLeft) {
            if (lineCount > 1) {
                gravity = Gravity.LEFT
            } else {
                gravity = Gravity.CENTER
            }
        }
    }

}
