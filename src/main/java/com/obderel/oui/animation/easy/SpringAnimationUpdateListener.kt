/*
 * Wraps a Kotlin lambda as the engine's update listener and forwards each update's value and
 * velocity, with the animation cast to SpringAnimation.
 */
package com.obderel.oui.animation.easy

import com.obderel.oui.animation.engine.DynamicAnimation
import com.obderel.oui.animation.engine.SpringAnimation

/**
 * 弹簧动画动画更新监听
 * 目前只对 [SpringAnimation] 生效。
 *
 * @see [SpringAnimation]
 * @see [DynamicAnimation.OnAnimationUpdateListener]
 */
internal class SpringAnimationUpdateListener(private val function: (
    animation: SpringAnimation,
    value: Float,
    velocity: Float
) -> Unit) : DynamicAnimation.OnAnimationUpdateListener {
    override fun onAnimationUpdate(animation: DynamicAnimation<*>?, value: Float, velocity: Float) {
        // A null or non-spring animation makes this cast throw.
        function.invoke(animation as SpringAnimation, value, velocity)
    }
}
