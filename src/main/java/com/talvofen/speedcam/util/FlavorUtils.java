package com.talvofen.speedcam.util;

import android.app.Activity;

import com.talvofen.speedcam.ads.AdsUtils;
import com.talvofen.speedcam.ads.NativeAdMeta;

/**
 * What differs between the app's build flavours. This build is the flavour that carries banner
 * ads, so a screen's banner goes through AdsUtils (which hides it where ads are not allowed).
 */
public class FlavorUtils {

    public static void tryToInitBannerAds(Activity activity, NativeAdMeta adMeta) {
        AdsUtils.initBannerAds(activity, adMeta);
    }
}
