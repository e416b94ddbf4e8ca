/*
 * Lazily creates a spring animator for any View and caches it in the view's tags, so repeated
 * calls on the same view return the same animator.
 */
package com.obderel.oui.animation.easy

import android.view.View

import com.obderel.common.animation.R

/**
 * [ViewPropertySpringAnimator] 的委托函数，简化使用
 * @receiver 添加动画的 [View]
 * @return  [ViewPropertySpringAnimator]
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.spring(): ViewPropertySpringAnimator<T> {
    val originalTag = getTag(R.id.view_property_spring_animator_key)
    // When the tag is missing or of another type, a new animator is created and stored under the
    // same key.
    val animator = if (originalTag !is ViewPropertySpringAnimator<*>) {
        val customAnimator = ViewPropertySpringAnimator(this)
        setTag(R.id.view_property_spring_animator_key, customAnimator)
        customAnimator
    } else {
        // The type argument cannot be checked at run time, hence the suppressed unchecked warning.
        originalTag as ViewPropertySpringAnimator<T>
    }
    return animator
}
