/*
 * Binds the activity_coins layout: a toolbar plus an included content block, which is wrapped in
 * its own ContentCoinsBinding. inflate builds the layout and passes its root to bind. bind checks
 * each required id in order and throws NullPointerException naming the first one missing.
 */
package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvofen.speedcam.R;

public final class ActivityCoinsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Nested binding for the included layout, through which its inner views are reached.
   */
  @NonNull
  public final ContentCoinsBinding contentCoinsBlock;

  @NonNull
  public final Toolbar toolbar;

  private ActivityCoinsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ContentCoinsBinding contentCoinsBlock, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentCoinsBlock = contentCoinsBlock;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCoinsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCoinsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null whenever attachToParent is true, since the root is added to it by
    // hand.
    View root = inflater.inflate(R.layout.activity_coins, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCoinsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A failed lookup breaks out of this block to the exception code below, carrying the id that
    // was not found.
    missingId: {
      id = R.id.contentCoinsBlock;
      View contentCoinsBlock = ViewBindings.findChildViewById(rootView, id);
      if (contentCoinsBlock == null) {
        break missingId;
      }
      // Runs before the toolbar lookup, so any exception thrown by ContentCoinsBinding.bind leaves
      // from this call rather than through the missingId path below.
      ContentCoinsBinding binding_contentCoinsBlock = ContentCoinsBinding.bind(contentCoinsBlock);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast without a check, so a root of any other type throws ClassCastException
      // here.
      return new ActivityCoinsBinding((CoordinatorLayout) rootView, binding_contentCoinsBlock,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
