/*
 * Horizontal row that puts a fixed search icon before a text input and forwards text reads and
 * writes to that input, so callers can treat the bar as one field.
 */
package com.obderel.oui.searchbar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.obderel.oui.forms.OInputView

/**
 * Search field: a search icon before an [OInputView]. Text calls act on the inner field.
 */
class OSearchBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val prefixView = ImageView(context)
    private val inputView = OInputView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        prefixView.setImageResource(android.R.drawable.ic_menu_search)
        addView(prefixView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Zero width with weight 1 gives the input all the width left after the icon.
        addView(inputView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun getPrefixView(): View? = prefixView

    fun getInputView() = inputView

    fun getText() = inputView.text

    fun setText(text: String?) {
        // Writes go straight to the inner input; the bar keeps no text of its own.
        inputView.text = text
    }
}
