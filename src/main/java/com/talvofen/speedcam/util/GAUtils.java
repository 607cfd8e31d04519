/*
 * Logs analytics events to Firebase Analytics, and each event carries a category string as its one
 * parameter. The EventAction overload turns the constant into its name and hands off to the String
 * overload, which does the work. That overload fetches the app's shared analytics instance, sets
 * the signed-in Firebase user's uid as a user property when there is one, and then logs the event.
 * The class keeps no state of its own.
 */
package com.talvofen.speedcam.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class GAUtils {

    private static final String TAG = GAUtils.class.getSimpleName();

    /**
     * Category values are stored under the custom_category parameter, so reports can group events
     * by them; changing one of these strings splits old and new events into separate groups.
     */
    public static final String DEFAULT_CATEGORY = "default_category";
    public static final String PUSH_CATEGORY = "push_category";
    public static final String IN_APP_CATEGORY = "in_apps_category";
    public static final String FENRONOR_CATEGORY = "fenronor_category";
    public static final String COINS_CATEGORY = "coins_category";
    public static final String SETTINGS_CATEGORY = "settings_category";
    public static final String USER_PROFILE = "user_category";
    public static final String POI_CATEGORY = "poi_category";
    public static final String WEAR_CATEGORY = "wear_category";
    public static final String ADS_CATEGORY = "ads_category";

    /**
     * Each constant's name() is sent as the Firebase event name exactly as written, so renaming a
     * constant changes the event recorded from then on, while adding or reordering constants
     * leaves existing names unchanged.
     */
    public enum EventAction {
        FENRONOR_DISAGREE_BT_CLICK,
        FENRONOR_AGREE_BT_CLICK,
        FENRONOR_CANCEL_BT_CLICK,
        RADAR_START,
        RADAR_STOP,
        USER_AGREED_TO_DISABLE_ADS,
        USER_DISAGREED_TO_DISABLE_ADS,
        ENABLE_HUD,
        DISABLED_HUD,
        ENABLE_AUTOBRIGHTNESS,
        DISABLE_AUTOBRIGHTNESS,
        ENABLE_FIND_MY_CAR,
        DISABLE_FIND_MY_CAR,
        PAID_VERSION_DIALOG_CANCEL,
        PAID_VERSION_DIALOG_YES,
        RADAR_IS_NOT_LAUNCHED_PROMPT,
        RADAR_IS_NOT_LAUNCHED_PROMPT_OK_CLICKED,
        GPS_IS_NOT_ENABLED_PROMPT,
        IN_APP_SUCCESS,
        IN_APP_ERROR,
        OOBE_INITIAL_SCREEN_SHOWN,
        OOBE_FIRST_SCREEN_SHOWN,
        OOBE_SECOND_SCREEN_SHOWN,
        OOBE_THIRD_SCREEN_SHOWN,
        PAYWALL_SCREEN_SHOWN,
        PAYWALL_ACTION_START_TRIAL,
        PAYWALL_ACTION_CANCEL,
        IN_APP_V4_NO_INVENTORY_FOUND,
        IN_APP_V4_SUCCESS,
        IN_APP_V4_SUCCESS_ALREADY_PURCHASED,
        IN_APP_V4_SUCCESS_RESTORED,
        IN_APP_V4_ERROR,
        IN_APP_V4_USER_CANCELED,
        IN_APP_V4_BILLING_UNAVAILABLE,
        TUTORIAL_USER_AGREED,
        TUTORIAL_USER_DISAGREED,
        POI_LIKED,
        POI_DISLIKED,
        ONLINE_POI_LIKED,
        ONLINE_POI_DISLIKED,

        // when radar was detected in foreground no overlay
        DETECTED_IN_FOREGROUND,
        DETECTED_IN_BACKGROUND,
        DETECTED_IN_BACKGROUND_OVERLAY,
        SETTINGS_ON_MAP_MODE,
        SETTINGS_ON_RADAR_VIEW_MODE,
        SETTINGS_ON_METRIC_UNIT,
        SETTINGS_ON_IMPERIAL_UNIT,
        SETTINGS_ON_NIGHT_MODE_ENABLED,
        SETTINGS_ON_NIGHT_MODE_DISABLED,
        SETTINGS_ON_POI_FILTER_OPEN,
        SETTINGS_ON_POI_FILTER_SETTINGS_CHANGED,

        PUSH_NOTIF,

        WEAR_AVAILABLE,
        WEAR_NOT_AVAILABLE,
        WEAR_POI_DETECTED,
        WEAR_POI_DETECTED_CAN_BE_RATED,

        ADMOB_REWARDS_ADS_FAILED_TO_LOAD,
        ADMOB_REWARDS_ADS_FAILED_TO_SHOW,
        ADMOB_REWARDS_ADS_SHOWED,
        ADMOB_REWARDS_ADS_CLICKED,
        ADMOB_REWARDS_ADS_DISMISSED,
        ADMOB_REWARDS_ADS_EARNED,


        ADMOB_OPEN_APP_AD_REQUESTED,
        ADMOB_OPEN_APP_AD_LOADED,
        ADMOB_OPEN_APP_AD_FAILED_TO_LOAD,
        ADMOB_OPEN_APP_AD_SHOWED,
        ADMOB_OPEN_APP_AD_FAILED_TO_SHOW,
        ADMOB_OPEN_APP_AD_DISMISSED,


        ADMOB_INTERSTITIAL_AD2_REQUESTED,
        ADMOB_OPEN_APP_AD2_SHOWED,
        ADMOB_OPEN_APP_AD2_DISMISSED,
        ADMOB_OPEN_APP_AD2_FAILED_TO_SHOW,


        ADSTER_INTERSTITIAL_AD_REQUESTED,
        ADSTER_INTERSTITIAL_AD_REQUEST_FAILED,
        ADSTER_INTERSTITIAL_AD_LOADED,
        ADSTER_INTERSTITIAL_AD_IMPRESSED,
        ADSTER_INTERSTITIAL_AD_CLICKED,
        ADSTER_INTERSTITIAL_AD_OPENED,
        ADSTER_INTERSTITIAL_AD_CLOSED,

        COIN_SPEND,
        USER_CHANGED_HIS_NAME,

        APPLOVIN_OPEN_APP_AD_CLICKED,
        APPLOVIN_OPEN_APP_AD_DISPLAYED,
        APPLOVIN_OPEN_APP_AD_DISPLAY_FAILED,
        APPLOVIN_OPEN_APP_AD_HIDDEN,
        APPLOVIN_OPEN_APP_AD_LOADED,
        APPLOVIN_OPEN_APP_AD_LOAD_FAILED,
        APPLOVIN_OPEN_APP_AD_REQUESTED,
        APPLOVIN_REWARDED_AD_CLICKED,
        APPLOVIN_REWARDED_AD_DISPLAYED,
        APPLOVIN_REWARDED_AD_DISPLAY_FAILED,
        APPLOVIN_REWARDED_AD_HIDDEN,
        APPLOVIN_REWARDED_AD_LOADED,
        APPLOVIN_REWARDED_AD_LOAD_FAILED,
        APPLOVIN_REWARDED_AD_REWARDED
    }

    public static void sendEvent(Context context,
                                 String category,
                                 EventAction action) {
        // Delegates with action.name(); for example RADAR_START with SETTINGS_CATEGORY logs the
        // event RADAR_START with custom_category settings_category. A null action throws
        // NullPointerException here, before anything is logged.
        sendEvent(context, category, action.name());
    }

    public static void sendEvent(Context context,
                                 String category,
                                 String event) {
        Log.d(TAG, "sendEvent event: " + event);

        // getInstance hands back the app-wide analytics instance, so fetching it on every call
        // creates nothing new.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // use user firebaseId as google analytics 'user's ID uniquely identifies a user across
        // all devices and platforms'
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user the property is not touched, and the event is still logged.
        if (currentUser != null) {
            // Set before logEvent on every call, so the event that follows is tied to the current
            // uid even if the user signed in or switched since the last event.
            mFirebaseAnalytics.setUserProperty("custom_firebaseId", currentUser.getUid());
        }

        Bundle params = new Bundle();
        // The category is the event's only parameter and is passed through unchecked.
        params.putString("custom_category", category);

        // The String overload takes any event name, not only EventAction names, so callers who
        // pass free text must keep it to names Firebase accepts.
        mFirebaseAnalytics.logEvent(event, params);
    }

}
