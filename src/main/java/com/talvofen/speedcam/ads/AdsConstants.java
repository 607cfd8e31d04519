/*
 * Ad unit identifiers kept as interface constants: one rewarded unit, one native unit for each of
 * five screens, two interstitial units, and a nested interface holding a placement name for a
 * second ad SDK.
 */
package com.talvofen.speedcam.ads;

public interface AdsConstants {
    String REWARDED_AD_ID = "YOUR_REWARDED_AD_UNIT_ID";

    String NATIVE_BANNER_HISTORY_AD_ID = "YOUR_NATIVE_HISTORY_AD_UNIT_ID";
    String NATIVE_BANNER_UPDATES_AD_ID = "YOUR_NATIVE_UPDATES_AD_UNIT_ID";
    String NATIVE_BANNER_LANDING_AD_ID = "YOUR_NATIVE_LANDING_AD_UNIT_ID";
    String NATIVE_BANNER_AUTH_AD_ID = "YOUR_NATIVE_AUTH_AD_UNIT_ID";
    String NATIVE_BANNER_LEADERBOARD_AD_ID = "YOUR_NATIVE_LEADERBOARD_AD_UNIT_ID";

    String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    String INTERSTITIAL_AD_UNIT_ID2 = "YOUR_INTERSTITIAL_AD_UNIT_ID_2";

    interface AdsterAdSdk {
        String INTERSTITIAL_TRIP_PLACEMENT_ID = "Adster_Interstitial";
    }
}
