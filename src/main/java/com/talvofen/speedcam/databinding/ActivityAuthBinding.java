/*
 * Binds the views of the activity_auth layout to typed fields, so callers reach them without
 * findViewById. inflate builds the layout and passes its root to bind. bind looks up each required
 * child id in turn and either returns a binding holding all of them or throws NullPointerException
 * naming the first id not found. The root is a CoordinatorLayout, reachable both through getRoot
 * and through the public rootView field.
 */
package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.talvofen.speedcam.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityAuthBinding implements ViewBinding {
  /**
   * The same object as the public rootView field; the trailing underscore keeps the two names
   * apart.
   */
  @NonNull
  private final CoordinatorLayout rootView_;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final ImageView bigAvatar;

  @NonNull
  public final Button btNameEditSave;

  @NonNull
  public final CollapsingToolbarLayout collapsingLayout;

  @NonNull
  public final LinearLayout etUserBlock;

  @NonNull
  public final EditText etUserName;

  @NonNull
  public final ImageView helpBt;

  @NonNull
  public final AppCompatButton manageSubscription;

  /**
   * Looked up under R.id.nativeAdvAd.
   */
  @NonNull
  public final FrameLayout nativeAdvAds;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout ratingBlock;

  /**
   * The layout root itself, not a child lookup; bind passes the same cast root for this field and
   * for rootView_.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView userEmail;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userRating;

  @NonNull
  public final TextView yourRatingText;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityAuthBinding(@NonNull CoordinatorLayout rootView_,
      @NonNull AppBarLayout appBar, @NonNull CircleImageView avatar, @NonNull ImageView bigAvatar,
      @NonNull Button btNameEditSave, @NonNull CollapsingToolbarLayout collapsingLayout,
      @NonNull LinearLayout etUserBlock, @NonNull EditText etUserName, @NonNull ImageView helpBt,
      @NonNull AppCompatButton manageSubscription, @NonNull FrameLayout nativeAdvAds,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout ratingBlock,
      @NonNull CoordinatorLayout rootView, @NonNull Toolbar toolbar, @NonNull TextView userEmail,
      @NonNull TextView userName, @NonNull TextView userRating, @NonNull TextView yourRatingText) {
    this.rootView_ = rootView_;
    this.appBar = appBar;
    this.avatar = avatar;
    this.bigAvatar = bigAvatar;
    this.btNameEditSave = btNameEditSave;
    this.collapsingLayout = collapsingLayout;
    this.etUserBlock = etUserBlock;
    this.etUserName = etUserName;
    this.helpBt = helpBt;
    this.manageSubscription = manageSubscription;
    this.nativeAdvAds = nativeAdvAds;
    this.progressBar = progressBar;
    this.ratingBlock = ratingBlock;
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.userEmail = userEmail;
    this.userName = userName;
    this.userRating = userRating;
    this.yourRatingText = yourRatingText;
  }

  /**
   * Returns the root CoordinatorLayout, the view an activity passes to setContentView.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false and added by hand afterwards, so bind always receives the
    // layout root rather than the parent. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The labelled block lets each failed lookup jump straight to the exception below, skipping
    // the constructor call. Only a complete set of views reaches the return.
    missingId: {
      id = R.id.app_bar;
      // Each lookup searches beneath the root for the id and yields null rather than throwing when
      // nothing has that id.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.avatar;
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bigAvatar;
      ImageView bigAvatar = ViewBindings.findChildViewById(rootView, id);
      if (bigAvatar == null) {
        break missingId;
      }

      id = R.id.btNameEditSave;
      Button btNameEditSave = ViewBindings.findChildViewById(rootView, id);
      if (btNameEditSave == null) {
        break missingId;
      }

      id = R.id.collapsing_layout;
      CollapsingToolbarLayout collapsingLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingLayout == null) {
        break missingId;
      }

      id = R.id.etUserBlock;
      LinearLayout etUserBlock = ViewBindings.findChildViewById(rootView, id);
      if (etUserBlock == null) {
        break missingId;
      }

      id = R.id.etUserName;
      EditText etUserName = ViewBindings.findChildViewById(rootView, id);
      if (etUserName == null) {
        break missingId;
      }

      id = R.id.helpBt;
      ImageView helpBt = ViewBindings.findChildViewById(rootView, id);
      if (helpBt == null) {
        break missingId;
      }

      id = R.id.manageSubscription;
      AppCompatButton manageSubscription = ViewBindings.findChildViewById(rootView, id);
      if (manageSubscription == null) {
        break missingId;
      }

      id = R.id.nativeAdvAd;
      FrameLayout nativeAdvAds = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdvAds == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.ratingBlock;
      RelativeLayout ratingBlock = ViewBindings.findChildViewById(rootView, id);
      if (ratingBlock == null) {
        break missingId;
      }

      // The root is cast, not looked up, so it has no id check. A root that is not a
      // CoordinatorLayout throws ClassCastException here instead of the missing-view exception.
      CoordinatorLayout coordinatorRootView = (CoordinatorLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.userEmail;
      TextView userEmail = ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userRating;
      TextView userRating = ViewBindings.findChildViewById(rootView, id);
      if (userRating == null) {
        break missingId;
      }

      id = R.id.yourRatingText;
      TextView yourRatingText = ViewBindings.findChildViewById(rootView, id);
      if (yourRatingText == null) {
        break missingId;
      }

      // coordinatorRootView is passed twice, filling both rootView_ and rootView.
      return new ActivityAuthBinding(coordinatorRootView, appBar, avatar, bigAvatar,
          btNameEditSave, collapsingLayout, etUserBlock, etUserName, helpBt, manageSubscription,
          nativeAdvAds, progressBar, ratingBlock, coordinatorRootView, toolbar, userEmail, userName,
          userRating, yourRatingText);
    }
    // getResourceName returns package:type/entry, e.g. "com.talvofen.speedcam:id/toolbar" when the
    // toolbar is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break, so the message names the first view not found and the ids after it
    // are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
