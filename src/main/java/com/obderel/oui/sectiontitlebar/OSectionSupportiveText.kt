/*
 * A FrameLayout that inflates a single TextView layout into itself, pads itself 16dp horizontally
 * and 4dp vertically, and fills the text from the section_des_text XML attribute. setSectionDes
 * can replace that text at any later time.
 */
package com.obderel.oui.sectiontitlebar

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.obderel.common.oui.R
import kotlin.math.roundToInt

class OSectionSupportiveText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The lazy lookup finds the view only because the layout is inflated in init before this
     * property is first read.
     */
    private val sectionDes: TextView by lazy { findViewById(R.id.section_des) }

    init {
        LayoutInflater.from(context).inflate(R.layout.o_view_section_supportive_text, this, true)
        // 设置内边距
        val paddingStart =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).roundToInt()
        val paddingTop =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics).roundToInt()
        val paddingEnd =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).roundToInt()
        val paddingBottom =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics).roundToInt()
        // The dp values use Resources.getSystem() metrics, not the context's; at density 2.75,
        // 16dp rounds to 44px and 4dp to 11px.
        setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.OSectionSupportiveText, defStyleAttr, 0
        )
        // When the attribute is absent this is null, so the text shows empty.
        val sectionDesText = typedArray.getString(R.styleable.OSectionSupportiveText_section_des_text)
        sectionDes.text = sectionDesText
        // Recycling must follow the last read from typedArray.
        typedArray.recycle()
    }

    /**
     * 更新 supportiveText 文字
     * @param sectionText supportiveText 文字
     */
    fun setSectionDes(sectionText: String) {
        sectionDes.text = sectionText
    }
}
