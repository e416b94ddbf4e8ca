/*
 * Resizes a View in step with drag coordinates that the caller reports as forces, then springs it
 * back to its recorded size and position; it can also tween the view to a target size with an
 * AnimatorSet. The baseline size and position come from the first global layout with a non-zero
 * size, or from setOriginalViewSize and setOriginalViewParams; optional offsets shift that
 * baseline for morphing only. A gesture runs startDrag, then dragContinue for each move, then
 * dragEnd, which starts the spring reset. Input that arrives while an animation runs is skipped
 * and later rebases the morph, and animation start and end go to an optional
 * MorphAnimationListener.
 */
package com.obderel.common.oea.style.scene.qsanim.morph

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.PointF
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.FrameLayout
import com.obderel.common.oea.foundation.animation.engine.DynamicAnimation
import com.obderel.common.oea.foundation.util.OEALogger
import com.obderel.common.oea.style.scene.qsanim.common.AnimViewParams
import com.obderel.common.oea.style.scene.qsanim.common.KtExt
import com.obderel.common.oea.style.scene.qsanim.common.SpringAnimUtils
import kotlin.math.roundToInt

/**
 * Each start force is a threshold coordinate: the view only grows or shrinks on an axis once the
 * reported coordinate passes it. The Int.MAX_VALUE defaults put a threshold out of reach on the
 * side that is compared with coerceAtLeast. The invert flags flip the sign of the drag delta and
 * swap which threshold is tested first when rebasing skipped input.
 */
