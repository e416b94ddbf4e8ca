/*
 * Binds the view_real_time_collecting_timer_tv layout, whose root is itself an OBaseTextView, so
 * the holder needs no child lookups and rootView and tv refer to the same view. inflate creates
 * the view and passes it to bind, which only checks for null and casts.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obderel.feedback.R;
import com.obderel.oui.text.OBaseTextView;

public final class ViewRealTimeCollectingTimerTvBinding implements ViewBinding {
    @NonNull
    private final OBaseTextView rootView;

    @NonNull
    public final OBaseTextView tv;

    private ViewRealTimeCollectingTimerTvBinding(@NonNull OBaseTextView rootView, @NonNull OBaseTextView tv) {
        this.rootView = rootView;
        this.tv = tv;
    }

    @Override
    @NonNull
    public OBaseTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewRealTimeCollectingTimerTvBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRealTimeCollectingTimerTvBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_real_time_collecting_timer_tv, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewRealTimeCollectingTimerTvBinding bind(@NonNull View rootView) {
        // An explicit null check takes the place of the per-child lookups that other bindings use;
        // passing null fails here with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException if the root is not an OBaseTextView; tv and getRoot()
        // both return this one view.
        OBaseTextView tv = (OBaseTextView) rootView;

        return new ViewRealTimeCollectingTimerTvBinding((OBaseTextView) rootView, tv);
    }
}
