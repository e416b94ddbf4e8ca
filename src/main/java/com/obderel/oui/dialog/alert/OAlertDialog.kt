/*
 * An alert dialog that inflates a fixed layout, finds its icon, title, message, button and body
 * containers, and lets callers plug a StyleController into the icon, button and body panels. Each
 * controller is attached to its panel as soon as it is set, and attached to the dialog in
 * onCreate. Because of that second step, it must be set before the dialog is created. onStart
 * plays a bottom-show animation. dismiss() plays a bottom-hide animation instead, and the base
 * dismiss runs only when that animation ends or is cancelled. After show(), in landscape only, the
 * body panel's height is capped to whatever space the other panels and the navigation bar leave.
 */
package com.obderel.oui.dialog.alert

import android.animation.Animator
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.obderel.common.oui.R
import com.obderel.oui.animation.style.windowBottomHide
import com.obderel.oui.animation.style.windowBottomShow
import com.obderel.oui.button.OButton
import com.obderel.oui.common.util.ResourceUtils
import com.obderel.oui.common.util.getScreenHeight
import com.obderel.oui.dialog.base.AbstractDialog
import com.obderel.oui.text.OTextView
import com.obderel.oui.utils.log.L
import com.obderel.oui.window.OWindowConfigController
import kotlin.math.roundToInt

// dp 转 px
private val Int.dp: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).roundToInt()

/**
 * 对话框组件
 * 展示图标、标题、副标题、按钮及正文区域，并带有进入/退出动画
 */
open class OAlertDialog(context: Context, widthMatch: Boolean = false, withHeightMatchParent: Boolean = false) : AbstractDialog(context, widthMatch, withHeightMatchParent) {
    private val TAG = "OAlertDialog"
    // Only stored and returned by setAutoDismiss and isAutoDismiss; dismiss() in this class does
    // not read it.
    private var autoDismiss = true
    private var iconPanel: FrameLayout? = null
    private var titleTextView: TextView? = null
    private var messageTextView: TextView? = null
    private var buttonPanel: FrameLayout? = null
    private var bodyStyleController: StyleController? = null
    private var buttonStyleController: StyleController? = null
    private var iconStyleController: StyleController? = null
    private var bodyPanel:FrameLayout? = null
    private var messageMoreThanTwoLines = false


    // A field stays null if its id is not in the layout, and every setter and measuring helper
    // then skips that view.
    init {
        iconPanel = findViewById(R.id.iconPanel)
        titleTextView = findViewById(R.id.textTitle)
        messageTextView =
            findViewById<TextView>(R.id.textSubTitle).apply {
                (this as? OTextView)?.setEnableAutoAlignLeft(true)
            }
        buttonPanel = findViewById(R.id.button_container)
        bodyPanel = findViewById(R.id.body_container)
    }

    override fun getLayout(): Int {
        return R.layout.o_alert_dialog
    }

    // The panel is made visible and receives the controller's views now; attachToDialog follows in
    // onCreate.
    fun setTopImageStyleController(controller: StyleController){
        this.iconStyleController = controller
        iconPanel?.let {
            it.visibility = View.VISIBLE
            controller.attachToParent(context, it)
        }
    }

    // Clears all padding, while setOnlyTitleText adds 19dp top and bottom, so whichever of the two
    // runs last decides the title's padding.
    fun setTitleText(title: CharSequence) {
        titleTextView?.let {
            it.visibility = View.VISIBLE
            it.text = title
            it.setPadding(0, 0, 0, 0)
        }
    }

    fun setOnlyTitleText(title: CharSequence) {
        titleTextView?.let {
            it.visibility = View.VISIBLE
            it.text = title
            val padding = 19.dp
            it.setPadding(0, padding, 0, padding)
        }
    }

    // Without the flag, the message is cut to 2 lines; passing true, or calling
    // allowMoreThanTwoLinesMessage later, removes the limit.
    fun setMessage(message: CharSequence, moreThanTwoLines: Boolean = false) {
        messageTextView?.let {
            it.visibility = View.VISIBLE
            it.text = message
        }
        messageTextView?.maxLines = if (moreThanTwoLines) Int.MAX_VALUE else 2
    }

    fun allowMoreThanTwoLinesMessage() {
        messageTextView?.maxLines = Int.MAX_VALUE
    }

    fun setButtonStyleController(controller: StyleController){
        buttonStyleController = controller
        buttonPanel?.let {
            controller.attachToParent(context, it)
        }
    }

