/*
 * Binds the db_is_empty layout to typed fields: a button, an image, a title and the FrameLayout
 * root. inflate builds the view tree and passes it to bind. bind finds each required child by ID
 * in turn and throws at the first one absent.
 */
package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvofen.speedcam.R;

public final class DbIsEmptyBinding implements ViewBinding {
  /**
   * Same object as vgDbEmpty, and the value getRoot returns.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btGetUpdates;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView tvDbEmptyTitle;

  @NonNull
  public final FrameLayout vgDbEmpty;

  private DbIsEmptyBinding(@NonNull FrameLayout rootView, @NonNull AppCompatButton btGetUpdates,
      @NonNull ImageView icon, @NonNull TextView tvDbEmptyTitle,
      @NonNull FrameLayout vgDbEmpty) {
    this.rootView = rootView;
    this.btGetUpdates = btGetUpdates;
    this.icon = icon;
    this.tvDbEmptyTitle = tvDbEmptyTitle;
    this.vgDbEmpty = vgDbEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DbIsEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DbIsEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with the parent but without attaching lets the parent's layout params apply.
    // Attaching is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.db_is_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DbIsEmptyBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view; if icon is
    // absent, id stays R.id.icon and the message names it.
    missingId: {
      id = R.id.bt_get_updates;
      AppCompatButton btGetUpdates = ViewBindings.findChildViewById(rootView, id);
      if (btGetUpdates == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tv_db_empty_title;
      TextView tvDbEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDbEmptyTitle == null) {
        break missingId;
      }

      // The root doubles as vgDbEmpty, so a root that is not a FrameLayout throws
      // ClassCastException here.
      FrameLayout vgDbEmpty = (FrameLayout) rootView;

      return new DbIsEmptyBinding((FrameLayout) rootView, btGetUpdates, icon, tvDbEmptyTitle,
          vgDbEmpty);
    }
    // getResourceName yields the package:type/entry form, so the message carries the missing ID's
    // entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
