/*
 * Binds the view_category_group layout, a LinearLayout root holding an OSectionTitleBar and a
 * GridView. The inflate overloads inflate the layout detached, optionally add it to a parent, and
 * pass it to bind. bind looks up the grid and then the title bar by ID; categoryGroupLinear is the
 * root cast to LinearLayout, so it and getRoot return the same object.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderel.feedback.R;
import com.obderel.oui.sectiontitlebar.OSectionTitleBar;

public final class ViewCategoryGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView categoryGirdView;

  @NonNull
  public final LinearLayout categoryGroupLinear;

  @NonNull
  public final OSectionTitleBar groupNameText;

  private ViewCategoryGroupBinding(@NonNull LinearLayout rootView,
      @NonNull GridView categoryGirdView, @NonNull LinearLayout categoryGroupLinear,
      @NonNull OSectionTitleBar groupNameText) {
    this.rootView = rootView;
    this.categoryGirdView = categoryGirdView;
    this.categoryGroupLinear = categoryGroupLinear;
    this.groupNameText = groupNameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCategoryGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCategoryGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root rather than parent, which the
    // LinearLayout cast in bind relies on.
    View root = inflater.inflate(R.layout.view_category_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCategoryGroupBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block to the error below.
    int id;
    missingId: {
      // The grid is looked up first, so if both children are missing the error names
      // category_gird_view.
      id = R.id.category_gird_view;
      GridView categoryGirdView = ViewBindings.findChildViewById(rootView, id);
      if (categoryGirdView == null) {
        break missingId;
      }

      // Cast, not searched, since findChildViewById only examines views below rootView; a root
      // that is not a LinearLayout throws ClassCastException here, after the grid lookup has
      // already succeeded.
      LinearLayout categoryGroupLinear = (LinearLayout) rootView;

      id = R.id.group_name_text;
      OSectionTitleBar groupNameText = ViewBindings.findChildViewById(rootView, id);
      if (groupNameText == null) {
        break missingId;
      }

      return new ViewCategoryGroupBinding((LinearLayout) rootView, categoryGirdView,
          categoryGroupLinear, groupNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
