/*
 * A status dialog with a title, a subtitle, a button area that can be hidden and a public single
 * button, built from the o_status_dialog layout. Each view is found lazily by id. The init block
 * reads the title and subtitle, so those two lookups happen during construction, while the button
 * views are found on first access. The setters only change text or the visibility of the button
 * container.
 */
package com.obderel.oui.dialog.status

import android.content.Context
import android.view.View
import com.obderel.common.oui.R
import com.obderel.oui.button.OButton
import com.obderel.oui.dialog.base.BaseDialog
import com.obderel.oui.text.OTextView

class StatusDialog(context: Context) : BaseDialog(context) {

    //#################################################
    //######################属性组件list################
    //#################################################
    private val titleTextView by lazy { findViewById<OTextView>(R.id.status_dialog_title) }
    private val subtitleTextView by lazy { findViewById<OTextView>(R.id.status_dialog_sub_title) }
    private val buttonContainerView by lazy { findViewById<View>(R.id.status_dialog_btn_container) }
    /**
     * This button is public, so callers can set it up directly. Like the private views, it is
     * looked up on first access.
     */
    val singleButton by lazy { findViewById<OButton>(R.id.status_dialog_btn_single) }

    //#################################################
    //######################初始化#####################
    //#################################################
    override fun getLayout(): Int = R.layout.o_status_dialog

    /**
     * This runs after the superclass initializers, and it forces the lazy title and subtitle
     * lookups to happen inside the constructor.
     */
    init {
        titleTextView.setEnableAutoAlignLeft(true)
        subtitleTextView.setEnableAutoAlignLeft(true)
    }

    /**
     * 动态设置状态的标题文案
     */
    fun setTitleText(title: String) {
        titleTextView.text = title
    }

    /**
     * 动态设置状态的内容文案
     */
    fun setSubtitleText(message: String) {
        subtitleTextView.text = message
    }

    /**
     * 动态显示/隐藏按钮区域
     */
    fun showButtons(show: Boolean) {
        // GONE is used rather than INVISIBLE, so the hidden button area takes no layout space.
        buttonContainerView.visibility = if (show) View.VISIBLE else View.GONE
    }


}
