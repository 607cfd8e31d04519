/*
 * Backs a settings drawer list: a master toggle for online hazards at position 0, followed by one
 * row per PoiType except NO_SELECTED. Each type row has an enable switch, a detection-distance
 * label and an expandable sensitivity seek bar. All choices are written straight to
 * SharedPreferences, and the optional LandingUIListener is told when filters change. The
 * online-hazards flag is cached in mOnlineHazardsEnabled and re-read on every
 * notifyDataSetChanged; getView uses it to disable online POI rows while the master toggle is off.
 * Per-row UI state lives in PoiTypeItem, not in the recycled views.
 */
package com.talvofen.speedcam.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvofen.speedcam.R;
import com.talvofen.speedcam.entity.SpeedUnit;
import com.talvofen.speedcam.export.PoiType;
import com.talvofen.speedcam.listener.AppSettings;
import com.talvofen.speedcam.util.AppUtils;
import com.talvofen.speedcam.util.MapUtils;
import com.talvofen.speedcam.util.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RightDrawerAdapter extends BaseAdapter {
    private static final String TAG = "RightDrawerAdapter";

    /**
     * May be null; every call site checks it first.
     */
    private final AppSettings.LandingUIListener mLandingUIListener;
    private final Context mContext;
    /**
     * Cached copy of the ONLINE_HAZARDS setting, refreshed in notifyDataSetChanged before each
     * rebind.
     */
    private boolean mOnlineHazardsEnabled;

    private LayoutInflater mInflater;

    /**
     * Mixed list: index 0 holds the DrawerItemType toggle and every later entry is a PoiTypeItem;
     * getItemViewType tells them apart with instanceof.
     */
    private ArrayList<Object> items;

    /**
     * Picks the night drawables and colours; setTheme redraws the rows.
     */
    private boolean isNight;

    public void setTheme(boolean isNight) {
        this.isNight = isNight;
        notifyDataSetChanged();
    }

    enum DrawerItemType {
        ONLINE_POIS_TOGGLE,
    }

    /**
     * Per-row state is kept on the item, not on the view, so expanded panels and pending
     * animations stay with their POI type when views are recycled.
     */
    class PoiTypeItem {
        private final PoiType type;
        /**
         * Whether the sensitivity panel is expanded; flipped by the change button.
         */
        public boolean showSensitivity;
        /**
         * Set after a sensitivity value is saved; the next bind pulses the distance label once and
         * then clears the flag.
         */
        public boolean animateDistanceOnAppeared;

        public PoiTypeItem(PoiType type) {
            this.type = type;
        }

        public PoiType getType() {
            return type;
        }
    }

    public RightDrawerAdapter(AppSettings.LandingUIListener landingUIListener, Context context) {
        this.mContext = context;
        this.mLandingUIListener = landingUIListener;

        // The toggle goes first so that it sits at position 0, which getView treats as view type
        // 0.
        items = new ArrayList<>(Collections.singletonList(DrawerItemType.ONLINE_POIS_TOGGLE));

        List<PoiTypeItem> poiTypeItems = new ArrayList<>();
        for (PoiType poiType : PoiType.values()) {
            // NO_SELECTED is a spinner placeholder, not a filter, so it gets no row.
            if (poiType == PoiType.NO_SELECTED) {
                continue;
            }
            poiTypeItems.add(new PoiTypeItem(poiType));
        }
        items.addAll(poiTypeItems);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mOnlineHazardsEnabled = SharedPreferences.isTypeOfSettingsEnabled(context, AppSettings.TypeOfSettings.ONLINE_HAZARDS);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns: 0 for the toggle and 1 for POI type
        // rows.
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions work as ids because the item list is fixed after construction.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Object o = items.get(position);
        // Any entry that is not a DrawerItemType falls through to type 1.
        if (o instanceof DrawerItemType) {
            DrawerItemType drawerItemType = (DrawerItemType) o;
            switch (drawerItemType) {
                case ONLINE_POIS_TOGGLE:
                    return 0;
            }
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        View view = convertView;
        switch (itemType) {
            case 0: {
                // The toggle row is inflated fresh on every bind, so its listeners are always new
                // and the stored setting is read again.
                view = mInflater.inflate(R.layout.dialog_poi_types, null);
                view.setBackgroundResource(isNight ? R.drawable.drawer_menu_item_night : R.drawable.drawer_menu_item);

                CompoundButton toggleButton = (CompoundButton) view.findViewById(R.id.togglebutton);
                boolean onlineHazardsEnabled = SharedPreferences.isTypeOfSettingsEnabled(mContext, AppSettings.TypeOfSettings.ONLINE_HAZARDS);
                final TextView title2 = view.findViewById(R.id.title2);
                title2.setEnabled(onlineHazardsEnabled);
                title2.setTextColor(ContextCompat.getColor(parent.getContext(), mOnlineHazardsEnabled ? R.color.online_list_item_text_with_state : isNight ? R.color.white : R.color.gray_text));
                toggleButton.setChecked(onlineHazardsEnabled);
                // Attached after setChecked, so the initial state does not fire it. A toggle saves
                // the setting and notifies the listener; notifyDataSetChanged then refreshes the
                // cached flag and rebinds the online POI rows to their new enabled state.
                toggleButton.setOnCheckedChangeListener((compoundButton, on) -> {
                    Log.i(TAG, "onCheckedChanged");
                    SharedPreferences.setTypeOfSettingsState(mContext, AppSettings.TypeOfSettings.ONLINE_HAZARDS, on);
                    if (mLandingUIListener != null) {
                        mLandingUIListener.onPoiFilterSettingsChanged();
                    }
                    title2.setEnabled(on);
                    notifyDataSetChanged();
                });
                // Tapping anywhere on the row inverts the stored setting through setChecked, which
                // runs the listener above to save it.
                view.setOnClickListener(view1 -> {
                    toggleButton.setChecked(!SharedPreferences.isTypeOfSettingsEnabled(mContext, AppSettings.TypeOfSettings.ONLINE_HAZARDS));
                });

                break;
            }
            case 1: {
                Object o = getItem(position);
                if (o instanceof PoiTypeItem) {
                    PoiTypeItem poiTypeItem = (PoiTypeItem) o;

                    ViewHolder holder;

                    // Android only passes a convertView of the same view type, so a non-null one
                    // carries a ViewHolder in its tag.
                    if (convertView != null)
                        holder = (ViewHolder) convertView.getTag();
                    else {
                        view = mInflater.inflate(R.layout.poi_type_list_item_checked, null);
                        holder = new ViewHolder(view);
                        view.setTag(holder);
                    }
                    view.setBackgroundResource(isNight ? R.drawable.drawer_menu_item_night : R.drawable.drawer_menu_item);
                    holder.sensitivityGroup.setBackgroundResource(isNight ? R.drawable.drawer_menu_item_night : R.drawable.drawer_menu_item);
                    boolean enabled = SharedPreferences.isPoiTypeEnabled(parent.getContext(), poiTypeItem.getType());
                    // The old listener still captures the POI type this recycled row showed
                    // before; it is removed so setChecked cannot write that type's preference.
                    holder.typeSwitcher.setOnCheckedChangeListener(null);
                    holder.typeSwitcher.setChecked(enabled);
                    // Shows the change button only while the type is enabled, and the sensitivity
                    // panel only when the type is also expanded.
                    holder.typeSwitcher.setOnCheckedChangeListener((compoundButton, b) -> {
                        SharedPreferences.setPoiTypeEnabled(parent.getContext(), poiTypeItem.getType(), b);
                        if (mLandingUIListener != null) {
                            mLandingUIListener.onPoiFilterSettingsChanged();
                        }
                        holder.changeBt.setVisibility(b ? View.VISIBLE : View.GONE);
                        holder.sensitivityGroup.setVisibility(b && poiTypeItem.showSensitivity ? View.VISIBLE : View.GONE);
                    });
                    holder.typeName.setText(AppUtils.getPoiTypeStringRes(poiTypeItem.getType().getTypeValue()));
                    holder.typeImage.setImageResource(AppUtils.getIconForPoiTypeValue(poiTypeItem.getType().getTypeValue(), false));
                    // Online types depend on the master toggle. For example, with enabled=true and
                    // mOnlineHazardsEnabled=false, the row and switch are disabled and both the
                    // button and the panel are GONE.
                    if (AppUtils.isOnlinePoiType(poiTypeItem.getType())) {
                        holder.typeName.setTextColor(ContextCompat.getColor(parent.getContext(), mOnlineHazardsEnabled ? R.color.online_hazards_color : isNight ? R.color.white : R.color.gray_text));
                        view.setEnabled(mOnlineHazardsEnabled);
                        holder.typeSwitcher.setEnabled(mOnlineHazardsEnabled);
                        holder.changeBt.setVisibility(enabled && mOnlineHazardsEnabled ? View.VISIBLE : View.GONE);
                        holder.sensitivityGroup.setVisibility(enabled && mOnlineHazardsEnabled && poiTypeItem.showSensitivity ? View.VISIBLE : View.GONE);
                    } else {
                        // Offline types are always interactive; their text colour comes from a
                        // state list in day mode.
                        holder.typeName.setTextColor(ContextCompat.getColor(parent.getContext(), isNight ? R.color.white : R.color.left_menu_text_with_state));
                        view.setEnabled(true);
                        holder.typeSwitcher.setEnabled(true);
                        holder.changeBt.setVisibility(enabled ? View.VISIBLE : View.GONE);
                        holder.sensitivityGroup.setVisibility(enabled && poiTypeItem.showSensitivity ? View.VISIBLE : View.GONE);
                    }

                    // One stored ratio drives both the distance text and the seek bar progress.
                    int sensitivityRatio = SharedPreferences.getPoiDistanceSensitivity(parent.getContext(), poiTypeItem.getType());
                    String detectionDistance = calculateDistanceString(poiTypeItem.getType(), parent.getContext(), sensitivityRatio);
                    holder.detectionDistance.setText(detectionDistance);
                    holder.detectionDistance.setTextColor(ContextCompat.getColor(parent.getContext(), isNight ? R.color.white : R.color.gray_text));

                    // One-shot pulse: the label scales to 1.3 over 200 ms and back to 1 over 200
                    // ms. The flag is cleared first so later rebinds do not repeat it.
                    if (poiTypeItem.animateDistanceOnAppeared) {
                        poiTypeItem.animateDistanceOnAppeared = false;
                        holder.detectionDistance.animate()
                                .setDuration(200)
                                .scaleX(1.3f).scaleY(1.3f)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        holder.detectionDistance.animate()
                                                .setDuration(200)
                                                .scaleX(1)
                                                .scaleY(1)
                                                .start();
                                    }
                                })
                                .start();
                    }

                    TextView title = holder.sensitivityGroup.findViewById(R.id.title);
                    title.setTextColor(ContextCompat.getColor(parent.getContext(), isNight ? R.color.white : R.color.gray_text));

                    Log.d(TAG, "case445 item " + poiTypeItem.getType() + " item.showSensitivity " + poiTypeItem.showSensitivity);
                    // The label mirrors showSensitivity so a recycled row shows the correct
                    // action.
                    holder.changeBt.setText(poiTypeItem.showSensitivity ? R.string.hide_sensitivity_bt : R.string.change_sensitivity_bt);
                    // Toggles the panel and label directly without a rebind, then flips the flag
                    // so later binds match.
                    holder.changeBt.setOnClickListener(view12 -> {
                        if (poiTypeItem.showSensitivity) {
                            holder.sensitivityGroup.setVisibility(View.GONE);
                            holder.changeBt.setText(R.string.change_sensitivity_bt);
                        } else {
                            holder.sensitivityGroup.setVisibility(View.VISIBLE);
                            holder.changeBt.setText(R.string.hide_sensitivity_bt);
                        }
                        poiTypeItem.showSensitivity = !poiTypeItem.showSensitivity;
                    });
                    SeekBar seekBar = holder.sensitivityGroup.findViewById(R.id.sbSensitivity);
                    // Removed before setProgress so binding does not fire the previous binding's
                    // onProgressChanged for another POI type.
                    seekBar.setOnSeekBarChangeListener(null);
                    seekBar.setProgress(sensitivityRatio);
                    // Stops the parent list from taking a horizontal drag as a scroll; returning
                    // false still lets the seek bar handle the touch.
                    seekBar.setOnTouchListener((v, event) -> {
                        parent.requestDisallowInterceptTouchEvent(true);
                        return false;
                    });
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            Log.d(TAG, "onProgressChanged sensitivityRatio:" + progress);
                            String detectionDistance = formatPoiDistance(RightDrawerAdapter.this, poiTypeItem.getType(), parent.getContext(), progress);
                            holder.detectionDistance.setText(detectionDistance);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // On release the value is saved and the cached sensitivity map is
                            // rebuilt. The item is then marked for a pulse, and the whole list
                            // rebinds to show it.
                            int progress = seekBar.getProgress();
                            Log.d(TAG, "onProgressChanged progress:" + progress);
                            SharedPreferences.savePoiDistanceSensitivity(parent.getContext(), poiTypeItem.getType(), progress);
                            MapUtils.initSensitivityMapCached(parent.getContext(), true);
                            poiTypeItem.animateDistanceOnAppeared = true;
                            notifyDataSetChanged();
                        }
                    });
                }

                break;
            }
        }
        return view;
    }

    /**
     * Refreshes the cached flag before the rebind, so getView and the toggle row see the current
     * setting.
     */
    @Override
    public void notifyDataSetChanged() {
        mOnlineHazardsEnabled = SharedPreferences.isTypeOfSettingsEnabled(mContext, AppSettings.TypeOfSettings.ONLINE_HAZARDS);
        super.notifyDataSetChanged();
    }

    /**
     * Static bridge that lets the seek bar listener reach the instance method through an explicit
     * adapter reference.
     */
    private static String formatPoiDistance(RightDrawerAdapter rightDrawerAdapter, PoiType poiType, Context context, int sensitivityRatio) {
        return rightDrawerAdapter.calculateDistanceString(poiType, context, sensitivityRatio);
    }

    /**
     * Gets the final distance in meters from MapUtils for the type and ratio. METRIC shows the
     * value truncated to whole meters, for example 312.7 m shows as "312". IMPERIAL divides by
     * 0.9144 to get yards and passes the result to AppUtils.roundToScale with 10 before
     * truncating.
     */
    private String calculateDistanceString(PoiType poiType, Context context, int sensitivityRatio) {
        float distance = MapUtils.getFinalPoiDistanceMeters(poiType, sensitivityRatio);
        SpeedUnit speedUnit = SharedPreferences.getSpeedUnit(context);
        String unitName = context.getString(speedUnit == SpeedUnit.METRIC ? R.string.meters : R.string.unit_yards);
        // one yard is 0.9144 meters
        int roundedValue = (int) (speedUnit == SpeedUnit.IMPERIAL ? AppUtils.roundToScale(distance / 0.9144F, 10) : distance);
        return context.getString(R.string.detection_distance_template, String.valueOf(roundedValue), unitName);
    }

    /**
     * Holds the child views of one inflated POI type row so rebinding skips the lookups.
     */
    public static class ViewHolder {
        public final TextView typeName;
        public final ImageView typeImage;
        public final CompoundButton typeSwitcher;
        public final TextView detectionDistance;
        public final TextView changeBt;
        public final ViewGroup sensitivityGroup;

        public ViewHolder(View convertView) {
            this.typeName = (TextView) convertView.findViewById(R.id.type_name);
            this.typeImage = (ImageView) convertView.findViewById(R.id.type_image);
            this.typeSwitcher = (CompoundButton) convertView.findViewById(R.id.type_switcher);
            this.detectionDistance = (TextView) convertView.findViewById(R.id.detection_distance);
            this.changeBt = (TextView) convertView.findViewById(R.id.bt_change);
            this.sensitivityGroup = (ViewGroup) convertView.findViewById(R.id.ll_sensitivity);
        }
    }
}
