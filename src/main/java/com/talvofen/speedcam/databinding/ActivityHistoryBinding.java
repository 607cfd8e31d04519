/*
 * Holds typed references to the views of the activity_history layout: a RelativeLayout root, an
 * empty-state TextView, a ListView and a nested toolbar binding. Either inflate overload builds
 * the layout and hands its root to bind. bind looks up each required view by ID and returns the
 * binding, or throws if any view is absent.
 */
package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvofen.speedcam.R;

public final class ActivityHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found under the platform ID android.R.id.empty rather than an app-defined ID.
   */
  @NonNull
  public final TextView empty;

  @NonNull
  public final ListView listUpdates;

  /**
   * Not a raw view: the included toolbar is wrapped in its own binding through
   * ToolbarBinding.bind.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityHistoryBinding(@NonNull RelativeLayout rootView, @NonNull TextView empty,
      @NonNull ListView listUpdates, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.empty = empty;
    this.listUpdates = listUpdates;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout parameters without adding
    // the view; attaching is done separately below only when requested.
    View root = inflater.inflate(R.layout.activity_history, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Before each lookup, id records the ID being searched, so a break leaves the first missing ID
    // for the error message; e.g. if empty is found but list_updates is not, id holds
    // R.id.list_updates and the toolbar lookup never runs.
    missingId: {
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, android.R.id.empty);
      if (empty == null) {
        break missingId;
      }

      id = R.id.list_updates;
      ListView listUpdates = ViewBindings.findChildViewById(rootView, R.id.list_updates);
      if (listUpdates == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast assumes the layout's root element is a RelativeLayout.
      return new ActivityHistoryBinding((RelativeLayout) rootView, empty, listUpdates,
          binding_toolbar);
    }
    // getResourceName turns the integer ID into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
