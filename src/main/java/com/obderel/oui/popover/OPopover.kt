package com.obderel.oui.popover

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Popup panel with an arrow, shown next to an anchor view. It is measured when built, so its size
 * is known before it shows. A touch outside closes it.
 */
class OPopover private constructor(context: Context, content: View?) : PopupWindow(context) {
    private val layout = OPopoverLayout(context)

    val popoverView: View
        get() = layout

    val measuredWidth: Int
        get() = layout.measuredWidth

    val measuredHeight: Int
        get() = layout.measuredHeight

    init {
        layout.addView(content)
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        contentView = layout
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        isFocusable = true
    }

    /**
     * Shows the popover below (gravity BOTTOM) or above (TOP) the anchor, moved by the offsets; with
     * isMiddle it is centred on the anchor first. The arrow points at the anchor's centre, moved by
     * arrowOffset.
     */
    fun show(anchor: View, gravity: Int, isMiddle: Boolean, arrowOffset: Float, xOffset: Int, yOffset: Int) {
        var x = xOffset
        if (isMiddle) {
            x += (anchor.width - measuredWidth) / 2
        }
        val below = (gravity and Gravity.VERTICAL_GRAVITY_MASK) != Gravity.TOP
        layout.setArrow(below, anchor.width / 2f - x + arrowOffset)
        val y = if (below) yOffset else yOffset - anchor.height - measuredHeight
        showAsDropDown(anchor, x, y, Gravity.TOP or Gravity.START)
    }

    class Builder(private val context: Context) {
        private var view: View? = null

        fun setView(view: View?) = apply { this.view = view }

        fun build() = OPopover(context, view)
    }
}
