/*
 * Builds spring animations that slide a bottom dialog view up from below its resting place and
 * back down, optionally fading the window dim in step. Show and hide both use an offset of the
 * view's height plus 32dp. They also compare the view's height with the screen height to pick a
 * damping ratio and stiffness, and attach an update listener that turns each translation value
 * into a progress fraction for updateWindowDimWithAnim. The view's height is read directly, so an
 * unmeasured view of height 0 slides only the 32dp margin.
 */
package com.obderel.oui.dialog.anim

import android.content.res.Resources
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.obderel.oui.animation.easy.ViewPropertySpringAnimator
import com.obderel.oui.animation.easy.spring
import com.obderel.oui.animation.style.hideSoftKeyboard
import com.obderel.oui.utils.AnimUtils
import kotlin.math.roundToInt

object DialogAnimStyle {

    private const val TAG = "DialogAnimStyle"

    fun View.dialogBottomShow(
        window: Window? = null, withDimAnim: Boolean = true,
        targetDimAmount: Float = 0.6f,
        useNewDialogAnim: Boolean = true
    ): ViewPropertySpringAnimator<View> {
        // System display metrics cover the whole display. For example, a 600px view at density 3
        // gets an offset of 600 + 96 = 696px.
        val disPlay = Resources.getSystem().displayMetrics
        val screenHeight = disPlay.heightPixels
        // 计算初始偏移值
        val initOffset = height +
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 32f, disPlay
                ).roundToInt()
        this.alpha = 1f

        // For example, 600px on a 2400px screen gives a ratio of 0.25. That is SMALL, so the show
        // spring is (0.85, 439).
        val heightType = decideHeightLevel(this, screenHeight)
        val (dampingRatio, stiffness) =
            decideSpringParams(useNewDialogAnim, heightType, true)

