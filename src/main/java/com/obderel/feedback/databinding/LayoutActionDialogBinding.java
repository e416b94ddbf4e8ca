/*
 * Binds the action dialog layout to typed fields. inflate builds the view tree from the layout
 * resource and passes its root to bind. bind looks up the two action sheet buttons by id and wraps
 * them, with the root, in a holder whose fields cannot be reassigned. Callers use getRoot for the
 * content view and the two public fields to set up the buttons.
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
import com.obderel.oui.selection.OActionSheetButton;

public final class LayoutActionDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OActionSheetButton actionDialogBtnFirst;

  @NonNull
  public final OActionSheetButton actionDialogBtnSecond;

  private LayoutActionDialogBinding(@NonNull LinearLayout rootView,
      @NonNull OActionSheetButton actionDialogBtnFirst,
      @NonNull OActionSheetButton actionDialogBtnSecond) {
    this.rootView = rootView;
    this.actionDialogBtnFirst = actionDialogBtnFirst;
    this.actionDialogBtnSecond = actionDialogBtnSecond;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root's layout parameters are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it always returns the layout root rather than the
    // parent. Attaching is done by hand just below, which requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_action_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActionDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id in id before testing the result. Breaking out on the first null
    // therefore leaves exactly the missing id for the error message below. When both buttons are
    // found, the method returns inside the block.
    missingId: {
      id = R.id.action_dialog_btn_first;
      OActionSheetButton actionDialogBtnFirst = ViewBindings.findChildViewById(rootView, id);
      if (actionDialogBtnFirst == null) {
        break missingId;
      }

      id = R.id.action_dialog_btn_second;
      OActionSheetButton actionDialogBtnSecond = ViewBindings.findChildViewById(rootView, id);
      if (actionDialogBtnSecond == null) {
        break missingId;
      }

      // The cast holds only if the layout root is a LinearLayout, as getRoot promises.
      return new LayoutActionDialogBinding((LinearLayout) rootView, actionDialogBtnFirst,
          actionDialogBtnSecond);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
