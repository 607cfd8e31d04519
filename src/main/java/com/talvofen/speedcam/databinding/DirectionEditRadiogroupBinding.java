/*
 * Binds the direction_edit_radiogroup layout, whose root is a RadioGroup holding three radio
 * buttons, to typed fields. bind finds rb_change_direction, rb_oneWay and rb_two_sides in that
 * order and throws with the first missing ID. It then uses the root as rgDirectionEdit. inflate
 * builds the views and calls bind.
 */
package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvofen.speedcam.R;

public final class DirectionEditRadiogroupBinding implements ViewBinding {
  /**
   * Same object as rgDirectionEdit, so either field reaches the group.
   */
  @NonNull
  private final RadioGroup rootView;

  @NonNull
  public final RadioButton rbChangeDirection;

  @NonNull
  public final RadioButton rbOneWay;

  @NonNull
  public final RadioButton rbTwoSides;

  @NonNull
  public final RadioGroup rgDirectionEdit;

  private DirectionEditRadiogroupBinding(@NonNull RadioGroup rootView,
      @NonNull RadioButton rbChangeDirection, @NonNull RadioButton rbOneWay,
      @NonNull RadioButton rbTwoSides, @NonNull RadioGroup rgDirectionEdit) {
    this.rootView = rootView;
    this.rbChangeDirection = rbChangeDirection;
    this.rbOneWay = rbOneWay;
    this.rbTwoSides = rbTwoSides;
    this.rgDirectionEdit = rgDirectionEdit;
  }

  @Override
  @NonNull
  public RadioGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static DirectionEditRadiogroupBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is left unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DirectionEditRadiogroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; the addView below does, and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.direction_edit_radiogroup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DirectionEditRadiogroupBinding bind(@NonNull View rootView) {
    int id;
    // A break from any failed lookup skips the return and leaves id set to the ID that was not
    // found.
    missingId: {
      id = R.id.rb_change_direction;
      RadioButton rbChangeDirection = ViewBindings.findChildViewById(rootView, id);
      if (rbChangeDirection == null) {
        break missingId;
      }

      id = R.id.rb_oneWay;
      RadioButton rbOneWay = ViewBindings.findChildViewById(rootView, id);
      if (rbOneWay == null) {
        break missingId;
      }

      id = R.id.rb_two_sides;
      RadioButton rbTwoSides = ViewBindings.findChildViewById(rootView, id);
      if (rbTwoSides == null) {
        break missingId;
      }

      // The cast comes after all three lookups, so missing buttons are reported before a wrong
      // root type raises ClassCastException.
      RadioGroup rgDirectionEdit = (RadioGroup) rootView;

      return new DirectionEditRadiogroupBinding((RadioGroup) rootView, rbChangeDirection, rbOneWay,
          rbTwoSides, rgDirectionEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
