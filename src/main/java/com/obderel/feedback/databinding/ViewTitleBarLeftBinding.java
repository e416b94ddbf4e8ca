/*
 * Inflates the view_title_bar_left layout and keeps typed references to its root LinearLayout and
 * its title_bar_list icon button. Both inflate overloads end in bind, which looks up the button by
 * ID and throws with the resource name when it is absent.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderel.feedback.R;
import com.obderel.oui.button.OIconButton;

public final class ViewTitleBarLeftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OIconButton titleBarList;

  private ViewTitleBarLeftBinding(@NonNull LinearLayout rootView,
      @NonNull OIconButton titleBarList) {
    this.rootView = rootView;
    this.titleBarList = titleBarList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTitleBarLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTitleBarLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so that parent only supplies layout params; attaching is
    // done by hand below, so passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.view_title_bar_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTitleBarLeftBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported below.
    int id;
    missingId: {
      id = R.id.title_bar_list;
      OIconButton titleBarList = ViewBindings.findChildViewById(rootView, id);
      if (titleBarList == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ViewTitleBarLeftBinding((LinearLayout) rootView, titleBarList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
