/*
 * Wraps a horizontal SeekBar so that dragging past either end of its range drives a
 * ViewMorphAnimHelper instead of the bar. The base layout decides when a touch should morph and
 * calls startDrag, dragContinue and dragEnd here. These forward the value as the X argument with 0
 * for Y. init must run before touch events arrive.
 */
package com.obderel.common.oea.style.scene.qsanim.morph

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar

import com.obderel.common.oea.foundation.util.OEALogger

open class HorizontalSeekBarMorphFrame @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SeekBarMorphParentLayout(context, attrs, defStyleAttr) {

    private var viewMorphHelper: ViewMorphAnimHelper? = null

    fun init(
        seekBar: SeekBar,
        maxProgress: Int,
        minProgress: Int,
        morphFactor: Float,
        originalWidth: Float = 0f,
        originalHeight: Float = 0f
    ) {
        // False keeps the base force factor positive, so rightward travel raises the force.
        super.init(seekBar, maxProgress, minProgress, morphFactor, false)
        // Read before the old helper is released, so a later init with a zero size can reuse the
        // previous dimensions.
        val lastViewParams = viewMorphHelper?.getOriginalViewParams()
        viewMorphHelper?.release()
        viewMorphHelper = ViewMorphAnimHelper(
            seekBarChild, morphFactor, 0f, minProgress, maxProgress, Int.MAX_VALUE, Int.MAX_VALUE, false, false
        )
        if (originalWidth == 0f || originalHeight == 0f) {
            OEALogger.e(
                SeekBarMorphParentLayout.TAG, "init, originalWidth or originalHeight is 0, use last value"
            )
            lastViewParams?.let { viewMorphHelper?.setOriginalViewParams(it) }
        } else {
            viewMorphHelper?.setOriginalViewSize( originalWidth, originalHeight)
        }
        viewMorphHelper?.init()
    }

    override fun startDrag(initForce: Float) {
        viewMorphHelper?.startDrag(initForce, 0f)
    }

    override fun dragContinue(force: Float) {
        viewMorphHelper?.dragContinue(force, 0f)
    }

    override fun dragEnd() {
        viewMorphHelper?.dragEnd()
    }

    override fun getDeltaMove(motionEvent: MotionEvent): Float {
        return motionEvent.x - lastTouchPoint.x
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewMorphHelper?.cancelAnim()
    }
}
