/*
 * Backs a RecyclerView of countries whose camera data can be downloaded or updated, with a search
 * filter and fast-scroll section letters. loadData fills the full list, gives each country its
 * localized name, sorts the list and re-runs the last search, so the visible list is always
 * rebuilt through the Filter. Status and progress calls find a country by code in the visible
 * list, change that item in place and rebind only its row. Each row's icon, spinner, text and
 * colour follow the item's status, and every row except an up-to-date one passes clicks to the
 * outer listener.
 */
package com.talvofen.speedcam.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.talvofen.speedcam.R;
import com.talvofen.speedcam.comparator.UpdatesComparator;
import com.talvofen.speedcam.entity.CountryItem;
import com.talvofen.speedcam.util.CountriesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UpdatesAdapter extends RecyclerView.Adapter<UpdatesAdapter.UpdatesViewHolder> implements Filterable,
        SectionTitleProvider {

    private static final String TAG = "UpdatesAdapter";

    public static final SimpleDateFormat sSdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());

    /**
     * onDataNotified is called after each filter publish and after an interruption is reported;
     * onClick receives the bound item of a clickable row.
     */
    public interface OuterListener {
        void onDataNotified();
        void onClick(CountryItem item);
    }

    private Context mContext;

    /**
     * mOriginData holds every loaded country in sorted order, while mData holds the filtered
     * subset that positions, counts and binding use; both are synchronized wrappers, so iteration
     * must hold the list's lock.
     */
    private List<CountryItem> mOriginData = Collections.synchronizedList(new ArrayList<CountryItem>());
    private List<CountryItem> mData = Collections.synchronizedList(new ArrayList<CountryItem>());

    private final OuterListener mOuterListener;
    private final Map<String, String> mLocalizedCountriesNamesMap;

    /**
     * Last search text, null when none was given; stored by performFiltering and reused by
     * loadData so a reload keeps the current search.
     */
    private String mLastFilterStr;

    public UpdatesAdapter( Context context, OuterListener listener) {
        mContext = context;
        mOuterListener = listener;

        mLocalizedCountriesNamesMap = CountriesUtils.prepareLocalizedCounryNames();
    }

    /**
     * Holds the row views looked up once when a row layout is inflated; the holder is then
     * recycled for other positions.
     */
    static class UpdatesViewHolder extends RecyclerView.ViewHolder {
        public TextView mCountryName;
        public TextView secondLine;

        public ProgressBar mProgressBar;
        public ImageView icon;
        public ContentLoadingProgressBar progress;

        public UpdatesViewHolder(View v) {
            super(v);

            this.icon = (ImageView) v.findViewById(R.id.icon);
            this.mCountryName = (TextView) v.findViewById(R.id.country);
            this.secondLine = (TextView) v.findViewById(R.id.amount);

            this.progress = (ContentLoadingProgressBar) v.findViewById(R.id.progress);
        }
    }

    /**
     * Looks up the upper-cased code in the prepared map, so "de" and "DE" both find key "DE"; with
     * an empty code or no map entry the item's own countryName is used.
     */
    private String getLocalizedCountryName(CountryItem ci) {
        if (TextUtils.isEmpty(ci.mCountryCode)) {
            return ci.countryName;
        }

        final String countryCode = ci.mCountryCode.toUpperCase(Locale.ROOT);
        if (mLocalizedCountriesNamesMap.containsKey(countryCode)) {
            return mLocalizedCountriesNamesMap.get(countryCode);
        } else {
            return ci.countryName;
        }
    }

    /**
     * Returns the position in the filtered mData, not in mOriginData, so it matches the adapter
     * position used by notifyItemChanged; matching ignores case and the result is null when no
     * visible row has the code.
     */
    public synchronized Pair<Integer, CountryItem> getCountryRowInfo(String countryCode) {
        Log.d(TAG, "getCountryRowInfo countryCode: " + countryCode);

        if (mData != null) {

            // Iterating a synchronized list needs its lock held for the whole loop, otherwise a
            // concurrent clear or addAll could change it mid-walk.
            synchronized (mData) {
                int i = -1;
                for (CountryItem ci: mData) {
                    ++i;
                    if (ci.mCountryCode.equalsIgnoreCase(countryCode)) {
                        return Pair.create(i, ci);
                    }
                }
            }
        }
        return null;
    }



    /**
     * Each call builds a new Filter, but all of them read and write the same mOriginData, mData
     * and mLastFilterStr.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {

            // Keeps items whose localized name contains the text, ignoring case: "an" keeps
            // "France" and "Germany". An empty or null text returns mOriginData itself, which
            // publishResults then copies into mData.
            private List<CountryItem> applyFilter(String filter) {
                Log.d(TAG, "applyFilter");

                if (TextUtils.isEmpty(filter)) {
                    return mOriginData;
                }
                List<CountryItem> newList = new LinkedList<>();

                // Held for the same reason as in getCountryRowInfo, since loadData may refill
                // mOriginData from another thread.
                synchronized (mOriginData) {
                    for (CountryItem poi : mOriginData) {
                        if (poi.getLocalizedCountryName()
                                .toLowerCase()
                                .contains(filter.toLowerCase())) {
                            newList.add(poi);
                        }
                    }
                }
                return newList;

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                Log.d(TAG, "performFiltering");

                // Runs on the Filter's worker thread; saving the text here lets loadData reapply
                // it later.
                mLastFilterStr = (constraint == null) ? null : String.valueOf(constraint);

                FilterResults filterResults = new FilterResults();
                filterResults.values = applyFilter(mLastFilterStr);// results data
                filterResults.count = mData.size();// results size
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                Log.d(TAG, "publishResults");

                // mData is cleared and refilled rather than replaced, so it keeps its synchronized
                // wrapper and stays a separate list from mOriginData.
                if (results.values != null) {
                    mData.clear();
                    mData.addAll((List<CountryItem>) results.values);
                }
                // A full refresh is used because the new subset may differ at any position.
                notifyDataSetChanged();
                if (mOuterListener != null) {
                    Log.d(TAG, "calling mOuterListener.onDataNotified()");

                    mOuterListener.onDataNotified();
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public String getSectionTitle(int position) {
        // The fast scroller asks for a title even when the list is empty, so "#" stands in for
        // both an empty list and an empty name.
        if (mData == null || mData.size() == 0) {
            return "#";
        }

        CountryItem ci = mData.get(position);
        if (ci == null || TextUtils.isEmpty(ci.getLocalizedCountryName())) {
            return "#";
        }
        // Uses the first character of the localized name, so "Austria" gives "A".
        return String.valueOf(ci.getLocalizedCountryName().charAt(0));
    }


    /**
     * The new items replace the full list; the visible list changes only later, when the filter
     * publishes.
     */
    public synchronized void loadData(List<CountryItem> items) {
        Log.d(TAG, "loadData");

        mOriginData.clear();
        mOriginData.addAll(items);
        // Set localized country names
        for (CountryItem ci : mOriginData) {
            // Names must be set before filtering, because the filter matches on the localized
            // name.
            ci.setLocalizedCountryName(getLocalizedCountryName(ci));
        }

        Collections.sort(mOriginData, new UpdatesComparator());

        Log.d(TAG, "loadData mLastFilterStr: " + mLastFilterStr);
        // Android runs filtering on a worker thread and publishes on the main thread, so mData and
        // the row count change after this method returns.
        getFilter().filter(mLastFilterStr);
        Log.d(TAG, "loadData ->>>");
    }


    /**
     * The row is marked INTERRUPTED and rebound only if the country is visible, but the outer
     * listener is told in both cases.
     */
    public void notifyItemInterrupted(String countryCode) {
        Log.d(TAG, "notifyItemInterrupted for countryCode: " + countryCode);

        if (TextUtils.isEmpty(countryCode)) {
            return;
        }

        Pair<Integer, CountryItem> info = getCountryRowInfo(countryCode);
        // The lookup loop starts counting at 0, so a non-null result always has a position above
        // -1.
        if (info != null && info.first != null && info.first > -1) {
            Log.d(TAG, "notifyItemInterrupted for pos: " + info.first);

            info.second.setNewStatus(CountryItem.Status.INTERRUPTED);
            notifyItemChanged(info.first);
        }

        if (mOuterListener != null) {
            Log.d(TAG, "calling mOuterListener.onDataNotified()");

            mOuterListener.onDataNotified();
        }

    }
    /**
     * Unlike notifyItemInterrupted, this does not call the outer listener.
     */
    public void notifyItemStatusOrProgress(CountryItem.Status newStatus, String countryCode, Integer progress) {
        Log.d(TAG, "notifyItemStatusOrProgress newStatus: " + newStatus + " for countryCode : " + countryCode + ", progress: " + progress);

        if (TextUtils.isEmpty(countryCode)) {
            return;
        }

        Pair<Integer, CountryItem> info = getCountryRowInfo(countryCode);
        if (info != null && info.first != null && info.first > -1) {
            Log.d(TAG, "notifyItemStatusOrProgress for pos: " + info.first);

            // rows already downloading or installing are not rebound on progress updates
            boolean notifyChange = (info.second.getStatus() != newStatus)
                || ((info.second.getStatus() != CountryItem.Status.INSTALLING)
                && (info.second.getStatus() != CountryItem.Status.DOWNLOADIND));

            // Status and progress are stored before the rebind so the bind reads them. Example: a
            // DOWNLOADIND row receiving DOWNLOADIND with progress 40 keeps notifyChange false and
            // only stores 40; the same row receiving INSTALLING differs in status and is rebound.
            info.second.setNewStatus(newStatus);
            info.second.setInstallProgress(progress);

            if (notifyChange) {
                notifyItemChanged(info.first);
            }
        }
    }

    @Override
    public void onBindViewHolder(UpdatesViewHolder holder, int position) {

        final CountryItem rowItem =  mData.get(position);

        // Only an UPDATED row whose local and server update times are equal loses its click
        // listener; the listener is cleared explicitly because a recycled holder may still carry
        // one from a previous row.
        if ((rowItem.getStatus() == CountryItem.Status.UPDATED) && (rowItem.mUpdateTime == rowItem.mServerUpdateTime)) {
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOuterListener != null) {
                        mOuterListener.onClick(rowItem);
                    }
                }
            });
        }


        // Country Name
        holder.mCountryName.setText(rowItem.getLocalizedCountryName());

        // Second line
        holder.secondLine.setText("");
        // Reset here because a recycled holder may still show text or a hidden state from a
        // previous row.
        holder.secondLine.setVisibility(View.VISIBLE);

        // Every branch sets icon and spinner visibility for the same recycling reason.
        switch (rowItem.getStatus()) {

            case DOWNLOAD_FAILED:
                holder.icon.setImageResource(R.drawable.ic_update_failed);
                holder.icon.setVisibility(View.VISIBLE);

                holder.progress.setVisibility(View.GONE);

                holder.secondLine.setText(R.string.status_download_failed);
                holder.secondLine.setTextColor(ContextCompat.getColor(mContext, R.color.color_failed));
                break;
            case SD_CARD_NOT_FOUND:
                holder.icon.setImageResource(R.drawable.ic_update_failed);
                holder.icon.setVisibility(View.VISIBLE);

                holder.progress.setVisibility(View.GONE);

                holder.secondLine.setText(R.string.status_download_failed_no_sc);
                holder.secondLine.setTextColor(ContextCompat.getColor(mContext, R.color.color_failed));
                break;
            case INTERRUPTED:
                holder.icon.setImageResource(R.drawable.ic_update_failed);
                holder.icon.setVisibility(View.VISIBLE);

                holder.progress.setVisibility(View.GONE);

                holder.secondLine.setText(R.string.status_download_interrupted);
                holder.secondLine.setTextColor(ContextCompat.getColor(mContext, R.color.color_failed));

                holder.secondLine.setVisibility(View.VISIBLE);
                break;

            case INSTALLING:
                holder.icon.setImageDrawable(null);
                holder.icon.setVisibility(View.GONE);

                holder.progress.setVisibility(View.VISIBLE);
                holder.secondLine.setText(R.string.status_installing);
                holder.secondLine.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                break;

            case DOWNLOADIND:

                holder.icon.setImageDrawable(null);
                holder.icon.setVisibility(View.GONE);

                holder.progress.setVisibility(View.VISIBLE);
                holder.secondLine.setText(R.string.status_downloading);
                holder.secondLine.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                break;
            case UPDATED:
                holder.progress.setVisibility(View.GONE);
                holder.icon.setImageResource(R.drawable.ic_update_available);
                holder.icon.setVisibility(View.VISIBLE);

                holder.secondLine.setTextColor(ContextCompat.getColor(mContext, R.color.color_updated));
                // A time mismatch means the server has newer data, so the row shows the outdated
                // text instead of the camera count.
                if (rowItem.mUpdateTime != rowItem.mServerUpdateTime) {
                    // update available text and icon
                    holder.secondLine.setText(R.string.updates_outdated);
                    holder.secondLine.setTextColor(ContextCompat.getColor(mContext, R.color.color_update_available));
                    holder.icon.setVisibility(View.VISIBLE);

                } else {
                    holder.icon.setVisibility(View.GONE);
                    holder.secondLine.setTextColor(ContextCompat.getColor(mContext, R.color.color_updated));
                    holder.secondLine.setText(rowItem.mAmount + " " + mContext.getString(R.string.cameras_available));
                }


                break;
            case NOT_UPDATED:
                holder.icon.setImageResource(R.drawable.update);
                holder.icon.setVisibility(View.VISIBLE);

                holder.progress.setVisibility(View.GONE);

                // Shows how many points the server offers, e.g. the prompt text followed by "
                // 120".
                holder.secondLine.setText(mContext.getString(R.string.poi_on_server_available_text) + " " +  rowItem.amount_on_server);

                holder.secondLine.setTextColor(ContextCompat.getColor(mContext, R.color.color_countries_poi_not_updated));


                break;
        }
    }

    /**
     * Inflated without attaching to the parent, since RecyclerView adds the view itself.
     */
    @Override
    public UpdatesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.update_list_item, parent, false);

        return new UpdatesViewHolder(v);
    }


}
