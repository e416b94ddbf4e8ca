/*
 * Binds the view_timer layout, a LinearLayout root containing a timer_text view, to a holder in
 * which timerLayout is the root itself and timerText is the one looked-up child. inflate creates
 * the view and delegates to bind, which throws with the resource name if timer_text is missing.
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

public final class ViewTimerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView; it is exposed as a public field, while rootView is reached through
     * getRoot.
     */
    @NonNull
    public final LinearLayout timerLayout;

    @NonNull
    public final OBaseTextView timerText;

    private ViewTimerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout timerLayout,
                             @NonNull OBaseTextView timerText) {
        this.rootView = rootView;
        this.timerLayout = timerLayout;
        this.timerText = timerText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTimerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTimerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_timer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTimerBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block to report its ID.
        int id;
        missingId: {
            // The root doubles as timerLayout, so the cast happens before any lookup. A root of
            // another type therefore fails with ClassCastException before the missing-ID check.
            LinearLayout timerLayout = (LinearLayout) rootView;

            id = R.id.timer_text;
            OBaseTextView timerText = ViewBindings.findChildViewById(rootView, id);
            if (timerText == null) {
                break missingId;
            }

            return new ViewTimerBinding((LinearLayout) rootView, timerLayout, timerText);
        }
        // Only timer_text can be missing, so id always holds that ID when this line runs.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
