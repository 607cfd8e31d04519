/*
 * Binds the drawer's profile header: a circular avatar image, name and rating texts, a rating
 * title, a coins total, and the LinearLayout and RelativeLayout blocks that group them. The root
 * RelativeLayout is also exposed as profileRoot. Both inflate overloads inflate detached,
 * optionally attach to the parent, then hand the root to bind. bind resolves eight children by id
 * in a fixed order and stops at the first one that is absent.
 */
package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvofen.speedcam.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class DrawerProfileLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final RelativeLayout block1;

  @NonNull
  public final LinearLayout coinsBlock;

  /**
   * Holds the same object as rootView; bind assigns it from the root, not from a lookup.
   */
  @NonNull
  public final RelativeLayout profileRoot;

  @NonNull
  public final LinearLayout ratingBlock;

  @NonNull
  public final TextView totalCoins;

  @NonNull
  public final AppCompatTextView userName;

  @NonNull
  public final AppCompatTextView userRating;

  @NonNull
  public final AppCompatTextView userRatingTitle;

  private DrawerProfileLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView avatar, @NonNull RelativeLayout block1,
      @NonNull LinearLayout coinsBlock, @NonNull RelativeLayout profileRoot,
      @NonNull LinearLayout ratingBlock, @NonNull TextView totalCoins,
      @NonNull AppCompatTextView userName, @NonNull AppCompatTextView userRating,
      @NonNull AppCompatTextView userRatingTitle) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.block1 = block1;
    this.coinsBlock = coinsBlock;
    this.profileRoot = profileRoot;
    this.ratingBlock = ratingBlock;
    this.totalCoins = totalCoins;
    this.userName = userName;
    this.userRating = userRating;
    this.userRatingTitle = userRatingTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerProfileLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root receives no layout params from a container and is left
    // unattached; callers add it themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerProfileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.drawer_profile_layout, parent, false);
    // Attaching after inflation keeps the binding's root as the inflated layout rather than the
    // parent. parent must be non-null when this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerProfileLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so the failure path below can report which one was absent.
    // The order avatar, block1, coins_block, rating_block, total_coins, user_name, user_rating,
    // user_rating_title decides which id is named when several are missing.
    missingId: {
      id = R.id.avatar;
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.block1;
      RelativeLayout block1 = ViewBindings.findChildViewById(rootView, id);
      if (block1 == null) {
        break missingId;
      }

      id = R.id.coins_block;
      LinearLayout coinsBlock = ViewBindings.findChildViewById(rootView, id);
      if (coinsBlock == null) {
        break missingId;
      }

      // Taken from the root itself, so it cannot be missing; the cast throws ClassCastException if
      // the layout root is not a RelativeLayout.
      RelativeLayout profileRoot = (RelativeLayout) rootView;

      id = R.id.rating_block;
      LinearLayout ratingBlock = ViewBindings.findChildViewById(rootView, id);
      if (ratingBlock == null) {
        break missingId;
      }

      id = R.id.total_coins;
      TextView totalCoins = ViewBindings.findChildViewById(rootView, id);
      if (totalCoins == null) {
        break missingId;
      }

      id = R.id.user_name;
      AppCompatTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_rating;
      AppCompatTextView userRating = ViewBindings.findChildViewById(rootView, id);
      if (userRating == null) {
        break missingId;
      }

      id = R.id.user_rating_title;
      AppCompatTextView userRatingTitle = ViewBindings.findChildViewById(rootView, id);
      if (userRatingTitle == null) {
        break missingId;
      }

      return new DrawerProfileLayoutBinding((RelativeLayout) rootView, avatar, block1, coinsBlock,
          profileRoot, ratingBlock, totalCoins, userName, userRating, userRatingTitle);
    }
    // getResourceName yields the package:type/entry form, e.g. "com.talvofen.speedcam:id/user_name"
    // when the user_name lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying the resource name. Null lookup
    // results therefore never reach the fields, and every field is non-null once construction
    // succeeds.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
