/*
 * Declares the views of the report list screen (an empty-state layout, the list and the title bar)
 * and offers inflate and bind entry points tied to R.layout.activity_report_list. Each overload
 * without a component argument forwards to its deprecated counterpart using DataBindingUtil's
 * default component.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obderel.feedback.R;
import com.obderel.feedback.widget.FeedbackTitleBar;

public abstract class ActivityReportListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final ListView reportList;

  @NonNull
  public final FeedbackTitleBar titleBar;

  protected ActivityReportListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout emptyView, ListView reportList, FeedbackTitleBar titleBar) {
    // Each field is final and set only here, so it always refers to the view given at
    // construction.
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.reportList = reportList;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivityReportListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReportListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root; either way root supplies its layout
    // params.
    return ViewDataBinding.<ActivityReportListBinding>inflateInternal(inflater, R.layout.activity_report_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityReportListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReportListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the caller must add the root view itself.
    return ViewDataBinding.<ActivityReportListBinding>inflateInternal(inflater, R.layout.activity_report_list, null, false, component);
  }

  public static ActivityReportListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReportListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when the view was inflated from activity_report_list.
    return (ActivityReportListBinding)bind(component, view, R.layout.activity_report_list);
  }
}
