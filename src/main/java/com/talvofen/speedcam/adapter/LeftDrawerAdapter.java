/*
 * Builds and binds the rows of a settings drawer list: a profile header, a point-of-interest
 * filter entry, a map/radar mode switch, a speed unit switch, an optional night mode row, volume
 * controls, several on/off toggles and a link to more settings. init() picks which rows exist from
 * stored preferences and device features and hands them to load(). getView() inflates a new layout
 * for each call instead of reusing convertView, reads current preference values and wires
 * listeners that write back to SharedPreferences and notify the registered LandingUIListener.
 * Profile data arrives through an observed LiveData that stores the profile and invalidates the
 * list; setTheme and reInit make the rows rebuild.
 */
package com.talvofen.speedcam.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.firebase.auth.FirebaseAuth;
import com.talvofen.speedcam.AuthActivity;
import com.talvofen.speedcam.LeaderBoardActivity;
import com.talvofen.speedcam.R;
import com.talvofen.speedcam.SettingsActivity;
import com.talvofen.speedcam.entity.SpeedUnit;
import com.talvofen.speedcam.entity.promo.PromoType;
import com.talvofen.speedcam.export.RadarCoins;
import com.talvofen.speedcam.export.UserProfile;
import com.talvofen.speedcam.listener.AppSettings;
import com.talvofen.speedcam.util.AppUtils;
import com.talvofen.speedcam.util.GAUtils;
import com.talvofen.speedcam.util.SharedPreferences;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

public class LeftDrawerAdapter extends BaseAdapter {
    private static final String TAG = LeftDrawerAdapter.class.getSimpleName();

    /**
     * Values returned by getItemViewType; ListView uses them to index its view type slots, so each
     * must stay in the range 0 to getViewTypeCount() - 1.
     */
    private static final int VIEW_TYPE_OPTIONS = 0;
    private static final int VIEW_TYPE_GRID = 1;
    private static final int VIEW_TYPE_OPTIONS_WITHOUT_DIVIDER = 2;
    private static final int VIEW_TYPE_SPEED_UNIT = 3;
    private static final int VIEW_TYPE_VOLUME = 4;
    private static final int VIEW_TYPE_ONLINE_MAP = 5;
    private static final int VIEW_TYPE_PROFILE = 7;
    private static final int VIEW_TYPE_EXTENDED_SETTINGS = 8;

    /**
     * Set in init; when the audio service is unavailable it stays null, no volume row is added and
     * changeVolume returns -1.
     */
    private AudioManager mAudioManager;
    /**
     * Maximum index of the music stream, read once in init when an AudioManager exists; null is
     * treated as 0 wherever it is read.
     */
    private Integer mMaxVolumeValue;
    /**
     * Rows in display order; load() replaces the whole contents at once.
     */
    private List<DrawerItem> mItems = new LinkedList<>();
    /**
     * Optional callback target; every use checks for null because it can be cleared at any time by
     * unRegisterUIListener.
     */
    private AppSettings.LandingUIListener mLandingUiListener;

    /**
     * Used as the Context for inflation, preferences and starting activities, and as the starting
     * point of the getLifecycleOwner search.
     */
    private final Activity mContext;
    /**
     * Set only by setTheme and read by applyTheme and applyThemeForTextView each time a row is
     * built, so a change shows after the next rebind.
     */
    private boolean isNight;
    /**
     * Keeps repeated init() calls from reInit from stacking extra LiveData observers, each of
     * which would invalidate the list again.
     */
    private boolean mProfileObserved;

    /**
     * init runs right away and registers the profile observer, so the Activity must be, or wrap, a
     * LifecycleOwner when the adapter is constructed.
     */
    public LeftDrawerAdapter(Activity context) {
        mContext = context;
        init();
    }

    /**
     * Picks the night or day drawer item background from isNight; a null view is ignored.
     */
    private void applyTheme(View view) {
        if (view != null)
            view.setBackgroundResource(isNight ? R.drawable.drawer_menu_item_night : R.drawable.drawer_menu_item);
    }

    /**
     * Same day/night choice as applyTheme, applied to the text color instead of the background.
     */
    private void applyThemeForTextView(TextView tv) {
        if (tv == null) return;

        tv.setTextColor(ContextCompat.getColor(mContext, isNight ? R.color.left_menu_text_night : R.color.left_menu_text_day));
    }

