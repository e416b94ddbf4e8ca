/*
 * Declares the binding type for the select-app layout, exposing its search bar, list and title bar
 * as final fields that the protected constructor sets once for a concrete subclass. The inflate
 * overloads all end in inflateInternal with R.layout.activity_select_app, and bind wraps a view
 * that is already inflated. Overloads without a component argument pass DataBindingUtil's default
 * component.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obderel.feedback.R;
import com.obderel.feedback.widget.FeedbackTitleBar;
import com.obderel.oui.searchbar.OSearchBar;

public abstract class ActivitySelectAppBinding extends ViewDataBinding {
  @NonNull
  public final OSearchBar searchBar;

  @NonNull
  public final ListView selectList;

  @NonNull
  public final FeedbackTitleBar titleBar;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable fields the subclass
   * tracks.
   */
  protected ActivitySelectAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      OSearchBar searchBar, ListView selectList, FeedbackTitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchBar = searchBar;
    this.selectList = selectList;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivitySelectAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A null root means the inflated tree gets no parent and no layout params from a parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySelectAppBinding>inflateInternal(inflater, R.layout.activity_select_app, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySelectAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attach set to false, so the returned tree stands alone until the
    // caller adds it somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySelectAppBinding>inflateInternal(inflater, R.layout.activity_select_app, null, false, component);
  }

  public static ActivitySelectAppBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySelectAppBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with this layout ID and casts the result, so view is
    // expected to be the root of activity_select_app.
    return (ActivitySelectAppBinding)bind(component, view, R.layout.activity_select_app);
  }
}
