/*
 * Backs a spinner of countries. getView draws the selected entry shown in the closed spinner, and
 * getDropDownView draws each row of the open list. Both recycle rows through a ViewHolder kept as
 * the view's tag. A Country whose countryCode is null is the no-selection entry: the closed view
 * shows it in a hint colour and size, and the drop-down shows a fixed "no country selected" string
 * instead of its name. loadData swaps in a whole new list at once.
 */
package com.talvofen.speedcam.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.talvofen.speedcam.R;
import com.talvofen.speedcam.export.CountryList.Country;

import java.util.List;

public class CountriesAdapter extends ArrayAdapter<Country> {
    private static final String TAG = "CountriesAdapter";

    /**
     * Fetched from the context once in the constructor and reused for every row inflation in both
     * overrides.
     */
    private LayoutInflater mInflater;

    public CountriesAdapter(@NonNull Context context) {
        // Rows never use the layout passed to the superclass here, because both getView and
        // getDropDownView inflate their own layouts.
        super(context, R.layout.spinner_item_drop_down);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A null convertView means there is no row to recycle, so one is inflated and its
        // ViewHolder stored as the tag. Otherwise the tag from that earlier inflation is read
        // back, which relies on every view this adapter hands out carrying a ViewHolder.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.spinner_item_drop_down, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final Country country = getItem(position);
        // A null countryCode marks the placeholder entry, and its countryName is replaced by the
        // string resource in the open list.
        if (country.countryCode == null) {
            holder.name.setText(getContext().getString(R.string.no_country_selected));
        } else {
            holder.name.setText(country.countryName);
        }
        return view;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.spinner_item_static, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final Country country = getItem(position);
        // Both branches set colour and size, because a recycled view may still carry the styling
        // of the other kind of entry.
        if (country.countryCode == null) {
            holder.name.setTextColor(
                    ContextCompat.getColor(getContext(), R.color.hint_text_color)
            );
            // getDimension returns pixels, so the unit is COMPLEX_UNIT_PX rather than
            // setTextSize's default of sp.
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimension(R.dimen.spinner_text_hint_size));
        } else {
            holder.name.setTextColor(
                    ContextCompat.getColor(getContext(), R.color.statubar_color)
            );
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimension(R.dimen.spinner_text_size));
        }
        holder.name.setText(country.countryName);
        return view;
    }

    /**
     * Empties the adapter, then adds every given country in order, so the spinner shows exactly
     * countryList afterwards.
     */
    public void loadData(List<Country> countryList) {
        clear();
        addAll(countryList);
        notifyDataSetChanged();
    }

    /**
     * Holds the single TextView lookup so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public final TextView name;

        public ViewHolder(View v) {
            name = (TextView)v.findViewById(R.id.name);
        }
    }

}
