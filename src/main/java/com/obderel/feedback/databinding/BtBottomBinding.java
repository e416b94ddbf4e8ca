/*
 * Wraps the bt_bottom layout, whose root is itself an OButton. Because there are no child views to
 * look up, bind only checks for null and casts.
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

public final class BtBottomBinding implements ViewBinding {
  @NonNull
  private final OButton rootView;

  private BtBottomBinding(@NonNull OButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public OButton getRoot() {
    return rootView;
  }

  @NonNull
  public static BtBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the button itself, so bind gets the root; a null parent with
    // attachToParent true throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.bt_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtBottomBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException named after the parameter, even though the
    // parameter is annotated non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws a ClassCastException when rootView is not an OButton.
    return new BtBottomBinding((OButton) rootView);
  }
}
