/*
 * Wraps a RelativeLayout that holds a night-mode switch and its title text, and gives typed access
 * to both. Callers either inflate the layout through an inflate overload or pass an existing view
 * to bind. Every path ends in bind, which checks that both children exist before it builds the
 * wrapper.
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

public final class DrawerMapConfigBrightnessBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SwitchCompat nightMode;

  @NonNull
  public final TextView nightModeTitle;

  private DrawerMapConfigBrightnessBinding(@NonNull RelativeLayout rootView,
      @NonNull SwitchCompat nightMode, @NonNull TextView nightModeTitle) {
    this.rootView = rootView;
    this.nightMode = nightMode;
    this.nightModeTitle = nightModeTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerMapConfigBrightnessBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent, so the root gets no layout params from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerMapConfigBrightnessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always inflating with attachToRoot false lets the parent supply layout
    // params. Attaching is done separately, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.drawer_map_config_brightness, parent, false);
    // attachToParent true needs a non-null parent; otherwise addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerMapConfigBrightnessBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.night_mode;
      SwitchCompat nightMode = ViewBindings.findChildViewById(rootView, id);
      if (nightMode == null) {
        break missingId;
      }

      id = R.id.night_mode_title;
      TextView nightModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (nightModeTitle == null) {
        break missingId;
      }

      return new DrawerMapConfigBrightnessBinding((RelativeLayout) rootView, nightMode,
          nightModeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
