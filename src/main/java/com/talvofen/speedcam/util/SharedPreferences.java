package com.talvofen.speedcam.util;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.talvofen.speedcam.entity.SpeedUnit;
import com.talvofen.speedcam.entity.promo.PromoType;
import com.talvofen.speedcam.export.POI;
import com.talvofen.speedcam.export.PoiType;
import com.talvofen.speedcam.export.UserProfile;
import com.talvofen.speedcam.export.UserSettings;
import com.talvofen.speedcam.listener.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored settings and state, in the default shared preferences. The signed-in user's
 * profile is kept as JSON and handed out through one LiveData.
 */
public final class SharedPreferences {

    private static final String KEY_SPEED_UNIT = "speed_unit";
    private static final String KEY_USER_PROFILE = "user_profile";
    private static final String KEY_LAST_EDITED_POI = "last_edited_poi";
    private static final String KEY_AUTO_UPDATING_DATABASES = "auto_updating_databases";
    private static final String KEY_VOICE_SPEECH = "voice_speech";
    private static final String KEY_NIGHT_MODE = "night_mode";
    private static final String KEY_POI_TYPE_ENABLED = "poi_type_enabled_";
    private static final String KEY_POI_SENSITIVITY = "poi_distance_sensitivity_";
    private static final String KEY_RADAR_SHIFT = "radar_shift";
    private static final String KEY_RADAR_ZOOM = "radar_zoom_factor";
    private static final String KEY_PROMO = "promo_activated_";
    private static final String KEY_ADS_ID = "ads_id";
    private static final String KEY_FCM = "fcm";
    private static final String KEY_ENCODED_TOKEN = "encoded_token";
    private static final String KEY_LAST_SECURE_TOKEN = "last_time_secure_token_api";
    private static final String KEY_LAST_DEVICE_TOKEN = "last_time_sending_device_token";
    private static final String KEY_LAST_COUNTRIES_WORKER = "last_time_countries_worker";
    private static final String KEY_LAST_LOGGED_IN = "last_time_logged_in";
    private static final String KEY_NEED_INVALIDATE_SETTINGS = "need_invalidate_all_settings";
    private static final String KEY_SUPPORT_WEAR = "support_wear";
    /** The key of the settings screen's (res/xml/pref.xml) wear option. */
    public static final String KEY_ALLOW_SUPPORT_WEAR = "allow_support_wear";
    private static final String KEY_SUBSCRIPTION_SHOWED = "subscription_first_time_showed";
    private static final String KEY_WAITING_POI_HELP = "waiting_poi_help_seen";
    private static final String KEY_ADS_DISABLED_END = "ads_disabled_end_time";
    private static final String KEY_ADS_DISABLED_BY_INAPP = "ads_disabled_by_inapp";
    private static final String KEY_APPLOVIN_OPEN_COUNT = "applovin_app_open_count";

    /** Sensitivity ratio, in percent of a type's detection distance, when none was saved. */
    private static final int DEFAULT_POI_SENSITIVITY = 100;

    private static final Gson GSON = new Gson();

    private static MutableLiveData<UserProfile> userProfileLiveData;

