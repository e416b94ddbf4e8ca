/*
 * Gives a view press feedback: it shrinks on touch down and grows back to full size on up, on
 * cancel, or when the finger strays too far. handleTouchEvent must receive the view's touch events
 * in order, because the down event stores the start point and resets the flag that later events
 * read.
 */
package com.obderel.common.oea.style.scene.qsanim

import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import kotlin.math.sqrt

/**
 * View点击作用效果封装类
 * 可以实现View点击后的缩小和移出后的放大的效果
 * @property pressScale Float 按下缩放的比例
 * @property duration Long 动画的时长
 * @property pressCancelDistance Int 按住时移动的距离大于多少时取消点击动作
 * @property interpolator Interpolator
 */
class ViewPressAnimHelper(
    private val pressScale: Float = 0.95f,
    private val duration: Long = 150L,
    private val pressCancelDistance: Int = 20,
    private val interpolator: Interpolator? = ViewPressAnimHelper.accelerateDecelerateInterpolator
) {
    companion object {
        private const val TAG = "ViewPressAnimHelper"
        private val accelerateDecelerateInterpolator = AccelerateDecelerateInterpolator()

    }

    /**
     * Set once a move has already scaled the view back up, so that up or cancel does not start the
     * same animation again. Cleared on each down.
     */
    private var animCanceled = false
    private var downPoint = PointF(0f, 0f)

    fun handleTouchEvent(view: View, event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downPoint = PointF(event.x, event.y)
                animScaleDown(view, pressScale, duration, interpolator)
                animCanceled = false
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (!animCanceled) {
                    animScaleUp(view, duration, interpolator)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - downPoint.x
                val dy = event.y - downPoint.y
                // Euclidean distance in event pixels from the down point. With the default limit
                // of 20, dx = 12 and dy = 16 give exactly 20, which does not cancel, while dx = 15
                // and dy = 16 give about 21.9, which does.
                val distance: Float = sqrt((dx * dx + dy * dy).toDouble()).toFloat()

                if (distance > pressCancelDistance && !animCanceled) {
                    animScaleUp(view, duration, interpolator)
                    animCanceled = true
                }
            }
        }
    }

    /**
     * 触摸按下时view执行缩小动画
     * @param view View
     * @param pressScale Float
     * @param duration Long
     * @param interpolator Interpolator
     */
    private fun animScaleDown(
        view: View,
        pressScale: Float,
        duration: Long,
        interpolator: Interpolator?
    ) {
        // Each call starts a new ViewPropertyAnimator run on scaleX and scaleY, which takes over
        // from a running press or release animation on those properties.
        view.animate()
            .scaleX(pressScale)
            .scaleY(pressScale)
            .setDuration(duration)
            .setInterpolator(interpolator)
            .start()
    }

    /**
     * 触摸抬起时view执行放大动画
     * @param view View
     * @param duration Long
     * @param interpolator Interpolator
     */
    private fun animScaleUp(view: View, duration: Long, interpolator: Interpolator?) {
        view.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(duration)
            .setInterpolator(interpolator)
            .start()
    }

}
