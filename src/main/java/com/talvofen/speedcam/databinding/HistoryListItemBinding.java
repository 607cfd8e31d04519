/*
 * Binds one history row: an icon, the point type, the detection time and a distance text inside a
 * RelativeLayout. The inflate overloads create the row, optionally attach it, and pass it to bind.
 * bind resolves the four children in order and throws naming the first one that is missing.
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

public final class HistoryListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView detectTime;

  @NonNull
  public final TextView distanceTo;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView poiType;

  private HistoryListItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView detectTime,
      @NonNull TextView distanceTo, @NonNull ImageView icon, @NonNull TextView poiType) {
    this.rootView = rootView;
    this.detectTime = detectTime;
    this.distanceTo = distanceTo;
    this.icon = icon;
    this.poiType = poiType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the row gets no layout params from a container and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so inflate returns the row itself; a true attachToParent needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.history_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each check breaks out on null, leaving id at the failing lookup. With detect_time present
    // but distance_to absent, id is R.id.distance_to and the error names it, while icon and
    // poi_type are never searched.
    missingId: {
      id = R.id.detect_time;
      TextView detectTime = ViewBindings.findChildViewById(rootView, id);
      if (detectTime == null) {
        break missingId;
      }

      id = R.id.distance_to;
      TextView distanceTo = ViewBindings.findChildViewById(rootView, id);
      if (distanceTo == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.poi_type;
      TextView poiType = ViewBindings.findChildViewById(rootView, id);
      if (poiType == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root and throws ClassCastException otherwise; every
      // field passed in is non-null at this point.
      return new HistoryListItemBinding((RelativeLayout) rootView, detectTime, distanceTo, icon,
          poiType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
