/*
 * Binds the drawer_config_poi_type layout to typed fields: a RelativeLayout root with a title and
 * an image, with the root also exposed as filterBlock. bind casts the root, then looks up title
 * and type_image in order and throws naming the first missing one.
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

public final class DrawerConfigPoiTypeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView and the value of getRoot().
   */
  @NonNull
  public final RelativeLayout filterBlock;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView typeImage;

  private DrawerConfigPoiTypeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout filterBlock, @NonNull TextView title, @NonNull ImageView typeImage) {
    this.rootView = rootView;
    this.filterBlock = filterBlock;
    this.title = title;
    this.typeImage = typeImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerConfigPoiTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerConfigPoiTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching; the addView below attaches only on request, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.drawer_config_poi_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerConfigPoiTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Runs before any lookup, so a root of another type fails with ClassCastException rather
      // than a missing-view error.
      RelativeLayout filterBlock = (RelativeLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only if title was found; a missing type_image leaves id at R.id.type_image for the
      // error below.
      id = R.id.type_image;
      ImageView typeImage = ViewBindings.findChildViewById(rootView, id);
      if (typeImage == null) {
        break missingId;
      }

      return new DrawerConfigPoiTypeBinding((RelativeLayout) rootView, filterBlock, title,
          typeImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
