// A stand-in for the Google Mobile Ads SDK: no ad network behind it, it shows nothing and every
// load reports "no fill".
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
