/*
 * Binds a LinearLayout screen with a top container, a RecyclerView list and a text for the
 * no-items state. Callers inflate it, optionally into a parent, or bind an already inflated view.
 * bind requires all three children and fails with the first missing id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvofen.speedcam.R;

public final class FragmentWaitingPoiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noPois;

  /**
   * Only the view is exposed; this binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout topContainer;

  private FragmentWaitingPoiBinding(@NonNull LinearLayout rootView, @NonNull TextView noPois,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout topContainer) {
    this.rootView = rootView;
    this.noPois = noPois;
    this.recyclerView = recyclerView;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWaitingPoiBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWaitingPoiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root, which bind
    // expects. When attachToParent is true, the root is added to a parent that must not be null.
    View root = inflater.inflate(R.layout.fragment_waiting_poi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWaitingPoiBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks run no_pois, recycler_view, top_container, and id tracks the one in progress. A
      // layout that has the text but lacks the list therefore reports recycler_view.
      id = R.id.no_pois;
      TextView noPois = ViewBindings.findChildViewById(rootView, id);
      if (noPois == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.top_container;
      RelativeLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException at this cast.
      return new FragmentWaitingPoiBinding((LinearLayout) rootView, noPois, recyclerView,
          topContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
