/*
 * Adapts a four-argument Kotlin lambda to the engine's animation-end listener. Callers then
 * receive the animation as a SpringAnimation, together with the cancel flag, final value and
 * velocity.
 */
package com.obderel.oui.animation.easy

import com.obderel.oui.animation.engine.DynamicAnimation
import com.obderel.oui.animation.engine.SpringAnimation

/**
 * 弹簧动画动画结束监听
 * 目前只对 [SpringAnimation] 生效。
 *
 * @see [SpringAnimation]
 * @see [DynamicAnimation.OnAnimationEndListener]
 */
internal class SpringAnimationEndListener(private val function: (
    animation: SpringAnimation,
    canceled: Boolean,
    value: Float,
    velocity: Float
) -> Unit) : DynamicAnimation.OnAnimationEndListener {
    override fun onAnimationEnd(
        animation: DynamicAnimation<*>?,
        canceled: Boolean,
        value: Float,
        velocity: Float
    ) {
        // The cast requires a SpringAnimation; a null or any other animation type throws before
        // the lambda runs.
        function.invoke(animation as SpringAnimation, canceled, value, velocity)
    }
}
