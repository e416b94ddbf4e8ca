/*
 * Binds the view_report_viewer_detail layout, a FrameLayout root, to a holder exposing eight
 * descendant views. These are a media GridView, an expandable description inside a max-height
 * scroll view, type and date text views, a status tag and two RelativeLayout containers. inflate
 * creates the tree and delegates to bind, which resolves each view by ID in a fixed order. bind
 * either returns a holder with all eight fields set or throws, so no field ever holds null. The
 * holder keeps no other state.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderel.feedback.R;
import com.obderel.feedback.widget.MaxHeightScrollView;
import com.obderel.feedback.widget.SExpandableTextView;
import com.obderel.oui.tag.OTextTag;
import com.obderel.oui.text.OBaseTextView;

public final class ViewReportViewerDetailBinding implements ViewBinding {
    /**
     * The root FrameLayout is kept private and is reached only through getRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final GridView mediaView;

    @NonNull
    public final SExpandableTextView problemDescription;

    @NonNull
    public final MaxHeightScrollView problemDescriptionScroll;

    @NonNull
    public final OBaseTextView problemType;

    @NonNull
    public final RelativeLayout reportAbstract;

    @NonNull
    public final OBaseTextView reportDate;

    @NonNull
    public final OTextTag statusDes;

    @NonNull
    public final RelativeLayout statusLinear;

    /**
     * The constructor is private so that instances only come from bind, which has already checked
     * every argument against null.
     */
    private ViewReportViewerDetailBinding(@NonNull FrameLayout rootView, @NonNull GridView mediaView,
                                          @NonNull SExpandableTextView problemDescription, @NonNull MaxHeightScrollView problemDescriptionScroll,
                                          @NonNull OBaseTextView problemType, @NonNull RelativeLayout reportAbstract,
                                          @NonNull OBaseTextView reportDate, @NonNull OTextTag statusDes, @NonNull RelativeLayout statusLinear) {
        this.rootView = rootView;
        this.mediaView = mediaView;
        this.problemDescription = problemDescription;
        this.problemDescriptionScroll = problemDescriptionScroll;
        this.problemType = problemType;
        this.reportAbstract = reportAbstract;
        this.reportDate = reportDate;
        this.statusDes = statusDes;
        this.statusLinear = statusLinear;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewReportViewerDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewReportViewerDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // The parent only supplies layout params for the root during inflation, and attaching
        // happens separately below. attachToParent true therefore requires a non-null parent,
        // because addView is called on it.
        View root = inflater.inflate(R.layout.view_report_viewer_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewReportViewerDetailBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block to report its ID.
        int id;
        missingId: {
            // Lookups run in field order, and id is reassigned before each one so that, on a
            // break, it still holds the ID that failed. For example, if status_des is absent, the
            // six earlier lookups succeed and the message names status_des, even if status_linear
            // is also absent.
            id = R.id.media_view;
            GridView mediaView = ViewBindings.findChildViewById(rootView, id);
            if (mediaView == null) {
                break missingId;
            }

            id = R.id.problem_description;
            SExpandableTextView problemDescription = ViewBindings.findChildViewById(rootView, id);
            if (problemDescription == null) {
                break missingId;
            }

            id = R.id.problem_description_scroll;
            MaxHeightScrollView problemDescriptionScroll = ViewBindings.findChildViewById(rootView, id);
            if (problemDescriptionScroll == null) {
                break missingId;
            }

            id = R.id.problem_type;
            OBaseTextView problemType = ViewBindings.findChildViewById(rootView, id);
            if (problemType == null) {
                break missingId;
            }

            id = R.id.report_abstract;
            RelativeLayout reportAbstract = ViewBindings.findChildViewById(rootView, id);
            if (reportAbstract == null) {
                break missingId;
            }

            id = R.id.report_date;
            OBaseTextView reportDate = ViewBindings.findChildViewById(rootView, id);
            if (reportDate == null) {
                break missingId;
            }

            id = R.id.status_des;
            OTextTag statusDes = ViewBindings.findChildViewById(rootView, id);
            if (statusDes == null) {
                break missingId;
            }

            id = R.id.status_linear;
            RelativeLayout statusLinear = ViewBindings.findChildViewById(rootView, id);
            if (statusLinear == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only after all eight lookups succeed. A root of the
            // wrong type that has every child therefore fails here with ClassCastException rather
            // than with a missing-view error.
            return new ViewReportViewerDetailBinding((FrameLayout) rootView, mediaView, problemDescription,
                    problemDescriptionScroll, problemType, reportAbstract, reportDate, statusDes, statusLinear);
        }
        // Reachable only via break missingId; getResourceName converts the numeric ID into its
        // full resource name, so the message identifies the missing view instead of showing a raw
        // integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
