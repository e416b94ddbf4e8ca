/*
 * Binds the view_reportlist_item layout, a RelativeLayout root, to a holder exposing eleven
 * descendant views: four text views, four image views, a divider View and two containers. Creation
 * runs through inflate into bind, which looks up each view by ID and builds the holder only once
 * all lookups succeed. If any lookup fails, bind throws with the missing ID's resource name. The
 * fields are public and final, so their references cannot be reassigned after creation.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderel.feedback.R;
import com.obderel.oui.text.OBaseTextView;

public final class ViewReportlistItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final OBaseTextView date;

    @NonNull
    public final OBaseTextView description;

    /**
     * Typed as a plain View, so callers get only View methods; the lookup accepts any view type
     * found at divder_line.
     */
    @NonNull
    public final View divderLine;

    @NonNull
    public final ImageView image;

    @NonNull
    public final ImageView itemArrow;

    @NonNull
    public final ImageView retryIcon;

    @NonNull
    public final RelativeLayout retrySend;

    @NonNull
    public final LinearLayout rightLinear;

    @NonNull
    public final OBaseTextView state;

    @NonNull
    public final OBaseTextView title;

    @NonNull
    public final ImageView video;

    /**
     * The constructor is private; its only caller is bind, after all eleven children have been
     * found.
     */
    private ViewReportlistItemBinding(@NonNull RelativeLayout rootView, @NonNull OBaseTextView date,
                                      @NonNull OBaseTextView description, @NonNull View divderLine, @NonNull ImageView image,
                                      @NonNull ImageView itemArrow, @NonNull ImageView retryIcon,
                                      @NonNull RelativeLayout retrySend, @NonNull LinearLayout rightLinear, @NonNull OBaseTextView state,
                                      @NonNull OBaseTextView title, @NonNull ImageView video) {
        this.rootView = rootView;
        this.date = date;
        this.description = description;
        this.divderLine = divderLine;
        this.image = image;
        this.itemArrow = itemArrow;
        this.retryIcon = retryIcon;
        this.retrySend = retrySend;
        this.rightLinear = rightLinear;
        this.state = state;
        this.title = title;
        this.video = video;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewReportlistItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no parent-derived layout params and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewReportlistItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // Always inflates detached, then attaches by hand when asked; with a null parent,
        // attachToParent must be false.
        View root = inflater.inflate(R.layout.view_reportlist_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewReportlistItemBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block to report its ID.
        int id;
        missingId: {
            // Lookups follow field order, and id is overwritten before each one so that the code
            // after the block can report which lookup failed. For example, a layout without
            // retry_icon gets past date through item_arrow, then breaks with id set to retry_icon.
            id = R.id.date;
            OBaseTextView date = ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            id = R.id.description;
            OBaseTextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.divder_line;
            // Retrieved as View, so any widget with this ID passes. The typed lookups around it
            // instead fail with ClassCastException if the view they find has another type.
            View divderLine = ViewBindings.findChildViewById(rootView, id);
            if (divderLine == null) {
                break missingId;
            }

            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.item_arrow;
            ImageView itemArrow = ViewBindings.findChildViewById(rootView, id);
            if (itemArrow == null) {
                break missingId;
            }

            id = R.id.retry_icon;
            ImageView retryIcon = ViewBindings.findChildViewById(rootView, id);
            if (retryIcon == null) {
                break missingId;
            }

            id = R.id.retry_send;
            RelativeLayout retrySend = ViewBindings.findChildViewById(rootView, id);
            if (retrySend == null) {
                break missingId;
            }

            id = R.id.right_linear;
            LinearLayout rightLinear = ViewBindings.findChildViewById(rootView, id);
            if (rightLinear == null) {
                break missingId;
            }

            id = R.id.state;
            OBaseTextView state = ViewBindings.findChildViewById(rootView, id);
            if (state == null) {
                break missingId;
            }

            id = R.id.title;
            OBaseTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.video;
            ImageView video = ViewBindings.findChildViewById(rootView, id);
            if (video == null) {
                break missingId;
            }

            // Reached only when every lookup has found a view; the root cast is the last check, so
            // a root that is not a RelativeLayout throws ClassCastException here.
            return new ViewReportlistItemBinding((RelativeLayout) rootView, date, description, divderLine, image,
                    itemArrow, retryIcon, retrySend, rightLinear, state, title, video);
        }
        // getResourceName maps the numeric ID back to a name, so the exception message names the
        // missing view rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
