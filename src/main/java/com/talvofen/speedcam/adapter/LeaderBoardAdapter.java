/*
 * Feeds a RecyclerView leaderboard of UserProfile rows. load stores the list together with an
 * LBType mode, and onBindViewHolder draws each row. The logged-in user's row, matched by
 * firebaseId ignoring case, gets a highlighted background, bold text, its own rating title and a
 * click that opens AuthActivity. Every other row is reset to plain styling. The mode decides
 * whether a 1-based rank is shown, and avatars load through Picasso under one shared tag. The
 * current user is read once, at construction.
 */
package com.talvofen.speedcam.adapter;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvofen.speedcam.AuthActivity;
import com.talvofen.speedcam.R;
import com.talvofen.speedcam.export.UserProfile;
import com.talvofen.speedcam.export.leaderboard.LBType;
import com.talvofen.speedcam.util.AuthUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardAdapter
        extends RecyclerView.Adapter<LeaderBoardAdapter.ViewHolder> {
    private static final String TAG = "LeaderBoardAdapter";

    /**
     * Every avatar request carries this tag, so callers can pause, resume or cancel all
     * leaderboard image loads together through Picasso's tag calls.
     */
    public static String PICASSO_TAG = "PICASSO_TAG";

    private final AnimatorSet mFlipAnimSet;
    private List<UserProfile> mData = new ArrayList<>();
    private final Context mContext;
    private final Activity mActivity;
    /**
     * Null when nobody is logged in; then no row is highlighted and no row is clickable.
     */
    private final UserProfile mCurrentUser;
    private LBType mMode;
    private String mYourRatingTitle;
    private boolean mMyPositionAnimationConsumed;

    public LeaderBoardAdapter(Activity activity,
                              Context context) {
        super();
        mContext = context;
        mActivity = activity;
        mCurrentUser = AuthUtils.getLoggedUser(context);
        mFlipAnimSet = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.flip_back);
        // Lowercased once here so that each bind of the user's own row reuses the same string.
        mYourRatingTitle = context.getString(R.string.your_rating).toLowerCase();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Must be called with a non-null mode before any row binds, because onBindViewHolder switches
     * on mMode. A null data argument leaves the list empty rather than failing.
     */
    public void load(List<UserProfile> data, LBType mode) {
        mMode = mode;
        mData.clear();

        if (data != null)
            mData.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final UserProfile data = mData.get(position);

        // highlight the row of the logged-in user
        if (mCurrentUser != null && mCurrentUser.firebaseId.equalsIgnoreCase(data.firebaseId)) {
            holder.viewContainer.setBackgroundResource(R.drawable.bg_item_leader_my);
            holder.tv_displayedName.setTypeface(null, Typeface.BOLD);
            holder.tv_rating.setTypeface(null, Typeface.BOLD);

            holder.tv_rating_title.setText(mYourRatingTitle);
            holder.tv_displayedName.setTextColor(ContextCompat.getColor(mContext, R.color.statubar_color));
            holder.avatar.setBorderColor(ContextCompat.getColor(holder.avatar.getContext(),
                    R.color.statubar_color));

            // Only the user's own row opens AuthActivity on click.
            holder.root.setOnClickListener(v -> {
                AuthActivity.start(mActivity);
            });
        } else {
            // Every attribute set in the highlighted branch is reset here, including clearing the
            // click listener. A recycled holder that last showed the user's row would otherwise
            // keep that styling and click.
            holder.viewContainer.setBackgroundResource(R.drawable.bg_item_leader);
            holder.tv_displayedName.setTypeface(null, Typeface.NORMAL);
            holder.tv_rating.setTypeface(null, Typeface.NORMAL);

            holder.tv_rating_title.setText(R.string.rating);
            holder.tv_displayedName.setTextColor(ContextCompat.getColor(mContext, R.color.black));

            holder.root.setOnClickListener(null);

            holder.avatar.setBorderColor(ContextCompat.getColor(holder.avatar.getContext(),
                    android.R.color.transparent));
        }
        holder.tv_displayedName.setText(data.displayedName);
        // rating must be non-null, since both toString and intValue are called on it.
        holder.tv_rating.setText(data.rating.toString());

        // Every mode except MY_TOP shows the rank, so position 0 reads "1" and position 9 reads
        // "10". MY_TOP hides the whole container, so the rank takes no space.
        switch (mMode) {
            default:
                holder.tvPosContainer.setVisibility(View.VISIBLE);
                holder.tv_pos.setText("" + (position + 1));
                break;
            case MY_TOP:
                holder.tvPosContainer.setVisibility(View.GONE);
        }

        // Zero counts as non-negative: a rating of 0 shows in black, and -3 shows in
        // score_minus_color.
        holder.tv_rating.setTextColor(ContextCompat.getColor(mContext, (data.rating.intValue() >= 0) ?
                R.color.black : R.color.score_minus_color));

        // Rows with a photo load it at high priority under the shared tag. Rows without one first
        // cancel any pending request on this recycled ImageView, so a late image from a previous
        // row cannot replace the default avatar.
        if (!TextUtils.isEmpty(data.photoUrl)) {
            Picasso.get()
                    .load(data.photoUrl)
                    .tag(PICASSO_TAG)
                    .placeholder(R.drawable.default_avatar)
                    .priority(Picasso.Priority.HIGH)
                    .into(holder.avatar);
        } else {
            Picasso.get().cancelRequest(holder.avatar);
            holder.avatar.setImageResource(R.drawable.default_avatar);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToParent is false because RecyclerView attaches holder views itself, while passing
        // the parent still lets the layout params resolve.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_leader, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        Log.d(TAG, "onViewDetachedFromWindow");
        super.onViewDetachedFromWindow(holder);
        // Stops any view animation still running on the card once the row leaves the window.
        if (holder.root != null) {
            holder.root.clearAnimation();
        }
    }

    /**
     * Looks up all eight row widgets once, when the holder is created, so binding only sets
     * values.
     */
    @SuppressWarnings("WeakerAccess")
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final CircleImageView avatar;
        public final TextView tv_displayedName;
        public final TextView tv_rating;
        public final TextView tv_rating_title;
        public final View tvPosContainer;
        public final TextView tv_pos;
        public final CardView root;
        public final View viewContainer;

        public ViewHolder(View v) {
            super(v);
            root = v.findViewById(R.id.card_view);
            viewContainer = v.findViewById(R.id.rootContainer);
            avatar = v.findViewById(R.id.avatar);
            tv_displayedName = v.findViewById(R.id.tv_name);
            tvPosContainer = v.findViewById(R.id.tvPosContainer);
            tv_pos = v.findViewById(R.id.tv_pos);
            tv_rating = v.findViewById(R.id.tvRating);
            tv_rating_title = v.findViewById(R.id.tv_rating_title);

        }
    }
}
