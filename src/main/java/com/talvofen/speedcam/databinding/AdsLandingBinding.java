/*
 * Wraps the ads_landing layout, whose root is a ViewStub, in a binding that has no child view
 * fields. getRoot returns that stub.
 */
package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talvofen.speedcam.R;

public final class AdsLandingBinding implements ViewBinding {
  @NonNull
  private final ViewStub rootView;

  private AdsLandingBinding(@NonNull ViewStub rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ViewStub getRoot() {
    return rootView;
  }

  @NonNull
  public static AdsLandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdsLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the view is added to the parent below only
    // when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ads_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdsLandingBinding bind(@NonNull View rootView) {
    // An explicit null check takes the place of ID lookups, since there are no child views to
    // find; a null root throws with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast assumes the layout root is a ViewStub; any other view type would throw
    // ClassCastException.
    return new AdsLandingBinding((ViewStub) rootView);
  }
}
