/*
 * Binds the view_appendreport_item_log layout: a LinearLayout root with an action button, date and
 * status texts, a status image, a title section and a divider. The inflate overloads inflate the
 * layout detached, optionally attach it, and pass it to bind, which looks up six child views by ID
 * in the same order as the fields. A missing child ends the lookups and raises a
 * NullPointerException naming that ID; otherwise every field is non-null.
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
import com.obderel.oui.button.OButton;
import com.obderel.oui.text.OBaseTextView;

public final class ViewAppendreportItemLogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OButton appedReportAction;

  @NonNull
  public final OBaseTextView appendReportDate;

  @NonNull
  public final LinearLayout appendTitleLinear;

  @NonNull
  public final View dividerBottomView;

  @NonNull
  public final OBaseTextView statusText;

  @NonNull
  public final ImageView statusView;

  private ViewAppendreportItemLogBinding(@NonNull LinearLayout rootView,
      @NonNull OButton appedReportAction, @NonNull OBaseTextView appendReportDate,
      @NonNull LinearLayout appendTitleLinear, @NonNull View dividerBottomView,
      @NonNull OBaseTextView statusText, @NonNull ImageView statusView) {
    this.rootView = rootView;
    this.appedReportAction = appedReportAction;
    this.appendReportDate = appendReportDate;
    this.appendTitleLinear = appendTitleLinear;
    this.dividerBottomView = dividerBottomView;
    this.statusText = statusText;
    this.statusView = statusView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppendreportItemLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppendreportItemLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's own LinearLayout root, which bind needs
    // for its cast; true would return parent instead.
    View root = inflater.inflate(R.layout.view_appendreport_item_log, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppendreportItemLogBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block to the error below.
    int id;
    missingId: {
      // Each step records the ID before searching, so the failure path reports the first view
      // found absent; a missing status_view, for example, is reported only after the five earlier
      // lookups succeed.
      id = R.id.apped_report_action;
      OButton appedReportAction = ViewBindings.findChildViewById(rootView, id);
      if (appedReportAction == null) {
        break missingId;
      }

      id = R.id.append_report_date;
      OBaseTextView appendReportDate = ViewBindings.findChildViewById(rootView, id);
      if (appendReportDate == null) {
        break missingId;
      }

      id = R.id.append_title_linear;
      LinearLayout appendTitleLinear = ViewBindings.findChildViewById(rootView, id);
      if (appendTitleLinear == null) {
        break missingId;
      }

      id = R.id.divider_bottom_view;
      View dividerBottomView = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottomView == null) {
        break missingId;
      }

      id = R.id.status_text;
      OBaseTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.status_view;
      ImageView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails this cast with
      // ClassCastException even though all six children were found.
      return new ViewAppendreportItemLogBinding((LinearLayout) rootView, appedReportAction,
          appendReportDate, appendTitleLinear, dividerBottomView, statusText, statusView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
