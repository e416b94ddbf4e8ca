/*
 * Button preset with 16 sp text and a 48 dp minimum height, so each choice gets a touch target at
 * least that tall.
 */
package com.obderel.oui.selection

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import com.obderel.oui.button.OButton
import kotlin.math.roundToInt

/**
 * Full-width choice of an action sheet.
 */
class OActionSheetButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    OButton(context, attrs) {
    init {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        minHeight = (48 * resources.displayMetrics.density).roundToInt()
    }
}
