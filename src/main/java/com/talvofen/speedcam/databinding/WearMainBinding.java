package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.drawer.WearableActionDrawerView;
import androidx.wear.widget.drawer.WearableDrawerLayout;

import com.talvofen.speedcam.R;

/**
 * View binding of wear_main: the watch screen under its WearableDrawerLayout root.
 */
public final class WearMainBinding implements ViewBinding {
  @NonNull
  private final WearableDrawerLayout rootView;

  @NonNull
  public final TextView aboutText;

  @NonNull
  public final FrameLayout aboutLayout;

  @NonNull
  public final ImageView alertRatingDownBt;

  @NonNull
  public final ImageView alertRatingUpBt;

  @NonNull
  public final TextView alertText;

  @NonNull
  public final FrameLayout bigButtonContainer;

  @NonNull
  public final WearableActionDrawerView bottomActionDrawer;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final TextView distanceToDanger;

  @NonNull
  public final LinearLayout hazardLayout;

  @NonNull
  public final ImageView hazardTypeIcon;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout speedLayout;

  @NonNull
  public final ImageView speedLimit4DangerIcon;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final TextView speedUnit;

  @NonNull
  public final ImageView startStopBt;

  @NonNull
  public final ImageView startStopBtBg;

  private WearMainBinding(@NonNull WearableDrawerLayout rootView,
      @NonNull TextView aboutText,
      @NonNull FrameLayout aboutLayout,
      @NonNull ImageView alertRatingDownBt,
      @NonNull ImageView alertRatingUpBt,
      @NonNull TextView alertText,
      @NonNull FrameLayout bigButtonContainer,
      @NonNull WearableActionDrawerView bottomActionDrawer,
      @NonNull ImageView closeButton,
      @NonNull TextView dateTime,
      @NonNull TextView distanceToDanger,
      @NonNull LinearLayout hazardLayout,
      @NonNull ImageView hazardTypeIcon,
      @NonNull TextView hintText,
      @NonNull ProgressBar progress,
      @NonNull LinearLayout speedLayout,
      @NonNull ImageView speedLimit4DangerIcon,
      @NonNull TextView speedText,
      @NonNull TextView speedUnit,
      @NonNull ImageView startStopBt,
      @NonNull ImageView startStopBtBg) {
    this.rootView = rootView;
    this.aboutText = aboutText;
    this.aboutLayout = aboutLayout;
    this.alertRatingDownBt = alertRatingDownBt;
    this.alertRatingUpBt = alertRatingUpBt;
    this.alertText = alertText;
    this.bigButtonContainer = bigButtonContainer;
    this.bottomActionDrawer = bottomActionDrawer;
    this.closeButton = closeButton;
    this.dateTime = dateTime;
    this.distanceToDanger = distanceToDanger;
    this.hazardLayout = hazardLayout;
    this.hazardTypeIcon = hazardTypeIcon;
    this.hintText = hintText;
    this.progress = progress;
    this.speedLayout = speedLayout;
    this.speedLimit4DangerIcon = speedLimit4DangerIcon;
    this.speedText = speedText;
    this.speedUnit = speedUnit;
    this.startStopBt = startStopBt;
    this.startStopBtBg = startStopBtBg;
  }

  @Override
  @NonNull
  public WearableDrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WearMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WearMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wear_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WearMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.aboutText;
      TextView aboutText = ViewBindings.findChildViewById(rootView, id);
      if (aboutText == null) {
        break missingId;
      }

      id = R.id.aboutLayout;
      FrameLayout aboutLayout = ViewBindings.findChildViewById(rootView, id);
      if (aboutLayout == null) {
        break missingId;
      }

      id = R.id.alertRatingDownBt;
      ImageView alertRatingDownBt = ViewBindings.findChildViewById(rootView, id);
      if (alertRatingDownBt == null) {
        break missingId;
      }

      id = R.id.alertRatingUpBt;
      ImageView alertRatingUpBt = ViewBindings.findChildViewById(rootView, id);
      if (alertRatingUpBt == null) {
        break missingId;
      }

      id = R.id.alertText;
      TextView alertText = ViewBindings.findChildViewById(rootView, id);
      if (alertText == null) {
        break missingId;
      }

      id = R.id.bigButtonContainer;
      FrameLayout bigButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (bigButtonContainer == null) {
        break missingId;
      }

      id = R.id.bottom_action_drawer;
      WearableActionDrawerView bottomActionDrawer = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionDrawer == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dateTime;
      TextView dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.distanceToDanger;
      TextView distanceToDanger = ViewBindings.findChildViewById(rootView, id);
      if (distanceToDanger == null) {
        break missingId;
      }

      id = R.id.hazardLayout;
      LinearLayout hazardLayout = ViewBindings.findChildViewById(rootView, id);
      if (hazardLayout == null) {
        break missingId;
      }

      id = R.id.hazardTypeIcon;
      ImageView hazardTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (hazardTypeIcon == null) {
        break missingId;
      }

      id = R.id.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.speedLayout;
      LinearLayout speedLayout = ViewBindings.findChildViewById(rootView, id);
      if (speedLayout == null) {
        break missingId;
      }

      id = R.id.speedLimit4DangerIcon;
      ImageView speedLimit4DangerIcon = ViewBindings.findChildViewById(rootView, id);
      if (speedLimit4DangerIcon == null) {
        break missingId;
      }

      id = R.id.speedText;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.speedUnit;
      TextView speedUnit = ViewBindings.findChildViewById(rootView, id);
      if (speedUnit == null) {
        break missingId;
      }

      id = R.id.startStopBt;
      ImageView startStopBt = ViewBindings.findChildViewById(rootView, id);
      if (startStopBt == null) {
        break missingId;
      }

      id = R.id.startStopBtBg;
      ImageView startStopBtBg = ViewBindings.findChildViewById(rootView, id);
      if (startStopBtBg == null) {
        break missingId;
      }

      return new WearMainBinding((WearableDrawerLayout) rootView, aboutText, aboutLayout, alertRatingDownBt, alertRatingUpBt, alertText, bigButtonContainer, bottomActionDrawer, closeButton, dateTime, distanceToDanger, hazardLayout, hazardTypeIcon, hintText, progress, speedLayout, speedLimit4DangerIcon, speedText, speedUnit, startStopBt, startStopBtBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
