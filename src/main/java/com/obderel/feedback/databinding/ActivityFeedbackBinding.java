package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obderel.feedback.R;
import com.obderel.feedback.uistate.FeedbackActivityState;
import com.obderel.feedback.widget.FeedbackTitleBar;
import com.obderel.feedback.widget.ListContentItemCustom;
import com.obderel.feedback.widget.OListItemTrailing;
import com.obderel.oui.checkbox.OCheckBox;
import com.obderel.oui.forms.OInputView;
import com.obderel.oui.sectiontitlebar.OSectionTitleBar;
import com.obderel.oui.text.OBaseTextView;

/**
 * Holds the activity_feedback views and its one variable, the screen state.
 */
public abstract class ActivityFeedbackBinding extends ViewDataBinding {
  @NonNull
  public final OSectionTitleBar addPictureTitle;

  @NonNull
  public final OSectionTitleBar addVideoTitle;

  @NonNull
  public final OBaseTextView deviceIdTips;

  @NonNull
  public final OInputView etProblemDescription;

  @NonNull
  public final LinearLayout feedbackContainer;

  @NonNull
  public final OBaseTextView friendlyTips;

  @NonNull
  public final ListContentItemCustom imageItemCustomGird;

  @NonNull
  public final OListItemTrailing itemSelectApp;

  @NonNull
  public final OListItemTrailing itemSelectCategory;

  @NonNull
  public final OListItemTrailing itemSelectIssueFrequency;

  @NonNull
  public final Switch logPersistEnable;

  @NonNull
  public final OSectionTitleBar planCaptionSwitch;

  @NonNull
  public final OCheckBox radioIssue;

  @NonNull
  public final OCheckBox radioSuggestion;

  @NonNull
  public final FeedbackTitleBar titleBar;

  @NonNull
  public final OBaseTextView tvProblemDescriptionTips;

  @NonNull
  public final OInputView userInfoEmail;

  @NonNull
  public final OInputView userInfoPhone;

  @NonNull
  public final ListContentItemCustom videoItemCustomGird;

  @NonNull
  public final OBaseTextView videoTips;

  @NonNull
  public final NestedScrollView viewMain;

  @Bindable
  protected FeedbackActivityState mState;

  /**
   * The view arguments follow field declaration order. Subclasses must pass them in that order.
   */
  protected ActivityFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      OSectionTitleBar addPictureTitle,
      OSectionTitleBar addVideoTitle,
      OBaseTextView deviceIdTips,
      OInputView etProblemDescription,
      LinearLayout feedbackContainer,
      OBaseTextView friendlyTips,
      ListContentItemCustom imageItemCustomGird,
      OListItemTrailing itemSelectApp,
      OListItemTrailing itemSelectCategory,
      OListItemTrailing itemSelectIssueFrequency,
      Switch logPersistEnable,
      OSectionTitleBar planCaptionSwitch,
      OCheckBox radioIssue,
      OCheckBox radioSuggestion,
      FeedbackTitleBar titleBar,
      OBaseTextView tvProblemDescriptionTips,
      OInputView userInfoEmail,
      OInputView userInfoPhone,
      ListContentItemCustom videoItemCustomGird,
      OBaseTextView videoTips,
      NestedScrollView viewMain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addPictureTitle = addPictureTitle;
    this.addVideoTitle = addVideoTitle;
    this.deviceIdTips = deviceIdTips;
    this.etProblemDescription = etProblemDescription;
    this.feedbackContainer = feedbackContainer;
    this.friendlyTips = friendlyTips;
    this.imageItemCustomGird = imageItemCustomGird;
    this.itemSelectApp = itemSelectApp;
    this.itemSelectCategory = itemSelectCategory;
    this.itemSelectIssueFrequency = itemSelectIssueFrequency;
    this.logPersistEnable = logPersistEnable;
    this.planCaptionSwitch = planCaptionSwitch;
    this.radioIssue = radioIssue;
    this.radioSuggestion = radioSuggestion;
    this.titleBar = titleBar;
    this.tvProblemDescriptionTips = tvProblemDescriptionTips;
    this.userInfoEmail = userInfoEmail;
    this.userInfoPhone = userInfoPhone;
    this.videoItemCustomGird = videoItemCustomGird;
    this.videoTips = videoTips;
    this.viewMain = viewMain;
  }

  public abstract void setState(@Nullable FeedbackActivityState state);

  @Nullable
  public FeedbackActivityState getState() {
    return mState;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFeedbackBinding>inflateInternal(inflater, R.layout.activity_feedback, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFeedbackBinding>inflateInternal(inflater, R.layout.activity_feedback, null, false, component);
  }

  public static ActivityFeedbackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFeedbackBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityFeedbackBinding)bind(component, view, R.layout.activity_feedback);
  }
}
