/*
 * Wraps the view_checkbox_with_text layout and exposes only its LinearLayout root; no child views
 * are bound, so bind does nothing beyond a null check and a cast.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obderel.feedback.R;

public final class ViewCheckboxWithTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewCheckboxWithTextBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCheckboxWithTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCheckboxWithTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root; attaching, when
    // requested, happens through addView below.
    View root = inflater.inflate(R.layout.view_checkbox_with_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCheckboxWithTextBinding bind(@NonNull View rootView) {
    // @NonNull is only an annotation, so without this check a null argument would pass the cast
    // and be stored as the root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewCheckboxWithTextBinding((LinearLayout) rootView);
  }
}
