/*
 * A FrameLayout whose alpha, layout and style interfaces are delegated to helpers from one
 * OUIStyleProvider, and which forwards measuring, drawing, input and window events to those
 * helpers. The provider must run initView on this view before the helpers are cached in fields.
 * Measuring passes the incoming specs through the layout helper and measures a second time when
 * its minimum-size step changes them. Pressed, enabled and selected changes reach the alpha helper
 * after the framework state is updated.
 */
package com.obderel.oui.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.obderel.oui.common.style.IOUIAlpha
import com.obderel.oui.common.style.IOUILayout
import com.obderel.oui.common.style.IOUIStyleProvider
import com.obderel.oui.common.style.OUIAlphaHelper
import com.obderel.oui.common.style.OUIEffectHelper
import com.obderel.oui.common.style.OUILayoutHelper
import com.obderel.oui.common.style.OUIStyleProvider

open class OUIFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    provider: OUIStyleProvider = OUIStyleProvider(context, attrs, defStyleAttr, 0)
) : FrameLayout(context, attrs), IOUIAlpha by provider.alphaHelper,
    IOUILayout by provider.layoutHelper, IOUIStyleProvider by provider {

    private var mLayoutHelper: OUILayoutHelper? = null
    private var mAlphaHelper: OUIAlphaHelper? = null
    private var mOUIEffectHelper: OUIEffectHelper? = null

    init {
        provider.initView(this)
        // The casts throw ClassCastException if the provider supplies other helper types.
        mLayoutHelper = layoutHelper as OUILayoutHelper
        mAlphaHelper = alphaHelper as OUIAlphaHelper
        mOUIEffectHelper = effectHelper
        // Runs last, so the defaults it applies reach helpers that are already cached.
        init(context, attrs, defStyleAttr)
    }

    fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Pressing and disabling change alpha by default; vibration and sound effects start off.
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)
        setVibrateEnabled(false)
        setSoundEffectEnabled(false)
        // A ViewGroup skips draw() by default, which would bypass the layout helper's draw hook.
        setWillNotDraw(false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        mLayoutHelper?.let { helper ->
            val widthMS = helper.getMeasuredWidthSpec(widthMeasureSpec)
            val heightMS = helper.getMeasuredHeightSpec(heightMeasureSpec)
            super.onMeasure(widthMS, heightMS)
            // Each handleMini call returns a spec; if it differs from the one just used, the view
            // is measured again with it.
            val minW = helper.handleMiniWidth(widthMS, measuredWidth)
            val minH = helper.handleMiniHeight(heightMS, measuredHeight)
            // Measure again when the helper enforces a minimum size
            if (widthMS != minW || heightMS != minH) {
                super.onMeasure(minW, minH)
            }
        }?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Subclasses can return false to make setPressed a no-op, including the framework pressed
     * state.
     */
    open fun isPressable(): Boolean = true

    override fun setWidthLimit(widthLimit: Int): Boolean {
        // Returns true, with a relayout and redraw, only when the helper accepts the new limit;
        // false when it refuses or there is no helper.
        mLayoutHelper?.let { helper ->
            if (helper.setWidthLimit(widthLimit)) {
                requestLayout()
                invalidate()
                return true
            }
        }
        return false
    }

    override fun setHeightLimit(heightLimit: Int): Boolean {
        mLayoutHelper?.let { helper ->
            if (helper.setHeightLimit(heightLimit)) {
                requestLayout()
                invalidate()
                return true
            }
        }
        return false
    }

    /**
     * The helper draws before the view's own content; run ignores its result, so super.draw always
     * follows.
     */
    override fun draw(canvas: Canvas) = mLayoutHelper?.draw(canvas).run { super.draw(canvas) }

    public override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Runs after the children draw, so dividers and the round border appear above them.
        mLayoutHelper?.drawDividers(canvas, width, height)
        mLayoutHelper?.dispatchRoundBorderDraw(canvas)
    }

    override fun setPressed(pressed: Boolean) {
        if (isPressable()) {
            // The effect helper gets the new state before the framework; the alpha helper after.
            mOUIEffectHelper?.let { helper ->
                helper.isPressed = pressed
            }
            super.setPressed(pressed)
            mAlphaHelper?.onPressedChanged(this, pressed)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        mAlphaHelper?.onEnabledChanged(this, enabled)
    }

    override fun onHoverChanged(hovered: Boolean) {
        super.onHoverChanged(hovered)
        mOUIEffectHelper?.onHoverChanged(hovered)
    }

    /**
     * The effect helper sees the event first, but its result is dropped; the return value comes
     * only from super.
     */
    override fun dispatchGenericMotionEvent(event: MotionEvent) = (mOUIEffectHelper?.dispatchGenericMotionEvent(event)).run {
        super.dispatchGenericMotionEvent(event)
    }

    override fun dispatchTouchEvent(event: MotionEvent) = (mOUIEffectHelper?.dispatchTouchEvent(event)).run {
        super.dispatchTouchEvent(event)
    }

    fun setVibrateEnabled(enabled: Boolean) {
        mOUIEffectHelper?.isVibrateEnabled = enabled
    }

    fun setSoundEffectEnabled(enabled: Boolean) {
        mOUIEffectHelper?.isSoundEffectEnabled = enabled
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The effect helper gets each window event after the framework has handled it.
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
