package com.obderel.oui.checkbox

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox

/**
 * Check box of the kit.
 */
class OCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CheckBox(context, attrs)
