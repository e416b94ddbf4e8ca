package com.obderel.oui.common.style

import android.view.View

/**
 * Lowers a view's alpha while it is pressed or disabled, and reports the press depth to the view.
 */
class OUIAlphaHelper : IOUIAlpha {
    companion object {
        private const val PRESSED_ALPHA = 0.5f
        private const val DISABLED_ALPHA = 0.3f
    }

    private var view: View? = null
    private var changeAlphaWhenPress = true
    private var changeAlphaWhenDisable = true

    fun attach(view: View) {
        this.view = view
    }

    override fun setChangeAlphaWhenPress(changeAlphaWhenPress: Boolean) {
        this.changeAlphaWhenPress = changeAlphaWhenPress
        view?.let { updateAlpha(it) }
    }

    override fun setChangeAlphaWhenDisable(changeAlphaWhenDisable: Boolean) {
        this.changeAlphaWhenDisable = changeAlphaWhenDisable
        view?.let { updateAlpha(it) }
    }

    /**
     * The view's own hook; the helper keeps no press depth of its own, so it must not call the view
     * here (views that delegate this method back to the helper would recurse).
     */
    override fun onPressAlphaChange(alpha: Int) {
    }

    fun onPressedChanged(current: View, pressed: Boolean) {
        (current as? IOUIAlpha)?.onPressAlphaChange(if (pressed) 255 else 0)
        updateAlpha(current)
    }

    fun onEnabledChanged(current: View, enabled: Boolean) = updateAlpha(current)

    fun onSelectedChanged(current: View, selected: Boolean) = updateAlpha(current)

    private fun updateAlpha(current: View) {
        current.alpha = when {
            changeAlphaWhenDisable && !current.isEnabled -> DISABLED_ALPHA
            changeAlphaWhenPress && current.isPressed -> PRESSED_ALPHA
            else -> 1f
        }
    }
}
