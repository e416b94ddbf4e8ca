/*
 * Wraps the list_content_item_layout layout, a RelativeLayout root with left, middle and right
 * containers. bind resolves the three containers by ID in that order and stops at the first one
 * missing, throwing an exception that names it. inflate builds the tree unattached, optionally
 * adds it to the parent, then delegates to bind.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderel.feedback.R;

public final class ListContentItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout leftContainer;

  @NonNull
  public final LinearLayout midContainer;

  @NonNull
  public final LinearLayout rightContainer;

  private ListContentItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout leftContainer, @NonNull LinearLayout midContainer,
      @NonNull LinearLayout rightContainer) {
    this.rootView = rootView;
    this.leftContainer = leftContainer;
    this.midContainer = midContainer;
    this.rightContainer = rightContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListContentItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListContentItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so bind receives the layout's own root; a null parent
    // combined with attachToParent true throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.list_content_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListContentItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so the error path can name whichever container was not found.
    missingId: {
      id = R.id.left_container;
      // Searches the root's descendants and returns null if no view has the ID.
      FrameLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftContainer == null) {
        break missingId;
      }

      id = R.id.mid_container;
      LinearLayout midContainer = ViewBindings.findChildViewById(rootView, id);
      if (midContainer == null) {
        break missingId;
      }

      // For example, if the left and middle containers are found but this one is not, id holds
      // R.id.right_container and the exception names it.
      id = R.id.right_container;
      LinearLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      // Requires rootView to be a RelativeLayout, or a ClassCastException is thrown.
      return new ListContentItemLayoutBinding((RelativeLayout) rootView, leftContainer,
          midContainer, rightContainer);
    }
    // Resolves the failing ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
