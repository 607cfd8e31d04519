/*
 * Holds typed references to the views of the poi_details_container layout, whose root is a
 * ScrollView. A caller either inflates the layout through one of the two inflate overloads, which
 * both end in bind, or hands an already inflated root straight to bind. bind looks up each child
 * by its resource ID, throws as soon as a required view is absent, and passes everything to the
 * private constructor, so a returned instance always holds every required view. The fields are
 * final and set once, so the binding does not follow later changes to the view tree.
 */
package com.talvofen.speedcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvofen.speedcam.R;

public final class PoiDetailsContainerBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to ScrollView; getRoot hands it back for the
   * caller to attach or display.
   */
  @NonNull
  private final ScrollView rootView;

  @Nullable
  public final TextView addCommentLabel;

  @Nullable
  public final TextView cancelSendMyCommentBt;

  @NonNull
  public final View closeArea;

  @NonNull
  public final TextView deletePoiBt;

  @NonNull
  public final ImageView distanceIcon;

  @NonNull
  public final TextView editPoiBt;

  @Nullable
  public final TextView emptyView;

  @Nullable
  public final ConstraintLayout messages;

  @Nullable
  public final ContentLoadingProgressBar messagesProgress;

  @Nullable
  public final EditText myCommentToPoi;

  @Nullable
  public final ConstraintLayout myCommentToPoiBlock;

  @NonNull
  public final TextView needToAuthorizeToEdit;

  @NonNull
  public final TextView poiId;

  @Nullable
  public final RecyclerView recyclerViewMessages;

  @NonNull
  public final TextView roadLines;

  @Nullable
  public final TextView sendMyCommentBt;

  @NonNull
  public final View sep1;

  @NonNull
  public final View sep2;

  @NonNull
  public final View sep3;

  @Nullable
  public final AppCompatTextView showHideComment;

  @NonNull
  public final ImageView speedLimitIcon;

  @NonNull
  public final TextView speedLimitText;

  @NonNull
  public final TextView tvDistanceTo;

  @NonNull
  public final TextView typeOfHazard;

  @NonNull
  public final ImageView typeOfHazardIcon;

  @NonNull
  public final TextView updateDateTime;

  private PoiDetailsContainerBinding(@NonNull ScrollView rootView, @Nullable TextView addCommentLabel,
      @Nullable TextView cancelSendMyCommentBt, @NonNull View closeArea,
      @NonNull TextView deletePoiBt, @NonNull ImageView distanceIcon, @NonNull TextView editPoiBt,
      @Nullable TextView emptyView, @Nullable ConstraintLayout messages,
      @Nullable ContentLoadingProgressBar messagesProgress, @Nullable EditText myCommentToPoi,
      @Nullable ConstraintLayout myCommentToPoiBlock, @NonNull TextView needToAuthorizeToEdit,
      @NonNull TextView poiId, @Nullable RecyclerView recyclerViewMessages,
      @NonNull TextView roadLines, @Nullable TextView sendMyCommentBt, @NonNull View sep1,
      @NonNull View sep2, @NonNull View sep3, @Nullable AppCompatTextView showHideComment,
      @NonNull ImageView speedLimitIcon, @NonNull TextView speedLimitText,
      @NonNull TextView tvDistanceTo, @NonNull TextView typeOfHazard,
      @NonNull ImageView typeOfHazardIcon, @NonNull TextView updateDateTime) {
    this.rootView = rootView;
    this.addCommentLabel = addCommentLabel;
    this.cancelSendMyCommentBt = cancelSendMyCommentBt;
    this.closeArea = closeArea;
    this.deletePoiBt = deletePoiBt;
    this.distanceIcon = distanceIcon;
    this.editPoiBt = editPoiBt;
    this.emptyView = emptyView;
    this.messages = messages;
    this.messagesProgress = messagesProgress;
    this.myCommentToPoi = myCommentToPoi;
    this.myCommentToPoiBlock = myCommentToPoiBlock;
    this.needToAuthorizeToEdit = needToAuthorizeToEdit;
    this.poiId = poiId;
    this.recyclerViewMessages = recyclerViewMessages;
    this.roadLines = roadLines;
    this.sendMyCommentBt = sendMyCommentBt;
    this.sep1 = sep1;
    this.sep2 = sep2;
    this.sep3 = sep3;
    this.showHideComment = showHideComment;
    this.speedLimitIcon = speedLimitIcon;
    this.speedLimitText = speedLimitText;
    this.tvDistanceTo = tvDistanceTo;
    this.typeOfHazard = typeOfHazard;
    this.typeOfHazardIcon = typeOfHazardIcon;
    this.updateDateTime = updateDateTime;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is left
   * detached.
   */
  @NonNull
  public static PoiDetailsContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, since it is dereferenced for addView.
   */
  @NonNull
  public static PoiDetailsContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, because LayoutInflater would otherwise
    // return the parent instead of the layout root, and bind needs the root; a non-null parent
    // still supplies the layout parameters built from the root's layout_ attributes.
    View root = inflater.inflate(R.layout.poi_details_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ScrollView, or the cast in the constructor call throws ClassCastException
   * after all lookups have passed.
   */
  @NonNull
  public static PoiDetailsContainerBinding bind(@NonNull View rootView) {
    // Views marked @Nullable are optional in this layout and are not checked.
    int id;
    // Each failed required lookup breaks out of this labeled block with id still holding the ID
    // that was not found, so the code after the block can name it; the success path leaves only
    // through the return.
    missingId: {
      // Optional lookups do not set id, so a later failure is never reported under an optional
      // view's ID.
      TextView addCommentLabel = ViewBindings.findChildViewById(rootView, R.id.add_comment_label);

      TextView cancelSendMyCommentBt = ViewBindings.findChildViewById(rootView, R.id.cancel_send_my_comment_bt);

      // Required views are checked in this fixed order and only the first missing one is reported;
      // if close_area and poi_id were both absent, the message would name close_area alone.
      id = R.id.close_area;
      // findChildViewById searches the descendants of rootView and returns null when none has the
      // ID; a match of the wrong class throws ClassCastException on assignment instead.
      View closeArea = ViewBindings.findChildViewById(rootView, id);
      if (closeArea == null) {
        break missingId;
      }

      id = R.id.delete_poi_bt;
      TextView deletePoiBt = ViewBindings.findChildViewById(rootView, id);
      if (deletePoiBt == null) {
        break missingId;
      }

      id = R.id.distance_icon;
      ImageView distanceIcon = ViewBindings.findChildViewById(rootView, id);
      if (distanceIcon == null) {
        break missingId;
      }

      id = R.id.edit_poi_bt;
      TextView editPoiBt = ViewBindings.findChildViewById(rootView, id);
      if (editPoiBt == null) {
        break missingId;
      }

      TextView emptyView = ViewBindings.findChildViewById(rootView, R.id.empty_view);

      ConstraintLayout messages = ViewBindings.findChildViewById(rootView, R.id.messages);

      ContentLoadingProgressBar messagesProgress = ViewBindings.findChildViewById(rootView, R.id.messages_progress);

      EditText myCommentToPoi = ViewBindings.findChildViewById(rootView, R.id.my_comment_to_poi);

      ConstraintLayout myCommentToPoiBlock = ViewBindings.findChildViewById(rootView, R.id.my_comment_to_poi_block);

      id = R.id.need_to_authorize_to_edit;
      TextView needToAuthorizeToEdit = ViewBindings.findChildViewById(rootView, id);
      if (needToAuthorizeToEdit == null) {
        break missingId;
      }

      id = R.id.poi_id;
      TextView poiId = ViewBindings.findChildViewById(rootView, id);
      if (poiId == null) {
        break missingId;
      }

      RecyclerView recyclerViewMessages = ViewBindings.findChildViewById(rootView, R.id.recycler_view_messages);

      id = R.id.road_lines;
      TextView roadLines = ViewBindings.findChildViewById(rootView, id);
      if (roadLines == null) {
        break missingId;
      }

      TextView sendMyCommentBt = ViewBindings.findChildViewById(rootView, R.id.send_my_comment_bt);

      id = R.id.sep1;
      View sep1 = ViewBindings.findChildViewById(rootView, id);
      if (sep1 == null) {
        break missingId;
      }

      id = R.id.sep2;
      View sep2 = ViewBindings.findChildViewById(rootView, id);
      if (sep2 == null) {
        break missingId;
      }

      id = R.id.sep3;
      View sep3 = ViewBindings.findChildViewById(rootView, id);
      if (sep3 == null) {
        break missingId;
      }

      AppCompatTextView showHideComment = ViewBindings.findChildViewById(rootView, R.id.show_hide_comment);

      id = R.id.speed_limit_icon;
      ImageView speedLimitIcon = ViewBindings.findChildViewById(rootView, id);
      if (speedLimitIcon == null) {
        break missingId;
      }

      id = R.id.speed_limit_text;
      TextView speedLimitText = ViewBindings.findChildViewById(rootView, id);
      if (speedLimitText == null) {
        break missingId;
      }

      id = R.id.tv_distance_to;
      TextView tvDistanceTo = ViewBindings.findChildViewById(rootView, id);
      if (tvDistanceTo == null) {
        break missingId;
      }

      id = R.id.type_of_hazard;
      TextView typeOfHazard = ViewBindings.findChildViewById(rootView, id);
      if (typeOfHazard == null) {
        break missingId;
      }

      id = R.id.type_of_hazard_icon;
      ImageView typeOfHazardIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeOfHazardIcon == null) {
        break missingId;
      }

      id = R.id.update_date_time;
      TextView updateDateTime = ViewBindings.findChildViewById(rootView, id);
      if (updateDateTime == null) {
        break missingId;
      }

      // Reached only when all sixteen required lookups returned non-null; optional views are
      // passed through as found, null or not.
      return new PoiDetailsContainerBinding((ScrollView) rootView, addCommentLabel,
          cancelSendMyCommentBt, closeArea, deletePoiBt, distanceIcon, editPoiBt, emptyView,
          messages, messagesProgress, myCommentToPoi, myCommentToPoiBlock, needToAuthorizeToEdit,
          poiId, recyclerViewMessages, roadLines, sendMyCommentBt, sep1, sep2, sep3, showHideComment,
          speedLimitIcon, speedLimitText, tvDistanceTo, typeOfHazard, typeOfHazardIcon,
          updateDateTime);
    }
    // getResourceName turns the integer ID into its package:type/entry name, so a missing
    // close_area is reported with a name ending in id/close_area rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces here at bind time instead of later as a null dereference of a required
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
