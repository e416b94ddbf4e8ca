/*
 * View filled with a translucent black unless it already has a background, measured 1 px high
 * unless told otherwise.
 */
package com.obderel.oui.divider

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Thin horizontal rule; 1 px high unless the layout gives an exact height.
 */
class ODivider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    companion object {
        private const val COLOR = 0x1A000000
    }

    init {
        if (background == null) {
            setBackgroundColor(COLOR)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize gives 1 when the height is unspecified, the exact size under EXACTLY, and
        // the smaller of 1 and the limit under AT_MOST.
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(1, heightMeasureSpec))
    }
}
