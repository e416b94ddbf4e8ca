/*
 * Declares the binding type for the select-category layout, holding its search bar, list and title
 * bar in final fields that the protected constructor assigns once. Each inflate overload reaches
 * inflateInternal with R.layout.activity_select_category, either with a given parent or with none.
 * bind attaches a binding to a view that is already inflated, and the overloads without a
 * component use DataBindingUtil's default component.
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

public abstract class ActivitySelectCategoryBinding extends ViewDataBinding {
  @NonNull
  public final OSearchBar searchBar;

  @NonNull
  public final ListView selectList;

  @NonNull
  public final FeedbackTitleBar titleBar;

  /**
   * The subclass supplies the views already found in the inflated tree, along with its
   * observable-field count, which is forwarded to ViewDataBinding.
   */
  protected ActivitySelectCategoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, OSearchBar searchBar, ListView selectList, FeedbackTitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchBar = searchBar;
    this.selectList = selectList;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivitySelectCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout params and the caller must add the
    // tree itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySelectCategoryBinding>inflateInternal(inflater, R.layout.activity_select_category, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySelectCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and attach set to false gives a detached tree whose root element has
    // no parent layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySelectCategoryBinding>inflateInternal(inflater, R.layout.activity_select_category, null, false, component);
  }

  public static ActivitySelectCategoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySelectCategoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view came from activity_select_category, since the layout ID passed here
    // selects which binding class is created.
    return (ActivitySelectCategoryBinding)bind(component, view, R.layout.activity_select_category);
  }
}
