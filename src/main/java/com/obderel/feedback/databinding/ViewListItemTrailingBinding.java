/*
 * Binds the view_list_item_trailing layout, whose root is a LinearLayout, to a typed holder
 * exposing its sub_title text view. Callers either inflate the layout, which hands the new root to
 * bind, or pass an already inflated root to bind directly. bind looks the child up by ID and
 * throws if it is absent, so a holder exists only with every field set.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderel.feedback.R;
import com.obderel.oui.text.OBaseTextView;

public final class ViewListItemTrailingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final OBaseTextView subTitle;

    private ViewListItemTrailingBinding(@NonNull LinearLayout rootView, @NonNull OBaseTextView subTitle) {
        this.rootView = rootView;
        this.subTitle = subTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewListItemTrailingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewListItemTrailingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // The parent is used only to give the root layout params during inflation, and attaching
        // is done by hand below. attachToParent true therefore requires a non-null parent, since
        // addView is called on it.
        View root = inflater.inflate(R.layout.view_list_item_trailing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewListItemTrailingBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block to report its ID.
        int id;
        missingId: {
            id = R.id.sub_title;
            OBaseTextView subTitle = ViewBindings.findChildViewById(rootView, id);
            if (subTitle == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout; a root of another type fails
            // here with ClassCastException, after the sub_title lookup has already succeeded.
            return new ViewListItemTrailingBinding((LinearLayout) rootView, subTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
