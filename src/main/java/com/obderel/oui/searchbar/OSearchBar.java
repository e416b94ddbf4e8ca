package com.obderel.oui.searchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obderel.oui.forms.OInputView;

/**
 * Search field: a search icon before an {@link OInputView}. Text calls act on the inner field.
 */
public class OSearchBar extends LinearLayout {
    private final ImageView prefixView;
    private final OInputView inputView;

    public OSearchBar(Context context) {
        this(context, null);
    }

    public OSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        prefixView = new ImageView(context);
        prefixView.setImageResource(android.R.drawable.ic_menu_search);
        addView(prefixView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        inputView = new OInputView(context);
        addView(inputView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public View getPrefixView() {
        return prefixView;
    }

    public OInputView getInputView() {
        return inputView;
    }

    public CharSequence getText() {
        return inputView.getText();
    }

    public void setText(String text) {
        inputView.setText(text);
    }
}
