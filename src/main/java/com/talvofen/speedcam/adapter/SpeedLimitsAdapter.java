/*
 * A spinner adapter listing the speed limits of the speed unit currently saved in
 * SharedPreferences. reloadItems replaces the list from that unit's getSpeedLimits(), and getView
 * and getDropDownView bind an icon and label from different layouts through a tagged holder.
 * getPositionForSpeedKmh turns a km/h value into an index in the current unit's list, for
 * preselecting a spinner entry.
 */
package com.talvofen.speedcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvofen.speedcam.R;
import com.talvofen.speedcam.entity.SpeedLimit;
import com.talvofen.speedcam.entity.SpeedUnit;
import com.talvofen.speedcam.export.Constants;
import com.talvofen.speedcam.util.SharedPreferences;
import com.talvofen.speedcam.util.SpeedLimitUtils;

import java.util.Arrays;

public class SpeedLimitsAdapter extends ArrayAdapter<SpeedLimit> {

    private final Context mContext;
    private LayoutInflater mInflater;

    /**
     * mContext must be set before reloadItems, which reads the saved unit through it.
     */
    public SpeedLimitsAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_dropdown_item);
        mContext = context;
        reloadItems();
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        SpeedLimitHolder holder;
        if (convertView != null) {
            holder = (SpeedLimitHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.speed_limit_list_item_dropped, null);
            holder = new SpeedLimitHolder(convertView);
            convertView.setTag(holder);
        }
        SpeedLimit speedLimit = getItem(position);
        // The placeholder hides the icon; a speed value of 0 keeps its icon but shows the
        // "unknown" text instead of a number.
        if (speedLimit == SpeedLimit.NO_SELECTED) {
            holder.icon.setVisibility(View.GONE);
            holder.text.setText(R.string.no_selected_in_spinner);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageBitmap(SpeedLimitUtils.getIconForSpeedLimitValue(mContext, speedLimit.getSpeedValue(), true));
            holder.text.setText(speedLimit.getSpeedValue() == 0 ? convertView.getContext().getString(R.string.unknown) : SpeedLimitUtils.getSpeed4Unit(speedLimit.getSpeedValue(), true, true, getContext()));
        }
        return convertView;
    }

    /**
     * METRIC compares the km/h value as given. IMPERIAL divides by Constants.MPH_KMH_RATIO and
     * rounds with roundToFive, and any other unit searches for 0. The index is taken from the
     * unit's array rather than the adapter items, so it lines up only after reloadItems has loaded
     * that same unit. With no match the method returns 0.
     */
    public int getPositionForSpeedKmh(int speed) {
        SpeedUnit speedUnit = SharedPreferences.getSpeedUnit(mContext);
        switch (speedUnit) {
            case METRIC:
                break;
            case IMPERIAL:
                speed = (int) SpeedLimitUtils.roundToFive(speed / Constants.MPH_KMH_RATIO);
                break;
            default:
                speed = 0;
        }
        for (int i = 0; i < speedUnit.getSpeedLimits().length; i++) {
            if (speedUnit.getSpeedLimits()[i].getSpeedValue() == speed) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Same binding as getDropDownView, but using the collapsed-row layout.
        SpeedLimitHolder holder;
        if (convertView != null) {
            holder = (SpeedLimitHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.speed_limit_list_item, null);
            holder = new SpeedLimitHolder(convertView);
            convertView.setTag(holder);
        }
        SpeedLimit speedLimit = getItem(position);
        if (speedLimit == SpeedLimit.NO_SELECTED) {
            holder.icon.setVisibility(View.GONE);
            holder.text.setText(R.string.no_selected_in_spinner);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageBitmap(SpeedLimitUtils.getIconForSpeedLimitValue(mContext, speedLimit.getSpeedValue(), true));
            holder.text.setText(speedLimit.getSpeedValue() == 0 ? convertView.getContext().getString(R.string.unknown) : SpeedLimitUtils.getSpeed4Unit(speedLimit.getSpeedValue(), true, true, getContext()));
        }
        return convertView;
    }

    /**
     * Call after the saved speed unit changes: the old unit's entries are cleared before the new
     * ones are added, then the spinner redraws.
     */
    public void reloadItems() {
        this.clear();
        this.addAll(Arrays.asList(SharedPreferences.getSpeedUnit(mContext).getSpeedLimits()));
        notifyDataSetChanged();
    }

    /**
     * Caches the icon and text views of one inflated row.
     */
    private static class SpeedLimitHolder {
        public final ImageView icon;
        public final TextView text;

        public SpeedLimitHolder(View v) {
            this.icon = (ImageView) v.findViewById(R.id.icon);
            this.text = (TextView) v.findViewById(R.id.text1);
        }
    }
}
