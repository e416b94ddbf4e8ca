/*
 * Title bar that exposes the inherited back button, mLeftActionBack, so callers can fetch it or
 * attach a click listener; @JvmOverloads generates the two-argument constructor the platform uses
 * when inflating from XML.
 */
package com.obderel.feedback.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obderel.oui.button.OButton
import com.obderel.oui.titlebar.OCTitleBar

class FeedbackTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : OCTitleBar(context, attrs, defStyleAttr) {

    fun setBackButtonListener(l: View.OnClickListener) {
        mLeftActionBack.setOnClickListener(l)
    }

    fun getBackButton(): OButton {
        return mLeftActionBack
    }
}
