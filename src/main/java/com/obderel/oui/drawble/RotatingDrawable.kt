/*
 * Wraps another drawable and spins it about the centre of its bounds while started. A
 * ValueAnimator sweeps 0 to 360 once per second without end, and each update stores the angle and
 * invalidates, so draw repaints at that angle. stop detaches the listener and cancels, leaving the
 * last angle in place.
 */
package com.obderel.oui.drawble

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator

import androidx.appcompat.graphics.drawable.DrawableWrapper

open class RotatingDrawable(drawable: Drawable) : DrawableWrapper(drawable), Animatable {

    private var rotate = 0f
    var targetScale = 0f
    private val valueAnimator = ValueAnimator.ofInt(0, 360)
    val IDENTITY = Matrix()
    private var isRunning = false

    /**
     * Scales by the shorter side: bounds 48x96 with an intrinsic width of 24 give a targetScale of
     * 2.
     */
    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)
        bounds?.let {
            if (it.width() < it.height()) {
                val s = it.width() * 1f / wrappedDrawable.intrinsicWidth
                targetScale = s
            } else {
                val s = it.height() * 1f / wrappedDrawable.intrinsicHeight
                targetScale = s
            }
        }
    }

    override fun draw(canvas: Canvas) {
        if (wrappedDrawable == null) {
            return
        }
        // Saving and restoring keeps the rotation from carrying over to whatever the canvas draws
        // next.
        canvas.save()
        // 根据图片的中心位置旋转
        canvas.rotate(
            rotate,
            (bounds.left + bounds.right) / 2f,
            (bounds.top + bounds.bottom) / 2f)
        wrappedDrawable.draw(canvas)
        canvas.restore()
    }

    override fun start() {
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.duration = 1000
        valueAnimator.repeatMode = ValueAnimator.RESTART
        valueAnimator.repeatCount = ValueAnimator.INFINITE
        valueAnimator.addUpdateListener {
            rotate = (it.animatedValue as Int).toFloat()
            invalidateSelf()
        }
        valueAnimator.start()
        isRunning = true
    }

    override fun stop() {
        isRunning = false
        // Removing the listeners before cancelling means no later update can change the angle or
        // invalidate.
        valueAnimator.removeAllUpdateListeners()
        valueAnimator.cancel()
    }

    override fun isRunning() = isRunning
}
