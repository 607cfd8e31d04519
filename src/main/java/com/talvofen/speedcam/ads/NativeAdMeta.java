/*
 * Enumerates native banner placements, each pairing an ad unit id from AdsConstants with the
 * layout to inflate and with whether the media view is bound; AdsUtils reads all three when it
 * loads and fills an ad.
 */
package com.talvofen.speedcam.ads;

import androidx.annotation.LayoutRes;

import com.talvofen.speedcam.R;

public enum NativeAdMeta {
    LANDING(AdsConstants.NATIVE_BANNER_LANDING_AD_ID, R.layout.ad_unified, true),
    /**
     * Landscape variants share the landing unit but skip media binding.
     */
    LANDING_LANDSCAPE(AdsConstants.NATIVE_BANNER_LANDING_AD_ID, R.layout.ad_unified, false),

    LANDING_DARK(AdsConstants.NATIVE_BANNER_LANDING_AD_ID, R.layout.ad_unified_night, true),
    LANDING_LANDSCAPE_DARK(AdsConstants.NATIVE_BANNER_LANDING_AD_ID, R.layout.ad_unified_night, false),

    HISTORY_PAGE(AdsConstants.NATIVE_BANNER_HISTORY_AD_ID, R.layout.ad_unified, true),

    UPDATES_PAGE(AdsConstants.NATIVE_BANNER_UPDATES_AD_ID, R.layout.ad_unified, true),

    AUTH_PAGE(AdsConstants.NATIVE_BANNER_AUTH_AD_ID, R.layout.ad_unified, true),

    LEADER_BOARD_PAGE(AdsConstants.NATIVE_BANNER_LEADERBOARD_AD_ID, R.layout.ad_unified, true);

    public final String adID;
    /**
     * The root of this layout must be a NativeAdView, since AdsUtils casts the inflated view to
     * that type.
     */
    @LayoutRes public int adLayoutRes;
    public final boolean allowMedia;

    NativeAdMeta(String adID, @LayoutRes int adLayoutRes, boolean allowMedia) {
        this.adID = adID;
        this.adLayoutRes = adLayoutRes;
        this.allowMedia = allowMedia;
    }
}
