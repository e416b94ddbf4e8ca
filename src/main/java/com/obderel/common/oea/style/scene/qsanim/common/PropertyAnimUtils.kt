/*
 * Runs ObjectAnimator float animations on any object by property name, keeping at most one cached
 * animator per receiver and property in a concurrent map. animTo looks up or builds the animator
 * under a key made by SpringAnimUtils.animKey and starts it if idle, and a listener drops the
 * cache entry when it ends or is cancelled. cancelAnim cancels and removes an entry early.
 * withAnim instead adds an unstarted animator to an AnimatorSet, outside the cache, for callers
 * who sequence animations themselves.
 */
package com.obderel.common.oea.style.scene.qsanim.common

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import com.obderel.common.oea.foundation.util.OEALogger
import java.util.concurrent.ConcurrentHashMap

object PropertyAnimUtils {

    private const val TAG = "PropertyAnimUtils"

    private val cubicEaseOutInterpolator = CubicEaseOutInterpolator()

    /**
     * Keys take the form "PROPERTY_ANIM_<name>_<receiver hashCode>", so they depend on the
     * receiver's hashCode rather than its identity.
     */
    private val propertyAnimCache = ConcurrentHashMap<String, Animator>()

    fun clearAnimCache() = propertyAnimCache.clear()

    fun Any.cancelAnim(propertyName: String) {
        val key = with(SpringAnimUtils) { this@cancelAnim.animKey("PROPERTY_ANIM_$propertyName") }
        propertyAnimCache[key]?.let {
            it.cancel()
            propertyAnimCache.remove(key)
        }
    }

    /**
     * 通过属性动效的方式，定时改变接收者中的某属性：[propertyName]
     */
    fun Any.animTo(
        propertyName: String,
        toValue: Float,
        duration: Long,
        interpolator: TimeInterpolator = cubicEaseOutInterpolator,
    ): Animator {
        val key = with(SpringAnimUtils) { this@animTo.animKey("PROPERTY_ANIM_$propertyName") }
        // If another thread caches an animator first, putIfAbsent returns that one and the freshly
        // built animator is dropped.
        val anim = propertyAnimCache[key] ?: newAnimTo(
            propertyName,
            toValue,
            duration,
            interpolator,
        ).let { truth ->
            propertyAnimCache.putIfAbsent(key, truth) ?: truth
        }

        // A cached animator that is already running is returned unchanged, and the new toValue,
        // duration and interpolator are ignored.
        if (!anim.isRunning) {
            anim.addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        propertyAnimCache.remove(key)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        propertyAnimCache.remove(key)
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                },
            )
            anim.start()
            OEALogger.d(
                TAG,
                "animTo2: start, key: $key, propertyName: $propertyName, toValue: $toValue, obj: ${this::class.java.simpleName}, size: ${propertyAnimCache.size}",
            )
        } else {
            OEALogger.e(
                TAG,
                "animTo2: anim is running, key: $key, propertyName: $propertyName, toValue: $toValue, obj: ${this::class.java.simpleName}, size: ${propertyAnimCache.size}",
            )
        }

        return anim
    }

    private fun Any.newAnimTo(
        propertyName: String,
        toValue: Float,
        duration: Long,
        interpolator: TimeInterpolator = cubicEaseOutInterpolator,
    ): Animator = ObjectAnimator.ofFloat(this, propertyName, toValue).also {
        it.duration = duration
        it.interpolator = interpolator
    }

    fun AnimatorSet.withAnim(
        target: Any,
        propertyName: String,
        toValue: Float,
        duration: Long = 0,
    ): AnimatorSet {
        val animator = ObjectAnimator.ofFloat(target, propertyName, toValue)
        // A zero or negative duration keeps the animator's default duration; the set plays it only
        // when the caller starts the set.
        if (duration > 0) {
            animator.duration = duration
        }
        return apply {
            play(animator)
        }
    }
}