    // With matchParentHeight, the body's layout height is set to 0 before attaching. Making the
    // panel visible is also what allows adjustContentHeight to cap it later.
    fun setBodyStyleController(controller: StyleController) {
        bodyStyleController = controller
        bodyPanel?.let {
            if (matchParentHeight) {
                val layoutParams = it.layoutParams
                layoutParams.height = 0
                it.layoutParams = layoutParams
            }
            it.visibility = View.VISIBLE
            controller.attachToParent(context, it)
        }
    }

    // Controllers set after this point are attached to their panels but never to the dialog.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iconStyleController?.attachToDialog(this)
        buttonStyleController?.attachToDialog(this)
        bodyStyleController?.attachToDialog(this)
    }

    override fun onStart() {
        super.onStart()
        performEnterAnimation()

        (buttonStyleController as? ButtonStyleController)?.onStart()

        messageTextView?.postDelayed({
            messageTextView?.layout?.lineCount
            messageTextView?.maxLines
        }, 1000)

    }

    // Open for subclasses. Both end and cancel route to originDismiss, so an override must call
    // originDismiss itself or the dialog stays open.
    open fun performExitAnimation() {
        windowBottomHide(rootView, window, true).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    originDismiss()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    originDismiss()
                }

                override fun onAnimationRepeat(animation: Animator?) {

                }
            })
            start()
        }
    }

    // Posted to the root view's queue, so the show animation starts after the current work
    // finishes, once the view is attached.
    fun performEnterAnimation() {
        rootView.post {
            windowBottomShow(rootView, window, true, this.getTargetWindowDimAmount(context)).start()
        }
    }

    // Exceptions from the base dismiss are logged and swallowed rather than rethrown.
    fun originDismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            Log.e("OAlertDialog", "origin Dismiss exception!", e)
        }
    }

    // Only starts the exit animation; the window closes when that animation finishes or is
    // cancelled.
    override fun dismiss() {
        performExitAnimation()
    }

    // Has no effect unless the button controller is a ButtonStyleController; the same holds for
    // the three button getters below, which otherwise return null.
    fun cancelCountDown() {
        (buttonStyleController as? ButtonStyleController)?.cancelCountDown()
    }


    fun getTitleStr() : CharSequence? {
        return titleTextView?.text
    }

    fun getMessageStr() : CharSequence? {
        return messageTextView?.text
    }

    fun getTitleView() : TextView? {
        return titleTextView
    }

    fun getMessageView() : TextView? {
        return messageTextView
    }

    fun getPositiveButton() : OButton? {
        return (buttonStyleController as? ButtonStyleController)?.positiveButton
    }

    fun getNegativeButton() : OButton? {
        return (buttonStyleController as? ButtonStyleController)?.negativeButton
    }

    fun getNeutralButton() : OButton? {
        return (buttonStyleController as? ButtonStyleController)?.neutralButton
    }

    fun setAutoDismiss(enabled: Boolean) {
        this.autoDismiss = enabled
    }

    fun isAutoDismiss(): Boolean {
        return autoDismiss
    }

    // The height adjustment runs after super.show(), so the panels being measured belong to a
    // shown window.
    override fun show() {
        super.show()
        adjustContentHeight(context);
    }


    // Example at density 2 with a 1080px screen height: 300dp is 600, so maxHeight is
    // 1080-156=924. With a 100px navigation bar and no width matching, title 60, message 80,
    // buttons 120, icon 0 and body margin 20, the available height is 924-100-60-80-120-20=544.
    // This is clamped to 0..820 and stays 544, so a body measuring 700 is set to 544. Any
    // exception leaves the height unchanged and is only logged.
    private fun adjustContentHeight(context: Context) {
        if ((bodyPanel == null) || (bodyPanel?.visibility != View.VISIBLE)) {
            return
        }
        // 仅横屏时限制正文高度
        if (!ResourceUtils.isLandscape(context)) {
            return
        }
        try {
            val HORIZONTAL_MAX_HEIGHT = 300
            // 宽度铺满时，底部预留空间减去16dp
            var navigationHeight = OWindowConfigController.getNavigationBarHeight(context)
            if (widthMatch) {
                // With widthMatch, 16dp is taken off the reserved bottom space, which leaves more
                // room for the body.
                navigationHeight -= 16.dp
            }

            val iconPanelSpacing = getIconPanelVerticalSpace()
            val titleSpacing = getTitleVerticalSpace()
            val messageSpacing = getMessageVerticalSpace()
            val buttonSpacing = getButtonVerticalSpace()
            val bodyMarginSpacing = getBodyMarginSpace()

            // 屏幕高于300dp时预留156px，否则取300dp
            val screenHeight = getScreenHeight(context)
            // 156 is subtracted as raw pixels, not converted from dp.
            val maxHeight = if (screenHeight > 300.dp) {
                screenHeight - 156
            } else {
                300.dp
            }

            val screenAvailableHeight = maxHeight - navigationHeight -
                    iconPanelSpacing - titleSpacing -
                    messageSpacing -buttonSpacing - bodyMarginSpacing
            // Clamped so it is never negative and never more than maxHeight minus 52dp.
            val maxBodyHeight = screenAvailableHeight.coerceIn(0, maxHeight - 52.dp)

            // 以最大440dp宽度测量正文
            val bodyPanelWidth = 440.dp
            // The width is at most 440dp. A height spec of 0 is UNSPECIFIED, so measuredHeight is
            // the body's full natural height.
            val bodyPanelSpec = View.MeasureSpec.makeMeasureSpec(bodyPanelWidth, View.MeasureSpec.AT_MOST)

            bodyPanel?.measure(bodyPanelSpec,0)
            val measuredBodyHeight = bodyPanel!!.measuredHeight

            L.d(TAG,
                "adjustContentHeight, maxHeight: $maxHeight, HORIZONTAL_MAX_HEIGHT: $HORIZONTAL_MAX_HEIGHT, " +
                        "availableHeight: $screenAvailableHeight, " +
                        "measured BodyHeight: $measuredBodyHeight, maxBodyHeight: $maxBodyHeight, " +
                        "iconPanelVerticalSpace: $iconPanelSpacing, titleVerticalSpace: $titleSpacing, " +
                        "messageVerticalSpace: $messageSpacing, buttonVerticalSpace: $buttonSpacing, " +
                        "bodyMarginSpace: $bodyMarginSpacing"
            )

            if (measuredBodyHeight > maxBodyHeight) {
                L.i(TAG, "adjustContentHeight, from: $measuredBodyHeight to: $maxBodyHeight")
                val params = bodyPanel!!.layoutParams
                params.height = maxBodyHeight
                bodyPanel!!.layoutParams = params
            }
        } catch (e: Exception) {
            L.e(TAG,"adjustContentHeight error", e)
        }
    }

    // measure(0,0) is UNSPECIFIED in both directions, so this is the panel's natural height
    // without any width limit. A panel that is not VISIBLE still adds its top margin. The next
    // three helpers follow the same rule.
    private fun getIconPanelVerticalSpace(): Int {
        if (iconPanel == null) {
            return 0
        }

        iconPanel?.measure(0,0)
        val imageHeight = if (iconPanel?.visibility == View.VISIBLE) iconPanel!!.measuredHeight else 0
        val topMargin = (iconPanel?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        return (imageHeight + topMargin)
    }

    private fun getTitleVerticalSpace(): Int {
        if (titleTextView == null) {
            return 0
        }
        titleTextView?.measure(0,0)
        val titleHeight = if (titleTextView?.visibility == View.VISIBLE) titleTextView!!.measuredHeight else 0
        val topMargin = (titleTextView?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        return (titleHeight + topMargin)
    }

    private fun getMessageVerticalSpace(): Int {
        if (messageTextView == null) {
            return 0
        }

        messageTextView?.measure(0,0)
        val messageHeight = if (messageTextView?.visibility == View.VISIBLE) messageTextView!!.measuredHeight else 0
        val topMargin = (messageTextView?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        return (messageHeight + topMargin)
    }

    private fun getButtonVerticalSpace(): Int {
        if (buttonPanel == null) {
            return 0
        }

        buttonPanel?.measure(0,0)
        val buttonHeight = if (buttonPanel?.visibility == View.VISIBLE) buttonPanel!!.measuredHeight else 0
        val topMargin = (buttonPanel?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        return (buttonHeight + topMargin)
    }

    // Only the body's top margin is counted; its own height is compared separately against
    // maxBodyHeight.
    private fun getBodyMarginSpace(): Int {
        if (bodyPanel == null) {
            return 0
        }

        val topMargin = (bodyPanel?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        return topMargin
    }

}
