/*
 * Binds a CardView that offers a premium button, and exposes both the card and the button. With
 * only one required child, bind skips the labeled-block pattern and checks the button directly,
 * throwing with its resource name if it is absent.
 */
package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvofen.speedcam.R;

public final class GetPremiumCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The root card itself, the same object getRoot returns.
   */
  @NonNull
  public final CardView cardGetPremium;

  @NonNull
  public final AppCompatButton getPremiumBt;

  private GetPremiumCardBinding(@NonNull CardView rootView, @NonNull CardView cardGetPremium,
      @NonNull AppCompatButton getPremiumBt) {
    this.rootView = rootView;
    this.cardGetPremium = cardGetPremium;
    this.getPremiumBt = getPremiumBt;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GetPremiumCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GetPremiumCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.get_premium_card, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GetPremiumCardBinding bind(@NonNull View rootView) {
    // The cast comes first, so a root that is not a CardView throws ClassCastException before the
    // button is looked up.
    CardView cardGetPremium = (CardView) rootView;

    AppCompatButton getPremiumBt = ViewBindings.findChildViewById(rootView, R.id.get_premium_bt);
    if (getPremiumBt == null) {
      // The resource name, not the raw integer id, goes into the message so the missing view can
      // be identified.
      String missingId = rootView.getResources().getResourceName(R.id.get_premium_bt);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new GetPremiumCardBinding((CardView) rootView, cardGetPremium, getPremiumBt);
  }
}