        // 创建动画 - 直接在 startValue 配置中指定初始值
        val animator = spring().translationY(0f) {
            this.dampingRatio = dampingRatio
            this.stiffness = stiffness
            // The start value is set explicitly, so the view jumps below the screen before
            // springing up to translation 0.
            this.startValue = initOffset.toFloat()
        }
        // Dim 动画参数
        if (window != null && withDimAnim) {
            try {
                // A window's dim amount has no visible effect unless FLAG_DIM_BEHIND is set.
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                val startAnimValue = initOffset.toFloat()
                val endAnimValue = 0f
                // 添加更新监听器
                animator.setUpdateListener { _, value, _ ->
                    updateWindowDimWithAnim(
                        window, AnimUtils.getAnimFraction(
                            value, startAnimValue, endAnimValue
                        ), 0f, targetDimAmount
                    )
                }
            } catch (e: Exception) {
                // If setup fails, only the dim fade is lost. The slide animator is still returned.
                Log.w(
                    TAG,
                    "dialogBottomShow, can't show dim anim: ${e.message}"
                )
            }
        }
        return animator
    }

    fun View.dialogBottomHide(
        window: Window? = null, withDimAnim: Boolean = true,
        useNewDialogAnim: Boolean = true
    ): ViewPropertySpringAnimator<View> {

        val disPlay = Resources.getSystem().displayMetrics
        val screenHeight = disPlay.heightPixels
        // 计算目标偏移值
        val targetOffset = height + TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 32f, disPlay
        ).roundToInt()

        val heightType = decideHeightLevel(this, screenHeight)
        val (dampingRatio, stiffness) =
            decideSpringParams(useNewDialogAnim, heightType, false)

        // No start value is set, so the slide begins from the view's current translationY.
        val animator = spring().translationY(targetOffset.toFloat()) {
            this.dampingRatio = dampingRatio
            this.stiffness = stiffness
        }

        // Dim 动画参数
        if (window != null && withDimAnim) {
            try {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                val startAnimValue = 0f
                val endAnimValue = targetOffset.toFloat()
                // The hide fades from the dim currently on the window, not from the show target,
                // so it also works when the dim was changed elsewhere.
                val startDim = window.attributes.dimAmount
                val endDim = 0f
                // 添加更新监听器
                animator.setUpdateListener { _, value, _ ->
                    updateWindowDimWithAnim(
                        window, AnimUtils.getAnimFraction(
                            value, startAnimValue, endAnimValue
                        ), startDim, endDim,
                    )
                }
            } catch (e: Exception) {
                Log.w(
                    TAG,
                    "dialogBottomHide, can't show dim anim: ${e.message}"
                )
            }
        }
        hideSoftKeyboard()
        return animator
    }

    // 确保容器顶部至少留出10dp的间距
    fun adjustDialogTopSpace(container: View) {
        val spaceDp = 10
        val spacePx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, spaceDp.toFloat(), Resources.getSystem().displayMetrics
        ).roundToInt()
        // Only MarginLayoutParams are adjusted, and larger margins are kept. At density 2.75, 10dp
        // becomes 27.5 and rounds to 28px.
        val lp = container.layoutParams
        if (lp is ViewGroup.MarginLayoutParams && lp.topMargin < spacePx) {
            lp.topMargin = spacePx
        }
        container.layoutParams = lp
    }

    // 自定义 dim 动画更新方法
    internal fun updateWindowDimWithAnim(
        window: Window,
        animProgress: Float, startDim: Float, endDim: Float,
    ) {
        try {
            // An underdamped spring (damping below 1) overshoots, which can push progress past 1.
            // Clamping keeps the dim between startDim and endDim. For example, startDim 0, endDim
            // 0.6 and progress 0.5 give 0.3.
            val realProgress = animProgress.coerceIn(0f, 1f)
            val dimAmount = (endDim - startDim) * realProgress + startDim
            window.setDimAmount(dimAmount)
        } catch (e: Exception) {
            Log.w(TAG, "updateWindowDimWithAnim: ${e.message}")
        }
    }

    /**
     * maxRatio is an exclusive upper bound on the view height to screen height ratio. LARGE's 1.0
     * is never compared, so taller views also count as LARGE.
     */
    enum class HeightLevel(val maxRatio: Float) {
        SMALL(0.40f), MEDIUM(0.80f), LARGE(1.0f)
    }

    private fun decideHeightLevel(
        container: View, screenHeight: Int,
    ): HeightLevel {
        // This guards the division below against a zero or negative screen height.
        if (screenHeight <= 0) return HeightLevel.MEDIUM

        val view = container
        val screenHeightF = screenHeight.toFloat()
        // For example, 1000px on a 2400px screen gives about 0.417, which is MEDIUM.
        val heightRatio = view.height.toFloat() / screenHeightF
        return when {
            heightRatio < HeightLevel.SMALL.maxRatio -> HeightLevel.SMALL
            heightRatio < HeightLevel.MEDIUM.maxRatio -> HeightLevel.MEDIUM
            else -> HeightLevel.LARGE
        }
    }

    private fun decideSpringParams(
        useNewDialogAnim: Boolean, type: HeightLevel,
        isShow: Boolean,
    ): Pair<Float, Float> {
        // Each pair is (dampingRatio, stiffness). The old style uses critically damped 480 in both
        // directions. In the new style, hide is stiffer than show at every level, and LARGE uses
        // damping 1, so tall dialogs do not overshoot.
        return if (!useNewDialogAnim) {
            // 老动画使用固定参数
            Pair(1f, 480f)
        } else {
            if (isShow) {
                // 新的显示动画根据高度使用不同参数
                when (type) {
                    HeightLevel.SMALL -> Pair(0.85f, 439f)
                    HeightLevel.MEDIUM -> Pair(0.85f, 247f)
                    HeightLevel.LARGE -> Pair(1f, 247f)
                }
            } else {
                // 新的消失动画根据高度使用不同参数
                when (type) {
                    HeightLevel.SMALL -> Pair(0.85f, 632f)
                    HeightLevel.MEDIUM -> Pair(0.85f, 322f)
                    HeightLevel.LARGE -> Pair(1f, 322f)
                }
            }
        }
    }

}
