/*
 * Stretches a view's width or height as a touch force moves past set start thresholds, then
 * springs it back to its recorded size when the drag ends. Callers call init, then startDrag,
 * dragContinue and dragEnd for each gesture, and release when done. init waits for the first
 * layout with a nonzero size to record the original size and position. performViewMorph turns the
 * force delta into a new size through calculateNewSize and moves x or y so the opposite edge stays
 * fixed. animResetView runs two springs whose update listeners write width and height back into
 * the layout params, and a gesture that starts while a reset spring runs is ignored through its
 * dragEnd.
 */
package com.obderel.common.oea.style.scene.qsanim.morph

import android.graphics.PointF
import android.view.View
import android.view.ViewTreeObserver
import com.obderel.common.oea.foundation.animation.engine.DynamicAnimation
import com.obderel.common.oea.foundation.util.OEALogger
import com.obderel.common.oea.style.scene.qsanim.common.AnimViewParams
import com.obderel.common.oea.style.scene.qsanim.common.KtExt
import com.obderel.common.oea.style.scene.qsanim.common.SpringAnimUtils
import kotlin.math.roundToInt

/**
 * At most one axis can morph, as the init block enforces. The four start forces are thresholds on
 * the raw force coordinate, and the invert flags flip the sign of the drag delta.
 */
