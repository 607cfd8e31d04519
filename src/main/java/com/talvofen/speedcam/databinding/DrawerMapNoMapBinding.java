/*
 * Binds a RelativeLayout with a switch that flips between map and radar, plus a label for each
 * side. The layout root doubles as mapOrRadarLayout, so that field and getRoot return the same
 * object. Inflation and direct binding both go through bind, which requires the switch and both
 * labels.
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

public final class DrawerMapNoMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same instance as rootView; it is set from the cast root rather than found by id.
   */
  @NonNull
  public final RelativeLayout mapOrRadarLayout;

  @NonNull
  public final SwitchCompat mapRadarToggle;

  @NonNull
  public final TextView mapText;

  @NonNull
  public final TextView radarText;

  private DrawerMapNoMapBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout mapOrRadarLayout, @NonNull SwitchCompat mapRadarToggle,
      @NonNull TextView mapText, @NonNull TextView radarText) {
    this.rootView = rootView;
    this.mapOrRadarLayout = mapOrRadarLayout;
    this.mapRadarToggle = mapRadarToggle;
    this.mapText = mapText;
    this.radarText = radarText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerMapNoMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerMapNoMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.drawer_map_no_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerMapNoMapBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This field needs no lookup because the root is the view it refers to. A root that is not a
      // RelativeLayout throws ClassCastException here, before any child is checked.
      RelativeLayout mapOrRadarLayout = (RelativeLayout) rootView;

      id = R.id.map_radar_toggle;
      SwitchCompat mapRadarToggle = ViewBindings.findChildViewById(rootView, id);
      if (mapRadarToggle == null) {
        break missingId;
      }

      id = R.id.map_text;
      TextView mapText = ViewBindings.findChildViewById(rootView, id);
      if (mapText == null) {
        break missingId;
      }

      // Lookups run switch, map label, radar label. If only radar_text is missing, the first two
      // pass and id ends as R.id.radar_text, which the exception then names.
      id = R.id.radar_text;
      TextView radarText = ViewBindings.findChildViewById(rootView, id);
      if (radarText == null) {
        break missingId;
      }

      return new DrawerMapNoMapBinding((RelativeLayout) rootView, mapOrRadarLayout, mapRadarToggle,
          mapText, radarText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
