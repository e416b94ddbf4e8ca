/*
 * Base frame that routes touches on its SeekBar child either to the bar or to a morph effect. Each
 * ACTION_MOVE estimates how much progress one pixel of travel produced. Once the bar sits at its
 * min or max and further travel pushes a virtual force past that bound, the event is withheld from
 * the bar and the force goes to the subclass's dragContinue. Subclasses pick the axis through
 * getDeltaMove and receive startDrag on ACTION_DOWN and dragEnd on ACTION_UP or ACTION_CANCEL.
 * init must run before any touch arrives, or the lateinit seekBarChild throws.
 */
package com.obderel.common.oea.style.scene.qsanim.morph

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.SeekBar

import com.obderel.common.oea.foundation.util.OEALogger

abstract class SeekBarMorphParentLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var maxProgress: Int = 100

    companion object {
        const val TAG = "MorphSeekBarParentLayout"
        private const val FORCE_FACTOR_DEF: Float = 0.2f
        private const val FORCE_FACTOR_MAX: Float = 0.3f
        private const val FORCE_FACTOR_MIN: Float = 0.1f
    }

    private var minProgress: Int = 0
    protected lateinit var seekBarChild: SeekBar
    /**
     * Progress per pixel of travel, kept between 0.1 and 0.3 in magnitude and negative when
     * invertDirection is set.
     */
    private var forceFactor: Float = 0f
    protected var lastTouchPoint: PointF = PointF()
    /**
     * Virtual progress that keeps growing past the bar's bounds while morphing and snaps back to
     * the real progress otherwise.
     */
    private var lastForce: Float = 0f
    private var lastProgress: Float = 0f
    private var invertDirection: Boolean = false

    protected fun init(seekBar: SeekBar, maxProgress: Int = 100, minProgress: Int = 0, morphFactor: Float = 0.15f, invertDirection: Boolean = false) {
        OEALogger.d(TAG, "init, maxProgress: $maxProgress, minProgress: $minProgress, morphFactor: $morphFactor")
        // Requiring a direct child keeps every touch on the bar inside this frame's dispatch.
        if (seekBar.parent != this) {
            throw IllegalArgumentException("seekBar must be a child of this view")
        }
        this.seekBarChild = seekBar
        this.invertDirection = invertDirection
        this.minProgress = minProgress
        this.maxProgress = maxProgress
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        var needMorph = false
        var consumedByMorphView = true
        val currentProgress = seekBarChild.progress.toFloat()
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                startDrag(currentProgress)
                lastTouchPoint = PointF(ev.x, ev.y)
                lastProgress = currentProgress
                lastForce = currentProgress
                forceFactor = if (invertDirection) {
                    -FORCE_FACTOR_DEF
                } else {
                    FORCE_FACTOR_DEF
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaMove = getDeltaMove(ev)

                // For example, 10 progress gained over 40 px gives 0.25, and the clamp below keeps
                // the result within range.
                val f = (currentProgress - lastProgress) / deltaMove
                // A move without any travel gives NaN and must not replace the current factor
                if (f != 0f && !f.isNaN()) {
                    forceFactor = if (!invertDirection) {
                        f.coerceIn(FORCE_FACTOR_MIN, FORCE_FACTOR_MAX)
                    } else {
                        f.coerceIn(-FORCE_FACTOR_MAX, -FORCE_FACTOR_MIN)
                    }
                }
                lastTouchPoint = PointF(ev.x, ev.y)
                lastProgress = currentProgress
                var force = 0f
                // Only morph once the seek bar is pinned at one of its ends
                if (currentProgress >= maxProgress || currentProgress <= minProgress) {
                    // Example: with max 100, lastForce 100, factor 0.2 and deltaMove 30, the force
                    // is 106, which exceeds max, so the morph runs and 106 becomes the base for
                    // the next move.
                    force = lastForce + forceFactor * deltaMove
                    if (force > maxProgress || force < minProgress) {
                        needMorph = true
                        lastForce = force
                    } else {
                        lastForce = currentProgress
                    }
                } else {
                    lastForce = currentProgress
                }
                if (needMorph) {
                    dragContinue(force)
                }
                OEALogger.d(TAG, "needMorph: $needMorph, force: $force, process: $currentProgress, deltaMove: $deltaMove, forceFactor: $forceFactor, f: $f")
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragEnd()
            }
        }
        // While morphing, the child never sees the move, so the bar cannot react, and the event
        // counts as consumed.
        if (!needMorph) {
            consumedByMorphView = super.dispatchTouchEvent(ev)
        }
        return consumedByMorphView
    }

    abstract fun getDeltaMove(motionEvent: MotionEvent): Float
    abstract fun startDrag(initForce: Float)
    abstract fun dragContinue(force: Float)
    abstract fun dragEnd()
}
