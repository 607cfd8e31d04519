/*
 * Binds the drawer_config_extended_settings layout to typed fields: a RelativeLayout root with an
 * image and a title, with the root also exposed as blockToClick. bind casts the root first, then
 * finds img and title in order and throws naming the first missing one.
 */
package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvofen.speedcam.R;

public final class DrawerConfigExtendedSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, not a child view.
   */
  @NonNull
  public final RelativeLayout blockToClick;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView title;

  private DrawerConfigExtendedSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout blockToClick, @NonNull ImageView img, @NonNull TextView title) {
    this.rootView = rootView;
    this.blockToClick = blockToClick;
    this.img = img;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerConfigExtendedSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, without layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerConfigExtendedSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; addView below attaches when requested and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.drawer_config_extended_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerConfigExtendedSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException before missing children are checked. id is still unset here, which
      // works because no break comes before its first assignment.
      RelativeLayout blockToClick = (RelativeLayout) rootView;

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DrawerConfigExtendedSettingsBinding((RelativeLayout) rootView, blockToClick, img,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