open class ViewMorphAnimHelperEx @JvmOverloads constructor(
    val view: View,
    private val morphFactorX: Float = 0f,
    private val morphFactorY: Float = 0f,
    private val leftMorphStartForce: Int = Int.MAX_VALUE,
    private val rightMorphStartForce: Int = Int.MAX_VALUE,
    private val upMorphStartForce: Int = Int.MAX_VALUE,
    private val downMorphStartForce: Int = Int.MAX_VALUE,
    private val invertYDirection: Boolean = false,
    private val invertXDirection: Boolean = false,
) {
    companion object {
        private const val TAG = "ViewMorphAnimHelper"
        /**
         * This counter is shared by every instance and is only ever incremented, so it counts
         * constructions and serves only to tag log lines.
         */
        private var instanceNumber = 0

        /**
         * Wraps ValueAnimator.ofFloat so each frame's value is passed to action. With a null
         * action the animator still runs but changes nothing.
         */
        private fun getFloatAnimator(
            start: Float,
            end: Float,
            action: ((Float) -> Unit)? = null,
        ): Animator {
            val animator = ValueAnimator.ofFloat(start, end)
            animator.addUpdateListener {
                val value = it.animatedValue as Float
                action?.invoke(value)
            }
            return animator
        }
    }

    init {
        // Each morph factor is a fraction of the baseline width or height and sets the limit that
        // calculateNewSize passes to KtExt.dampedClamp. For example, 0.2 on a 200 px wide view
        // gives a limit of 40.
        require(morphFactorX in 0f..1f) { "morphFactorX must be in the range [0, 1]" }
        require(morphFactorY in 0f..1f) { "morphFactorY must be in the range [0, 1]" }
        // At most one axis may morph. Both factors may be zero, in which case performViewMorph
        // returns without touching the view.
        require(morphFactorX == 0f || morphFactorY == 0f) { "morphFactorX and morphFactorY can't be both non-zero" }
        instanceNumber++
    }

    // 用于缓存和复用 SpringAnimation 对象的属性。
    private var pSpring = SpringAnimUtils.CommonFloatProperty(0f)

    // 记录用户开始拖拽的位置。
    private var initialDownPoint: PointF = PointF()

    // 原始初始化的宽和高。
    private var originalWidth: Float = 0f
    /**
     * The four offset fields are non-zero only between updateOriginalViewSizeOffset and
     * resetOriginalViewSizeOffset. They shift the baseline used while morphing, but the spring
     * reset ignores them.
     */
    private var originalWidthOffset = 0f
    private var originalHeight: Float = 0f
    private var originalHeightOffset = 0f
    private var initialViewX: Float = 0f
    private var initialViewXOffset = 0f
    private var initialViewY: Float = 0f
    private var initialViewYOffset = 0f
    /**
     * Snapshot taken by animResetView at the start of each reset and read on every spring frame.
     * The zero values here are only placeholders until the first reset.
     */
    private var resetAnimViewProp = AnimViewProp(0f, 0f, 0f, 0f, null, 0f)


    /**
     * Views report a size of 0 before their first measure, so the listener keeps firing on later
     * layouts until both dimensions are non-zero.
     */
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (updateViewSize()) {
                // 只有在更新成功后才移除监听器，避免提前移除监听器。
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
    }

    /**
     * Registers the layout listener only while no baseline size is known. After
     * setOriginalViewSize or a successful layout, calling init does nothing, including the log.
     */
    fun init() {
        if (originalWidth == 0f || originalHeight == 0f) {
            // 注册全局布局监听器，等待视图测量完成后，获取 view 的宽高。
            view.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
            OEALogger.i(
                TAG,
                "init[$instanceNumber], morphFactorX: $morphFactorX, morphFactorY: $morphFactorY, " +
                        "leftMorphStart: $leftMorphStartForce, rightMorphStart: $rightMorphStartForce, " +
                        "topMorphStart: $upMorphStartForce, bottomMorphStart: $downMorphStartForce",
            )
        }
    }

    private var animationListener: MorphAnimationListener? = null
    /**
     * The listener is cleared again by cancelAnim, so it must be set after any cancelAnim call
     * that should not drop it.
     */
    fun setAnimListener(listener: MorphAnimationListener) {
        this.animationListener = listener
    }

    /**
     * 确保释放资源，避免内存泄露。
     */
    fun release() {
        // Detaches the layout listener in case no layout with a non-zero size ever arrived. It
        // does not cancel running animations; cancelAnim does that.
        view.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    fun scaleUp(targetWidth: Float, targetHeight: Float, duration: Long) {
        // Centres the new size on the baseline. For example, a 200 px wide view at x 50 scaled to
        // 240 gets targetX 50 + (200 − 240) / 2 = 30.
        val targetX = initialViewX + (originalWidth - targetWidth) / 2
        val targetY = initialViewY + (originalHeight - targetHeight) / 2
        doScaleAnimation(view, true, targetWidth, targetHeight, targetX, targetY, duration)
    }

    fun cancelScaleUp() {
        cancelScaleAnim()
    }

    /**
     * While the spring reset runs, the previous down point and skipped coordinates are kept, so
     * the next dragContinue still measures from the earlier gesture's start.
     */
    fun startDrag(forceX: Float, forceY: Float) {
        if (!isResetAnimRunning()) {
            initialDownPoint = PointF(forceX, forceY)
            // Clearing the skipped values means a fresh gesture is not rebased against coordinates
            // skipped during an earlier animation.
            skippedForceX = null
            skippedForceY = null
            OEALogger.i(TAG, "startDrag, x: $forceX, y: $forceY")
        } else {
            OEALogger.e(TAG, "startDrag, x: $forceX, y: $forceY, anim running, skip!")
        }
    }

    private var skippedForceX: Float? = null
    private var skippedForceY: Float? = null
    fun dragContinue(forceX: Float, forceY: Float) {
        // Input is ignored while either animation owns the view's size, so the morph and the
        // animators never write layout params in the same frame.
        if (!isResetAnimRunning() && !isScaleAnimRunning()) {
            val realForceX = calculateRealForceX(forceX, skippedForceX)
            val realForceY = calculateRealForceY(forceY, skippedForceY)
            performViewMorph(realForceX, realForceY)
        } else {
            OEALogger.e(TAG, "dragContinue, x: $forceX, y: $forceY, anim running, skip!")
            // The last skipped coordinate stays stored until the next startDrag. Every later move
            // in the same gesture is therefore rebased against it, not just the first move after
            // the animation.
            skippedForceX = forceX
            skippedForceY = forceY
        }
    }

    /**
     * When a coordinate was skipped beyond a threshold, the morph restarts from that threshold
     * plus the distance moved since the skip, so the size does not jump once animations end.
     * Non-inverted example: rightMorphStartForce 100, skipped 150 and a current value of 160 give
     * 100 + (160 − 150) = 110. If the skipped value lies between the thresholds, the raw
     * coordinate is used.
     */
    private fun calculateRealForceX(forceX: Float, skippedForceX: Float?): Float {
        var realForce = forceX
        // In inverted mode the left threshold is tested with > and the right one with <, the
        // mirror of the non-inverted branch.
        if (invertXDirection) {
            if (skippedForceX != null) {
                realForce = when {
                    skippedForceX > leftMorphStartForce -> leftMorphStartForce + (forceX - skippedForceX)
                    skippedForceX < rightMorphStartForce -> rightMorphStartForce + (forceX - skippedForceX)
                    else -> forceX
                }
            }
        } else {
            if (skippedForceX != null) {
                realForce = when {
                    skippedForceX > rightMorphStartForce -> rightMorphStartForce + (forceX - skippedForceX)
                    skippedForceX < leftMorphStartForce -> leftMorphStartForce + (forceX - skippedForceX)
                    else -> forceX
                }
            }
        }
        return realForce
    }

    /**
     * Same rebasing as calculateRealForceX, but with the up and down thresholds. The inverted flag
     * decides which threshold is compared with > and which with <.
     */
    private fun calculateRealForceY(forceY: Float, skippedForceY: Float?): Float {
        var realForce = forceY
        if (invertYDirection) {
            if (skippedForceY != null) {
                realForce = when {
                    skippedForceY > upMorphStartForce -> upMorphStartForce + (forceY - skippedForceY)
                    skippedForceY < downMorphStartForce -> downMorphStartForce + (forceY - skippedForceY)
                    else -> forceY
                }
            }
        } else {
            if (skippedForceY != null) {
                realForce = when {
                    skippedForceY > downMorphStartForce -> downMorphStartForce + (forceY - skippedForceY)
                    skippedForceY < upMorphStartForce -> upMorphStartForce + (forceY - skippedForceY)
                    else -> forceY
                }
            }
        }
        return realForce
    }

    /**
     * Both animations are cancelled first, so the spring reset always starts from the size the
     * view has at this moment.
     */
    fun dragEnd() {
        if (isScaleAnimRunning()) {
            cancelScaleAnim()
        }
        if (isResetAnimRunning()) {
            cancelResetAnim()
        }
        // After cancelResetAnim this normally passes. The check only skips the reset if the reset
        // animation still reports that it is running.
        if (!isResetAnimRunning()) {
            OEALogger.i(TAG, "dragEnd")
            animResetView()
        } else {
            OEALogger.e(TAG, "dragEnd, anim running, skip!")
        }
    }

    /**
     * Cancelling happens before the listener is cleared, so callbacks fired by the cancels can
     * still reach it. After this call, no further start or end events are delivered until
     * setAnimListener is called again.
     */
    fun cancelAnim() {
        cancelScaleAnim()
        cancelResetAnim()
        animationListener = null
    }

    /**
     * Sets only the size. The baseline x and y stay at whatever the last layout update or
     * setOriginalViewParams stored.
     */
    fun setOriginalViewSize(width: Float, height: Float) {
        originalWidth = width
        originalHeight = height
        OEALogger.i(TAG, "setOriginalViewSize, width: $width, height: $height, initialViewX: $initialViewX, initialViewY: $initialViewY")
    }

    /**
     * Returns the raw baseline, without the offsets from updateOriginalViewSizeOffset, so it can
     * be stored and later given back to setOriginalViewParams.
     */
    internal fun getOriginalViewParams(): AnimViewParams {
        return AnimViewParams(getOriginalWidth(), getOriginalHeight(), initialViewX, initialViewY)
    }

    internal fun setOriginalViewParams(viewParams: AnimViewParams) {
        // A zero width or height is rejected as a whole, so position is never updated without
        // size.
        if (viewParams.viewWidth != 0f && viewParams.viewHeight != 0f) {
            originalWidth = viewParams.viewWidth
            originalHeight = viewParams.viewHeight
            initialViewX = viewParams.viewX
            initialViewY = viewParams.viewY
        } else {
            OEALogger.e(TAG, "setOriginalViewParams, invalid viewParams: $viewParams")
        }
    }

    // 获取 view 的初始宽度和高度。
    private fun updateViewSize(): Boolean {
        val viewWidth = view.width.toFloat()
        val viewHeight = view.height.toFloat()
        return if (viewWidth != 0f && viewHeight != 0f) {
            originalWidth = viewWidth
            originalHeight = viewHeight
            initialViewY = view.y
            initialViewX = view.x
            // The spring animation cache is cleared whenever a new baseline is captured.
            SpringAnimUtils.clearAnimCache()
            OEALogger.i(TAG, "instance: $instanceNumber, updateViewSize, originalWidth: ${getOriginalWidth()}, originalHeight: ${getOriginalHeight()}, initialViewX: $initialViewX, initialViewY: $initialViewY")
            true
        } else {
            OEALogger.e(TAG, "updateViewSize: width or height is zero")
            false
        }
    }

    /**
     * 根据 x 和 y 的变化，动态调整自身尺寸
     */
    private fun performViewMorph(x: Float, y: Float) {
        // With both factors at zero there is no limit to clamp against, so the method exits before
        // any layout change.
        if (morphFactorX == 0f && morphFactorY == 0f) {
            OEALogger.i(TAG, "performViewMorph: morphFactorX and morphFactorY are both zero, skip")
            return
        }
        // The delta from the down point only chooses the direction. The size itself is derived
        // from the absolute coordinate against the thresholds in calculateNewSize.
        val dx = ( x - initialDownPoint.x ) * if (invertXDirection) -1 else 1
        val dy = ( y - initialDownPoint.y ) * if (invertYDirection) -1 else 1
        val newSize = calculateNewSize(x, y, dx, dy)
        // Layout params are left alone when the computed size equals the offset baseline, which
        // avoids a relayout for moves that stay inside the thresholds.
        if (newSize.second.toFloat() != getOriginalHeight(true) || newSize.first.toFloat() != getOriginalWidth(true)) {
            if (morphFactorX != 0f) {
                // Moving x by the opposite of the width change keeps the right edge at its
                // baseline when the drag goes left. A drag to the right keeps the left edge fixed
                // instead.
                view.x = if (dx < 0) {
                    // 左移增大，所以我们需要将 view 向左移动
                    getInitialViewX() - (newSize.first - getOriginalWidth(true))
                } else {
                    // 右移增大，不调整 x 位置
                    getInitialViewX()
                }
            }
            if (morphFactorY != 0f) {
                view.y = if (dy < 0) {
                    // 上移增大，所以我们需要将 view 向上移动
                    getInitialViewY() - (newSize.second - getOriginalHeight(true))
                } else {
                    // 下移增大，不调整 y 位置
                    getInitialViewY()
                }
            }
            // 更新 view 的宽高
            view.layoutParams.apply {
                width = newSize.first
                height = newSize.second
            }
            // The layout params are changed in place rather than reassigned, so requestLayout is
            // needed for the new size to take effect.
            view.requestLayout()
        }
    }

    /**
     * Can be overridden to change the size mapping. It must return whole pixels as (width, height)
     * and is called only from performViewMorph.
     */
    protected open fun calculateNewSize(
        x: Float,
        y: Float,
        dx: Float,
        dy: Float,
    ): Pair<Int, Int> {
        // 根据 dx 和 dy 的变化，动态调整 view 的宽高。
        val dxFromStart = if (dx > 0) {
            // 正方向，right
            (x - rightMorphStartForce).coerceAtLeast(0f)
        } else {
            // 负方向，left
            (x - leftMorphStartForce).coerceAtMost(0f)
        }
        val dyFromStart = if (dy > 0) {
            // 正方向，bottom
            (y - downMorphStartForce).coerceAtLeast(0f)
        } else {
            // 负方向，top
            (y - upMorphStartForce).coerceAtMost(0f)
        }
        // The limit passed to dampedClamp is the offset-adjusted baseline times the morph factor
        // on that axis.
        val activeDx =
            KtExt.dampedClamp(dxFromStart, getOriginalWidth(true) * morphFactorX)
        val activeDy =
            KtExt.dampedClamp(dyFromStart, getOriginalHeight(true) * morphFactorY)
        // Growth on one axis is offset on the other, scaled by the view's current aspect ratio.
        // For a 200×100 view with activeDx 20, extraDy is −20 × 100 / 200 = −10, so the new size
        // is 220×90 before rounding.
        val extraDx = activeDy * view.width / view.height * -1
        val extraDy = activeDx * view.height / view.width * -1
        // The base is the offset-adjusted size, so after updateOriginalViewSizeOffset the morph is
        // measured from the target size, not from the laid-out one.
        val newWidth = (getOriginalWidth(true) + activeDx + extraDx).roundToInt()
        val newHeight = (getOriginalHeight(true) + activeDy + extraDy).roundToInt()
        val newSize = Pair(newWidth, newHeight)
        // 调试
        if (morphFactorX != 0f) {
            OEALogger.d(
                TAG,
                "calculateNewSize, newWidth: ${newSize.first}, newHeight: ${newSize.second}, " +
                        "x: $x, dx: $dx, coercedDx: $dxFromStart, " +
                        "leftStart: $leftMorphStartForce, rightStart: $rightMorphStartForce",
            )
        }
        // 调试
        if (morphFactorY != 0f) {
            OEALogger.d(
                TAG,
                "calculateNewSize, newWidth: ${newSize.first}, newHeight: ${newSize.second}, " +
                        "y: $y, dy: $dy, coercedDy: $dyFromStart, " +
                        "upStart: $upMorphStartForce, downStart: $downMorphStartForce",
            )
        }
        return newSize
    }

    fun updateOriginalViewSizeOffset(targetWidth: Float, targetHeight: Float) {
        // Offsets are set at most once until resetOriginalViewSizeOffset. A second call with other
        // targets returns early and has no effect.
        if (
            originalWidthOffset != 0f || originalHeightOffset != 0f
            || initialViewXOffset != 0f || initialViewYOffset != 0f
        ) {
            return
        }
        originalWidthOffset = targetWidth - getOriginalWidth()
        originalHeightOffset = targetHeight - getOriginalHeight()
        // The position offsets are half the size offsets, negated, so the enlarged baseline stays
        // centred. For example, 200 → 240 gives a width offset of 40 and an x offset of −20.
        initialViewXOffset = -originalWidthOffset / 2
        initialViewYOffset = -originalHeightOffset / 2
        // 调试
        OEALogger.i(
            TAG,
            "updateOriginalViewSizeOffset, " +
                    "initialViewWidthOffset: $originalWidthOffset, " +
                    "initialViewHeightOffset: $originalHeightOffset, " +
                    "initialViewXOffset: $initialViewXOffset, " +
                    "initialViewYOffset: $initialViewYOffset",
        )
        OEALogger.i(
            TAG,
            "updateOriginalViewSizeOffset, " +
                    "currentViewWidth: ${view.width}, " +
                    "currentViewHeight: ${view.height}, " +
                    "currentViewX: ${view.x}, " +
                    "currentViewY: ${view.y}",
        )
    }

    fun resetOriginalViewSizeOffset() {
        originalWidthOffset = 0f
        originalHeightOffset = 0f
        initialViewXOffset = 0f
        initialViewYOffset = 0f
        OEALogger.i(TAG, "resetOriginalViewSizeOffset")
    }

    /**
     * The position getters add the offset by default, while the size getters below leave it out by
     * default. Callers pass the flag explicitly where the other choice is needed.
     */
    private fun getInitialViewX(needOffset: Boolean = true): Float {
        return if (needOffset) {
            initialViewX + initialViewXOffset
        } else {
            initialViewX
        }
    }

    private fun getInitialViewY(needOffset: Boolean = true): Float {
        return if (needOffset) {
            initialViewY + initialViewYOffset
        } else {
            initialViewY
        }
    }

    private fun getOriginalWidth(needOffset: Boolean = false): Float {
        return if (needOffset) {
            originalWidth + originalWidthOffset
        } else {
            originalWidth
        }
    }

    private fun getOriginalHeight(needOffset: Boolean = false): Float {
        return if (needOffset) {
            originalHeight + originalHeightOffset
        } else {
            originalHeight
        }
    }

    private fun isResetAnimRunning(): Boolean {
        // Stays true only while the last spring animation reports running. The reference is not
        // cleared on cancel, so this reads the old object's state.
        return currentResetAnim?.isRunning ?: false
    }

    private fun isScaleAnimRunning(): Boolean {
        return scaleAnim?.isRunning ?: false
    }

    private var currentResetAnim: DynamicAnimation<*>? = null
    private var scaleAnim: AnimatorSet? = null
    /**
     * Nulling the field makes isScaleAnimRunning false right away, even before the set's cancel
     * callbacks finish.
     */
    private fun cancelScaleAnim() {
        scaleAnim?.cancel()
        scaleAnim = null
    }

    private fun cancelResetAnim() {
        currentResetAnim?.cancel()
        // The listeners are detached so any later events from this animation no longer resize the
        // view or notify animationListener.
        currentResetAnim?.removeUpdateListener(pResetAnimListener)
        currentResetAnim?.removeEndListener(pResetAnimEndListener)
        SpringAnimUtils.cancelSpring(
            pSpring,
            SpringAnimUtils.PROPERTY_FLOAT
        )
    }

    /**
     * 目前该动画只支持回弹到 View 的 center 对齐。
     */
    private data class AnimViewProp(
        val startW: Float,
        val startH: Float,
        val startX: Float,
        val startY: Float,
        val layoutGravity: Int?,
        val initPValue: Float,
    )

    // 弹性动画结束时的回调
    private val pResetAnimEndListener: DynamicAnimation.OnAnimationEndListener =
        object : DynamicAnimation.OnAnimationEndListener {
            /**
             * Reports SCALE_DOWN whether the spring finished or was cancelled. The canceled flag
             * appears only in the log.
             */
            override fun onAnimationEnd(
                animation: DynamicAnimation<*>?,
                canceled: Boolean,
                value: Float,
                velocity: Float,
            ) {
                OEALogger.i(TAG, "animResetView, onAnimationEnd. canceled: $canceled, value: $value, velocity: $velocity")
                animationListener?.onAnimationEnd(
                    MorphAnimType.SCALE_DOWN,
                )
            }
        }

    // 弹性动画更新回调，主要用来更新 view 的宽高和位置
    private val pResetAnimListener: DynamicAnimation.OnAnimationUpdateListener =
        object : DynamicAnimation.OnAnimationUpdateListener {
            override fun onAnimationUpdate(animation: DynamicAnimation<*>?, value: Float, velocity: Float) {
                // Progress is 1 when the spring value equals initPValue and falls to 0 as the
                // value reaches 0. For example, with initPValue 100 a value of 50 places the size
                // halfway between the start size and the baseline.
                val progress = value / resetAnimViewProp.initPValue
                // The reset interpolates toward the raw baseline, without offsets, so it returns
                // the view to its laid-out size even when morphing used the enlarged baseline.
                val currentWidth = getOriginalWidth() + (resetAnimViewProp.startW - getOriginalWidth()) * progress
                val currentHeight = getOriginalHeight() + (resetAnimViewProp.startH - getOriginalHeight()) * progress
                val currentX = getInitialViewX(false) + (resetAnimViewProp.startX - getInitialViewX(false)) * progress
                val currentY = getInitialViewY(false) + (resetAnimViewProp.startY - getInitialViewY(false)) * progress
                // 调试
                OEALogger.d(
                    TAG,
                    "animResetView, " +
                            "initPValue: ${resetAnimViewProp.initPValue}, " +
                            "progress: $progress",
                )
                // Reassigning layoutParams, instead of only mutating them, lets
                // View.setLayoutParams request the relayout.
                view.layoutParams = view.layoutParams.apply {
                    width = currentWidth.roundToInt()
                    height = currentHeight.roundToInt()
                }
                // 位置在两个维度上不会改变
                val layoutGravity = resetAnimViewProp.layoutGravity
                // Only an exact gravity of CENTER_VERTICAL moves x, and only CENTER_HORIZONTAL
                // moves y. Any other gravity, including null for non-FrameLayout params, leaves
                // the position alone.
                if (layoutGravity == Gravity.CENTER_VERTICAL) {
                    view.x = currentX
                }
                if (layoutGravity == Gravity.CENTER_HORIZONTAL) {
                    view.y = currentY
                }
            }
        }

    /**
     * 启动回弹动画
     */
    private fun animResetView() {
        val viewNowW = view.width.toFloat()
        val viewNowH = view.height.toFloat()
        val viewNowX = view.x
        val viewNowY = view.y
        // The gravity is null when the parent's params are not FrameLayout.LayoutParams, and then
        // no position updates happen during the reset.
        val layoutGravity = (view.layoutParams as? FrameLayout.LayoutParams)?.gravity
        // 调试
        OEALogger.i(
            TAG,
            "animResetView, " +
                    "startW: $viewNowW, " +
                    "startH: $viewNowH, " +
                    "startX: $viewNowX, " +
                    "startY: $viewNowY"
        )
        // 计算初始值
        val initialPValue = (viewNowH - getOriginalHeight()) / getOriginalHeight() * 500f
        resetAnimViewProp = AnimViewProp(
            viewNowW,
            viewNowH,
            viewNowX,
            viewNowY,
            layoutGravity,
            initialPValue,
        )
        pSpring.value = initialPValue // 直接设置初始值，避免后面从 0f 开始回弹
        currentResetAnim = SpringAnimUtils.springTo(
            pSpring,
            SpringAnimUtils.PROPERTY_FLOAT,
            startVelocity = 0f,
            updateListener = pResetAnimListener,
            endListener = pResetAnimEndListener,
        )
        // Listeners hear SCALE_DOWN start only when SpringAnimUtils returned an animation.
        currentResetAnim?.let {
            animationListener?.onAnimationStart(
                MorphAnimType.SCALE_DOWN,
            )
        }
    }

    /**
     * 执行缩放动画(宽、高、位置渐进变化)。
     *
     * @param view 要执行动画的视图。
     * @param scaleUp 是否放大，否则执行缩小动画。
     * @param targetWidth 目标宽度。
     * @param targetHeight 目标高度。
     * @param targetX 目标 x 位置。
     * @param targetY 目标 y 位置。
     * @param duration 动画持续时间。
     */
    private fun doScaleAnimation(
        view: View,
        scaleUp: Boolean,
        targetWidth: Float,
        targetHeight: Float,
        targetX: Float,
        targetY: Float,
        duration: Long,
        interpolator: Interpolator = DecelerateInterpolator(1.5f)
    ) {
        // 停止上一个动画。
        scaleAnim?.let {
            // A finished set is not cancelled here and is simply replaced below.
            if (it.isRunning) {
                cancelScaleAnim()
            }
        }
        // The only caller in this class, scaleUp, passes true, so animType is SCALE_UP.
        val animType =
            if (scaleUp) MorphAnimType.SCALE_UP else MorphAnimType.SCALE_DOWN
        // 计算初始值和目标值。
        val startWidth = view.width.toFloat()
        val startHeight = view.height.toFloat()
        val startX = view.x
        val startY = view.y
        val layoutGravity = (view.layoutParams as? FrameLayout.LayoutParams)?.gravity
        // 动画初始化。
        val xAnimator1 = getFloatAnimator(startX, targetX) {
            if (layoutGravity == Gravity.CENTER_VERTICAL) {
                view.x = it
            }
        }
        val yAnimator1 = getFloatAnimator(startY, targetY) {
            if (layoutGravity == Gravity.CENTER_HORIZONTAL) {
                view.y = it
            }
        }
        // Each setter reassigns layoutParams, so width and height each request a layout on every
        // frame.
        val widthAnimator = getFloatAnimator(startWidth, targetWidth) {
            view.layoutParams = view.layoutParams.apply {
                width = it.roundToInt()
            }
        }
        val heightAnimator = getFloatAnimator(startHeight, targetHeight) {
            view.layoutParams = view.layoutParams.apply {
                height = it.roundToInt()
            }
        }
        // 设置动画参数。
        scaleAnim = AnimatorSet().also { set ->
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // 调试
                    OEALogger.i(
                        TAG,
                        "doScaleAnimation, onAnimationStart, " +
                                "scaleUp: $scaleUp, targetWidth: $targetWidth, targetHeight: $targetHeight, " +
                                "targetX: $targetX, targetY: $targetY, duration: $duration"
                    )
                    animationListener?.onAnimationStart(
                        animType,
                    )
                }

                override fun onAnimationEnd(animation: Animator) {
                    // 调试
                    OEALogger.i(
                        TAG,
                        "doScaleAnimation, onAnimationEnd, " +
                                "scaleUp: $scaleUp, targetWidth: $targetWidth, targetHeight: $targetHeight, " +
                                "targetX: $targetX, targetY: $targetY, duration: $duration"
                    )
                    animationListener?.onAnimationEnd(
                        animType,
                    )
                }

                // Cancellation is reported to animationListener as onAnimationEnd, so listeners
                // see the same event whether the scale finished or was cut short.
                override fun onAnimationCancel(animation: Animator) {
                    // 调试
                    OEALogger.i(
                        TAG,
                        "doScaleAnimation, onAnimationCancel, " +
                                "scaleUp: $scaleUp, targetWidth: $targetWidth, targetHeight: $targetHeight, " +
                                "targetX: $targetX, targetY: $targetY, duration: $duration"
                    )
                    animationListener?.onAnimationEnd(
                        animType,
                    )
                }

                override fun onAnimationRepeat(animation: Animator) {
                    // do nothing
                }
            })
            set.interpolator = interpolator
            set.duration = duration
            // All four animators share the set's duration and interpolator, which defaults to
            // DecelerateInterpolator(1.5f), so size and position stay in step frame by frame.
            set.playTogether(xAnimator1, yAnimator1, widthAnimator, heightAnimator)
        }
        scaleAnim?.start()
    }
}
