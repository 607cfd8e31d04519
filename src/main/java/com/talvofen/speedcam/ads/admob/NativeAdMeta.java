/*
 * Pairs each screen that shows a native banner with its ad unit ID, the layout to inflate and
 * whether the ad may show media; AdsUtils reads these fields when it loads and populates the ad.
 */
package com.talvofen.speedcam.ads.admob;

import androidx.annotation.LayoutRes;

import com.talvofen.speedcam.R;

public enum NativeAdMeta {
    LANDING(AdsConstants.NATIVE_BANNER_LANDING_AD_ID, R.layout.ad_unified_small, true),
    /**
     * Landscape variants reuse the portrait ad unit and layout but disable media, and AdsUtils
     * also skips media for them by identity.
     */
    LANDING_LANDSCAPE(AdsConstants.NATIVE_BANNER_LANDING_AD_ID, R.layout.ad_unified_small, false),

    LANDING_DARK(AdsConstants.NATIVE_BANNER_LANDING_AD_ID, R.layout.ad_unified_small_dark, true),
    LANDING_LANDSCAPE_DARK(AdsConstants.NATIVE_BANNER_LANDING_AD_ID, R.layout.ad_unified_small_dark, false),

    HISTORY_PAGE(AdsConstants.NATIVE_BANNER_HISTORY_AD_ID, R.layout.ad_unified_small, true),
    HISTORY_LANDSCAPE_PAGE(AdsConstants.NATIVE_BANNER_HISTORY_AD_ID, R.layout.ad_unified_small, false),

    UPDATES_PAGE(AdsConstants.NATIVE_BANNER_UPDATES_AD_ID, R.layout.ad_unified_small, true),
    UPDATES_LANDSCAPE_PAGE(AdsConstants.NATIVE_BANNER_UPDATES_AD_ID, R.layout.ad_unified_small, false),

    AUTH_PAGE(AdsConstants.NATIVE_BANNER_AUTH_AD_ID, R.layout.ad_unified_small, true),
    LEADER_BOARD_PAGE(AdsConstants.NATIVE_BANNER_LEADERBOARD_AD_ID, R.layout.ad_unified_small, true);

    public final String adID;
    @LayoutRes
    public int adLayoutRes;
    public final boolean allowMedia;

    NativeAdMeta(String adID, int adLayoutRes, boolean allowMedia) {
        this.adID = adID;
        this.adLayoutRes = adLayoutRes;
        this.allowMedia = allowMedia;
    }
}
