/*
 * Binds the view_category_gird_item layout, whose root is itself an OChip, so there are no child
 * views to look up. bind checks for null, then casts the root once for categoryName and again for
 * rootView; both fields hold the same chip.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obderel.feedback.R;
import com.obderel.oui.chip.OChip;

public final class ViewCategoryGirdItemBinding implements ViewBinding {
  @NonNull
  private final OChip rootView;

  @NonNull
  public final OChip categoryName;

  private ViewCategoryGirdItemBinding(@NonNull OChip rootView, @NonNull OChip categoryName) {
    this.rootView = rootView;
    this.categoryName = categoryName;
  }

  @Override
  @NonNull
  public OChip getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCategoryGirdItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCategoryGirdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_category_gird_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCategoryGirdItemBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so this explicit check turns a null argument into a
    // NullPointerException naming rootView before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    OChip categoryName = (OChip) rootView;

    return new ViewCategoryGirdItemBinding((OChip) rootView, categoryName);
  }
}
