/*
 * Frame holding one padded, 14 sp, secondary-coloured text line whose content is read once from
 * XML at creation and can be replaced later.
 */
package com.obderel.oui.sectiontitlebar

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.obderel.common.oui.R
import kotlin.math.roundToInt

/**
 * Heading above a section; the text comes from the attribute oui_title or [setTitleText].
 */
class OSectionTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val titleView = TextView(context)

    init {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        titleView.setTextColor(context.getColor(R.color.oui_text_2))
        val edge = (16 * resources.displayMetrics.density).roundToInt()
        // 16 dp on the sides and 8 dp above and below; relative padding swaps start and end in
        // right-to-left layouts.
        titleView.setPaddingRelative(edge, edge / 2, edge, edge / 2)
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))
        val a = context.obtainStyledAttributes(attrs, R.styleable.OSectionTitleBar)
        // getString yields null when the attribute is absent, which leaves the title empty.
        titleView.text = a.getString(R.styleable.OSectionTitleBar_oui_title)
        // The typed array must be recycled after reading and is not touched afterwards.
        a.recycle()
    }

    fun setTitleText(title: String?) {
        titleView.text = title
    }
}
