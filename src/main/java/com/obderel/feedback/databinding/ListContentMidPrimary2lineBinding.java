/*
 * Wraps the list_content_mid_primary_2line layout, a LinearLayout root holding a summary TextView
 * and a title TextView. bind looks up the summary and then the title, and throws as soon as one is
 * missing, naming its ID. inflate builds the tree unattached, optionally adds it to the parent,
 * and hands it to bind.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderel.feedback.R;

public final class ListContentMidPrimary2lineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemSummary;

  @NonNull
  public final TextView itemTitle;

  private ListContentMidPrimary2lineBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemSummary, @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.itemSummary = itemSummary;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListContentMidPrimary2lineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListContentMidPrimary2lineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so the layout root reaches bind; a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.list_content_mid_primary_2line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListContentMidPrimary2lineBinding bind(@NonNull View rootView) {
    int id;
    // id is updated ahead of each lookup, so breaking out of this block leaves the ID of the
    // missing view for the message.
    missingId: {
      id = R.id.item_summary;
      // Searches the root's descendants and gives null when no view has the ID.
      TextView itemSummary = ViewBindings.findChildViewById(rootView, id);
      if (itemSummary == null) {
        break missingId;
      }

      id = R.id.item_title;
      // Checked only after the summary was found; if the summary is also missing, the error names
      // the summary instead.
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      // Throws a ClassCastException if rootView is not a LinearLayout.
      return new ListContentMidPrimary2lineBinding((LinearLayout) rootView, itemSummary, itemTitle);
    }
    // The resource name of the failing ID goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
