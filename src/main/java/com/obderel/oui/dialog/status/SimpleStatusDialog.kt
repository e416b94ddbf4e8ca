/*
 * A status dialog that shows one line of text, built from the o_status_toast_dialog layout.
 * setContentText writes to a text view that is looked up lazily on first use. The window's
 * horizontal margin is a fixed 41 dp instead of the base default.
 */
package com.obderel.oui.dialog.status

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.Window
import com.obderel.common.oui.R
import com.obderel.oui.dialog.base.BaseDialog
import com.obderel.oui.text.OTextView
import kotlin.math.roundToInt

class SimpleStatusDialog(context: Context) : BaseDialog(context) {
    
    //#################################################
    //######################属性组件list################
    //#################################################
    private val contentTextView by lazy { findViewById<OTextView>(R.id.status_toast_content_text) }
    
    //#################################################
    //######################初始化#####################
    //#################################################
    override fun getLayout(): Int = R.layout.o_status_toast_dialog
    
    /**
     * 动态设置状态的内容文案
     */
    fun setContentText(title: String) {
        // The first call runs the lazy findViewById. Later calls reuse the cached view.
        contentTextView.text = title
    }
    
    /**
     * Converts 41 dp with the system display metrics, not the context's. At a density of 2.0 that
     * gives 82 px, and at 2.75 it gives 112.75, which rounds to 113 px.
     */
    override fun Window.getLayoutMarginHorizontal(): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            41f,
            Resources.getSystem().displayMetrics
        ).roundToInt()
    
}
