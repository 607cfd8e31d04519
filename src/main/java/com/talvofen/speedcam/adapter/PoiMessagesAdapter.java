/*
 * Shows a RecyclerView of messages, each with the author's avatar and name, the text, a relative
 * timestamp and like and dislike buttons. loadData replaces the whole list and add inserts one
 * message at the top; both then redraw every row. Both are synchronized on the adapter, and the
 * list itself is a synchronized wrapper. Rating taps go to the OuterListener given at
 * construction, and the tapped button is hidden while the other stays visible.
 */
package com.talvofen.speedcam.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvofen.speedcam.R;
import com.talvofen.speedcam.export.messages.PoiMessage;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiMessagesAdapter extends
        RecyclerView.Adapter<PoiMessagesAdapter.ViewHolder> {
    private static final String TAG = "PoiMessagesAdapter";

    // data
    private List<PoiMessage> mData = Collections.synchronizedList(new ArrayList<PoiMessage>());

    /**
     * Receives every rating tap; the constructor requires it to be non-null.
     */
    private final OuterListener mOuterListener;

    private Context mContext;

    public PoiMessagesAdapter(@NonNull Context ctx,
                              @NonNull OuterListener listener) {
        mContext = ctx;
        mOuterListener = listener;
    }

    /**
     * Inserting at index 0 shifts every existing row down by one, so the whole data set is
     * reported as changed.
     */
    synchronized public void add(PoiMessage message) {
        Log.d(TAG, "loadData");

        mData.add(0, message);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Replaces the list wholesale; data must be non-null, since addAll is called on it directly.
     */
    synchronized public void loadData(List<PoiMessage> data) {
        Log.d(TAG, "loadData");

        mData.clear();
        mData.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final PoiMessagesAdapter.ViewHolder holder, int i) {
        Log.d(TAG, "onBindViewHolder");

        final PoiMessage rowItem = mData.get(i);

        // The default avatar stays in place until the author's photo finishes loading.
        Picasso.get().load(rowItem.user.photoUrl)
                .placeholder(R.drawable.default_avatar)
                .into(holder.avatar);

        holder.userName.setText(rowItem.user.displayedName);
        holder.message.setText(rowItem.message);

        // A new listener is built on each bind so it captures this row's holder and message, and
        // it tells the two buttons apart by view id.
        final View.OnClickListener rateListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOuterListener != null) {
                    switch (v.getId()) {
                        case R.id.dislikeButton:
                            // Dislike hides itself, shows like and reports isUpvote false. Like
                            // does the mirror image and reports true.
                            holder.dislike.setVisibility(View.INVISIBLE);
                            holder.like.setVisibility(View.VISIBLE);
                            mOuterListener.onRate(rowItem, false);
                            break;

                        case R.id.likeButton:
                            holder.like.setVisibility(View.INVISIBLE);
                            holder.dislike.setVisibility(View.VISIBLE);
                            mOuterListener.onRate(rowItem, true);
                            break;
                    }
                }
            }
        };

        // Both buttons are made visible again on every bind, because a recycled holder may still
        // have one hidden by an earlier tap.
        holder.like.setVisibility(View.VISIBLE);
        holder.dislike.setVisibility(View.VISIBLE);
        holder.like.setOnClickListener(rateListener);
        holder.dislike.setOnClickListener(rateListener);

        // createTS is taken as epoch milliseconds and shown relative to now, such as "5 minutes
        // ago".
        holder.dateUpdate.setText(DateUtils.getRelativeTimeSpanString(rowItem.createTS));
    }

    @NonNull
    @Override
    public PoiMessagesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Log.d(TAG, "onCreateViewHolder");

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_messages, viewGroup, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView userName;
        public TextView message;
        public TextView dateUpdate;
        public View like;
        public View dislike;

        public ViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.avatar);
            userName = v.findViewById(R.id.tv_name);
            message = v.findViewById(R.id.tvMessage);
            dateUpdate = v.findViewById(R.id.tvDateUpdate);

            like = v.findViewById(R.id.likeButton);
            dislike = v.findViewById(R.id.dislikeButton);
        }
    }

    /**
     * Implemented by the screen to handle a rating; isUpvote is true for like and false for
     * dislike.
     */
    public interface OuterListener {
        void onRate(PoiMessage item, boolean isUpvote);
    }
}
