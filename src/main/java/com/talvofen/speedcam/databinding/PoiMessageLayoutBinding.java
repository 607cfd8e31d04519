/*
 * Binds the poi_message_layout layout, a ConstraintLayout root holding a circular avatar image, a
 * user name, the message text, an update date and like and dislike icons. Instances come from
 * bind, reached either directly with an inflated root or through the inflate overloads. Every one
 * of the six views is required; the first one missing, in the order avatar, date_update,
 * m_dislike, m_like, message, user_name, stops bind with a NullPointerException naming its ID.
 */
package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvofen.speedcam.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class PoiMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view with this ID must be a de.hdodenhof CircleImageView, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView dateUpdate;

  @NonNull
  public final ImageView mDislike;

  @NonNull
  public final ImageView mLike;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView userName;

  private PoiMessageLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull CircleImageView avatar,
      @NonNull TextView dateUpdate, @NonNull ImageView mDislike, @NonNull ImageView mLike,
      @NonNull TextView message, @NonNull TextView userName) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.dateUpdate = dateUpdate;
    this.mDislike = mDislike;
    this.mLike = mLike;
    this.message = message;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root that bind expects rather
    // than the parent; parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.poi_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiMessageLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the return with id still set to the
    // missing view's ID.
    missingId: {
      id = R.id.avatar;
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.date_update;
      TextView dateUpdate = ViewBindings.findChildViewById(rootView, id);
      if (dateUpdate == null) {
        break missingId;
      }

      id = R.id.m_dislike;
      ImageView mDislike = ViewBindings.findChildViewById(rootView, id);
      if (mDislike == null) {
        break missingId;
      }

      id = R.id.m_like;
      ImageView mLike = ViewBindings.findChildViewById(rootView, id);
      if (mLike == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; anything else throws ClassCastException here.
      return new PoiMessageLayoutBinding((ConstraintLayout) rootView, avatar, dateUpdate, mDislike,
          mLike, message, userName);
    }
    // Converts the numeric ID into its resource name so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
