/*
 * Clickable frame holding one 14 sp, single-line text view centred inside it. The text property
 * reads and writes that inner view.
 */
package com.obderel.oui.chip

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Chip: a centred text in a frame.
 */
class OChip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val textView = TextView(context)

    var text: CharSequence?
        get() = textView.text
        set(value) {
            textView.text = value
        }

    init {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.gravity = Gravity.CENTER
        textView.maxLines = 1
        // WRAP_CONTENT together with CENTER gravity keeps the text centred even when the chip is
        // laid out larger than the text.
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        isClickable = true
    }
}
