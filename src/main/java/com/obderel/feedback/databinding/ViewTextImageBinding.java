/*
 * Binds the view_text_image layout, a LinearLayout root holding an image view and a text view, to
 * a holder with one field for each. inflate builds the view and delegates to bind, which finds
 * image_view and then text_view by ID. bind constructs the holder only when both exist; otherwise
 * it throws with the missing ID's resource name.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderel.feedback.R;
import com.obderel.oui.text.OBaseTextView;

public final class ViewTextImageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final OBaseTextView textView;

    private ViewTextImageBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
                                 @NonNull OBaseTextView textView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTextImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTextImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // The parent only supplies layout params during inflation, and attaching happens
        // separately, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.view_text_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTextImageBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block to report its ID.
        int id;
        missingId: {
            // If both children are absent, the break happens here and the message names
            // image_view, since text_view is never looked up.
            id = R.id.image_view;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.text_view;
            OBaseTextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // The root cast comes after both lookups, so a root that is not a LinearLayout but has
            // both children fails here with ClassCastException.
            return new ViewTextImageBinding((LinearLayout) rootView, imageView, textView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
