/*
 * Loads and shows a single app open ad, tracking the foreground activity through the application
 * and process lifecycle callbacks registered in the constructor. fetchAdIfNull requests an ad only
 * when none is held and the ad_open_allowed Remote Config flag is set. The load callback stores
 * the ad and shows it at once when showAfterLoading was set by an earlier show attempt. The ad is
 * offered when a LandingActivity is created, at most once after each SplashActivity creation. A
 * held ad is dropped as soon as it shows or fails to show, so each display needs a new load.
 */
package com.talvofen.speedcam.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.talvofen.speedcam.LandingActivity;
import com.talvofen.speedcam.SCApplication;
import com.talvofen.speedcam.SplashActivity;
import com.talvofen.speedcam.util.GAUtils;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String TAG = "AppOpenManager";
    private static final String AD_OPEN_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID";


    private final SCApplication myApplication;

    private AppOpenAd appOpenAd = null;

    /**
     * Static, so the showing state is shared by every instance; it is set when an ad shows and
     * cleared only on dismissal.
     */
    private static boolean isShowingAd = false;
    /**
     * Set after a show call and cleared when a SplashActivity is created, which limits
     * LandingActivity to one ad per splash start.
     */
    private boolean showedToUser;

    /**
     * Callback that receives the result of loading the app open ad.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback =
            new AppOpenAd.AppOpenAdLoadCallback() {

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);

                    GAUtils.sendEvent(
                            myApplication.getApplicationContext(),
                            "ads_category",
                            GAUtils.EventAction.ADMOB_OPEN_APP_AD_FAILED_TO_LOAD);

                    // A failed load cancels the pending show request; the next showAdIfAvailable
                    // call sets it again.
                    showAfterLoading = false;
                    Log.d(TAG, "error in loading loadAdError " + loadAdError);
                }

                @Override
                public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                    super.onAdLoaded(AppOpenManager.this.appOpenAd);
                    AppOpenManager.this.appOpenAd = appOpenAd;
                    GAUtils.sendEvent(
                            myApplication.getApplicationContext(),
                            "ads_category",
                            GAUtils.EventAction.ADMOB_OPEN_APP_AD_LOADED);
                    // Order matters here. showAdIfAvailable may set showAfterLoading again: while
                    // myApplication.isRadarStarted() is true it takes the cannot-show branch, sets
                    // the flag, and fetchAdIfNull returns early because an ad is held. The next
                    // line clears the flag, so the held ad waits for the next explicit call.
                    if (AppOpenManager.this.showAfterLoading) {
                        showAdIfAvailable();
                    }
                    showAfterLoading = false;
                }
            };

    private FullScreenContentCallback fullScreenContentCallback =
            new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Set the reference to null so isAdAvailable() returns false.
                    Log.d(TAG, "onAdDismissedFullScreenContent");
                    appOpenAd = null;
                    // Only this callback clears isShowingAd; a failed show leaves it as it was.
                    isShowingAd = false;
                    GAUtils.sendEvent(
                            myApplication.getApplicationContext(),
                            "ads_category",
                            GAUtils.EventAction.ADMOB_OPEN_APP_AD_DISMISSED);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d(TAG, "onAdFailedToShowFullScreenContent adError " + adError);
                    appOpenAd = null;
                    GAUtils.sendEvent(
                            myApplication.getApplicationContext(),
                            "ads_category",
                            GAUtils.EventAction.ADMOB_OPEN_APP_AD_FAILED_TO_SHOW);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                    // The ad is dropped as soon as it is on screen, so isAdAvailable is false
                    // while it shows and the next display needs a fresh load.
                    appOpenAd = null;
                    Log.d(TAG, "onAdShowedFullScreenContent");
                    GAUtils.sendEvent(
                            myApplication.getApplicationContext(),
                            "ads_category",
                            GAUtils.EventAction.ADMOB_OPEN_APP_AD_SHOWED);
                }
            };
    /**
     * The latest activity created, started or resumed, set to null when that activity is
     * destroyed; showAdIfAvailable displays the ad on it.
     */
    private Activity currentActivity;
    /**
     * Set when a show was requested but could not happen; the load callback reads it to show the
     * ad once it arrives.
     */
    private boolean showAfterLoading = false;

    /**
     * Registering here means the instance must be built with the application before activities
     * start, or it misses their creation.
     */
    public AppOpenManager(SCApplication myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Returns early while an ad is held, so at most one is kept. A request is sent, and the
     * requested event logged, only when ad_open_allowed is true.
     */
    public void fetchAdIfNull() {

        Log.d(TAG, "fetchAdIfNull");
        if (isAdAvailable()) {
            Log.d(TAG, "fetchAd isAdAvailable skipped");
            return;
        }
        if (appOpenAd != null) {
            Log.d(TAG, "fetchAd appOpenAd already created - Skipped");
            return;
        }
        AdRequest request = getAdRequest();
        boolean allowedAppOpenAd = FirebaseRemoteConfig.getInstance().getBoolean("ad_open_allowed");
        Log.d(TAG, "fetchAd allowedAppOpenAd: " + allowedAppOpenAd);
        if (allowedAppOpenAd) {
            AppOpenAd.load(
                    myApplication, AD_OPEN_UNIT_ID, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            GAUtils.sendEvent(
                    myApplication.getApplicationContext(),
                    "ads_category",
                    GAUtils.EventAction.ADMOB_OPEN_APP_AD_REQUESTED);
        }
    }


    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated " + activity + " showedToUser " + showedToUser);
        currentActivity = activity;

        if (activity instanceof SplashActivity) {
            showedToUser = false;
        }
        if (activity instanceof LandingActivity) {
            // To show only one AppOpenAds
            LandingActivity landingActivity = (LandingActivity) activity;
            // Needs the landing activity to permit it and interstitial ads to be allowed; if no ad
            // is held yet, showAdIfAvailable defers the show until a load finishes.
            if (!showedToUser && landingActivity.isAllowToShowStartAppAd()) {
                Log.d(TAG, "onActivityCreated case 2");
                boolean isAdsAllowed = AdsUtils.isInterstitialAdsAllowed(activity);
                Log.d(TAG, "onActivityCreated case 2.1 isAdsAllowed " + isAdsAllowed);
                if (isAdsAllowed) {
                    showAdIfAvailable();
                }
            }
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared only when the destroyed activity is the current one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }



    /**
     * Shows the held ad when none is on screen and the radar is not started; otherwise it records
     * showAfterLoading and starts a fetch. Example: with no ad held, the else branch sets the flag
     * and fetchAdIfNull loads one, and the load callback then calls back here and shows it.
     */
    public void showAdIfAvailable() {
        Log.d(TAG, "showAdIfAvailable");
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable() && !myApplication.isRadarStarted()) {
            Log.d(TAG, "Will show ad.");
            if (appOpenAd != null) {
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(currentActivity);
                showedToUser = true;
            }
        } else {
            Log.d(TAG, "Can not show ad.");
            showAfterLoading = true;
            fetchAdIfNull();
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

}
