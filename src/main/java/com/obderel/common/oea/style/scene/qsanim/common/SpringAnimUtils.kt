/*
 * Drives SpringAnimation runs on any object through FloatPropertyCompat properties, caching one
 * spring per receiver and property under a key built by animKey. springTo returns early when the
 * value already matches. Otherwise it reuses or creates the spring, attaches listeners while it is
 * idle, and animates toward the target. cancelSpring cancels a spring and drops its entry, and
 * PropertyAnimUtils also uses animKey for its own keys.
 */
package com.obderel.common.oea.style.scene.qsanim.common

import com.obderel.common.oea.foundation.animation.engine.DynamicAnimation
import com.obderel.common.oea.foundation.animation.engine.FloatPropertyCompat
import com.obderel.common.oea.foundation.animation.engine.SpringAnimation
import com.obderel.common.oea.foundation.animation.engine.SpringForce
import com.obderel.common.oea.foundation.util.OEALogger

@Deprecated("后续请使用动效曲线中的 api")
object SpringAnimUtils {

    private const val TAG = "SpringAnimUtils"

    /**
     * Entries stay in the map after a spring ends; only cancelSpring or clearAnimCache removes
     * them.
     */
    private val springAnimCache = mutableMapOf<String, SpringAnimation>()

    fun clearAnimCache() = springAnimCache.clear()

    fun responseToStiffness(response: Float) : Float {
        // Converts a response time to stiffness as 40 / response², so a response of 0.4 gives 250,
        // the default stiffness of springTo.
        val ret = ( 0.16f * 250f ) / response / response
        return ret
    }

    fun <K : Any> K.cancelSpring(
        property: FloatPropertyCompat<K>
    ) {
        val key = animKey("SPRING_ANIM_${property.hashCode()}")
        springAnimCache[key]?.let {
            it.cancel()
            springAnimCache.remove(key)
        }
    }

    fun <K : Any> K.springTo(
        property: FloatPropertyCompat<K>,
        targetValue: Float,
        dampingRatio: Float = 0.9f,
        stiffness: Float = 250f,
        updateListener: DynamicAnimation.OnAnimationUpdateListener? = null,
        endListener: DynamicAnimation.OnAnimationEndListener? = null,
    ): SpringAnimation? {
        val key = animKey("SPRING_ANIM_${property.hashCode()}")
        val currentValue = property.getValue(this)

        // When the value is already at the target, any cached spring is cancelled, the end
        // listener is called at once with a null animation and zero velocity, and null is
        // returned.
        if (currentValue == targetValue) {
            OEALogger.d(
                TAG,
                "springTo, no need! currentValue: $currentValue, targetValue: $targetValue, this: $this",
            )
            springAnimCache[key]?.cancel()
            endListener?.onAnimationEnd(null, true, targetValue, 0f)
            return null
        }

        // A cached spring keeps the damping ratio and stiffness it was created with; for a new key
        // put returns null, so the expression yields the new spring.
        val anim = springAnimCache[key] ?: SpringAnimation(this, property).run {
            spring = SpringForce(targetValue).apply {
                this.dampingRatio = dampingRatio
                this.stiffness = stiffness
            }
            springAnimCache.put(key, this) ?: this
        }

        // Listeners are added only while the spring is idle, and are removed when that run ends.
        if (!anim.isRunning) {
            updateListener?.let { anim.addUpdateListener(it) }
            endListener?.let { anim.addEndListener(it) }
            if (updateListener != null || endListener != null) {
                // The cleanup listener needs a reference to itself to unregister, so it is
                // declared as a nullable var and assigned afterwards.
                var cleanup: DynamicAnimation.OnAnimationEndListener? = null
                cleanup = DynamicAnimation.OnAnimationEndListener { _, _, _, _ ->
                    updateListener?.let { anim.removeUpdateListener(it) }
                    endListener?.let { anim.removeEndListener(it) }
                    cleanup?.let { anim.removeEndListener(it) }
                }
                anim.addEndListener(cleanup)
            }
        }
        anim.animateToFinalPosition(targetValue)
        return anim
    }

    /**
     * Joins the tag with the receiver's hashCode, e.g. the tag "SPRING_ANIM_7" on an object
     * hashing to 42 gives "SPRING_ANIM_7_42".
     */
    fun Any.animKey(tag: String) = "${tag}_${hashCode()}"

    class CommonFloatProperty(var value: Float)

    /**
     * Animates the bare float held in a CommonFloatProperty; a null object throws on both get and
     * set.
     */
    val PROPERTY_FLOAT =
        object : FloatPropertyCompat<CommonFloatProperty>("v") {
            override fun getValue(obj: CommonFloatProperty?) = obj!!.value
            override fun setValue(obj: CommonFloatProperty?, value: Float) {
                obj!!.value = value
            }
        }
}
