/*
 * Binds the view_app_list_item_iv layout, an OUIFrameLayout root holding an ImageView, to typed
 * fields so callers do not repeat lookups. inflate inflates the layout detached, adds it to the
 * parent when asked, then calls bind, which finds the ImageView among the root's children and
 * builds the binding. appListItemIvContainer and the private root refer to the same OUIFrameLayout
 * object.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderel.feedback.R;
import com.obderel.oui.layout.OUIFrameLayout;

public final class ViewAppListItemIvBinding implements ViewBinding {
  @NonNull
  private final OUIFrameLayout rootView;

  @NonNull
  public final ImageView appListItemIv;

  @NonNull
  public final OUIFrameLayout appListItemIvContainer;

  private ViewAppListItemIvBinding(@NonNull OUIFrameLayout rootView,
      @NonNull ImageView appListItemIv, @NonNull OUIFrameLayout appListItemIvContainer) {
    this.rootView = rootView;
    this.appListItemIv = appListItemIv;
    this.appListItemIvContainer = appListItemIvContainer;
  }

  @Override
  @NonNull
  public OUIFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppListItemIvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppListItemIvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_app_list_item_iv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppListItemIvBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block to the error below.
    int id;
    missingId: {
      // id is set before each lookup so that, on a miss, the code after the block can name the ID
      // that was not found.
      id = R.id.app_list_item_iv;
      ImageView appListItemIv = ViewBindings.findChildViewById(rootView, id);
      if (appListItemIv == null) {
        break missingId;
      }

      // The container is the root itself, cast rather than looked up, because findChildViewById
      // only searches below rootView; a root of another type throws ClassCastException here.
      OUIFrameLayout appListItemIvContainer = (OUIFrameLayout) rootView;

      return new ViewAppListItemIvBinding((OUIFrameLayout) rootView, appListItemIv,
          appListItemIvContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
