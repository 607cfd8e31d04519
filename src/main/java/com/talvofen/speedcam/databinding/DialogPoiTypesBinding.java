/*
 * Binds the dialog_poi_types layout to typed fields: a RelativeLayout root with a TextView and a
 * SwitchCompat. inflate creates the views and passes them to bind, which looks up both children
 * and throws on the first one absent.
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

public final class DialogPoiTypesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView title2;

  @NonNull
  public final SwitchCompat togglebutton;

  private DialogPoiTypesBinding(@NonNull RelativeLayout rootView, @NonNull TextView title2,
      @NonNull SwitchCompat togglebutton) {
    this.rootView = rootView;
    this.title2 = title2;
    this.togglebutton = togglebutton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPoiTypesBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPoiTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately after inflation, so attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.dialog_poi_types, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPoiTypesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // title2 is checked before togglebutton, so if both are absent the error names title2.
      id = R.id.title2;
      TextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.togglebutton;
      SwitchCompat togglebutton = ViewBindings.findChildViewById(rootView, id);
      if (togglebutton == null) {
        break missingId;
      }

      return new DialogPoiTypesBinding((RelativeLayout) rootView, title2, togglebutton);
    }
    // Reached only through a break, when id holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
