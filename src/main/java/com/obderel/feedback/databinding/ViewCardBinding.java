/*
 * Binds the view_card layout: a RelativeLayout root holding four LinearLayout containers,
 * bottomContainer, leftTopContainer, rightTopContainer and one under the ID _internal. inflate
 * inflates it detached, optionally adds it to a parent and passes it to bind, which finds each
 * container among the root's children and throws on the first one missing.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderel.feedback.R;

public final class ViewCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout Internal;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final LinearLayout leftTopContainer;

  @NonNull
  public final LinearLayout rightTopContainer;

  private ViewCardBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout Internal,
      @NonNull LinearLayout bottomContainer, @NonNull LinearLayout leftTopContainer,
      @NonNull LinearLayout rightTopContainer) {
    this.rootView = rootView;
    this.Internal = Internal;
    this.bottomContainer = bottomContainer;
    this.leftTopContainer = leftTopContainer;
    this.rightTopContainer = rightTopContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCardBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block to the error below.
    int id;
    missingId: {
      // The field Internal maps to the ID _internal; lookups go in the order _internal,
      // bottom_container, left_top_container, right_top_container, and id holds whichever was
      // tried last.
      id = R.id._internal;
      LinearLayout Internal = ViewBindings.findChildViewById(rootView, id);
      if (Internal == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.left_top_container;
      LinearLayout leftTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftTopContainer == null) {
        break missingId;
      }

      id = R.id.right_top_container;
      LinearLayout rightTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightTopContainer == null) {
        break missingId;
      }

      // The cast comes only after all four lookups, so a root of the wrong type surfaces as
      // ClassCastException, not as a missing ID.
      return new ViewCardBinding((RelativeLayout) rootView, Internal, bottomContainer,
          leftTopContainer, rightTopContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
