/*
 * Holds the ad unit identifier strings passed to the ad SDK: two interstitial units, one rewarded
 * unit, and one native banner unit per screen, which NativeAdMeta pairs with layouts.
 */
package com.talvofen.speedcam.ads.admob;

public interface AdsConstants {
    String INTERSTITIAL_AD_UNIT_ID =            "YOUR_INTERSTITIAL_AD_UNIT_ID";
    String INTERSTITIAL_AD_UNIT_ID2 =           "YOUR_INTERSTITIAL_AD_UNIT_ID2";

    /**
     * Read by AdsUtils.loadAdmobRewardsAds when it requests the rewarded ad.
     */
    String REWARDED_AD_ID =                     "YOUR_REWARDED_AD_ID";

    String NATIVE_BANNER_AUTH_AD_ID =           "YOUR_NATIVE_BANNER_AUTH_AD_ID";
    String NATIVE_BANNER_HISTORY_AD_ID =        "YOUR_NATIVE_BANNER_HISTORY_AD_ID";
    String NATIVE_BANNER_LANDING_AD_ID =        "YOUR_NATIVE_BANNER_LANDING_AD_ID";
    String NATIVE_BANNER_LEADERBOARD_AD_ID =    "YOUR_NATIVE_BANNER_LEADERBOARD_AD_ID";
    String NATIVE_BANNER_UPDATES_AD_ID =        "YOUR_NATIVE_BANNER_UPDATES_AD_ID";
}
