/*
 * An Android spinner adapter that lists every PoiType constant, including the NO_SELECTED
 * placeholder, with a name and icon per row. getView draws the closed spinner through
 * getCustomView, and getDropDownView draws the open list from a separate layout. Both cache child
 * views in a PoiTypeHolder stored in the row's tag, so a recycled row skips the findViewById
 * lookups. Online POI types get a distinct text colour and all others are white.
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
import com.talvofen.speedcam.export.PoiType;
import com.talvofen.speedcam.util.AppUtils;

import java.util.Arrays;

public class PoiTypesAdapter extends ArrayAdapter<PoiType> {
    /**
     * Builds new row layouts when the spinner offers no recycled view to reuse.
     */
    private LayoutInflater mInflater;

    public PoiTypesAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_dropdown_item);
        // Items follow PoiType.values() declaration order, so adapter position i is the i-th
        // constant, NO_SELECTED included.
        this.addAll(Arrays.asList(PoiType.values()));
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Binds the collapsed spinner row: it reuses the holder tagged on convertView, or inflates
     * poi_type_list_item and tags a new holder.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        PoiTypeHolder holder;
        if (convertView != null) {
            holder = (PoiTypeHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.poi_type_list_item, null);
            holder = new PoiTypeHolder(convertView);
            convertView.setTag(holder);
        }
        PoiType poiType = getItem(position);
        // The placeholder has no icon, so the image is cleared and removed from layout; the other
        // branch sets it VISIBLE again because a recycled row may still be hidden.
        if (poiType == PoiType.NO_SELECTED) {
            holder.typeName.setText(R.string.no_selected_in_spinner);
            holder.typeImage.setImageDrawable(null);
            holder.typeImage.setVisibility(View.GONE);
        } else {
            holder.typeName.setText(AppUtils.getPoiTypeStringRes(poiType.getTypeValue()));
            holder.typeImage.setImageResource(AppUtils.getIconForPoiTypeValue(poiType.getTypeValue(), true));
            holder.typeImage.setVisibility(View.VISIBLE);
        }
        // Colour is set in both branches so a recycled row never keeps the colour of the type it
        // showed before.
        if (AppUtils.isOnlinePoiType(poiType)) {
            holder.typeName.setTextColor(getContext().getResources().getColor(R.color.online_hazards_color));
        } else {
            holder.typeName.setTextColor(getContext().getResources().getColor(R.color.white));
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        PoiTypeHolder holder;
        if (convertView != null) {
            holder = (PoiTypeHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.poi_type_list_item_dropped, null);
            holder = new PoiTypeHolder(convertView);
            convertView.setTag(holder);
        }
        PoiType poiType = getItem(position);
        if (poiType == PoiType.NO_SELECTED) {
            holder.typeName.setText(R.string.no_selected_in_spinner);
            holder.typeImage.setImageDrawable(null);
        } else {
            holder.typeName.setText(AppUtils.getPoiTypeStringRes(poiType.getTypeValue()));
            holder.typeImage.setImageResource(AppUtils.getIconForPoiTypeValue(poiType.getTypeValue(), true));
        }
        if (AppUtils.isOnlinePoiType(poiType)) {
            holder.typeName.setTextColor(getContext().getResources().getColor(R.color.online_hazards_color));
        } else {
            holder.typeName.setTextColor(getContext().getResources().getColor(R.color.white));
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Caches the name and icon views of one inflated row.
     */
    private static class PoiTypeHolder {
        public final TextView typeName;
        public final ImageView typeImage;

        public PoiTypeHolder(View convertView) {
            this.typeName = (TextView) convertView.findViewById(R.id.type_name);
            this.typeImage = (ImageView) convertView.findViewById(R.id.type_image);
        }
    }
}
