/*
 * Turns touch drags on a view into a morphed width and height. handleTouchEvent maps down, move,
 * and up or cancel onto startDrag, dragContinue and dragEnd from ViewMorphAnimHelper.
 * calculateNewSize overrides the base helper. It ignores each drag offset until it passes that
 * direction's start point, damps what is left against the morph factor, and makes the other axis
 * give way in proportion to the view's aspect ratio.
 */
package com.obderel.common.oea.style.scene.qsanim.morph

import android.view.MotionEvent
import android.view.View

import com.obderel.common.oea.foundation.util.OEALogger
import com.obderel.common.oea.style.scene.qsanim.common.KtExt

import kotlin.math.roundToInt

open class ViewTouchMorphAnimHelper(view: View, morphFactorX: Float, morphFactorY: Float,
    private val leftMorphStartPoint: Int, private val rightMorphStartPoint: Int,
    private val upMorphStartPoint: Int, private val downMorphStartPoint: Int): ViewMorphAnimHelper(
    view, morphFactorX, morphFactorY,
    deltaX = false,
    deltaY = false
) {
    fun handleTouchEvent(v: View?, event: MotionEvent?) {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                startDrag(event.x, event.y)
            }

            MotionEvent.ACTION_MOVE -> {
                dragContinue(event.x, event.y)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragEnd()
            }
        }
    }

    /**
     * For example, with rightMorphStartPoint 20, a dx of 30 gives 30 - 20 = 10 and a dx of 10
     * gives 20 - 20 = 0. With leftMorphStartPoint 20, a dx of -30 gives -30 + 20 = -10. A zero
     * offset takes the else branch and yields 0.
     */
    override fun calculateNewSize(x: Float, y: Float, dx: Float, dy: Float): Pair<Int, Int> {
        val coercedDx = if (dx > 0) {
            val start = rightMorphStartPoint
            dx.coerceAtLeast(start.toFloat()) - start
        } else {
            val start = leftMorphStartPoint
            dx.coerceAtMost(-start.toFloat()) + start
        }
        val coercedDy = if (dy > 0) {
            val start = downMorphStartPoint
            dy.coerceAtLeast(start.toFloat()) - start
        } else {
            val start = upMorphStartPoint
            dy.coerceAtMost(-start.toFloat()) + start
        }

        // Logs only for an axis whose morph factor is nonzero, so an axis that cannot morph adds
        // no noise.
        if (morphFactorX != 0f) {
            OEALogger.d(
                TAG,
                "calculateNewSize, x: $x, dx: $dx, coercedDx: $coercedDx, leftStart: $leftMorphStartPoint, rightStart: $rightMorphStartPoint"
            )
        }
        if (morphFactorY != 0f) {
            OEALogger.d(
                TAG,
                "calculateNewSize, y: $y, dy: $dy, coercedDy: $coercedDy, upStart: $upMorphStartPoint, downStart: $downMorphStartPoint"
            )
        }
        // The limit given to dampedClamp is the original size scaled by the factor, so a factor of
        // 0 passes a limit of 0 for that axis.
        val leftRightMorphWidth =
            KtExt.dampedClamp(coercedDx, originalWidth * morphFactorX)
        val topBottomMorphHeight =
            KtExt.dampedClamp(coercedDy, originalHeight * morphFactorY)
        val heightScale = view.width.toFloat()
        val widthScale = view.height.toFloat()
        // The view's current width and height must be nonzero. Growth on one axis shrinks the
        // other: for a 200x100 view, a topBottomMorphHeight of 10 gives a width change of 200 * 10
        // * -1 / 100 = -20, and a leftRightMorphWidth of 10 gives a height change of 100 * 10 * -1
        // / 200 = -5.
        val heightMorphWidth = heightScale * topBottomMorphHeight * -1F / widthScale
        val widthMorphHeight = widthScale * leftRightMorphWidth * -1F / heightScale
        val newWidth = originalWidth + leftRightMorphWidth + heightMorphWidth
        val newHeight = originalHeight + topBottomMorphHeight + widthMorphHeight
        return newWidth.roundToInt() to newHeight.roundToInt()
    }

    companion object {
        private const val TAG = "ViewTouchMorphAnimHelper"
    }
}
