/*
 * TEMPORARY stand-in (start chain, issue 2) for the project's own src/main/java/com/talvofen/speedcam/ads/AdsUtils.java,
 * which does not compile yet (ads area, issue 8). Only the member the start chain calls; ads report
 * no ad, so none is allowed. The coordinator drops this file when the real one comes off the
 * exclusion list.
 */
package com.talvofen.speedcam.ads;

import android.content.Context;

public class AdsUtils {

    public static boolean isInterstitialAdsAllowed(Context context) {
        return false;
    }
}
