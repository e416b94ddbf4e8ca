/*
 * Builds and shows a non-cancelable action sheet with two buttons inflated from
 * layout_action_dialog. showActionDialog stores the sheet in actionSheetDialog before
 * genContentView wires the buttons. Each button's click handler runs its listener and then
 * dismisses that stored sheet. The close control dismisses the sheet first and then calls the
 * optional closeListener.
 */
package com.obderel.feedback.util

import android.app.Activity
import android.view.View
import androidx.annotation.StringRes
import com.obderel.feedback.R
import com.obderel.oui.selection.OActionSheet
import com.obderel.oui.selection.OActionSheetButton
import com.obderel.oui.sheet.OInsetSheet

class ActionDialogUtil {

    /**
     * Holds the sheet from the latest showActionDialog call; every click handler reads this field
     * at click time, not when the handler is created.
     */
    private var actionSheetDialog: OActionSheet? = null

    fun showActionDialog(
        context: Activity,
        @StringRes title: Int,
        msg: String,
        @StringRes btn1: Int,
        @StringRes btn2: Int,
        btn1Listener: () -> Unit,
        btn2Listener: () -> Unit,
        closeListener: (() -> Unit)? = null
    ) {
        actionSheetDialog = OActionSheet(
            context, OActionSheet.Companion.Modifier(
                OInsetSheet.PanelWidth.NARROW_WIDTH,
                context.getString(title),
                msg,
                {
                    actionSheetDialog?.dismiss()
                    closeListener?.invoke()
                }
            )
        )
        actionSheetDialog?.setContainerView(
            genContentView(context, btn1, btn2, btn1Listener, btn2Listener)
        )
        // Back presses and outside touches cannot dismiss the sheet, so it closes only through a
        // button or the close control.
        actionSheetDialog?.setCancelable(false)
        actionSheetDialog?.show()
    }
    fun genContentView(
        context: Activity,
        @StringRes btn1: Int,
        @StringRes btn2: Int,
        btn1Listener: () -> Unit,
        btn2Listener: () -> Unit
    ) : View {
        val inflateView = View.inflate(context, R.layout.layout_action_dialog, null)
        val btnFirst = inflateView.findViewById<OActionSheetButton>(R.id.action_dialog_btn_first)
        val btnSecond = inflateView.findViewById<OActionSheetButton>(R.id.action_dialog_btn_second)
        btnFirst?.setTextColor(context.getColor(com.obderel.common.res.R.color.oui_accent_7_fg))
        btnFirst?.setText(context.getString(btn1))
        btnSecond?.setText(context.getString(btn2))
        btnFirst?.setOnClickListener {
            btn1Listener.invoke()
            actionSheetDialog?.dismiss()
        }
        btnSecond?.setOnClickListener {
            btn2Listener.invoke()
            actionSheetDialog?.dismiss()
        }
        return inflateView
    }
}
