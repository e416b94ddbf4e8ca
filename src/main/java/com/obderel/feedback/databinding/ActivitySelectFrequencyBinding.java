/*
 * Declares the binding type for the select-frequency layout, exposing a LinearLayout container and
 * the title bar as final fields that a subclass sets through the protected constructor. The
 * inflate overloads go to inflateInternal with R.layout.activity_select_frequency, and the bind
 * overloads wrap an existing view of that layout. Overloads without an explicit component fall
 * back to DataBindingUtil's default component.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obderel.feedback.R;
import com.obderel.feedback.widget.FeedbackTitleBar;

public abstract class ActivitySelectFrequencyBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout frequencyContainer;

  @NonNull
  public final FeedbackTitleBar titleBar;

  /**
   * Both views must come from the caller already resolved, and _localFieldCount tells
   * ViewDataBinding how many observable fields to track.
   */
  protected ActivitySelectFrequencyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout frequencyContainer, FeedbackTitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frequencyContainer = frequencyContainer;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivitySelectFrequencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the component overload using the default component, keeping the root and attach
    // choice unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectFrequencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySelectFrequencyBinding>inflateInternal(inflater, R.layout.activity_select_frequency, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySelectFrequencyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the caller decides where the tree goes.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySelectFrequencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySelectFrequencyBinding>inflateInternal(inflater, R.layout.activity_select_frequency, null, false, component);
  }

  public static ActivitySelectFrequencyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySelectFrequencyBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout ID picks the binding created by ViewDataBinding.bind, and the cast expects view
    // to be the root of activity_select_frequency.
    return (ActivitySelectFrequencyBinding)bind(component, view, R.layout.activity_select_frequency);
  }
}
