/*
 * Holds typed references to the views of activity_updates under a RelativeLayout root. These are a
 * FastScroller from the recyclerviewfastscroll library, a RecyclerView, a ProgressBar, a nested
 * toolbar binding, a TextView and a LinearLayout. The inflate overloads build the layout and pass
 * its root to bind. bind looks up the six views in a fixed order and builds the binding, or throws
 * naming the first ID it could not find.
 */
package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.talvofen.speedcam.R;

public final class ActivityUpdatesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A third-party view type; the lookup only succeeds if the layout declares a FastScroller, or a
   * subclass, under R.id.fastscroll.
   */
  @NonNull
  public final FastScroller fastscroll;

  /**
   * The RecyclerView found under R.id.list1.
   */
  @NonNull
  public final RecyclerView list1;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Holds the wrapped binding of the included toolbar rather than its root view.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView updateAutomatically;

  @NonNull
  public final LinearLayout updateSettings;

  private ActivityUpdatesBinding(@NonNull RelativeLayout rootView,
      @NonNull FastScroller fastscroll, @NonNull RecyclerView list1,
      @NonNull ProgressBar progressBar, @NonNull ToolbarBinding toolbar,
      @NonNull TextView updateAutomatically, @NonNull LinearLayout updateSettings) {
    this.rootView = rootView;
    this.fastscroll = fastscroll;
    this.list1 = list1;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.updateAutomatically = updateAutomatically;
    this.updateSettings = updateSettings;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only provides layout parameters; attaching happens
    // below when requested.
    View root = inflater.inflate(R.layout.activity_updates, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdatesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its ID in id before the lookup, so a break reports the first missing view;
    // e.g. if toolbar is absent after three successful lookups, id is R.id.toolbar and the last
    // two lookups never run.
    missingId: {
      id = R.id.fastscroll;
      FastScroller fastscroll = ViewBindings.findChildViewById(rootView, R.id.fastscroll);
      if (fastscroll == null) {
        break missingId;
      }

      id = R.id.list1;
      RecyclerView list1 = ViewBindings.findChildViewById(rootView, R.id.list1);
      if (list1 == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }
      // The nested binding is built only after the toolbar view was found, so ToolbarBinding.bind
      // always receives a non-null view here.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.update_automatically;
      TextView updateAutomatically = ViewBindings.findChildViewById(rootView, R.id.update_automatically);
      if (updateAutomatically == null) {
        break missingId;
      }

      id = R.id.update_settings;
      LinearLayout updateSettings = ViewBindings.findChildViewById(rootView, R.id.update_settings);
      if (updateSettings == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast assumes the layout root is a
      // RelativeLayout.
      return new ActivityUpdatesBinding((RelativeLayout) rootView, fastscroll, list1, progressBar,
          binding_toolbar, updateAutomatically, updateSettings);
    }
    // Turns the numeric ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
