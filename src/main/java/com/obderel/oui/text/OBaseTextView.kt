package com.obderel.oui.text

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * Plain text view of the kit.
 */
class OBaseTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : TextView(context, attrs, defStyleAttr)