    private SharedPreferences() {
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    // settings of the drawers

    public static boolean isTypeOfSettingsEnabled(Context context, AppSettings.TypeOfSettings type) {
        return getBoolean(context, type.name(), type.enabledByDefault);
    }

    public static void setTypeOfSettingsState(Context context, AppSettings.TypeOfSettings type, boolean enabled) {
        putBoolean(context, type.name(), enabled);
    }

    public static SpeedUnit getSpeedUnit(Context context) {
        return SpeedUnit.valueOf(prefs(context).getString(KEY_SPEED_UNIT, SpeedUnit.METRIC.name()));
    }

    public static void setSpeedUnit(Context context, SpeedUnit speedUnit) {
        prefs(context).edit().putString(KEY_SPEED_UNIT, speedUnit.name()).apply();
    }

    public static boolean isNightModeEnabled(Context context) {
        return getBoolean(context, KEY_NIGHT_MODE, false);
    }

    public static void setNightModeEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_NIGHT_MODE, enabled);
    }

    public static boolean isPoiTypeEnabled(Context context, int poiType) {
        return getBoolean(context, KEY_POI_TYPE_ENABLED + poiType, true);
    }

    public static void setPoiTypeEnabled(Context context, int poiType, boolean enabled) {
        putBoolean(context, KEY_POI_TYPE_ENABLED + poiType, enabled);
    }

    public static int getPoiDistanceSensitivity(Context context, int poiType) {
        return prefs(context).getInt(KEY_POI_SENSITIVITY + poiType, DEFAULT_POI_SENSITIVITY);
    }

    public static void savePoiDistanceSensitivity(Context context, int poiType, int ratio) {
        prefs(context).edit().putInt(KEY_POI_SENSITIVITY + poiType, ratio).apply();
    }

    public static float getRadarShift(Context context) {
        return prefs(context).getFloat(KEY_RADAR_SHIFT, 0.85f);
    }

    public static void saveRadarShift(Context context, float shiftRatio) {
        prefs(context).edit().putFloat(KEY_RADAR_SHIFT, shiftRatio).apply();
    }

    public static float getRadarViewZoomFactor(Context context) {
        return prefs(context).getFloat(KEY_RADAR_ZOOM, 1.0f);
    }

    public static void saveRadarViewZoomFactor(Context context, float zoomFactor) {
        prefs(context).edit().putFloat(KEY_RADAR_ZOOM, zoomFactor).apply();
    }

    public static boolean isAutoUpdatingDatabasesEnabled(Context context) {
        return getBoolean(context, KEY_AUTO_UPDATING_DATABASES, true);
    }

    public static void setAutoUpdatingDatabasesEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_AUTO_UPDATING_DATABASES, enabled);
    }

    public static boolean isVoiceSpeechEnabled(Context context) {
        return getBoolean(context, KEY_VOICE_SPEECH, true);
    }

    public static void setVoiceSpeechEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_VOICE_SPEECH, enabled);
    }

    /** Turns the voice feature off, as when a voice promo or purchase ends. */
    public static void clearVoiceSpeechFeature(Context context) {
        putBoolean(context, KEY_VOICE_SPEECH, false);
    }

    public static boolean isPromoCodeActivated(Context context, PromoType promoType) {
        return getBoolean(context, KEY_PROMO + promoType.name(), false);
    }

    public static void setPromoCodeActivated(Context context, PromoType promoType, boolean activated) {
        putBoolean(context, KEY_PROMO + promoType.name(), activated);
    }

    public static void setNeedInvalidateAllSetting(Context context, boolean need) {
        putBoolean(context, KEY_NEED_INVALIDATE_SETTINGS, need);
    }

    // wear

    public static boolean isSupportWear(Context context) {
        return getBoolean(context, KEY_SUPPORT_WEAR, false);
    }

    public static void setSupportWear(Context context, boolean support) {
        putBoolean(context, KEY_SUPPORT_WEAR, support);
    }

    public static void clearSupportWear(Context context) {
        prefs(context).edit().remove(KEY_SUPPORT_WEAR).apply();
    }

    /** Whether the user lets the radar talk to a watch: the settings screen's wear option. */
    public static boolean isAllowToSupportWear(Context context) {
        return getBoolean(context, KEY_ALLOW_SUPPORT_WEAR, true);
    }

    // user profile

    public static MutableLiveData<UserProfile> getUserProfileLiveData(Context context) {
        synchronized (SharedPreferences.class) {
            if (userProfileLiveData == null) {
                String json = prefs(context).getString(KEY_USER_PROFILE, null);
                userProfileLiveData = new MutableLiveData<>(json == null ? null : GSON.fromJson(json, UserProfile.class));
            }
            return userProfileLiveData;
        }
    }

    /** Stores the profile (null signs the user out) and hands it to the LiveData's observers. */
    public static void saveUserProfile(Context context, UserProfile userProfile) {
        if (userProfile == null) {
            prefs(context).edit().remove(KEY_USER_PROFILE).apply();
        } else {
            prefs(context).edit().putString(KEY_USER_PROFILE, GSON.toJson(userProfile)).apply();
        }
        MutableLiveData<UserProfile> liveData = getUserProfileLiveData(context);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(userProfile);
        } else {
            liveData.postValue(userProfile);
        }
    }

    /** The device's current settings, as the profile sends them to the server. */
    public static UserSettings performUserProfileFromSettings(Context context) {
        List<Integer> enabledTypes = new ArrayList<>();
        for (PoiType type : PoiType.values()) {
            if (type != PoiType.NO_SELECTED && isPoiTypeEnabled(context, type.getTypeValue())) {
                enabledTypes.add(type.getTypeValue());
            }
        }
        int[] hazardsFilter = new int[enabledTypes.size()];
        for (int i = 0; i < hazardsFilter.length; i++) {
            hazardsFilter[i] = enabledTypes.get(i);
        }
        return new UserSettings(
                isTypeOfSettingsEnabled(context, AppSettings.TypeOfSettings.ENABLE_ONLINE_MAP),
                getSpeedUnit(context) == SpeedUnit.METRIC,
                null,
                null,
                isTypeOfSettingsEnabled(context, AppSettings.TypeOfSettings.SPEAK_OUT_WHEN_DANGER),
                null,
                null,
                null,
                isTypeOfSettingsEnabled(context, AppSettings.TypeOfSettings.TRAFFIC_JAM),
                isTypeOfSettingsEnabled(context, AppSettings.TypeOfSettings.ENABLE_FULL_SCREEN),
                isTypeOfSettingsEnabled(context, AppSettings.TypeOfSettings.ENABLE_OVERLAY_SCREEN),
                isTypeOfSettingsEnabled(context, AppSettings.TypeOfSettings.ONLINE_HAZARDS),
                isNightModeEnabled(context),
                hazardsFilter);
    }

    /** Applies the settings that the server keeps for the user; a setting not sent stays. */
    public static void applyUserProfileSettings(Context context, UserProfile userProfile) {
        UserSettings s = userProfile.userSettings;
        if (s == null) {
            return;
        }
        applySetting(context, AppSettings.TypeOfSettings.ENABLE_ONLINE_MAP, s.isMapModeEnabled);
        applySetting(context, AppSettings.TypeOfSettings.SPEAK_OUT_WHEN_DANGER, s.speakOutEnabled);
        applySetting(context, AppSettings.TypeOfSettings.TRAFFIC_JAM, s.trafficJamsEnabled);
        applySetting(context, AppSettings.TypeOfSettings.ENABLE_FULL_SCREEN, s.fullScreenIfRunnedEnabled);
        applySetting(context, AppSettings.TypeOfSettings.ENABLE_OVERLAY_SCREEN, s.showOverlayedWindow);
        applySetting(context, AppSettings.TypeOfSettings.ONLINE_HAZARDS, s.trackOnlineHazards);
        if (s.isMetricSystem != null) {
            setSpeedUnit(context, s.isMetricSystem ? SpeedUnit.METRIC : SpeedUnit.IMPERIAL);
        }
        if (s.nightModeEnabled != null) {
            setNightModeEnabled(context, s.nightModeEnabled);
        }
        if (s.hazardsFilter != null) {
            for (PoiType type : PoiType.values()) {
                if (type == PoiType.NO_SELECTED) {
                    continue;
                }
                boolean enabled = false;
                for (int t : s.hazardsFilter) {
                    enabled |= t == type.getTypeValue();
                }
                setPoiTypeEnabled(context, type.getTypeValue(), enabled);
            }
        }
    }

    private static void applySetting(Context context, AppSettings.TypeOfSettings type, Boolean value) {
        if (value != null) {
            setTypeOfSettingsState(context, type, value);
        }
    }

    public static void saveLastEditedPoi(Context context, POI poi) {
        prefs(context).edit().putString(KEY_LAST_EDITED_POI, GSON.toJson(poi)).apply();
    }

    public static void saveEncodedToken(Context context, String encodedToken) {
        prefs(context).edit().putString(KEY_ENCODED_TOKEN, encodedToken).apply();
    }

    public static void setLastTimeSecureTokenAPI(Context context, long time) {
        putLong(context, KEY_LAST_SECURE_TOKEN, time);
    }

    public static void setLastTimeWhenUserLoggedIn(Context context, long time) {
        putLong(context, KEY_LAST_LOGGED_IN, time);
    }

    public static long getLastTimeSendingDeviceToken(Context context) {
        return prefs(context).getLong(KEY_LAST_DEVICE_TOKEN, 0);
    }

    public static void setLastTimeSendingDeviceToken(Context context, long time) {
        putLong(context, KEY_LAST_DEVICE_TOKEN, time);
    }

    public static long getLastTimeTriggerCountiesWorker(Context context) {
        return prefs(context).getLong(KEY_LAST_COUNTRIES_WORKER, 0);
    }

    public static void setLastTimeTriggerCountiesWorker(Context context, long time) {
        putLong(context, KEY_LAST_COUNTRIES_WORKER, time);
    }

    public static String getFcm(Context context) {
        return prefs(context).getString(KEY_FCM, null);
    }

    public static void setFcm(Context context, String fcm) {
        prefs(context).edit().putString(KEY_FCM, fcm).apply();
    }

    // subscription and ads

    public static boolean isSubscriptionFirstTimeShowed(Context context) {
        return getBoolean(context, KEY_SUBSCRIPTION_SHOWED, false);
    }

    public static void setSubscriptionFirstTimeShowed(Context context, boolean showed) {
        putBoolean(context, KEY_SUBSCRIPTION_SHOWED, showed);
    }

    public static boolean isWaitingPoiHelpSeen(Context context) {
        return getBoolean(context, KEY_WAITING_POI_HELP, false);
    }

    public static void setWaitingPoiHelpSeen(Context context, boolean seen) {
        putBoolean(context, KEY_WAITING_POI_HELP, seen);
    }

    public static String getAdsId(Context context) {
        return prefs(context).getString(KEY_ADS_ID, null);
    }

    public static void setAdsId(Context context, String adsId) {
        prefs(context).edit().putString(KEY_ADS_ID, adsId).apply();
    }

    public static void setAdsDisabledEndTime(Context context, long endTime) {
        putLong(context, KEY_ADS_DISABLED_END, endTime);
    }

    public static void setAdsWasDisabledByInAppPurchasing(Context context, boolean disabled) {
        putBoolean(context, KEY_ADS_DISABLED_BY_INAPP, disabled);
    }

    public static int getApplovinAppOpenAdsShowCount(Context context) {
        return prefs(context).getInt(KEY_APPLOVIN_OPEN_COUNT, 0);
    }

    public static void incrementApplovinAppOpenAdsShowCount(Context context) {
        prefs(context).edit().putInt(KEY_APPLOVIN_OPEN_COUNT, getApplovinAppOpenAdsShowCount(context) + 1).apply();
    }

    /** The secure API token as saved by saveEncodedToken, or null when none was received yet. */
    public static String getEncodedToken(Context context) {
        return prefs(context).getString(KEY_ENCODED_TOKEN, null);
    }

    public static boolean isPoiTypeEnabled(Context context, PoiType poiType) {
        return isPoiTypeEnabled(context, poiType.getTypeValue());
    }

    public static void setPoiTypeEnabled(Context context, PoiType poiType, boolean enabled) {
        setPoiTypeEnabled(context, poiType.getTypeValue(), enabled);
    }

    public static int getPoiDistanceSensitivity(Context context, PoiType poiType) {
        return getPoiDistanceSensitivity(context, poiType.getTypeValue());
    }

    public static void savePoiDistanceSensitivity(Context context, PoiType poiType, int ratio) {
        savePoiDistanceSensitivity(context, poiType.getTypeValue(), ratio);
    }
}
