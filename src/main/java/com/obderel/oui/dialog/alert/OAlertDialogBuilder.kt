/*
 * Collects resource ids and listeners, and build turns them into a platform AlertDialog. The
 * buttons are OButtons placed in a LinearLayout that is set as the dialog's custom view. A
 * resource id of 0 means not set, so that title, message or button is left out.
 */
package com.obderel.oui.dialog.alert

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.obderel.oui.button.OButton
import kotlin.math.roundToInt

/**
 * Builds an alert dialog with title, message and a positive and a negative button, laid side by
 * side or, after [verticalButton], one above the other.
 */
class OAlertDialogBuilder(private val context: Context) {
    private var titleRes = 0
    private var messageRes = 0
    private var vertical = false
    private var positiveRes = 0
    private var positiveListener: DialogInterface.OnClickListener? = null
    private var negativeRes = 0
    private var negativeListener: DialogInterface.OnClickListener? = null

    fun title(@StringRes resId: Int) = apply { titleRes = resId }

    fun message(@StringRes resId: Int) = apply { messageRes = resId }

    fun verticalButton() = apply { vertical = true }

    fun positiveButton(@StringRes resId: Int, listener: DialogInterface.OnClickListener?) = apply {
        positiveRes = resId
        positiveListener = listener
    }

    fun negativeButton(@StringRes resId: Int, listener: DialogInterface.OnClickListener?) = apply {
        negativeRes = resId
        negativeListener = listener
    }

    fun build(): AlertDialog {
        val buttons = LinearLayout(context)
        buttons.orientation = if (vertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        // The same LinearLayout instance goes into the dialog, so buttons added to it after create
        // still show.
        val builder = AlertDialog.Builder(context).setView(buttons)
        if (titleRes != 0) builder.setTitle(titleRes)
        if (messageRes != 0) builder.setMessage(messageRes)
        // The dialog is created before the buttons so each click handler can refer to it.
        val dialog = builder.create()
        addButton(buttons, dialog, positiveRes, positiveListener, DialogInterface.BUTTON_POSITIVE)
        addButton(buttons, dialog, negativeRes, negativeListener, DialogInterface.BUTTON_NEGATIVE)
        return dialog
    }

    private fun addButton(buttons: LinearLayout, dialog: AlertDialog, textRes: Int,
                          listener: DialogInterface.OnClickListener?, which: Int) {
        // A button without text is not added at all; with both left unset, the dialog has no
        // buttons.
        if (textRes == 0) return
        val button = OButton(context)
        button.setText(textRes)
        // 12 dp converted to pixels; at density 2.0 this gives 24 px of padding on each side.
        val pad = (12 * context.resources.displayMetrics.density).roundToInt()
        button.setPadding(pad, pad, pad, pad)
        button.setOnClickListener {
            // The listener receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. It must
            // dismiss the dialog itself, because dismissal happens only when no listener was
            // given.
            if (listener != null) listener.onClick(dialog, which) else dialog.dismiss()
        }
        val vertical = buttons.orientation == LinearLayout.VERTICAL
        // Side by side, a width of 0 with weight 1 splits the row equally between the buttons; the
        // positive button is added first, so it comes first.
        buttons.addView(button, if (vertical) LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            else LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
    }
}
