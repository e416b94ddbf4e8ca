package com.obderel.oui.sheet;

import android.content.Context;
import android.view.ViewGroup;

import com.obderel.oui.button.OButton;
import com.obderel.oui.titlebar.OCTitleBar;

/**
 * Title bar of a sheet's header.
 */
public class OInsetSheetTitleBar extends OCTitleBar {
    public OInsetSheetTitleBar(Context context) {
        super(context);
    }

    public void setTitleText(String title) {
        mTitleView.setText(title);
    }

    /**
     * Creates a plain icon button and adds it to the given container.
     */
    public OButton createNeutralButton(Context context, ViewGroup container) {
        return createTransButton(context, container);
    }
}
