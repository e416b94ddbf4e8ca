package com.obderel.oui.popover.menu

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.obderel.common.oui.R
import kotlin.math.roundToInt

/**
 * Vertical menu of entries for a popover; a tap on an entry calls its listener.
 */
class OPopoverEntranceMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    fun interface OnItemClickListener {
        /**
         * @param extra the entry's id, or its position when it has none
         */
        fun onItemClick(view: View, extra: Int)
    }

    init {
        orientation = VERTICAL
    }

    class Builder(context: Context) {
        private val menu = OPopoverEntranceMenuView(context)

        /**
         * Adds an entry: optional start icon (with tint) and end icon, title, optional subtitle on a
         * second line, optional id handed to the listener, and whether it shows as selected.
         */
        fun addPopoverItem(icon: Drawable?, iconTint: ColorStateList?, endIcon: Drawable?, title: String?,
                           subTitle: String?, id: Int?, selected: Boolean, listener: OnItemClickListener?): Builder {
            val context = menu.context
            val item = TextView(context)
            item.text = if (TextUtils.isEmpty(subTitle)) title else title + "\n" + subTitle
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            item.setTextColor(context.getColor(R.color.oui_text_1))
            item.gravity = Gravity.CENTER_VERTICAL
            val pad = (16 * context.resources.displayMetrics.density).roundToInt()
            item.setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4)
            item.minHeight = pad * 3
            item.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, endIcon, null)
            item.compoundDrawablePadding = pad / 2
            item.compoundDrawableTintList = iconTint
            item.isSelected = selected
            val extra = id ?: menu.childCount
            item.setOnClickListener { v -> listener?.onItemClick(v, extra) }
            menu.addView(item, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            return this
        }

        fun build() = menu
    }
}
