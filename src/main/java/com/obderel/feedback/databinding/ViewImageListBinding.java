/*
 * Binds the view_image_list layout, a FrameLayout root containing a GridView. inflate inflates it
 * detached, optionally adds it to a parent, then calls bind, which locates the grid among the
 * root's children by ID and throws a NullPointerException naming gd_problem_screen_shots if it is
 * absent. girdFramelayout holds the same FrameLayout that getRoot returns.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderel.feedback.R;

public final class ViewImageListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GridView gdProblemScreenShots;

  @NonNull
  public final FrameLayout girdFramelayout;

  private ViewImageListBinding(@NonNull FrameLayout rootView,
      @NonNull GridView gdProblemScreenShots, @NonNull FrameLayout girdFramelayout) {
    this.rootView = rootView;
    this.gdProblemScreenShots = gdProblemScreenShots;
    this.girdFramelayout = girdFramelayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_image_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImageListBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block to the error below.
    int id;
    missingId: {
      // This is the only looked-up child, so a failure message from this bind can only name this
      // ID.
      id = R.id.gd_problem_screen_shots;
      GridView gdProblemScreenShots = ViewBindings.findChildViewById(rootView, id);
      if (gdProblemScreenShots == null) {
        break missingId;
      }

      // The root is cast rather than searched for; a root that is not a FrameLayout throws
      // ClassCastException here.
      FrameLayout girdFramelayout = (FrameLayout) rootView;

      return new ViewImageListBinding((FrameLayout) rootView, gdProblemScreenShots,
          girdFramelayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
