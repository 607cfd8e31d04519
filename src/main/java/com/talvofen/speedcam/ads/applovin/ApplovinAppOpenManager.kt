/*
 * Loads and shows an AppLovin MAX app-open ad for the whole process. Construction observes process
 * lifecycle events, creates the ad with this class as listener and makes a first load attempt.
 * Each resume calls showAdIfReady, which shows a ready ad or falls back to tryToLoadAd.
 * tryToLoadAd passes two gates: isAllowToMakeAdRequest decides whether the attempt counts at all.
 * isMakeRequestIsNotLimited reads a persisted counter to decide whether this attempt really loads.
 * A finished load shows the ad at once through onAdLoaded, while the other listener callbacks only
 * log and send analytics events.
 */
package com.talvofen.speedcam.ads.applovin

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.sdk.AppLovinSdk
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.talvofen.speedcam.R
import com.talvofen.speedcam.SCApplication
import com.talvofen.speedcam.ads.AdsUtils
import com.talvofen.speedcam.util.GAUtils
import com.talvofen.speedcam.util.SharedPreferences

class ApplovinAppOpenManager(private val application: SCApplication) : LifecycleObserver,
    MaxAdListener {
    /**
     * Set to the application in init; used only for the SDK instance check.
     */
    private lateinit var context: Context
    private lateinit var appOpenAd: MaxAppOpenAd

    /**
     * True only when ads are allowed and the radar is not running. When remote config sets
     * allowPaywall, the subscription screen must also have been shown once; when it is false, that
     * condition is skipped.
     */
    private fun isAllowToMakeAdRequest(): Boolean {
        val isAdsAllowed = AdsUtils.isAdsAllowed(application)
        val isRadarNotStarted = !application.isRadarStarted
        val isAllowPaywall =
            FirebaseRemoteConfig.getInstance().getBoolean("allowPaywall")
        val isPaywallShowed = SharedPreferences.isSubscriptionFirstTimeShowed(
            application
        )
        Log.d(
            ApplovinAppOpenManager.TAG,
            "isAllowToMakeAdRequest isAdsAllowed $isAdsAllowed isRadarStarted ${!isRadarNotStarted} allowPaywall $isAllowPaywall isPaywallShowed $isPaywallShowed"
        )
        return isAdsAllowed && isRadarNotStarted && (!isAllowPaywall || isPaywallShowed)
    }

    private fun isMakeRequestIsNotLimited(): Boolean {
        val showFrequency = AdsUtils.getApplovinAdsAppOpenFrequency()
        val openCount = SharedPreferences.getApplovinAppOpenAdsShowCount(application)
        Log.d(
            ApplovinAppOpenManager.TAG,
            "isMakeRequestIsNotLimited showFrequency $showFrequency openCount $openCount"
        )
        // && binds tighter than ||. With showFrequency 3, counts 1, 3, 6 and 9 load and 2, 4 and 5
        // do not; count 0 never loads.
        return openCount == 1 || openCount > 0 && openCount % showFrequency == 0L
    }

    private fun showAdIfReady() {
        Log.d(ApplovinAppOpenManager.TAG, "showAdIfReady")
        // Without an initialized SDK it returns without loading, and the next resume tries again.
        if (appOpenAd == null || !AppLovinSdk.getInstance(context).isInitialized()) {
            Log.d(ApplovinAppOpenManager.TAG, "showAdIfReady -> NOT Initialized")
            return
        }
        if (appOpenAd.isReady()) {
            appOpenAd.showAd(OPEN_AD_PLACEMENT_ID)
        } else {
            // A new attempt here also advances the counter, even if nothing loads.
            tryToLoadAd()
        }
    }

    init {
        Log.d(ApplovinAppOpenManager.TAG, "init")

        // Lifecycle callbacks
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // The ad must exist and have its listener before tryToLoadAd, which calls loadAd and
        // relies on onAdLoaded to show the result.
        context = application
        appOpenAd = MaxAppOpenAd(OPEN_AD_UNIT_ID)
        appOpenAd.setListener(this)

        tryToLoadAd()
    }

    /**
     * Shows a styled toast that warns the user an ad is coming.
     */
    private fun showCustomAdNotifyToast(context: Context, message: String) {
        val toast = Toast(context)

        // Create the drawable with GradientDrawable
        val backgroundDrawable = GradientDrawable().apply {
            cornerRadius = 16f // Rounded corners
            setColor(Color.parseColor("#4CAF50")) // Green background
        }

        // Create the TextView
        val textView = TextView(context).apply {
            text = message
            setTextColor(Color.WHITE) // White text
            background = backgroundDrawable // Apply the background
            // Padding and the offset below are raw pixels, so the on-screen size varies with
            // density.
            setPadding(42, 22, 42, 22) // Padding
            textSize = 20f // Font size
            gravity = Gravity.CENTER // Center-align text
        }

        // Set the view and properties for the Toast
        toast.apply {
            view = textView
            duration = Toast.LENGTH_LONG
            setGravity(Gravity.BOTTOM or Gravity.CENTER, 0, 200) // Bottom center
        }

        toast.show()
    }

    private fun tryToLoadAd() {
        Log.d(ApplovinAppOpenManager.TAG, "tryToLoadAd")
        if (isAllowToMakeAdRequest()) {
            Log.d(ApplovinAppOpenManager.TAG, "tryToLoadAd we can request ad!")
            if (isMakeRequestIsNotLimited()) {
                //Need to notify that we will show Ad
                showCustomAdNotifyToast(
                    application,
                    application.getString(R.string.app_open_ad_warning)
                )
                // The warning toast goes up before the load is requested, so it appears even when
                // the load later fails.
                appOpenAd.loadAd()
                GAUtils.sendEvent(
                    application,
                    "ads_category",
                    GAUtils.EventAction.APPLOVIN_OPEN_APP_AD_REQUESTED
                )
            }
            // The counter advances on every allowed attempt, loaded or skipped, so the frequency
            // counts attempts. With frequency 3, attempts 1, 3 and 6 load.
            SharedPreferences.incrementApplovinAppOpenAdsShowCount(application)
        } else {
            Log.d(
                ApplovinAppOpenManager.TAG,
                "tryToLoadAd skipping isAllowToMakeAdRequest() = false"
            )
        }
    }

    override fun onAdClicked(ad: MaxAd) {
        Log.d(ApplovinAppOpenManager.TAG, "onAdClicked")
        GAUtils.sendEvent(
            application,
            "ads_category",
            GAUtils.EventAction.APPLOVIN_OPEN_APP_AD_CLICKED
        )
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        Log.d(ApplovinAppOpenManager.TAG, "onAdDisplayFailed error $error")
        // A display failure starts no load of its own; the next resume loads again, subject to
        // the allow check and the frequency check.
        GAUtils.sendEvent(
            application,
            "ads_category",
            GAUtils.EventAction.APPLOVIN_OPEN_APP_AD_DISPLAY_FAILED
        )
    }

    override fun onAdDisplayed(ad: MaxAd) {
        Log.d(ApplovinAppOpenManager.TAG, "onAdDisplayed")
        GAUtils.sendEvent(
            application,
            "ads_category",
            GAUtils.EventAction.APPLOVIN_OPEN_APP_AD_DISPLAYED
        )
    }

    override fun onAdHidden(ad: MaxAd) {
        Log.d(ApplovinAppOpenManager.TAG, "onAdHidden")
        GAUtils.sendEvent(
            application,
            "ads_category",
            GAUtils.EventAction.APPLOVIN_OPEN_APP_AD_HIDDEN
        )
    }

    /**
     * A load failure starts no retry; the next resume or not-ready show calls tryToLoadAd again.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Log.d(ApplovinAppOpenManager.TAG, "onAdLoadFailed adUnitId $adUnitId error $error")
        GAUtils.sendEvent(
            application,
            "ads_category",
            GAUtils.EventAction.APPLOVIN_OPEN_APP_AD_LOAD_FAILED
        )
    }

    override fun onAdLoaded(ad: MaxAd) {
        Log.d(ApplovinAppOpenManager.TAG, "onAdLoaded ad $ad")
        // Shows the ad as soon as it loads, without waiting for the next resume.
        showAdIfReady()
        GAUtils.sendEvent(
            application,
            "ads_category",
            GAUtils.EventAction.APPLOVIN_OPEN_APP_AD_LOADED
        )
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onAppResumed() {
        Log.d(ApplovinAppOpenManager.TAG, "onAppResumed")
        // Show the ad (if available) when the app moves to foreground.
        showAdIfReady()
    }

    companion object {
        /**
         * Log tag shared by every log line in this class.
         */
        const val TAG = "OPEN_AD_LOADER"
    }
}
