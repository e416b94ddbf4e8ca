/*
 * Binds the view_image_list_item layout: a FrameLayout root with a FrameLayout named gridDel and
 * two ImageViews, gridItem and videoPlay. The inflate overloads inflate the layout detached,
 * optionally attach it to a parent, and call bind. bind resolves the three children in the order
 * grid_del, grid_item, video_play and throws on the first one missing, so a returned binding has
 * all three set.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderel.feedback.R;

public final class ViewImageListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout gridDel;

  @NonNull
  public final ImageView gridItem;

  @NonNull
  public final ImageView videoPlay;

  private ViewImageListItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout gridDel,
      @NonNull ImageView gridItem, @NonNull ImageView videoPlay) {
    this.rootView = rootView;
    this.gridDel = gridDel;
    this.gridItem = gridItem;
    this.videoPlay = videoPlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImageListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root rather than parent; bind then
    // casts that root to FrameLayout.
    View root = inflater.inflate(R.layout.view_image_list_item, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImageListItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.grid_del;
      FrameLayout gridDel = ViewBindings.findChildViewById(rootView, id);
      if (gridDel == null) {
        break missingId;
      }

      id = R.id.grid_item;
      ImageView gridItem = ViewBindings.findChildViewById(rootView, id);
      if (gridItem == null) {
        break missingId;
      }

      id = R.id.video_play;
      ImageView videoPlay = ViewBindings.findChildViewById(rootView, id);
      if (videoPlay == null) {
        break missingId;
      }

      return new ViewImageListItemBinding((FrameLayout) rootView, gridDel, gridItem, videoPlay);
    }
    // getResourceName yields the full package:type/entry name, so a missing video_play gives a
    // message ending in id/video_play.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
