package com.obderel.oui.dialog.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import com.obderel.oui.button.OButton;

/**
 * Builds an alert dialog with title, message and a positive and a negative button, laid side by
 * side or, after {@link #verticalButton()}, one above the other.
 */
public class OAlertDialogBuilder {
    private final Context context;
    private int titleRes;
    private int messageRes;
    private boolean vertical;
    private int positiveRes;
    private DialogInterface.OnClickListener positiveListener;
    private int negativeRes;
    private DialogInterface.OnClickListener negativeListener;

    public OAlertDialogBuilder(Context context) {
        this.context = context;
    }

    public OAlertDialogBuilder title(@StringRes int resId) {
        titleRes = resId;
        return this;
    }

    public OAlertDialogBuilder message(@StringRes int resId) {
        messageRes = resId;
        return this;
    }

    public OAlertDialogBuilder verticalButton() {
        vertical = true;
        return this;
    }

    public OAlertDialogBuilder positiveButton(@StringRes int resId, DialogInterface.OnClickListener listener) {
        positiveRes = resId;
        positiveListener = listener;
        return this;
    }

    public OAlertDialogBuilder negativeButton(@StringRes int resId, DialogInterface.OnClickListener listener) {
        negativeRes = resId;
        negativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(buttons);
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        if (messageRes != 0) {
            builder.setMessage(messageRes);
        }
        AlertDialog dialog = builder.create();
        addButton(buttons, dialog, positiveRes, positiveListener, DialogInterface.BUTTON_POSITIVE);
        addButton(buttons, dialog, negativeRes, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        return dialog;
    }

    private void addButton(LinearLayout buttons, AlertDialog dialog, int textRes,
                           DialogInterface.OnClickListener listener, int which) {
        if (textRes == 0) {
            return;
        }
        OButton button = new OButton(context);
        button.setText(textRes);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(dialog, which);
            } else {
                dialog.dismiss();
            }
        });
        boolean vertical = buttons.getOrientation() == LinearLayout.VERTICAL;
        buttons.addView(button, vertical
                ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }
}
