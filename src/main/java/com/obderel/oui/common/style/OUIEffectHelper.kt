package com.obderel.oui.common.style

import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View

/**
 * Haptic and sound feedback of a view when it becomes pressed.
 */
class OUIEffectHelper {
    private var view: View? = null
    private var pressed = false
    private var vibrateEnabled = true
    private var soundEffectEnabled = true
    private var attached = false

    internal fun attach(view: View) {
        this.view = view
    }

    fun isPressed() = pressed

    fun setPressed(pressed: Boolean) {
        if (this.pressed == pressed) return
        this.pressed = pressed
        val view = view
        if (pressed && attached && view != null) {
            if (vibrateEnabled) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            }
            if (soundEffectEnabled) {
                view.playSoundEffect(SoundEffectConstants.CLICK)
            }
        }
    }

    fun isVibrateEnabled() = vibrateEnabled

    fun setVibrateEnabled(vibrateEnabled: Boolean) {
        this.vibrateEnabled = vibrateEnabled
    }

    fun isSoundEffectEnabled() = soundEffectEnabled

    fun setSoundEffectEnabled(soundEffectEnabled: Boolean) {
        this.soundEffectEnabled = soundEffectEnabled
    }

    fun onHoverChanged(hovered: Boolean) {
    }

    fun dispatchGenericMotionEvent(event: MotionEvent) = false

    /**
     * A cancelled or finished gesture ends the press.
     */
    fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.actionMasked
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setPressed(false)
        }
        return false
    }

    fun onAttachedToWindow() {
        attached = true
    }

    fun onDetachedFromWindow() {
        attached = false
        setPressed(false)
    }

    fun onWindowVisibilityChanged(visibility: Int) {
        if (visibility != View.VISIBLE) {
            setPressed(false)
        }
    }
}
