package com.obderel.oui.sheet

import android.content.Context
import android.view.ViewGroup
import com.obderel.oui.button.OButton
import com.obderel.oui.titlebar.OCTitleBar

/**
 * Title bar of a sheet's header.
 */
class OInsetSheetTitleBar(context: Context) : OCTitleBar(context) {
    fun setTitleText(title: String?) {
        mTitleView.text = title
    }

    /**
     * Creates a plain icon button and adds it to the given container.
     */
    fun createNeutralButton(context: Context, container: ViewGroup): OButton =
        createTransButton(context, container)
}
