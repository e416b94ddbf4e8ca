/*
 * Binds one view_appendreport_item layout to typed fields: a RelativeLayout root with four text
 * views, a tag, a media grid, three LinearLayout sections and a divider. inflate inflates the
 * layout without attaching, optionally adds it to the parent, then calls bind. bind resolves ten
 * child views by ID in a fixed order and stops at the first one absent, so a call either returns a
 * binding with every field set or throws. appendReportRelativelayout is the root view itself
 * rather than a child.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderel.feedback.R;
import com.obderel.oui.tag.OTextTag;
import com.obderel.oui.text.OBaseTextView;

public final class ViewAppendreportItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout appendAsistLinear;

  @NonNull
  public final LinearLayout appendDesLinear;

  @NonNull
  public final GridView appendMediaView;

  @NonNull
  public final OBaseTextView appendReportDate;

  /**
   * Holds the same RelativeLayout as rootView; bind assigns the cast root here instead of a
   * looked-up child.
   */
  @NonNull
  public final RelativeLayout appendReportRelativelayout;

  @NonNull
  public final OTextTag appendReportTag;

  @NonNull
  public final LinearLayout appendResendLinear;

  @NonNull
  public final OBaseTextView appendResendOrSubmit;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View dividerBottomView;

  @NonNull
  public final OBaseTextView reportDesTextview;

  @NonNull
  public final OBaseTextView userNameText;

  private ViewAppendreportItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout appendAsistLinear, @NonNull LinearLayout appendDesLinear,
      @NonNull GridView appendMediaView, @NonNull OBaseTextView appendReportDate,
      @NonNull RelativeLayout appendReportRelativelayout, @NonNull OTextTag appendReportTag,
      @NonNull LinearLayout appendResendLinear, @NonNull OBaseTextView appendResendOrSubmit,
      @NonNull View dividerBottomView, @NonNull OBaseTextView reportDesTextview,
      @NonNull OBaseTextView userNameText) {
    this.rootView = rootView;
    this.appendAsistLinear = appendAsistLinear;
    this.appendDesLinear = appendDesLinear;
    this.appendMediaView = appendMediaView;
    this.appendReportDate = appendReportDate;
    this.appendReportRelativelayout = appendReportRelativelayout;
    this.appendReportTag = appendReportTag;
    this.appendResendLinear = appendResendLinear;
    this.appendResendOrSubmit = appendResendOrSubmit;
    this.dividerBottomView = dividerBottomView;
    this.reportDesTextview = reportDesTextview;
    this.userNameText = userNameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppendreportItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppendreportItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attachToRoot false lets the root take layout params suited to parent
    // while staying detached, and makes inflate return the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.view_appendreport_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppendreportItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block to the error below.
    int id;
    missingId: {
      // Lookups run in this order and id keeps the last ID tried, so if both append_des_linear and
      // user_name_text were absent, the exception would name append_des_linear only.
      id = R.id.append_asist_linear;
      LinearLayout appendAsistLinear = ViewBindings.findChildViewById(rootView, id);
      if (appendAsistLinear == null) {
        break missingId;
      }

      id = R.id.append_des_linear;
      LinearLayout appendDesLinear = ViewBindings.findChildViewById(rootView, id);
      if (appendDesLinear == null) {
        break missingId;
      }

      id = R.id.append_media_view;
      GridView appendMediaView = ViewBindings.findChildViewById(rootView, id);
      if (appendMediaView == null) {
        break missingId;
      }

      id = R.id.append_report_date;
      OBaseTextView appendReportDate = ViewBindings.findChildViewById(rootView, id);
      if (appendReportDate == null) {
        break missingId;
      }

      // The root is cast instead of searched for, since findChildViewById only looks at views
      // below rootView and would never return the root itself.
      RelativeLayout appendReportRelativelayout = (RelativeLayout) rootView;

      id = R.id.append_report_tag;
      OTextTag appendReportTag = ViewBindings.findChildViewById(rootView, id);
      if (appendReportTag == null) {
        break missingId;
      }

      id = R.id.append_resend_linear;
      LinearLayout appendResendLinear = ViewBindings.findChildViewById(rootView, id);
      if (appendResendLinear == null) {
        break missingId;
      }

      id = R.id.append_resend_or_submit;
      OBaseTextView appendResendOrSubmit = ViewBindings.findChildViewById(rootView, id);
      if (appendResendOrSubmit == null) {
        break missingId;
      }

      id = R.id.divider_bottom_view;
      View dividerBottomView = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottomView == null) {
        break missingId;
      }

      id = R.id.report_des_textview;
      OBaseTextView reportDesTextview = ViewBindings.findChildViewById(rootView, id);
      if (reportDesTextview == null) {
        break missingId;
      }

      id = R.id.user_name_text;
      OBaseTextView userNameText = ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) {
        break missingId;
      }

      return new ViewAppendreportItemBinding((RelativeLayout) rootView, appendAsistLinear,
          appendDesLinear, appendMediaView, appendReportDate, appendReportRelativelayout,
          appendReportTag, appendResendLinear, appendResendOrSubmit, dividerBottomView,
          reportDesTextview, userNameText);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
