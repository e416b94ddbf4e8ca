/*
 * Builds on the inset sheet by filling its header with a title bar and a message line, both taken
 * from a Modifier at construction. The panel width is set from the same Modifier before any header
 * view is added.
 */
package com.obderel.oui.selection

import android.app.Activity
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.obderel.common.oui.R
import com.obderel.oui.sheet.OInsetSheet
import com.obderel.oui.sheet.OInsetSheetTitleBar

/**
 * Sheet with a title, a message and a close button that calls [Companion.Modifier.onClose]; the
 * choices go in through setContainerView.
 */
class OActionSheet(activity: Activity, modifier: Modifier) : OInsetSheet(activity) {

    companion object {
        class Modifier(
            val panelWidth: PanelWidth,
            val title: String,
            val msg: String,
            val onClose: () -> Unit
        )
    }

    init {
        setRootWidth(modifier.panelWidth)
        val header = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        val titleBar = OInsetSheetTitleBar(activity)
        titleBar.setTitleText(modifier.title)
        // The close icon goes into the title bar's right container; a tap only calls onClose, so
        // dismissing the dialog is left to that callback.
        titleBar.createNeutralButton(activity, titleBar.mRightContainer).apply {
            setButtonSourceBitmap(R.drawable.oui_ic_close)
            setOnClickListener { modifier.onClose() }
        }
        header.addView(titleBar)
        // toInt truncates the px value, where most views of the kit round it.
        val edge = (16 * activity.resources.displayMetrics.density).toInt()
        header.addView(TextView(activity).apply {
            text = modifier.msg
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(activity.getColor(R.color.oui_text_2))
            setPaddingRelative(edge, 0, edge, edge)
        })
        // setHeaderView replaces any header the sheet already had.
        setHeaderView(header)
    }
}
