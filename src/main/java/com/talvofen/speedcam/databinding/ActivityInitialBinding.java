/*
 * Holds typed references to six views of activity_initial under a LinearLayout root: a skip
 * Button, a TextView used as an update control, a logo image, two status TextViews and a title.
 * The inflate overloads build the layout and pass its root to bind. bind finds each view by ID in
 * a fixed order and returns the binding, or throws naming the first ID it could not find.
 */
package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvofen.speedcam.R;

public final class ActivityInitialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btSkip;

  /**
   * Typed as a TextView, unlike btSkip which is a Button, so only TextView members are available
   * through this field.
   */
  @NonNull
  public final TextView btUpdateTts;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView noGpsEnabled;

  @NonNull
  public final TextView noInternetConnection;

  @NonNull
  public final TextView title;

  private ActivityInitialBinding(@NonNull LinearLayout rootView, @NonNull Button btSkip,
      @NonNull TextView btUpdateTts, @NonNull ImageView logo, @NonNull TextView noGpsEnabled,
      @NonNull TextView noInternetConnection, @NonNull TextView title) {
    this.rootView = rootView;
    this.btSkip = btSkip;
    this.btUpdateTts = btUpdateTts;
    this.logo = logo;
    this.noGpsEnabled = noGpsEnabled;
    this.noInternetConnection = noInternetConnection;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInitialBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the inflated root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; it is added to the parent below only when
    // the flag asks for it.
    View root = inflater.inflate(R.layout.activity_initial, parent, false);
    // A true flag needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInitialBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before every lookup so that a break carries the missing view's ID out of the
    // block; e.g. with bt_skip and bt_update_tts found but logo absent, the break leaves id as
    // R.id.logo and the three later lookups are skipped.
    missingId: {
      id = R.id.bt_skip;
      Button btSkip = ViewBindings.findChildViewById(rootView, R.id.bt_skip);
      if (btSkip == null) {
        break missingId;
      }

      id = R.id.bt_update_tts;
      TextView btUpdateTts = ViewBindings.findChildViewById(rootView, R.id.bt_update_tts);
      if (btUpdateTts == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, R.id.logo);
      if (logo == null) {
        break missingId;
      }

      id = R.id.no_gps_enabled;
      TextView noGpsEnabled = ViewBindings.findChildViewById(rootView, R.id.no_gps_enabled);
      if (noGpsEnabled == null) {
        break missingId;
      }

      id = R.id.no_internet_connection;
      TextView noInternetConnection = ViewBindings.findChildViewById(rootView, R.id.no_internet_connection);
      if (noInternetConnection == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast assumes the layout root is a
      // LinearLayout.
      return new ActivityInitialBinding((LinearLayout) rootView, btSkip, btUpdateTts, logo,
          noGpsEnabled, noInternetConnection, title);
    }
    // Converts the numeric ID to its resource name so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
