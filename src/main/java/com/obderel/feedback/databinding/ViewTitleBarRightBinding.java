/*
 * Inflates the view_title_bar_right layout and exposes its root LinearLayout plus the
 * title_bar_confirm and title_bar_settings icon buttons. Both inflate overloads funnel into bind.
 * bind resolves the buttons in a fixed order and throws a NullPointerException naming the first
 * one it cannot find.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderel.feedback.R;
import com.obderel.oui.button.OIconButton;

public final class ViewTitleBarRightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OIconButton titleBarConfirm;

  @NonNull
  public final OIconButton titleBarSettings;

  private ViewTitleBarRightBinding(@NonNull LinearLayout rootView,
      @NonNull OIconButton titleBarConfirm, @NonNull OIconButton titleBarSettings) {
    this.rootView = rootView;
    this.titleBarConfirm = titleBarConfirm;
    this.titleBarSettings = titleBarSettings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTitleBarRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTitleBarRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for its layout params, and the view is added by hand when
    // attachToParent is true, so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.view_title_bar_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTitleBarRightBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported below.
    int id;
    missingId: {
      // id is reassigned before each lookup so that, after a break, it still names the view that
      // was not found; if confirm is missing, settings is never looked up.
      id = R.id.title_bar_confirm;
      OIconButton titleBarConfirm = ViewBindings.findChildViewById(rootView, id);
      if (titleBarConfirm == null) {
        break missingId;
      }

      id = R.id.title_bar_settings;
      OIconButton titleBarSettings = ViewBindings.findChildViewById(rootView, id);
      if (titleBarSettings == null) {
        break missingId;
      }

      // The root view must be a LinearLayout, or this cast throws ClassCastException.
      return new ViewTitleBarRightBinding((LinearLayout) rootView, titleBarConfirm,
          titleBarSettings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
