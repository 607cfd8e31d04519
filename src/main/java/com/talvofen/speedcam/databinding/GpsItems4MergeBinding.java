/*
 * Binds views that a merge layout adds straight into a caller-supplied parent: a GPS text and a
 * GPS icon. Because merge content has no root of its own, inflate requires a parent, inflates into
 * it, and binds against the parent. That parent then serves as this binding's root.
 */
package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvofen.speedcam.R;

public final class GpsItems4MergeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView gpsText;

  @NonNull
  public final ImageView iconGps;

  private GpsItems4MergeBinding(@NonNull View rootView, @NonNull TextView gpsText,
      @NonNull ImageView iconGps) {
    this.rootView = rootView;
    this.gpsText = gpsText;
    this.iconGps = iconGps;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate overload; without a parent, the merged children would have nowhere to
   * go.
   */
  @NonNull
  public static GpsItems4MergeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit check, so a null parent fails with the message "parent" before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.gps_items4_merge, parent);
    return bind(parent);
  }

  @NonNull
  public static GpsItems4MergeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gps_text;
      TextView gpsText = ViewBindings.findChildViewById(rootView, id);
      if (gpsText == null) {
        break missingId;
      }

      id = R.id.icon_gps;
      ImageView iconGps = ViewBindings.findChildViewById(rootView, id);
      if (iconGps == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, since it is whatever parent received the
      // merged children.
      return new GpsItems4MergeBinding(rootView, gpsText, iconGps);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
