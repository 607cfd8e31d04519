/*
 * AppLovin MAX ad unit IDs for banner, interstitial, app-open and rewarded ads, plus the app-open
 * placement name.
 */
package com.talvofen.speedcam.ads.applovin

const val MAX_BANNER_AD_UNIT_ID = "YOUR_MAX_BANNER_AD_UNIT_ID"

const val MAX_INTESTITIAL_TRIPSTAT_AD_UNIT_ID = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID"

const val OPEN_AD_UNIT_ID = "YOUR_MAX_APP_OPEN_AD_UNIT_ID"
const val OPEN_AD_PLACEMENT_ID = "app_open_placementId_1"

const val MAX_REWARDED_AD_UNIT_ID = "YOUR_MAX_REWARDED_AD_UNIT_ID"