open class ViewMorphAnimHelper @JvmOverloads constructor(
    val view: View,
    val morphFactorX: Float = 0f,
    val morphFactorY: Float = 0f,
    private val leftMorphStartForce: Int = Int.MAX_VALUE,
    private val rightMorphStartForce: Int = Int.MAX_VALUE,
    private val upMorphStartForce: Int = Int.MAX_VALUE,
    private val downMorphStartForce: Int = Int.MAX_VALUE,
    private val invertYDirection: Boolean = false,
    private val invertXDirection: Boolean = false,
) {
    companion object {
        /**
         * Shared by all instances and incremented once per construction, so log lines print how
         * many helpers exist so far, not this instance's own index.
         */
        private var instanceNumber = 0
        private const val TAG = "ViewMorphAnimHelper"
    }

    protected var originalWidth = 0f
    protected var originalHeight = 0f
    private var initialViewX = 0f
    private var initialViewY = 0f
    /**
     * Set when a touch lands during a reset spring; it makes dragContinue and dragEnd do nothing
     * for that gesture until a later startDrag finds no spring running.
     */
    private var touchDownWhenAnimRunning = false
    /**
     * Kept so isAnimRunning and cancelResetAnim can reach the running reset springs.
     */
    private var currentResetAnimW: DynamicAnimation<*>? = null
    private var currentResetAnimH: DynamicAnimation<*>? = null
    // 在 View 初始化时可能 size 全部是 0，需要监听 layout 取值
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (updateViewSize()) {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
    }

    init {
        require(morphFactorX in 0f..1f) {
            "morphFactorX must be in the range [0, 1]"
        }
        require(morphFactorY in 0f..1f) {
            "morphFactorY must be in the range [0, 1]"
        }
        // With both factors nonzero, a horizontal drag would also feed the cross term of the
        // vertical one in calculateNewSize.
        require(morphFactorX == 0f || morphFactorY == 0f) {
            "morphFactorX and morphFactorY can't be both non-zero"
        }
        instanceNumber++
    }

    fun init() {
        // A size already given through setOriginalViewSize or setOriginalViewParams skips waiting
        // for layout.
        if (originalWidth == 0f || originalHeight == 0f) {
            view.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
            OEALogger.d(
                TAG,
                "init[$instanceNumber], morphFactorX: $morphFactorX," +
                        " morphFactorY: $morphFactorY, " +
                        "leftMorphStart: $leftMorphStartForce," +
                        " rightMorphStart: $rightMorphStartForce," +
                        " topMorphStart: $upMorphStartForce," +
                        " bottomMorphStart: $downMorphStartForce"
            )
        }
    }

    fun release() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    fun cancelAnim() {
        cancelResetAnim()
    }

    /**
     * Removing the update listeners stops a cancelled spring from writing one more size into the
     * layout params.
     */
    private fun cancelResetAnim() {
        currentResetAnimW?.cancel()
        currentResetAnimW?.removeUpdateListener(widthUpdateListener)
        currentResetAnimH?.cancel()
        currentResetAnimH?.removeUpdateListener(heightUpdateListener)
        SpringAnimUtils.cancelSpring(pWidth, SpringAnimUtils.PROPERTY_FLOAT)
        SpringAnimUtils.cancelSpring(pHeight, SpringAnimUtils.PROPERTY_FLOAT)
    }

    /**
     * 记录起始按压点
     */
    fun startDrag(forceX: Float, forceY: Float) {
        // The down point is kept from the earlier gesture, so the current one cannot morph from a
        // stale origin.
        if (isAnimRunning()) {
            touchDownWhenAnimRunning = true
        } else {
            initialDownPoint = PointF(forceX, forceY)
            touchDownWhenAnimRunning = false
        }
        OEALogger.d(TAG, "startDrag, x: $forceX, y: $forceY")
    }

    fun dragContinue(forceX: Float, forceY: Float) {
        if (!isAnimRunning() && !touchDownWhenAnimRunning) {
            // 更新 View 尺寸
            performViewMorph(forceX, forceY)
        }
        OEALogger.d(TAG, "dragContinue, x: $forceX, y: $forceY")
    }

    fun dragEnd() {
        if (!isAnimRunning() && !touchDownWhenAnimRunning) {
            // 这里简单写一个弹簧动画恢复初始 View 尺寸
            animResetView()
        }
        OEALogger.d(TAG, "dragEnd")
    }

    /**
     * 修改初始 View 尺寸，注意是 View 不是 LayoutParams 里定义的
     */
    fun setOriginalViewSize(width: Float, height: Float) {
        // Unlike updateViewSize, this does not replace pWidth and pHeight, and animResetView sets
        // their value before each spring anyway.
        originalWidth = width
        originalHeight = height
        initialViewX = view.x
        initialViewY = view.y
        OEALogger.d(
            TAG,
            "setOriginalViewSize, width: $width, height: $height, initialViewX: $initialViewX, initialViewY: $initialViewY"
        )
    }

    internal fun getOriginalViewParams() = AnimViewParams(
        viewWidth = originalWidth,
        viewHeight = originalHeight,
        viewX = initialViewX,
        viewY = initialViewY
    )

    internal fun setOriginalViewParams(viewParams: AnimViewParams) {
        // A zero width or height is rejected here, and every stored value is left unchanged.
        // setOriginalViewSize accepts any value and takes x and y from the view.
        if (viewParams.viewWidth == 0f || viewParams.viewHeight == 0f) {
            OEALogger.e(TAG, "setOriginalViewParams, invalid viewParams: $viewParams")
            return
        }
        originalWidth = viewParams.viewWidth
        originalHeight = viewParams.viewHeight
        initialViewX = viewParams.viewX
        initialViewY = viewParams.viewY
    }

    private fun updateViewSize(): Boolean {
        var newW = view.width.toFloat()
        var newH = view.height.toFloat()
        if (newW == 0f || newH == 0f) {
            OEALogger.e(TAG, "updateViewSize: width or height is zero")
            return false
        }
        originalWidth = newW
        originalHeight = newH
        initialViewX = view.x
        initialViewY = view.y
        // New spring properties start from the measured size, and the spring cache is cleared so
        // no animation stays tied to the old properties.
        pWidth = SpringAnimUtils.CommonFloatProperty(originalWidth)
        pHeight = SpringAnimUtils.CommonFloatProperty(originalHeight)
        SpringAnimUtils.clearAnimCache()
        OEALogger.d(
            TAG,
            "instance: $instanceNumber, updateViewSize, originalWidth: $originalWidth," +
                    " originalHeight: $originalHeight, initialViewX: $initialViewX, initialViewY: $initialViewY"
        )
        return true
    }

    private var initialDownPoint = PointF(0f, 0f)

    private var pWidth = SpringAnimUtils.CommonFloatProperty(0f)

    private var pHeight = SpringAnimUtils.CommonFloatProperty(0f)

    private val widthUpdateListener =
        { anim: DynamicAnimation<*>, value: Float, _: Float ->
            // view x start 在屏幕右侧时，向左形变，x 不变
            // view x end 在屏幕右侧时，向左形变，x 减小
            if (morphFactorX != 0f && view.x < initialViewX) {
                view.x = initialViewX - (value - originalWidth)
            }
            view.layoutParams = view.layoutParams.apply { width = value.toInt() }
        }
    private val heightUpdateListener =
        { anim: DynamicAnimation<*>, value: Float, _: Float ->
            // view y start 在屏幕底部时，向上形变， y 不变
            // view y end 在屏幕底部时，向上形变， y 减小
            if (morphFactorY != 0f && view.y < initialViewY) {
                view.y = initialViewY - (value - originalHeight)
            }
            view.layoutParams = view.layoutParams.apply { height = value.toInt() }
        }

    private fun performViewMorph(newX: Float, newY: Float) {
        if (morphFactorX == 0f && morphFactorY == 0f) {
            OEALogger.i(TAG, "performViewMorph: morphFactorX and morphFactorY are both zero, skip")
            return
        }
        val absDx = newX - initialDownPoint.x
        val absDy = newY - initialDownPoint.y
        // Example: a down point at x 100, a force at x 80 and invertXDirection true give dx -20
        // flipped to 20, so the growth branch is chosen.
        val dx = absDx * (if (invertXDirection) -1 else 1)
        val dy = absDy * (if (invertYDirection) -1 else 1)
        val (newWidth, newHeight) = calculateNewSize(newX, newY, dx, dy)
        if (newHeight.toFloat() != originalHeight || newWidth.toFloat() != originalWidth) {
            if (morphFactorX != 0f) {
                view.x = when (dx < 0) {
                    // 计算 x 轴位置与此时 view 尺寸无关
                    true -> initialViewX - (newWidth - originalWidth)
                    false -> initialViewX
                }

            }
            if (morphFactorY != 0f) {
                view.y = when (dy < 0) {
                    true -> initialViewY - (newHeight - originalHeight)
                    false -> initialViewY
                }
            }

            // The params are changed in place, which does not trigger layout, so requestLayout
            // below is needed.
            view.layoutParams.apply {
                width = newWidth; height = newHeight;
            }
            view.requestLayout()
        }
    }

    protected open fun calculateNewSize(
        x: Float,
        y: Float,
        dx: Float,
        dy: Float
    ): Pair<Int, Int> {
        // Only the part of the force beyond the threshold counts: with rightMorphStartForce 100, x
        // 120 gives 20 and x 80 gives 0; with leftMorphStartForce 50, x 30 gives -20 and x 70
        // gives 0.
        var coercedDx = if (dx > 0) (x - rightMorphStartForce).coerceAtLeast(0f) else
            (x - leftMorphStartForce).coerceAtMost(0f)
        var coercedDy = if (dy > 0) (y - downMorphStartForce).coerceAtLeast(0f) else
            (y - upMorphStartForce).coerceAtMost(0f)
        if (morphFactorX != 0f) {
            OEALogger.d(
                TAG,
                "calculateNewSize, x: $x, dx: $dx, coercedDx: $coercedDx, leftStart: $leftMorphStartForce, rightStart: $rightMorphStartForce"
            )
        }
        if (morphFactorY != 0f) {
            OEALogger.d(
                TAG,
                "calculateNewSize, y: $y, dy: $dy, coercedDy: $coercedDy, upStart: $upMorphStartForce, downStart: $downMorphStartForce"
            )
        }
        // The bound is the original size times the factor, so it is zero on the axis whose factor
        // is zero.
        coercedDx = KtExt.dampedClamp(coercedDx, originalWidth * morphFactorX)
        coercedDy = KtExt.dampedClamp(coercedDy, originalHeight * morphFactorY)
        /**
         * 先考虑按比例缩放为一个长方体，然后再考虑 dx 的时候按 y 方向缩小，dy 的时候按照 x 方向缩小
         * 如果 view 的宽尺寸是确定的
         * dx 会同时驱动 w h 变化，h 的变化量需要加到 dy 上
         */
        val dxToBeAddToH = view.width * coercedDy * -1f / view.height
        // Growth on one axis shrinks the other by the current aspect ratio: for a 200 by 100 view
        // and coercedDx 10, this is -5, giving 210 by 95.
        val dyToBeAddToW = view.height * coercedDx * -1f / view.width
        val newWidth = originalWidth + coercedDx + dxToBeAddToH
        val newHeight = originalHeight + coercedDy + dyToBeAddToW

        return newWidth.roundToInt() to newHeight.roundToInt()
    }

    private fun animResetView() {
        val curWidth = view.width.toFloat()
        val curHeight = view.height.toFloat()
        OEALogger.d(
            TAG,
            "animResetView, $curWidth, $curHeight, $originalWidth, $originalHeight"
        )

        // Each spring starts from the current view size and eases to the original size.
        currentResetAnimW = SpringAnimUtils.springTo(
            pWidth.apply { setValue(curWidth) }, SpringAnimUtils.PROPERTY_FLOAT,
            originalWidth, 0f, 0f, widthUpdateListener
        )
        currentResetAnimH = SpringAnimUtils.springTo(
            pHeight.apply { setValue(curHeight) }, SpringAnimUtils.PROPERTY_FLOAT,
            originalHeight, 0f, 0f, heightUpdateListener
        )
    }

    private fun isAnimRunning(): Boolean {
        // Either spring still running counts as running, because the two axes can settle at
        // different times.
        return currentResetAnimH?.isRunning == true || currentResetAnimW?.isRunning == true
    }
}