    /**
     * Pairs a row's view type with the setting it controls; the constructor's layout argument
     * holds a VIEW_TYPE constant, which getItemViewType returns as is.
     */
    private class DrawerItem {
        public final AppSettings.TypeOfSettings typeOfSettings;
        public final int itemType;

        public DrawerItem(int layout, AppSettings.TypeOfSettings typeOfSettings) {
            this.itemType = layout;
            this.typeOfSettings = typeOfSettings;
        }
    }

    /**
     * Moves the music volume by step and clamps it to [0, max]. Example: current 7, max 15, step
     * +1 gives 8; current 15, step +1 gives min(15, 16) = 15; current 0, step -1 gives max(0, -1)
     * = 0. Returns -1 without changing anything when there is no AudioManager, and the buttons
     * then leave the seek bar alone.
     */
    private int changeVolume(int step) {
        if (mAudioManager == null) {
            return -1;
        }
        int currentVolumeProgress = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolumeProgress = mMaxVolumeValue == null ? 0 : mMaxVolumeValue;
        int value = Math.min(maxVolumeProgress, currentVolumeProgress + step);
        value = Math.max(0, value);
        Log.d(TAG, "currentVolumeProgress: " + currentVolumeProgress + " maxVolumeProgress: " + maxVolumeProgress + " newValue : " + value);
        setVolumeTOSystem(value);
        return value;
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it finds a LifecycleOwner; if
     * mContext is one already, the loop body never runs.
     */
    private LifecycleOwner getLifecycleOwner() {
        Context context = mContext;
        while (!(context instanceof LifecycleOwner)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (LifecycleOwner) context;
    }

    private void init() {
        Log.d(TAG, "init");

        // Read once per build: it decides whether the night mode and traffic rows exist, so
        // switching map mode changes the row set only after init runs again through reInit.
        final boolean onlineMapEnabled = SharedPreferences.isTypeOfSettingsEnabled(mContext, AppSettings.TypeOfSettings.ENABLE_ONLINE_MAP);

        // Only the first call registers the observer; reInit() keeps using it.
        if (!mProfileObserved) {
            // The flag is set before observe so that later init calls skip registration.
            mProfileObserved = true;
            SharedPreferences
                    .getUserProfileLiveData(mContext)
                    .observe(getLifecycleOwner(), userProfile -> {
                        // Runs on the lifecycle owner's terms; stores the profile and invalidates
                        // the list so the profile header is rebuilt with the new data.
                        Log.d(TAG, "userProfileLiveData observe " + userProfile);
                        LeftDrawerAdapter.this.userProfile = userProfile;
                        notifyDataSetInvalidated();
                    });
        }

        // Rows are collected in a local list first so that load() swaps mItems in a single step
        // and notifies once.
        List<DrawerItem> listItems = new LinkedList<>();

        //Add PROFILE
        listItems.add(new DrawerItem(VIEW_TYPE_PROFILE, AppSettings.TypeOfSettings.PROFILE));

        //----Settings----
        //Add POI
        listItems.add(new DrawerItem(VIEW_TYPE_GRID, AppSettings.TypeOfSettings.DETECT_POI_TYPES));
        listItems.add(new DrawerItem(VIEW_TYPE_ONLINE_MAP, AppSettings.TypeOfSettings.ENABLE_ONLINE_MAP));
        listItems.add(new DrawerItem(VIEW_TYPE_SPEED_UNIT, AppSettings.TypeOfSettings.SPEED_UNIT));
        // Shown only with the online map; getView renders this view type as the night mode switch
        // layout.
        if (onlineMapEnabled)
            listItems.add(new DrawerItem(VIEW_TYPE_OPTIONS_WITHOUT_DIVIDER, AppSettings.TypeOfSettings.SCREEN_TRANSPARENCY));

        //Add Volume
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The volume row and the stream maximum depend on the same AudioManager check, so the row
        // never exists without a maximum read.
        if (mAudioManager != null) {
            mMaxVolumeValue = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            listItems.add(new DrawerItem(VIEW_TYPE_VOLUME, AppSettings.TypeOfSettings.VOLUME));
        }

        // The flashlight option is offered only on devices that report a camera flash.
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
            listItems.add(new DrawerItem(VIEW_TYPE_OPTIONS, AppSettings.TypeOfSettings.USE_FLASHLIGHT_WHEN_DANGER));

        // Traffic is tied to the online map setting, like the night mode row above.
        if (onlineMapEnabled)
            listItems.add(new DrawerItem(VIEW_TYPE_OPTIONS, AppSettings.TypeOfSettings.TRAFFIC_JAM));

        listItems.add(new DrawerItem(VIEW_TYPE_OPTIONS, AppSettings.TypeOfSettings.ENABLE_FULL_SCREEN));

        listItems.add(new DrawerItem(VIEW_TYPE_OPTIONS, AppSettings.TypeOfSettings.ENABLE_OVERLAY_SCREEN));

        //Add extended settings
        listItems.add(new DrawerItem(VIEW_TYPE_EXTENDED_SETTINGS, AppSettings.TypeOfSettings.EXTENDED_SETTINGS));

        // Hands the built rows to the adapter and notifies the list.
        load(listItems);
    }

    /*
    Sets the music stream volume, playing a sound and vibrating as feedback
     */
    private void setVolumeTOSystem(int progress) {
        // progress is expected in [0, max]; callers are changeVolume, which clamps, and the seek
        // bar, whose max is the stream maximum.
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
                    AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_VIBRATE);
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public DrawerItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's stored view type, which selects the case in getView.
        return getItem(position).itemType;
    }

    @Override
    public int getViewTypeCount() {
        //view types are the VIEW_TYPE constants, from 0 to 8
        return 9;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on each call; no convertView is reused, so every case builds its
        // views from scratch.
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;

        // Read on each bind, unlike init's snapshot, so enabled states follow the current
        // preference even before reInit.
        boolean onlineMapFlag = SharedPreferences.isTypeOfSettingsEnabled(mContext, AppSettings.TypeOfSettings.ENABLE_ONLINE_MAP);

        int type = getItemViewType(position);

        switch (type) {
            case VIEW_TYPE_PROFILE: {
                v = vi.inflate(R.layout.drawer_profile_layout, parent, false);

                ImageView ivPhoto = v.findViewById(R.id.avatar);
                TextView tvUserName = v.findViewById(R.id.user_name);
                View leaderboardV = v.findViewById(R.id.rating_block);
                TextView tvUserRating = v.findViewById(R.id.user_rating);
                TextView tvUserCoinsText = v.findViewById(R.id.user_rating_title);
                View profileLayoutV = v.findViewById(R.id.coins_block);
                TextView tvUserCoins = v.findViewById(R.id.total_coins);

                applyThemeForTextView(tvUserName);
                applyThemeForTextView(tvUserRating);
                applyThemeForTextView(tvUserCoinsText);

                // Three click targets open AuthActivity: the coins block, the avatar and the whole
                // row; the rating block has its own listener and opens the leaderboard instead.
                profileLayoutV.setOnClickListener(v1 -> AuthActivity.start(mContext));
                ivPhoto.setOnClickListener(v1 -> AuthActivity.start(mContext));
                v.setOnClickListener(v1 -> AuthActivity.start(mContext));

                leaderboardV.setOnClickListener(v1 -> LeaderBoardActivity.start(mContext));

                // With no profile the request gets a null path, so Picasso shows only the
                // placeholder image.
                Picasso.get().load(userProfile != null ? userProfile.photoUrl : null)
                        .placeholder(R.drawable.unknown_user)
                        .into(ivPhoto);

                if (userProfile != null) {
                    // Name fallback order: displayedName, then the signed-in user's phone number,
                    // then email, then the unknown_user string. Example: empty name, no phone,
                    // email set gives the email.
                    if (TextUtils.isEmpty(userProfile.displayedName)) {
                        if (FirebaseAuth.getInstance().getCurrentUser() != null) {

                            String phoneNumber = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                            String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();

                            if (!TextUtils.isEmpty(phoneNumber)) {
                                tvUserName.setText(phoneNumber);
                            } else if (!TextUtils.isEmpty(email)) {
                                tvUserName.setText(email);
                            } else {
                                tvUserName.setText(mContext.getString(R.string.unknown_user));
                            }
                        } else {
                            tvUserName.setText(mContext.getString(R.string.unknown_user));
                        }

                    } else {
                        tvUserName.setText(userProfile.displayedName);
                    }

                    // rating is read without a null check, so a loaded profile is expected to
                    // carry one.
                    tvUserRating.setText(userProfile.rating.toString());

                    RadarCoins rc = userProfile.coins;
                    // When coins is null the coin count keeps the text from the layout.
                    if (rc != null) {
                        tvUserCoins.setText(String.valueOf(rc.totalCoins));
                    }
                }
                // Both blocks hide while no profile is loaded; the name field then keeps its
                // layout default text.
                leaderboardV.setVisibility(userProfile == null ? View.GONE : View.VISIBLE);
                profileLayoutV.setVisibility(userProfile != null ? View.VISIBLE : View.GONE);
            }
            break;
            case VIEW_TYPE_GRID:

                v = vi.inflate(R.layout.drawer_config_poi_type, parent, false);
                // Opening the filter is left entirely to the listener; with none registered the
                // click does nothing.
                v.findViewById(R.id.filter_block).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLandingUiListener != null) {
                            mLandingUiListener.onPoiFilterOpen();
                        }
                    }
                });
                applyThemeForTextView((TextView)v.findViewById(R.id.title));
                break;
            case VIEW_TYPE_OPTIONS:
                // Generic on/off row: the title comes from the setting type and the switch mirrors
                // the stored value.
                v = vi.inflate(R.layout.drawer_map_config_item, parent, false);
                TextView tv = v.findViewById(R.id.title);
                final CompoundButton toggleBt = v.findViewById(R.id.togglebutton);

                final DrawerItem item = getItem(position);
                tv.setText(AppUtils.getStringByTypeOfSettings(item.typeOfSettings, mContext));

                applyThemeForTextView(tv);

                // The initial state is set before the listener is attached, so binding does not
                // write back to preferences or fire callbacks.
                toggleBt.setChecked(SharedPreferences.isTypeOfSettingsEnabled(mContext, item.typeOfSettings));

                toggleBt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Log.i(TAG, "onCheckedChanged");
                        // Every toggle is persisted, but only TRAFFIC_JAM and ENABLE_FULL_SCREEN
                        // notify the listener; the others take effect only where their stored
                        // value is read.
                        SharedPreferences.setTypeOfSettingsState(mContext, item.typeOfSettings, isChecked);
                        if (null != mLandingUiListener) {
                            if (item.typeOfSettings == AppSettings.TypeOfSettings.TRAFFIC_JAM ||
                                    item.typeOfSettings == AppSettings.TypeOfSettings.ENABLE_FULL_SCREEN) {
                                mLandingUiListener.onSettingsInDrawerChanged(item.typeOfSettings);
                            }
                        }
                    }
                });



                // Tapping the row flips the stored value through the switch, whose change listener
                // then persists it.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onClick drawer_map_config_item");
                        boolean state = !SharedPreferences.isTypeOfSettingsEnabled(mContext, item.typeOfSettings);
                        toggleBt.setChecked(state);
                    }
                });

                // For TRAFFIC_JAM the switch is disabled and the row click removed while the
                // online map is off; this case returns early, so it applies the theme itself.
                switch (item.typeOfSettings) {
                    case TRAFFIC_JAM:
                        //enable by onlineMapFlag
                        toggleBt.setEnabled(onlineMapFlag);
                        if (!onlineMapFlag)
                            v.setOnClickListener(null);
                        applyTheme(v);
                        return v;
                }
                //enabled by default if nothing else specified
                toggleBt.setEnabled(true);
                applyTheme(v);
                return v;
            case VIEW_TYPE_OPTIONS_WITHOUT_DIVIDER:
                // Night mode row: both the switch and the row click are active only while the
                // online map is on.
                v = vi.inflate(R.layout.drawer_map_config_brightness, parent, false);

                applyThemeForTextView((TextView) v.findViewById(R.id.night_mode_title));

                boolean isNighModeOldState = SharedPreferences.isNightModeEnabled(mContext);

                final CompoundButton nightModeChkb = v.findViewById(R.id.night_mode);

                v.setOnClickListener(onlineMapFlag ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onClick drawer_map_config_item");
                        boolean state = !SharedPreferences.isNightModeEnabled(mContext);
                        nightModeChkb.setChecked(state);
                    }
                } : null);

                // Checked before attaching the listener, so binding does not re-save the value or
                // notify the listener.
                nightModeChkb.setChecked(isNighModeOldState);
                nightModeChkb.setOnCheckedChangeListener((compoundButton, b) -> {
                    Log.d(TAG, "onCheckedChanged for night mode");
                    // The new night mode value is stored and passed to the listener without
                    // rebuilding the list.
                    SharedPreferences.setNightModeEnabled(mContext, b);
                    if (null != mLandingUiListener) {
                        mLandingUiListener.onNighModeEnabled(b);
                    }
                });

                tv = v.findViewById(R.id.night_mode_title);
                tv.setEnabled(onlineMapFlag);

                nightModeChkb.setEnabled(onlineMapFlag);
                break;
            case VIEW_TYPE_VOLUME:
                // Volume row: the speak-out toggle enables or disables the seek bar and both step
                // buttons, and shows or hides the warning text.
                v = vi.inflate(R.layout.drawer_config_volume, parent, false);
                final TextView warnigMessage = v.findViewById(R.id.subcription_voice);

                applyThemeForTextView((TextView) v.findViewById(R.id.bt_title));
                applyThemeForTextView((TextView) v.findViewById(R.id.title));

                boolean onSpeakWhenDangerStateChecked = SharedPreferences.isTypeOfSettingsEnabled(mContext, AppSettings.TypeOfSettings.SPEAK_OUT_WHEN_DANGER);
                // Voice is counted as available when voice speech is enabled or the voice promo is
                // activated; otherwise the warning text and background switch to the needs-voice
                // message.
                boolean isTextToSpeechInstalledOnPhone = SharedPreferences.isVoiceSpeechEnabled(mContext) ||
                        SharedPreferences.isPromoCodeActivated(mContext, PromoType.VOICE_SPEAK_OUT);

                final SeekBar seekBar = v.findViewById(R.id.sb_volume_level);
                final ImageView decreaseSoundBt = v.findViewById(R.id.img_1);
                final ImageView increaseSoundBt = v.findViewById(R.id.img_2);

                // Each button steps the volume by one index and moves the seek bar to the clamped
                // result, unless changeVolume returned -1.
                decreaseSoundBt.setOnClickListener((View v1) -> {
                    final int value = changeVolume(-1);
                    if (value > -1)
                        seekBar.setProgress(value);
                });

                increaseSoundBt.setOnClickListener(v12 -> {
                    final int value = changeVolume(1);
                    if (value > -1)
                        seekBar.setProgress(value);
                });

                seekBar.setEnabled(onSpeakWhenDangerStateChecked);
                warnigMessage.setVisibility(onSpeakWhenDangerStateChecked ? View.VISIBLE : View.GONE);
                increaseSoundBt.setEnabled(onSpeakWhenDangerStateChecked);
                decreaseSoundBt.setEnabled(onSpeakWhenDangerStateChecked);
                // Disabled buttons get a tint; the toggle listener below clears it with a null
                // tint list when speak-out is switched back on.
                if (!onSpeakWhenDangerStateChecked) {
                    increaseSoundBt.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
                    increaseSoundBt.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.speak_out_enabled_tint)));
                    decreaseSoundBt.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
                    decreaseSoundBt.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.speak_out_enabled_tint)));
                }
                if (!isTextToSpeechInstalledOnPhone) {
                    warnigMessage.setText(R.string.speak_out_needs_voice);
                    warnigMessage.setBackgroundResource(R.drawable.subscription_voice_warning_bg);
                }

                // The max is set before the progress because SeekBar clamps progress to its
                // current max; in the other order the stored volume could be cut short.
                seekBar.setMax(mMaxVolumeValue == null ? 0 : mMaxVolumeValue);

                // mAudioManager is used directly here because init adds the volume row only when
                // it found an AudioManager.
                int value = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                seekBar.setProgress(value);

                // Only releasing the thumb applies the volume, once per drag; onProgressChanged is
                // empty, so setProgress from the step buttons does not set the volume a second
                // time.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        int progress = seekBar.getProgress();
                        Log.d(TAG, "set new volume:" + progress);
                        setVolumeTOSystem(progress);
                    }
                });

                // Keeps the parent list from taking over horizontal drags on the seek bar;
                // returning false still lets the seek bar handle the touch itself.
                seekBar.setOnTouchListener((View v1, MotionEvent event) -> {
                    // Disallow the touch request for parent scroll on touch of child view
                    parent.requestDisallowInterceptTouchEvent(true);
                    return false;
                });

                CompoundButton speakLimitToggle = (CompoundButton) v.findViewById(R.id.togglebutton);
                speakLimitToggle.setChecked(onSpeakWhenDangerStateChecked);
                // Repeats the enable and tint setup from above for the new state; unlike the
                // generic toggles it persists the value without notifying the listener.
                speakLimitToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    Log.i(TAG, "onCheckedChanged");
                    SharedPreferences.setTypeOfSettingsState(mContext, AppSettings.TypeOfSettings.SPEAK_OUT_WHEN_DANGER, isChecked);
                    seekBar.setEnabled(isChecked);
                    warnigMessage.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                    increaseSoundBt.setEnabled(isChecked);
                    decreaseSoundBt.setEnabled(isChecked);

                    final PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;

                    if (!isChecked) {
                        increaseSoundBt.setImageTintMode(mode);
                        increaseSoundBt.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(buttonView.getContext(), R.color.speak_out_enabled_tint)));

                        decreaseSoundBt.setImageTintMode(mode);
                        decreaseSoundBt.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(buttonView.getContext(), R.color.speak_out_enabled_tint)));
                    } else {
                        decreaseSoundBt.setImageTintList(null);
                        increaseSoundBt.setImageTintList(null);
                    }

                });
                View audioView = v.findViewById(R.id.ll_bt);
                // The audio output block is shown only if Bluetooth A2DP audio is on at the moment
                // the row is bound.
                audioView.setVisibility(mAudioManager.isBluetoothA2dpOn() ? View.VISIBLE : View.GONE);
                break;
            case VIEW_TYPE_SPEED_UNIT: {
                // The switch is checked for IMPERIAL; the two labels are colored so the active
                // unit reads as selected.
                v = vi.inflate(R.layout.drawer_speed_unit, parent, false);
                TextView kmphTextTV = v.findViewById(R.id.kmh_text);
                TextView milesTextTV = v.findViewById(R.id.mph_text);
                CompoundButton speedUnitChange = v.findViewById(R.id.speed_unit_toggle);

                SpeedUnit speedUnit = SharedPreferences.getSpeedUnit(mContext);
                speedUnitChange.setChecked(speedUnit == SpeedUnit.IMPERIAL);

                kmphTextTV.setTextColor(ContextCompat.getColor(speedUnitChange.getContext(), speedUnit == SpeedUnit.IMPERIAL ? R.color.left_menu_option_unselected : R.color.left_menu_option_selected));
                milesTextTV.setTextColor(ContextCompat.getColor(speedUnitChange.getContext(), speedUnit == SpeedUnit.IMPERIAL ? R.color.left_menu_option_selected : R.color.left_menu_option_unselected));

                speedUnitChange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked) {
                            SharedPreferences.setSpeedUnit(mContext, SpeedUnit.IMPERIAL);
                            kmphTextTV.setTextColor(ContextCompat.getColor(mContext, R.color.left_menu_option_unselected));
                            milesTextTV.setTextColor(ContextCompat.getColor(mContext, R.color.left_menu_option_selected));
                            GAUtils.sendEvent(mContext, "settings_category", GAUtils.EventAction.SETTINGS_ON_IMPERIAL_UNIT);
                        } else {
                            SharedPreferences.setSpeedUnit(mContext, SpeedUnit.METRIC);
                            kmphTextTV.setTextColor(ContextCompat.getColor(mContext, R.color.left_menu_option_selected));
                            milesTextTV.setTextColor(ContextCompat.getColor(mContext, R.color.left_menu_option_unselected));
                            GAUtils.sendEvent(mContext, "settings_category", GAUtils.EventAction.SETTINGS_ON_METRIC_UNIT);
                        }

                        // The listener hears of the new unit after it has been stored.
                        if (mLandingUiListener != null)
                            mLandingUiListener.onSpeedUnitChanged();
                    }
                });
            } break;
            case VIEW_TYPE_ONLINE_MAP: {
                // Map/radar switch; it stores ENABLE_ONLINE_MAP as the inverse of the checked
                // state.
                v = vi.inflate(R.layout.drawer_map_no_map, parent, false);
                CompoundButton onlineMapV = (CompoundButton) v.findViewById(R.id.map_radar_toggle);
                TextView driveModeTV = (TextView) v.findViewById(R.id.map_text);
                TextView radarModeTV = (TextView) v.findViewById(R.id.radar_text);

                // the toggle is checked for radar mode, i.e. when the online map is off
                onlineMapV.setChecked(!onlineMapFlag);

                driveModeTV.setTextColor(ContextCompat.getColor(mContext, onlineMapFlag ? R.color.left_menu_option_selected : R.color.left_menu_option_unselected));
                radarModeTV.setTextColor(ContextCompat.getColor(mContext, !onlineMapFlag ? R.color.left_menu_option_selected : R.color.left_menu_option_unselected));

                onlineMapV.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    Log.d(TAG, "mapRadarToggle " + isChecked);
                    // Example: checking the switch selects radar mode, so false is stored for the
                    // online map.
                    boolean onlineMapChecked = !isChecked;

                    SharedPreferences.setTypeOfSettingsState(mContext, AppSettings.TypeOfSettings.ENABLE_ONLINE_MAP, onlineMapChecked);
                    if (isChecked) {
                        driveModeTV.setTextColor(ContextCompat.getColor(buttonView.getContext(), R.color.left_menu_option_unselected));
                        radarModeTV.setTextColor(ContextCompat.getColor(buttonView.getContext(), R.color.left_menu_option_selected));
                        GAUtils.sendEvent(mContext, "settings_category", GAUtils.EventAction.SETTINGS_ON_RADAR_VIEW_MODE);
                    } else {
                        driveModeTV.setTextColor(ContextCompat.getColor(buttonView.getContext(), R.color.left_menu_option_selected));
                        radarModeTV.setTextColor(ContextCompat.getColor(buttonView.getContext(), R.color.left_menu_option_unselected));
                        GAUtils.sendEvent(mContext, "settings_category", GAUtils.EventAction.SETTINGS_ON_MAP_MODE);
                    }

                    // The listener is told of the map change; rows that depend on it, such as
                    // traffic and night mode, appear or disappear only after a later reInit.
                    if (mLandingUiListener != null)
                        mLandingUiListener.onSettingsInDrawerChanged(AppSettings.TypeOfSettings.ENABLE_ONLINE_MAP);
                });
            }
            break;
            case VIEW_TYPE_EXTENDED_SETTINGS: {
                // The whole block opens SettingsActivity.
                v = vi.inflate(R.layout.drawer_config_extended_settings, parent, false);
                v.findViewById(R.id.block_to_click).setOnClickListener(v1 -> SettingsActivity.start(mContext));

                applyThemeForTextView((TextView)v.findViewById(R.id.title));
            }
            break;
        }

        // Themes the row for every case that breaks out of the switch; the options case returns
        // earlier and themes its own row.
        applyTheme(v);
        return v;
    }

    /**
     * Replaces all rows with the given list and notifies observers so the list redraws.
     */
    public void load(List<DrawerItem> list) {
        mItems.clear();
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void registerUIListener(AppSettings.LandingUIListener uiListener) {
        mLandingUiListener = uiListener;
    }

    /**
     * After this, the null checks make every row callback skip notification.
     */
    public void unRegisterUIListener() {
        mLandingUiListener = null;
    }

    /**
     * Notifying makes visible rows rebind, so the new day/night colors are applied.
     */
    public void setTheme(boolean themeNight) {
        isNight = themeNight;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the row set from current preferences and device features; the profile observer is
     * not registered again.
     */
    public void reInit() {
        Log.d(TAG, "reInit");
        init();
        notifyDataSetChanged();
    }

    /**
     * Null until the LiveData delivers a profile; while null the header shows the placeholder
     * image and hides the rating and coin blocks.
     */
    private UserProfile userProfile;
}
