/*
 * Binds the dialog_confirm_deleting_poi layout to typed fields: a LinearLayout root holding a
 * comment EditText and its TextInputLayout. bind checks the two children in order and throws
 * naming the first missing one. inflate feeds freshly built views into bind.
 */
package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.talvofen.speedcam.R;

public final class DialogConfirmDeletingPoiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etComment;

  @NonNull
  public final TextInputLayout tilComment;

  private DialogConfirmDeletingPoiBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etComment, @NonNull TextInputLayout tilComment) {
    this.rootView = rootView;
    this.etComment = etComment;
    this.tilComment = tilComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so no container layout params are applied and nothing is attached.
   */
  @NonNull
  public static DialogConfirmDeletingPoiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmDeletingPoiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the inflater from attaching; the explicit addView below does it instead and
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_confirm_deleting_poi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmDeletingPoiBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the return to the shared error path, with
    // id still set to that lookup's ID.
    missingId: {
      id = R.id.et_comment;
      EditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.til_comment;
      TextInputLayout tilComment = ViewBindings.findChildViewById(rootView, id);
      if (tilComment == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new DialogConfirmDeletingPoiBinding((LinearLayout) rootView, etComment, tilComment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
