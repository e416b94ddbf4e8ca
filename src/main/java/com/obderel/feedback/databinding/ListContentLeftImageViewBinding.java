/*
 * Wraps the list_content_left_image_view layout, whose root is a single ImageView. That same view
 * is exposed both as the root and as leftIcon. bind checks for null and casts, and inflate creates
 * the view unattached before calling it.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obderel.feedback.R;

public final class ListContentLeftImageViewBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView leftIcon;

  private ListContentLeftImageViewBinding(@NonNull ImageView rootView,
      @NonNull ImageView leftIcon) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListContentLeftImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListContentLeftImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the ImageView itself; when attachToParent is true, parent must
    // not be null or addView throws.
    View root = inflater.inflate(R.layout.list_content_left_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListContentLeftImageViewBinding bind(@NonNull View rootView) {
    // The explicit check yields a NullPointerException naming the parameter instead of a failure
    // later at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // leftIcon is the root itself rather than a child found by ID, so both fields refer to one
    // object.
    ImageView leftIcon = (ImageView) rootView;

    // Throws a ClassCastException when rootView is not an ImageView.
    return new ListContentLeftImageViewBinding((ImageView) rootView, leftIcon);
  }
}
