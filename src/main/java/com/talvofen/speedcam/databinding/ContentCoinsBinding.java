package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvofen.speedcam.R;

/**
 * Binds content_coins, the coins screen's content: the total, the list of inventories and the
 * progress shown while they load.
 */
public final class ContentCoinsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout coinsItemsContainer;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView totalCoins;

  private ContentCoinsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout coinsItemsContainer, @NonNull ProgressBar progress,
      @NonNull TextView totalCoins) {
    this.rootView = rootView;
    this.coinsItemsContainer = coinsItemsContainer;
    this.progress = progress;
    this.totalCoins = totalCoins;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCoinsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_coins, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCoinsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.coins_items_container;
      LinearLayout coinsItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (coinsItemsContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.total_coins;
      TextView totalCoins = ViewBindings.findChildViewById(rootView, id);
      if (totalCoins == null) {
        break missingId;
      }

      return new ContentCoinsBinding((LinearLayout) rootView, coinsItemsContainer, progress,
          totalCoins);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
