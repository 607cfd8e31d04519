package com.talvofen.speedcam.util;

import android.app.Activity;

import com.talvofen.speedcam.ads.NativeAdMeta;

/**
 * What differs between the app's flavors. This is the paid flavor, which shows no ads.
 */
public class FlavorUtils {

    /** The paid flavor shows no banner ads, so nothing is loaded. */
    public static void tryToInitBannerAds(Activity activity, NativeAdMeta adMeta) {
    }
}
