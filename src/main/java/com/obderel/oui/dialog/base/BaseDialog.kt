/*
 * Gives dialogs a bottom slide animation when they open and when they close. onStart queues the
 * enter animation on rootView. dismiss plays the exit animation, and the real close,
 * originDismiss, runs only from that animation's callbacks. Both animations get the negated
 * adaptWindowDim flag and useNewDialogAnim.
 */
package com.obderel.oui.dialog.base

import android.content.Context
import com.obderel.oui.dialog.anim.DialogAnimStyle
import com.obderel.oui.utils.log.L

abstract class BaseDialog(
        context: Context,
        widthMatch: Boolean = false, matchParentHeight: Boolean = false)
    : AbstractDialog(context, widthMatch, matchParentHeight) {
    
    companion object {
        private const val TAG = "BaseDialog"
    }
    
    protected var useNewDialogAnim: Boolean = true
    
    override fun onStart() {
        super.onStart()
        // 显示入场动画
        performEnterAnimation()
    }
    
    private fun performExitAnimation() {
        DialogAnimStyle
            .dialogBottomHide(rootView, window, !adaptWindowDim, useNewDialogAnim)
            .apply {
                // Both end and cancel call originDismiss, so the dialog is still removed if the
                // exit animation is cancelled.
                setListener(onEnd = { originDismiss() }, onCancel = { originDismiss() })
            }.start()
    }
    
    private fun performEnterAnimation() {
        // Posting delays the animation until rootView's message queue runs this task, not during
        // onStart itself.
        rootView.post {
            DialogAnimStyle.dialogBottomShow(
                rootView, window, !adaptWindowDim,
                targetWindowDimAmount = getTargetWindowDimAmount(context),
                useNewDialogAnim
            ).start()
        }
    }
    
    fun originDismiss() {
        // A failure in the real dismiss is logged instead of thrown from inside the animation
        // callback.
        try {
            super.dismiss()
        } catch (e: Exception) {
            L.e(TAG, "origin Dismiss exception!", e)
        }
    }
    
    
    /**
     * Every close goes through the exit animation. Call originDismiss to close without it.
     */
    override fun dismiss() {
        performExitAnimation()
    }
}
