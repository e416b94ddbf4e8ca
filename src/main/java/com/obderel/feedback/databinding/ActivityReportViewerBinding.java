/*
 * Declares the views of the report viewer screen: the append-report list with top and bottom
 * masks, an input area with a search-bar editor, a shadow and a send button, a row of add actions
 * for images, logs, video and other content, and a resend-or-submit button. The protected
 * constructor stores each view once in a final field. The static inflate overloads build the tree
 * from R.layout.activity_report_viewer, and the bind overloads wrap an existing tree. Each
 * overload without a component argument forwards to its deprecated counterpart using
 * DataBindingUtil's default component.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obderel.feedback.R;
import com.obderel.feedback.widget.FeedbackTitleBar;
import com.obderel.feedback.widget.TextImageView;
import com.obderel.oui.button.OButton;
import com.obderel.oui.divider.ODivider;
import com.obderel.oui.searchbar.OSearchBar;

public abstract class ActivityReportViewerBinding extends ViewDataBinding {
  @NonNull
  public final TextImageView addImageView;

  @NonNull
  public final TextImageView addLogsView;

  @NonNull
  public final ImageView addOther;

  @NonNull
  public final TextImageView addVideoView;

  @NonNull
  public final ListView appendReportList;

  @NonNull
  public final RelativeLayout bottomAddRelative;

  @NonNull
  public final ODivider bottomSendLinearLine;

  @NonNull
  public final OSearchBar editContent;

  /**
   * Typed as a plain View, so any widget in the layout at this id satisfies the field.
   */
  @NonNull
  public final View inputShadow;

  @NonNull
  public final LinearLayout listLinear;

  @NonNull
  public final ImageView maskBottom;

  @NonNull
  public final ImageView maskTop;

  @NonNull
  public final OButton reportResendOrSubmit;

  @NonNull
  public final OButton sendButton;

  @NonNull
  public final RelativeLayout sendRelative;

  @NonNull
  public final FeedbackTitleBar titleBar;

  @NonNull
  public final RelativeLayout viewMain;

  protected ActivityReportViewerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextImageView addImageView, TextImageView addLogsView,
      ImageView addOther, TextImageView addVideoView, ListView appendReportList,
      RelativeLayout bottomAddRelative, ODivider bottomSendLinearLine, OSearchBar editContent,
      View inputShadow, LinearLayout listLinear, ImageView maskBottom, ImageView maskTop,
      OButton reportResendOrSubmit, OButton sendButton, RelativeLayout sendRelative,
      FeedbackTitleBar titleBar, RelativeLayout viewMain) {
    // The local field count passes to the base class, which sizes its observer slots from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.addImageView = addImageView;
    this.addLogsView = addLogsView;
    this.addOther = addOther;
    this.addVideoView = addVideoView;
    this.appendReportList = appendReportList;
    this.bottomAddRelative = bottomAddRelative;
    this.bottomSendLinearLine = bottomSendLinearLine;
    this.editContent = editContent;
    this.inputShadow = inputShadow;
    this.listLinear = listLinear;
    this.maskBottom = maskBottom;
    this.maskTop = maskTop;
    this.reportResendOrSubmit = reportResendOrSubmit;
    this.sendButton = sendButton;
    this.sendRelative = sendRelative;
    this.titleBar = titleBar;
    this.viewMain = viewMain;
  }

  @NonNull
  public static ActivityReportViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReportViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root; either way root supplies its layout
    // params.
    return ViewDataBinding.<ActivityReportViewerBinding>inflateInternal(inflater, R.layout.activity_report_viewer, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityReportViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReportViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent: the tree is inflated detached and the caller must attach the root.
    return ViewDataBinding.<ActivityReportViewerBinding>inflateInternal(inflater, R.layout.activity_report_viewer, null, false, component);
  }

  public static ActivityReportViewerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReportViewerBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for an existing view; the cast holds only when that view came from
    // activity_report_viewer.
    return (ActivityReportViewerBinding)bind(component, view, R.layout.activity_report_viewer);
  }
}
