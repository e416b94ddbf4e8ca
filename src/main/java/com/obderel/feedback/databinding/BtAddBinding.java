/*
 * Wraps the bt_add layout, a FrameLayout root holding one OButton that is found by ID. inflate
 * builds the tree unattached, optionally adds it to the parent, then calls bind, which looks up
 * the button and throws if it is absent.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderel.feedback.R;
import com.obderel.oui.button.OButton;

public final class BtAddBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final OButton gridItem;

  private BtAddBinding(@NonNull FrameLayout rootView, @NonNull OButton gridItem) {
    this.rootView = rootView;
    this.gridItem = gridItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false makes bind always receive the layout's own root; when
    // attachToParent is true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.bt_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAddBinding bind(@NonNull View rootView) {
    int id;
    // The ID is recorded before each lookup, so on a miss the message names the absent view
    // through getResourceName.
    missingId: {
      id = R.id.grid_item;
      // Searches the root's descendants and returns null when no view carries the ID.
      OButton gridItem = ViewBindings.findChildViewById(rootView, id);
      if (gridItem == null) {
        break missingId;
      }

      // Throws a ClassCastException if rootView is not a FrameLayout.
      return new BtAddBinding((FrameLayout) rootView, gridItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
