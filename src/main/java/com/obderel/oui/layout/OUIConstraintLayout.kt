/*
 * Builds a ConstraintLayout whose alpha, layout and style interfaces are delegated to helpers from
 * one style provider, then forwards measuring, drawing, input events, state changes and window
 * lifecycle calls to those helpers. The init block lets the provider set up the view, then caches
 * the concrete helpers in nullable fields. Each override calls its helper through these fields,
 * and with no helper only the plain ConstraintLayout behavior runs. Construction turns on press
 * and disable alpha changes and turns off vibration and click sound.
 */
package com.obderel.oui.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout

import com.obderel.oui.common.style.IOUIAlpha
import com.obderel.oui.common.style.IOUILayout
import com.obderel.oui.common.style.IOUIStyleProvider
import com.obderel.oui.common.style.OUIAlphaHelper
import com.obderel.oui.common.style.OUIEffectHelper
import com.obderel.oui.common.style.OUILayoutHelper
import com.obderel.oui.common.style.OUIStyleProvider

open class OUIConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    provider: OUIStyleProvider = OUIStyleProvider(context, attrs, defStyleAttr, 0)
) : ConstraintLayout(context, attrs), IOUIAlpha by provider.getAlphaHelper(), IOUILayout by provider.getLayoutHelper(), IOUIStyleProvider by provider {

    private var mLayoutHelper: OUILayoutHelper? = null
    private var mAlphaHelper: OUIAlphaHelper? = null
    private var mOUIEffectHelper: OUIEffectHelper? = null

    init {
        provider.initView(this)
        // The casts throw at construction if the provider returns helpers of other types.
        mLayoutHelper = getLayoutHelper() as OUILayoutHelper
        mAlphaHelper = getAlphaHelper() as OUIAlphaHelper
        mOUIEffectHelper = getEffectHelper()
        init(context, attrs, defStyleAttr)
    }

    /**
     * Public, so calling it again resets the four effect defaults; the parameters are not read.
     */
    fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)
        setVibrateEnabled(false)
        setSoundEffectEnabled(false)
        // ViewGroups skip their own drawing by default, so without this the draw override and the
        // helper's drawing may not run.
        setWillNotDraw(false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        mLayoutHelper?.let {
            // The helper rewrites the incoming specs first, and ConstraintLayout measures against
            // the rewritten ones.
            val newWidthMeasureSpec = it.getMeasuredWidthSpec(widthMeasureSpec)
            val newHeightMeasureSpec = it.getMeasuredHeightSpec(heightMeasureSpec)
            super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec)
            // Measure again if the minimum size handling changed the specs
            val widthSpec = it.handleMiniWidth(newWidthMeasureSpec, measuredWidth)
            val heightSpec = it.handleMiniHeight(newHeightMeasureSpec, measuredHeight)
            // A second pass runs only when the minimum size handling produced a different spec, so
            // most measures cost one pass.
            if (newWidthMeasureSpec != widthSpec || newHeightMeasureSpec != heightSpec) {
                super.onMeasure(widthSpec, heightSpec)
            }
        } ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Without a helper this returns false; a true result means the limit changed size or drawing,
     * so layout and redraw are both requested.
     */
    override fun setWidthLimit(widthLimit: Int): Boolean {
        return mLayoutHelper?.let {
            val result = it.setWidthLimit(widthLimit)
            if (result) {
                requestLayout()
                invalidate()
            }
            result
        } ?: false
    }

    override fun setHeightLimit(heightLimit: Int): Boolean {
        return mLayoutHelper?.let {
            val result = it.setHeightLimit(heightLimit)
            if (result) {
                requestLayout()
                invalidate()
            }
            result
        } ?: false
    }

    override fun draw(canvas: Canvas) {
        // Drawn before super.draw, so the helper's output sits beneath the background and
        // children.
        mLayoutHelper?.draw(canvas)
        super.draw(canvas)
    }

    public override fun dispatchDraw(canvas: Canvas) {
        // Dividers and then the round border are drawn after the children, so both appear on top
        // of them.
        super.dispatchDraw(canvas)
        mLayoutHelper?.drawDividers(canvas, width, height)
        mLayoutHelper?.dispatchRoundBorderDraw(canvas)
    }

    override fun setPressed(pressed: Boolean) {
        // The effect helper sees the new state before the view updates; the alpha helper sees it
        // after.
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
        // The helper's return value is ignored; the event result comes only from super.
        mOUIEffectHelper?.dispatchGenericMotionEvent(event)
        return super.dispatchGenericMotionEvent(event)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Every touch reaches the effect helper before normal dispatch, whether or not a child
        // consumes it.
        mOUIEffectHelper?.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    /**
     * 设置点击时的震动效果，默认关闭
     */
    fun setVibrateEnabled(enabled: Boolean) {
        mOUIEffectHelper?.setVibrateEnabled(enabled)
    }

    /**
     * 设置点击时的点击音效，默认关闭
     */
    fun setSoundEffectEnabled(enabled: Boolean) {
        mOUIEffectHelper?.setSoundEffectEnabled(enabled)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Lifecycle calls reach the effect helper only after the framework has handled them.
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
        // Selection is passed to the alpha helper after the view's own state changes.
        mAlphaHelper?.onSelectedChanged(this, selected)
    }
}
