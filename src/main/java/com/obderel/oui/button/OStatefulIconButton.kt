/*
 * Gives OIconButton a checked flag that feeds Android's drawable state, so state-list drawables
 * can show a checked look. Assigning a new value calls refreshDrawableState, which makes the view
 * call onCreateDrawableState again.
 */
package com.obderel.oui.button

import android.content.Context
import android.util.AttributeSet

import com.obderel.common.oui.R

/**
 * Icon button that adds the checked drawable state while [isChecked] is true.
 */
open class OStatefulIconButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : OIconButton(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        private val STATE_CHECKED = intArrayOf(
            R.attr.state_checked
        )
    }

    var isChecked: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                refreshDrawableState()
            }
        }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves one extra slot so mergeDrawableStates has room for the single checked
        // attribute.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            mergeDrawableStates(drawableState, STATE_CHECKED)
        }
        return drawableState
    }
}
