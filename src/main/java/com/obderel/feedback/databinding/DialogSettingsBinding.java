/*
 * Wraps the dialog_settings layout, a LinearLayout root holding a privacy list item and a version
 * text view. bind looks the two views up in a fixed order, and the first one missing ends the
 * search with an exception naming it. inflate creates the tree unattached, optionally adds it to
 * the parent, then calls bind.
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
import com.obderel.oui.lisitem.OListItemGeneral;
import com.obderel.oui.text.OTextView;

public final class DialogSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OListItemGeneral settingsItemPrivacy;

  @NonNull
  public final OTextView settingsVersion;

  private DialogSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull OListItemGeneral settingsItemPrivacy, @NonNull OTextView settingsVersion) {
    this.rootView = rootView;
    this.settingsItemPrivacy = settingsItemPrivacy;
    this.settingsVersion = settingsVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root; when
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, with id updated before each one, so the error path always knows which
    // view failed.
    missingId: {
      id = R.id.settings_item_privacy;
      // Returns null when no descendant of the root has this ID, which sends control to the error
      // path.
      OListItemGeneral settingsItemPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemPrivacy == null) {
        break missingId;
      }

      id = R.id.settings_version;
      // Reached only after the privacy item was found; for example, if only the version view is
      // absent, id holds R.id.settings_version and the message names it.
      OTextView settingsVersion = ViewBindings.findChildViewById(rootView, id);
      if (settingsVersion == null) {
        break missingId;
      }

      // Throws a ClassCastException if rootView is not a LinearLayout.
      return new DialogSettingsBinding((LinearLayout) rootView, settingsItemPrivacy,
          settingsVersion);
    }
    // Converts the failed ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
