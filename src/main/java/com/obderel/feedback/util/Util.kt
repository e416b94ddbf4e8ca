/*
 * Gates append-report uploads on the network type. checkAndSend asks the user to confirm before
 * using cellular data, and checkAndStartAction maps the outcome to the NetworkType it passes to
 * AppendReportUploadService. Off cellular, the allow path runs at once with isCurrentWifi true. On
 * cellular, a two-button dialog lets the user upload now (allow path with false) or defer (the
 * disable path). showConfirmDialog builds that dialog from resource ids and dismisses it after
 * either button's listener runs.
 */
package com.obderel.feedback.util

import android.content.Context
import com.obderel.feedback.R
import com.obderel.feedback.bean.AppendReport
import com.obderel.feedback.bean.NetworkType
import com.obderel.feedback.network.AllowRunnable
import com.obderel.feedback.service.AppendReportUploadService
import com.obderel.oui.dialog.alert.OAlertDialogBuilder

fun checkAndStartAction(
    context: Context,
    complainId: Long,
    type: AppendReport.Type,
    text: String,
    images: List<String>,
    videos: List<String>,
    logs: String
) {
    checkAndSend(context, object : AllowRunnable {
        override fun run(isCurrentWifi: Boolean) {
            // No cellular connection at this moment gives UNKNOWN, and a user-confirmed cellular
            // upload gives ALL. Declining the prompt gives WIFIONLY below.
            AppendReportUploadService.startActionGenerateAppendReport(
                context, complainId, type, text, images, videos, logs,
                if (isCurrentWifi) NetworkType.UNKNOWN else NetworkType.ALL
            )
        }
    }, Runnable {
        AppendReportUploadService.startActionGenerateAppendReport(
            context, complainId, type, text, images, videos, logs, NetworkType.WIFIONLY
        )
    })
}

/**
 * On a cellular network the user is asked to confirm the upload first;
 * otherwise [allowAction] runs directly.
 */
fun checkAndSend(
    context: Context,
    allowAction: AllowRunnable,
    disableAction: Runnable
) {
    val is4G = is4GAvailable(context)
    if (is4G) {
        showConfirmDialog(
            context,
            R.string.alert_dialog_4G_upload_clean,
            R.string.privacy_title,
            R.string.confirm_connect_wifi,
            {
                OLogger.i(Util.TAG, "Network Dialog: upload by 4G.")
                allowAction.run(false)
            }, R.string.canel_connect_wifi,
            {
                OLogger.i(Util.TAG, "Network Dialog: cancel uploading for 4G.")
                disableAction.run()
            })
    } else {
        // isCurrentWifi is true here even when no network is available, because only the cellular
        // check is made.
        allowAction.run(true)
    }
}

private fun showConfirmDialog(
    context: Context, msg: Int,
    title: Int,
    btn1: Int,
    btn1Listener: () -> Unit,
    btn2: Int,
    btn2Listener: () -> Unit,
) {
    // Resolves the message string and passes a no-op cancel callback, so cancelling the cellular
    // prompt without pressing a button runs neither action and generates no report.
    showConfirmDialog(context, context.getString(msg), title, btn1, btn1Listener, btn2, btn2Listener, {})
}

/**
 * Confirm dialog with a text message; [dismiss] runs when it is closed without either button.
 */
fun showConfirmDialog(
    context: Context, msg: String,
    title: Int,
    btn1: Int,
    btn1Listener: () -> Unit,
    btn2: Int,
    btn2Listener: () -> Unit,
    dismiss: () -> Unit,
) {
    val dialog = OAlertDialogBuilder(context)
        .title(title).verticalButton().positiveButton(btn1, { dialogInterface, _ ->
            btn1Listener.invoke()
            dialogInterface.dismiss()
        }).negativeButton(btn2, { dialogInterface, _ ->
            btn2Listener.invoke()
            dialogInterface.dismiss()
        }).build()
    dialog.setMessage(msg)
    // Cancelling, for example by pressing back, runs dismiss. Button clicks close the dialog with
    // dismiss(), which does not trigger this cancel listener, so only one callback runs.
    dialog.setOnCancelListener { dismiss.invoke() }
    dialog.show()
}
