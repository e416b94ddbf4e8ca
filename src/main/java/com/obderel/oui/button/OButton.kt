/*
 * Clickable, focusable text view, centred by default. A drawable resource passed to
 * setButtonSourceBitmap is drawn at the start side of the text, at its own intrinsic size.
 */
package com.obderel.oui.button

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * Text button; an icon set with [setButtonSourceBitmap] stands before the text.
 */
open class OButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr) {
    init {
        isClickable = true
        isFocusable = true
        // Only a gravity written in the layout attributes is kept; one set through a style is
        // replaced by CENTER.
        if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "gravity") == null) {
            gravity = Gravity.CENTER
        }
    }

    fun setButtonSourceBitmap(@DrawableRes resId: Int) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0)
    }
}
