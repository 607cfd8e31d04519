/*
 * Binds a RelativeLayout that pairs a speed-unit switch with km/h and mph labels on either side.
 * Its root is also exposed as mapOrRadarLayout, so that field and getRoot share one object. Both
 * inflate overloads lead into bind, which checks the three children in order and throws naming the
 * first missing one.
 */
package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvofen.speedcam.R;

public final class DrawerSpeedUnitBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView kmhText;

  /**
   * Refers to the root itself; bind sets it without a lookup.
   */
  @NonNull
  public final RelativeLayout mapOrRadarLayout;

  @NonNull
  public final TextView mphText;

  @NonNull
  public final SwitchCompat speedUnitToggle;

  private DrawerSpeedUnitBinding(@NonNull RelativeLayout rootView, @NonNull TextView kmhText,
      @NonNull RelativeLayout mapOrRadarLayout, @NonNull TextView mphText,
      @NonNull SwitchCompat speedUnitToggle) {
    this.rootView = rootView;
    this.kmhText = kmhText;
    this.mapOrRadarLayout = mapOrRadarLayout;
    this.mphText = mphText;
    this.speedUnitToggle = speedUnitToggle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerSpeedUnitBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root has no container layout params until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerSpeedUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind gets the layout's own root; a true attachToParent then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.drawer_speed_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerSpeedUnitBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order is kmh_text, mph_text, speed_unit_toggle. If both texts are absent, id is
      // still R.id.kmh_text when the block breaks, so only that name appears in the error.
      id = R.id.kmh_text;
      TextView kmhText = ViewBindings.findChildViewById(rootView, id);
      if (kmhText == null) {
        break missingId;
      }

      // Sits between lookups but needs none; a root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout mapOrRadarLayout = (RelativeLayout) rootView;

      id = R.id.mph_text;
      TextView mphText = ViewBindings.findChildViewById(rootView, id);
      if (mphText == null) {
        break missingId;
      }

      id = R.id.speed_unit_toggle;
      SwitchCompat speedUnitToggle = ViewBindings.findChildViewById(rootView, id);
      if (speedUnitToggle == null) {
        break missingId;
      }

      return new DrawerSpeedUnitBinding((RelativeLayout) rootView, kmhText, mapOrRadarLayout,
          mphText, speedUnitToggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
