package com.obderel.oui.tag

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/**
 * Text tag; size and padding come from the style or theme it is created with.
 */
class OTextTag @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr) {
    init {
        gravity = Gravity.CENTER
        setSingleLine()
    }
}
