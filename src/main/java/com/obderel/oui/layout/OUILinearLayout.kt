package com.obderel.oui.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import com.obderel.oui.common.style.IOUIAlpha
import com.obderel.oui.common.style.IOUILayout
import com.obderel.oui.common.style.IOUIStyleProvider
import com.obderel.oui.common.style.OUIAlphaHelper
import com.obderel.oui.common.style.OUIEffectHelper
import com.obderel.oui.common.style.OUILayoutHelper
import com.obderel.oui.common.style.OUIStyleProvider

/**
 * 效果总览
 * - 支持按下时改变自身透明度（setChangeAlphaWhenPress）
 * - 支持不可用时改变自身透明度（setChangeAlphaWhenDisable）
 * - 支持圆角、边框和阴影（setRadius、setBorderColor、setShadowElevation、setUseThemeGeneralShadowElevation）
 *
 * 基本用法
 * - 默认按下时会改变自身透明度
 * - 默认不可用时改变自身透明度
 */
class OUILinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    provider: OUIStyleProvider = OUIStyleProvider(context, attrs, defStyleAttr, 0)
) : LinearLayout(context, attrs), IOUIAlpha by provider.alphaHelper, IOUILayout by provider.layoutHelper, IOUIStyleProvider by provider {

    /**
     * Cached, typed views of the provider's helpers. They are nullable because LinearLayout's
     * constructor can call overridden methods such as setPressed or setEnabled before the init
     * block assigns them, so every use goes through a safe call.
     */
    private var mLayoutHelper: OUILayoutHelper? = null
    private var mAlphaHelper: OUIAlphaHelper? = null
    private var mOUIEffectHelper: OUIEffectHelper? = null

    init {
        // initView runs first. The helper properties read on the next lines come from the
        // delegated provider, and the casts throw ClassCastException if the provider supplies
        // another implementation.
        provider.initView(this)
        mLayoutHelper = layoutHelper as OUILayoutHelper
        mAlphaHelper = alphaHelper as OUIAlphaHelper
        mOUIEffectHelper = effectHelper
        init(context, attrs, defStyleAttr)
    }

    /**
     * Sets defaults: alpha changes when pressed or disabled, vibration and sound feedback are off.
     * The context, attrs and defStyleAttr arguments are not read here.
     */
    fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)
        setVibrateEnabled(false)
        setSoundEffectEnabled(false)
        // ViewGroups skip their own drawing by default. This line keeps draw() running so the
        // helper can paint radius, border and shadow even without a background.
        setWillNotDraw(false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        mLayoutHelper?.let { layoutHelper ->
            var modifiedWidthMeasureSpec = layoutHelper.getMeasuredWidthSpec(widthMeasureSpec)
            val modifiedHeightMeasureSpec = layoutHelper.getMeasuredHeightSpec(heightMeasureSpec)
            super.onMeasure(modifiedWidthMeasureSpec, modifiedHeightMeasureSpec)
            // The measured size from the first pass goes through handleMiniWidth and
            // handleMiniHeight. If either result differs from the spec used, super measures a
            // second time with the returned values.
            val measuredWidth = layoutHelper.handleMiniWidth(modifiedWidthMeasureSpec, measuredWidth)
            val measuredHeight = layoutHelper.handleMiniHeight(modifiedHeightMeasureSpec, measuredHeight)

            // Measure again when the minimum size changed the specs
            if (modifiedWidthMeasureSpec != measuredWidth || modifiedHeightMeasureSpec != measuredHeight) {
                super.onMeasure(measuredWidth, measuredHeight)
            }
        } ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setWidthLimit(widthLimit: Int): Boolean {
        // Returns the helper's result, or false when no helper is set. Only a true result requests
        // layout and redraw, so the next measure pass sees the new limit.
        return mLayoutHelper?.setWidthLimit(widthLimit)?.also {
            if (it) {
                requestLayout()
                invalidate()
            }
        } ?: false
    }

    override fun setHeightLimit(heightLimit: Int): Boolean {
        return mLayoutHelper?.setHeightLimit(heightLimit)?.also {
            if (it) {
                requestLayout()
                invalidate()
            }
        } ?: false
    }

    override fun draw(canvas: Canvas) {
        // The helper draws before super.draw, so its output sits beneath the background and the
        // children.
        mLayoutHelper?.draw(canvas)
        super.draw(canvas)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Dividers and the rounded border are drawn after the children so they appear on top of
        // them.
        super.dispatchDraw(canvas)
        mLayoutHelper?.drawDividers(canvas, width, height)
        mLayoutHelper?.dispatchRoundBorderDraw(canvas)
    }

    override fun setPressed(pressed: Boolean) {
        // The effect helper hears about the press before the state changes. The alpha helper runs
        // after super, once the view already reports the new pressed state.
        mOUIEffectHelper?.setPressed(pressed)
        super.setPressed(pressed)
        mAlphaHelper?.onPressedChanged(this, pressed)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        mAlphaHelper?.onEnabledChanged(this, enabled)
    }

    override fun onHoverChanged(hovered: Boolean) {
        super.onHoverChanged(hovered)
        mOUIEffectHelper?.onHoverChanged(hovered)
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean {
        mOUIEffectHelper?.dispatchGenericMotionEvent(event)
        return super.dispatchGenericMotionEvent(event)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The helper sees every touch event but cannot consume it. The return value always comes
        // from the normal dispatch.
        mOUIEffectHelper?.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    fun setVibrateEnabled(enabled: Boolean) {
        mOUIEffectHelper?.setVibrateEnabled(enabled)
    }

    fun setSoundEffectEnabled(enabled: Boolean) {
        mOUIEffectHelper?.setSoundEffectEnabled(enabled)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Lifecycle and visibility changes reach the effect helper only after the framework has
        // handled them.
        mOUIEffectHelper?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mOUIEffectHelper?.onDetachedFromWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        mOUIEffectHelper?.onWindowVisibilityChanged(visibility)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        mAlphaHelper?.onSelectedChanged(this, selected)
    }
}
