/*
 * Shows pending points of interest as cards with creation time, country, coordinates and a
 * reversed azimuth, and lets one card be selected at a time. toggleSelection records the selected
 * position and rebinds the previous and the new row, so binding alone decides each card's
 * highlight and edit icon. Delete and edit taps are passed to the ActionListener as positions:
 * delete with the tapped row, edit with the selected one.
 */
package com.talvofen.speedcam.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvofen.speedcam.R;
import com.talvofen.speedcam.entity.PendingPoi;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

public class WaitingPoiAdapter extends RecyclerView.Adapter<WaitingPoiAdapter.ViewHolder> {
    private static final String TAG = "XXX_WaitingPoiAdapter";

    public interface ActionListener {
        void doDelete(int pos);
        void doEdit(int pos);
    }

    /**
     * Replaced wholesale by load.
     */
    private List<PendingPoi> mData = new LinkedList<>();
    /**
     * -1 means no card is selected; bind compares it with each position to choose the highlight.
     */
    private int mSelectedIndex = -1;

    /**
     * Day, short month name and time to the second, using the default locale.
     */
    private SimpleDateFormat mSimpleDf = new SimpleDateFormat("d MMM HH:mm:ss");

    private final ActionListener mActionListener;
    private final Context mContext;

    /**
     * One listener of each kind is shared by all rows. Delete reports the row whose icon was
     * pressed; edit reports mSelectedIndex and does nothing while mSelectedIndex is -1.
     */
    private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            // The tag is the holder set during bind; its adapter position is the current one, or
            // NO_POSITION while the row is being removed, in which case nothing is reported.
            int pos = ((ViewHolder) view.getTag()).getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                mActionListener.doDelete(pos);
            }
        }
    };
    private View.OnClickListener mEditClickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            if (mSelectedIndex > -1) {
                mActionListener.doEdit(mSelectedIndex);
            }
        }
    };

    /**
     * Remembers the previous selection so toggleSelection can rebind it and clear its highlight.
     */
    private int mLastSelectedIndex = -1;

    public PendingPoi getItem(int position) {
        return mData.get(position);
    }

    public WaitingPoiAdapter(Context context, ActionListener actionListener) {
        mContext = context;
        mActionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void load(List<PendingPoi> dummyData) {
        // Keeps the caller's list rather than a copy, so later changes to it show up on the next
        // bind.
        mData = dummyData;
        notifyDataSetChanged();
    }

    public void toggleSelection(int selectedIndex) {
        Log.d(TAG, "toggleSelection");

        this.mSelectedIndex = selectedIndex;
        // The old row is rebound first to drop its highlight, then the new row to gain it.
        notifyItemChanged(mLastSelectedIndex);
        notifyItemChanged(selectedIndex);

        mLastSelectedIndex = selectedIndex;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder position:" + position);
        PendingPoi item = mData.get(position);

        // Relative time such as "5 minutes ago" followed by the absolute time in parentheses.
        holder.dateTime.setText(DateUtils.getRelativeTimeSpanString(item.creatingTS) + " (" +
            mSimpleDf.format(item.creatingTS) + ")");

        // A null country code becomes empty text and coordinates are rounded to five decimals; the
        // azimuth below is turned by 180 modulo 360, so 270 shows 90 and 90 shows 270.
        holder.coordinates.setText(
            (item.countryCode != null ? item.countryCode.toUpperCase() : "") + " (" +
            String.format("%.5f", item.lat) + ", " + String.format("%.5f", item.lon) +
            ")");

        // direction is opposite at the waiting list
        holder.azimuth.setText(holder.azimuth.getContext().getString(R.string.azimuth,
            (item.direction + 180) % 360));

        // The tag lets the single shared delete listener find which row was tapped.
        holder.deleteIcon.setTag(holder);
        holder.deleteIcon.setOnClickListener(mDeleteClickListener);
        holder.editIcon.setOnClickListener(mEditClickListener);

        // Only the selected card gets the highlighted background and a visible edit icon; others
        // are reset because holders are recycled.
        if (mSelectedIndex == position) {
            // Here I am just highlighting the background
            holder.row.setCardBackgroundColor(
                mContext.getResources().getColor(R.color.cardview_selected_background));
            holder.editIcon.setVisibility(View.VISIBLE);
        } else {
            holder.row.setCardBackgroundColor(
                mContext.getResources().getColor(R.color.cardview_initial_background));
            holder.editIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder position");

        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.waiting_poi_row, parent, false);
        return new ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final CardView row;

        public final TextView dateTime;
        public final TextView coordinates;
        public final TextView azimuth;

        public final ImageView editIcon;
        public final ImageView deleteIcon;

        public ViewHolder(View v) {
            super(v);

            this.row = (CardView) v;
            this.dateTime = (TextView) v.findViewById(R.id.dateTime);
            this.coordinates = (TextView) v.findViewById(R.id.coordinates);
            this.azimuth = (TextView) v.findViewById(R.id.azimuth);

            this.editIcon = (ImageView) v.findViewById(R.id.edit_icon);
            this.deleteIcon = (ImageView) v.findViewById(R.id.delete_icon);
        }
    }
}
