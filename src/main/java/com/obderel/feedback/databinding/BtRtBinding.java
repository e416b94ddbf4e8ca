/*
 * Wraps the bt_rt layout, whose root view is a single OButton. inflate builds it unattached and
 * optionally adds it to a parent, and bind checks for null and casts.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obderel.feedback.R;
import com.obderel.oui.button.OButton;

public final class BtRtBinding implements ViewBinding {
  @NonNull
  private final OButton rootView;

  private BtRtBinding(@NonNull OButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public OButton getRoot() {
    return rootView;
  }

  @NonNull
  public static BtRtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtRtBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached keeps the button as the returned view; when attachToParent is true,
    // parent must not be null or addView fails.
    View root = inflater.inflate(R.layout.bt_rt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtRtBinding bind(@NonNull View rootView) {
    // Null input is rejected with a NullPointerException that names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with a ClassCastException if rootView is not an OButton.
    return new BtRtBinding((OButton) rootView);
  }
}
