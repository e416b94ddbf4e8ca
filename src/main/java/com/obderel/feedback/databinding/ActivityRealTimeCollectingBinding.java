/*
 * Declares the view fields of the real-time collecting screen and the static entry points that
 * produce one: inflate overloads build the view tree from R.layout.activity_real_time_collecting,
 * and bind overloads attach to a tree that already exists. A concrete subclass passes the views in
 * through the protected constructor, which stores each in a final field, so callers reach the
 * views through these fields without lookups. Each overload without a component argument forwards
 * to its deprecated counterpart using DataBindingUtil's default component.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obderel.feedback.R;
import com.obderel.feedback.widget.FeedbackTitleBar;
import com.obderel.oui.button.OButton;
import com.obderel.oui.lisitem.OListItemGeneral;
import com.obderel.oui.text.OBaseTextView;

public abstract class ActivityRealTimeCollectingBinding extends ViewDataBinding {
  @NonNull
  public final OListItemGeneral collectingTimer;

  @NonNull
  public final OButton logcatCollectDrop;

  @NonNull
  public final OButton logcatCollectFinish;

  @NonNull
  public final OBaseTextView logcatCollectingPrompt;

  @NonNull
  public final FeedbackTitleBar titleBar;

  @NonNull
  public final RelativeLayout viewMain;

  protected ActivityRealTimeCollectingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, OListItemGeneral collectingTimer, OButton logcatCollectDrop,
      OButton logcatCollectFinish, OBaseTextView logcatCollectingPrompt, FeedbackTitleBar titleBar,
      RelativeLayout viewMain) {
    // The local field count tells the base class how many observable objects this binding can
    // watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.collectingTimer = collectingTimer;
    this.logcatCollectDrop = logcatCollectDrop;
    this.logcatCollectFinish = logcatCollectFinish;
    this.logcatCollectingPrompt = logcatCollectingPrompt;
    this.titleBar = titleBar;
    this.viewMain = viewMain;
  }

  @NonNull
  public static ActivityRealTimeCollectingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRealTimeCollectingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params to the new tree, and attachToRoot decides whether the tree is
    // also added to root.
    return ViewDataBinding.<ActivityRealTimeCollectingBinding>inflateInternal(inflater, R.layout.activity_real_time_collecting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRealTimeCollectingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRealTimeCollectingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the tree is inflated detached, without parent
    // layout params; the caller must add it.
    return ViewDataBinding.<ActivityRealTimeCollectingBinding>inflateInternal(inflater, R.layout.activity_real_time_collecting, null, false, component);
  }

  public static ActivityRealTimeCollectingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRealTimeCollectingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps an existing view; the cast holds only when that view was inflated from
    // activity_real_time_collecting.
    return (ActivityRealTimeCollectingBinding)bind(component, view, R.layout.activity_real_time_collecting);
  }
}
