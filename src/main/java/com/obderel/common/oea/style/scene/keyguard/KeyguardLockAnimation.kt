/*
 * Derives three vertical positions for a keyguard anchor view from its current y and moves it
 * between them with spring animations on y and alpha. getKeyguardPosition must be called while the
 * view sits at its on-screen place, since that y seeds all three values. passIn, passOut and
 * passExit each take the view's spring animator, cancel it if it is running, clear its old targets
 * and set new y and alpha targets, then return the animator.
 */
package com.obderel.common.oea.style.scene.keyguard

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import com.obderel.common.oea.foundation.animation.easy.SpringAnimationConfig
import com.obderel.common.oea.foundation.animation.easy.ViewPropertySpringAnimator
import com.obderel.common.oea.foundation.animation.easy.spring
import com.obderel.common.oea.foundation.animation.token.TokenUtil
import com.obderel.common.oea.foundation.animation.token.TokenUtil.durationToStiffness
import kotlin.math.roundToInt

class KeyguardLockAnimation {
    /**
     * keyguard的动画数据
     * @property initPosition keyguard入屏的初始位置
     * @property onScreenPosition keyguard在屏幕上的位置
     * @property exitScreenPostPosition keyguard退出屏幕后的位置
     * @property view keyguard的锚点view
     */
    data class KeyguardPosition(
        var initPosition: Float = 0F,
        var onScreenPosition: Float = 0F,
        var exitScreenPostPosition: Float = 0F,
        var view: View
    )

    companion object {

        fun getKeyguardPosition(view: View): KeyguardPosition {
            return KeyguardPosition(
                initPosition = calculateInitY(view.y),
                onScreenPosition = view.y,
                exitScreenPostPosition = calculateExitScreenY(view.y),
                view = view
            )
        }

        /**
         * Places the entry start below the on-screen spot. With y = 500 and 1dp = 3px, 1.2 × 500 +
         * 300 = 900.
         */
        private fun calculateInitY(y: Float): Float {
            //  y * 1.2f + 100dp
            return (1.2 * y + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                100f,
                Resources.getSystem().displayMetrics
            )).toFloat()
        }


        /**
         * The 200dp offset is rounded to whole pixels, unlike in calculateInitY. With y = 500 and
         * 1dp = 3px the result is 500 − 600 = −100.
         */
        private fun calculateExitScreenY(y: Float): Float {
            //  y - 200dp
            return y - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                200f,
                Resources.getSystem().displayMetrics
            ).roundToInt()
        }

        /**
         * Maps y linearly to a duration value: 300 gives 0.3, 1500 gives 0.5 and 2700 gives 0.7.
         * Nothing clamps a y outside that range.
         */
        private fun calculateStiffness(y: Float): Float {
            val duration = 0.3 + 0.4 * ((y - 300) / 2400)
            return durationToStiffness(duration.toFloat())
        }

        /**
         * 入场
         *
         * @param keyguardPosition 动画信息
         * @return [ViewPropertySpringAnimator]
         */
        fun passIn(keyguardPosition: KeyguardPosition): ViewPropertySpringAnimator<View> {
            // view已在屏上或已退出屏幕时，先复位到入场初始位置
            if (keyguardPosition.view.y == keyguardPosition.onScreenPosition
                || keyguardPosition.view.y == keyguardPosition.exitScreenPostPosition
            ) {
                // Any other y, such as one reached partway through passOut, is kept, so the entry
                // continues from there.
                keyguardPosition.view.y = keyguardPosition.initPosition
            }

            val animator = spring(keyguardPosition.view)
            if (animator.isRunning()) {
                animator.cancel()
            }

            // 重置动画参数
            animator.animatorMap.clear()

            // Damping 0.9 and the stiffness derived from y apply to both the y target and the
            // alpha target.
            return animator.defaultDampingRatio(0.9f)
                .defaultStiffness(calculateStiffness(keyguardPosition.onScreenPosition))
                .y(keyguardPosition.onScreenPosition)
                .alpha(1f)
        }

        /**
         * 出场，回到入场初始位置并淡出
         *
         * @param keyguardPosition 动画信息
         * @return [ViewPropertySpringAnimator]
         */
        fun passOut(keyguardPosition: KeyguardPosition): ViewPropertySpringAnimator<View> {
            val animator = spring(keyguardPosition.view)
            if (animator.isRunning()) {
                animator.cancel()
            }

            // 重置动画参数
            animator.animatorMap.clear()

            // This returns the view to initPosition. That position matches neither value that
            // passIn checks, so the next entry simply starts from wherever the view is.
            return animator.defaultDampingRatio(0.9f)
                .defaultStiffness(durationToStiffness(0.2f))
                .y(keyguardPosition.initPosition)
                .alpha(0f)
        }

        /**
         * 退出屏幕，移动到退出后的位置并淡出
         *
         * @param keyguardPosition 动画信息
         * @return [ViewPropertySpringAnimator]
         */
        fun passExit(keyguardPosition: KeyguardPosition): ViewPropertySpringAnimator<View> {
            val animator = spring(keyguardPosition.view)
            if (animator.isRunning()) {
                animator.cancel()
            }

            // 重置动画参数
            animator.animatorMap.clear()

            // Only the alpha target overrides the defaults, using durationToStiffness(0.1f), while
            // y keeps the 0.2 value. Once y rests at exitScreenPostPosition, passIn resets it to
            // initPosition.
            return animator
                .defaultDampingRatio(0.9f)
                .defaultStiffness(durationToStiffness(0.2f))
                .y(keyguardPosition.exitScreenPostPosition)
                .alpha(
                    0f
                ) { config: SpringAnimationConfig ->
                    config.dampingRatio = 0.9f
                    config.stiffness = TokenUtil.durationToStiffness(0.1f)
                }
        }
    }
}
