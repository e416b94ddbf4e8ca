/*
 * Vertical counterpart of the horizontal morph frame: touches on a SeekBar child that push beyond
 * its range drive a ViewMorphAnimHelper along Y. The base layout measures travel on the y axis
 * through getDeltaMove. It then calls startDrag, dragContinue and dragEnd, which pass the value as
 * the Y argument with 0 for X. init must run before touch events arrive.
 */
package com.obderel.common.oea.style.scene.qsanim.morph

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar

import com.obderel.common.oea.foundation.util.OEALogger

open class VerticalSeekBarMorphFrame @JvmOverloads constructor(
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
        // True flips the force factor negative, so upward travel, which lowers y, raises the
        // force.
        super.init(seekBar, maxProgress, minProgress, morphFactor, true)
        // Saved before release, so a later init with a zero size can fall back to the earlier
        // dimensions.
        val lastViewParams = viewMorphHelper?.getOriginalViewParams()
        viewMorphHelper?.release()
        viewMorphHelper = ViewMorphAnimHelper(
            seekBarChild, 0f, morphFactor, Int.MAX_VALUE, Int.MAX_VALUE, maxProgress, minProgress, true, false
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
        viewMorphHelper?.startDrag(0f, initForce)
    }

    override fun dragContinue(force: Float) {
        viewMorphHelper?.dragContinue(0f, force)
    }

    override fun dragEnd() {
        viewMorphHelper?.dragEnd()
    }

    override fun getDeltaMove(motionEvent: MotionEvent): Float {
        return motionEvent.y - lastTouchPoint.y
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewMorphHelper?.cancelAnim()
    }
}
