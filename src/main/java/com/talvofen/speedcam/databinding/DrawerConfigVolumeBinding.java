/*
 * Binds the drawer_config_volume layout, a LinearLayout root with eight required children, to
 * typed fields. The children are a volume SeekBar, a SwitchCompat, two images, three text views
 * and a nested LinearLayout. bind searches for them in field order and throws naming the first
 * absent one, so a single failure hides any later missing views. Both inflate overloads build the
 * views and end in bind.
 */
package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvofen.speedcam.R;

public final class DrawerConfigVolumeBinding implements ViewBinding {
  /**
   * llBt is looked up by ID inside this root and is a separate object from it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btTitle;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final LinearLayout llBt;

  @NonNull
  public final SeekBar sbVolumeLevel;

  @NonNull
  public final TextView subcriptionVoice;

  @NonNull
  public final TextView title;

  @NonNull
  public final SwitchCompat togglebutton;

  private DrawerConfigVolumeBinding(@NonNull LinearLayout rootView, @NonNull TextView btTitle,
      @NonNull ImageView img1, @NonNull ImageView img2, @NonNull LinearLayout llBt,
      @NonNull SeekBar sbVolumeLevel, @NonNull TextView subcriptionVoice, @NonNull TextView title,
      @NonNull SwitchCompat togglebutton) {
    this.rootView = rootView;
    this.btTitle = btTitle;
    this.img1 = img1;
    this.img2 = img2;
    this.llBt = llBt;
    this.sbVolumeLevel = sbVolumeLevel;
    this.subcriptionVoice = subcriptionVoice;
    this.title = title;
    this.togglebutton = togglebutton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerConfigVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent there are no container layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerConfigVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the explicit addView does, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.drawer_config_volume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerConfigVolumeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first and breaks on null, so the error path reports that view. If
    // sb_volume_level is absent, for example, the first four lookups succeed and the message names
    // sb_volume_level.
    missingId: {
      id = R.id.bt_title;
      TextView btTitle = ViewBindings.findChildViewById(rootView, id);
      if (btTitle == null) {
        break missingId;
      }

      id = R.id.img_1;
      ImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img_2;
      ImageView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }

      // The found view is assigned to a LinearLayout, so a view of another type under ll_bt fails
      // with ClassCastException at this assignment.
      id = R.id.ll_bt;
      LinearLayout llBt = ViewBindings.findChildViewById(rootView, id);
      if (llBt == null) {
        break missingId;
      }

      id = R.id.sb_volume_level;
      SeekBar sbVolumeLevel = ViewBindings.findChildViewById(rootView, id);
      if (sbVolumeLevel == null) {
        break missingId;
      }

      id = R.id.subcription_voice;
      TextView subcriptionVoice = ViewBindings.findChildViewById(rootView, id);
      if (subcriptionVoice == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.togglebutton;
      SwitchCompat togglebutton = ViewBindings.findChildViewById(rootView, id);
      if (togglebutton == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException if the root is another type; otherwise all
      // eight children are non-null here.
      return new DrawerConfigVolumeBinding((LinearLayout) rootView, btTitle, img1, img2, llBt,
          sbVolumeLevel, subcriptionVoice, title, togglebutton);
    }
    // Only a break reaches here, with id holding the failed lookup's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
