/*
 * Temporarily removes an Activity window's dim while a dialog is shown, then puts it back. The dim
 * amount returned by clearDimBeforeDialogShow (0 when the window is null) must be kept by the
 * caller and passed to restoreDimAfterDialogDismiss after the dialog closes.
 */
package com.obderel.oui.dialog

import android.app.Activity
import android.view.WindowManager

object DialogUtils {

    // 临时移除Activity蒙层
    @JvmStatic
    fun clearDimBeforeDialogShow(activity: Activity): Float {
        val activityWindow = activity.window
        return if (activityWindow != null) {
            val originalActivityDim = activityWindow.attributes.dimAmount
            activityWindow.attributes = activityWindow.attributes.apply {
                dimAmount = 0f
            }
            activityWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            originalActivityDim
        } else {
            0f
        }
    }

    // 恢复Activity蒙层
    @JvmStatic
    fun restoreDimAfterDialogDismiss(activity: Activity, originalActivityDim: Float) {
        val activityWindow = activity.window
        activityWindow?.let {
            it.attributes = it.attributes.apply {
                dimAmount = originalActivityDim
            }
            // FLAG_DIM_BEHIND is always re-added here, whether or not the window had it before
            // clearing.
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }


}
