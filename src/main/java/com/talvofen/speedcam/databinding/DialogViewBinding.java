/*
 * Binds the dialog_view layout to typed fields: a ScrollView root with two text views and two
 * buttons. bind resolves the four children in a fixed order (device_id, emailBt, leave_rating_bt,
 * login) and throws naming the first missing one. Both inflate overloads end in bind.
 */
package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvofen.speedcam.R;

public final class DialogViewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the return type to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView deviceId;

  @NonNull
  public final Button emailBt;

  @NonNull
  public final Button leaveRatingBt;

  @NonNull
  public final TextView login;

  private DialogViewBinding(@NonNull ScrollView rootView, @NonNull TextView deviceId,
      @NonNull Button emailBt, @NonNull Button leaveRatingBt, @NonNull TextView login) {
    this.rootView = rootView;
    this.deviceId = deviceId;
    this.emailBt = emailBt;
    this.leaveRatingBt = leaveRatingBt;
    this.login = login;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params; attaching happens on the next lines,
    // and only when asked.
    View root = inflater.inflate(R.layout.dialog_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before the search, so the error path below can report whichever view
    // was not found; a missing login, for example, leaves id at R.id.login.
    missingId: {
      id = R.id.device_id;
      TextView deviceId = ViewBindings.findChildViewById(rootView, id);
      if (deviceId == null) {
        break missingId;
      }

      id = R.id.emailBt;
      Button emailBt = ViewBindings.findChildViewById(rootView, id);
      if (emailBt == null) {
        break missingId;
      }

      id = R.id.leave_rating_bt;
      Button leaveRatingBt = ViewBindings.findChildViewById(rootView, id);
      if (leaveRatingBt == null) {
        break missingId;
      }

      id = R.id.login;
      TextView login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      // The ScrollView cast throws ClassCastException if the layout's root is another type.
      return new DialogViewBinding((ScrollView) rootView, deviceId, emailBt, leaveRatingBt, login);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
