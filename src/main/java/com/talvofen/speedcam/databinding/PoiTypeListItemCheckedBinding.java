/*
 * Binds poi_type_list_item_checked, a LinearLayout row with a type image and name, a SwitchCompat,
 * a detection-distance text, a change text and an included sensitivity block. The included block
 * is bound by handing its root to PoiFiltersDistanceBinding.bind, so this binding exposes that
 * nested binding instead of a raw view. Lookups run in a fixed order, and the first missing
 * required view, whether in this layout or inside the included block, ends bind with a
 * NullPointerException.
 */
package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvofen.speedcam.R;

public final class PoiTypeListItemCheckedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btChange;

  @NonNull
  public final TextView detectionDistance;

  /**
   * The included block's seek bar and title are reached through this nested binding, for example
   * llSensitivity.sbSensitivity.
   */
  @NonNull
  public final PoiFiltersDistanceBinding llSensitivity;

  @NonNull
  public final ImageView typeImage;

  @NonNull
  public final TextView typeName;

  @NonNull
  public final SwitchCompat typeSwitcher;

  private PoiTypeListItemCheckedBinding(@NonNull LinearLayout rootView, @NonNull TextView btChange,
      @NonNull TextView detectionDistance, @NonNull PoiFiltersDistanceBinding llSensitivity,
      @NonNull ImageView typeImage, @NonNull TextView typeName,
      @NonNull SwitchCompat typeSwitcher) {
    this.rootView = rootView;
    this.btChange = btChange;
    this.detectionDistance = detectionDistance;
    this.llSensitivity = llSensitivity;
    this.typeImage = typeImage;
    this.typeName = typeName;
    this.typeSwitcher = typeSwitcher;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiTypeListItemCheckedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiTypeListItemCheckedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the row root, not the parent; parent must be non-null
    // if attachToParent is true.
    View root = inflater.inflate(R.layout.poi_type_list_item_checked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiTypeListItemCheckedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bt_change;
      TextView btChange = ViewBindings.findChildViewById(rootView, id);
      if (btChange == null) {
        break missingId;
      }

      id = R.id.detection_distance;
      TextView detectionDistance = ViewBindings.findChildViewById(rootView, id);
      if (detectionDistance == null) {
        break missingId;
      }

      id = R.id.ll_sensitivity;
      // Held as a plain View because only its presence is checked here; the nested bind decides
      // which class it must be.
      View llSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (llSensitivity == null) {
        break missingId;
      }
      // Runs before type_image is looked up, so a missing sbSensitivity or title inside the block
      // throws from the nested bind, naming that inner ID, even if type_image is missing too; the
      // found view must also be a LinearLayout for the nested cast to succeed.
      PoiFiltersDistanceBinding binding_llSensitivity = PoiFiltersDistanceBinding.bind(llSensitivity);

      id = R.id.type_image;
      ImageView typeImage = ViewBindings.findChildViewById(rootView, id);
      if (typeImage == null) {
        break missingId;
      }

      id = R.id.type_name;
      TextView typeName = ViewBindings.findChildViewById(rootView, id);
      if (typeName == null) {
        break missingId;
      }

      id = R.id.type_switcher;
      SwitchCompat typeSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (typeSwitcher == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout for this cast to succeed.
      return new PoiTypeListItemCheckedBinding((LinearLayout) rootView, btChange, detectionDistance,
          binding_llSensitivity, typeImage, typeName, typeSwitcher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
