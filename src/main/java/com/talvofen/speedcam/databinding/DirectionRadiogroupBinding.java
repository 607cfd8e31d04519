/*
 * Binds the direction_radiogroup layout to typed fields: a RadioGroup root with the radio buttons
 * my_way, towards and two_sides, and the root also exposed as rgDirection. bind checks the buttons
 * in that order and throws naming the first missing one. inflate creates the views and passes them
 * to bind.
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

public final class DirectionRadiogroupBinding implements ViewBinding {
  /**
   * Same object as rgDirection.
   */
  @NonNull
  private final RadioGroup rootView;

  @NonNull
  public final RadioButton myWay;

  @NonNull
  public final RadioGroup rgDirection;

  @NonNull
  public final RadioButton towards;

  @NonNull
  public final RadioButton twoSides;

  private DirectionRadiogroupBinding(@NonNull RadioGroup rootView, @NonNull RadioButton myWay,
      @NonNull RadioGroup rgDirection, @NonNull RadioButton towards,
      @NonNull RadioButton twoSides) {
    this.rootView = rootView;
    this.myWay = myWay;
    this.rgDirection = rgDirection;
    this.towards = towards;
    this.twoSides = twoSides;
  }

  @Override
  @NonNull
  public RadioGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static DirectionRadiogroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DirectionRadiogroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to the explicit addView, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.direction_radiogroup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DirectionRadiogroupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id always holds the latest lookup, so a break reports exactly the button not found.
      id = R.id.my_way;
      RadioButton myWay = ViewBindings.findChildViewById(rootView, id);
      if (myWay == null) {
        break missingId;
      }

      // The root cast sits between lookups: a root that is not a RadioGroup throws
      // ClassCastException here even if towards or two_sides are also missing.
      RadioGroup rgDirection = (RadioGroup) rootView;

      id = R.id.towards;
      RadioButton towards = ViewBindings.findChildViewById(rootView, id);
      if (towards == null) {
        break missingId;
      }

      id = R.id.two_sides;
      RadioButton twoSides = ViewBindings.findChildViewById(rootView, id);
      if (twoSides == null) {
        break missingId;
      }

      return new DirectionRadiogroupBinding((RadioGroup) rootView, myWay, rgDirection, towards,
          twoSides);
    }
    // The message ends in the missing ID's entry name, for example two_sides.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
