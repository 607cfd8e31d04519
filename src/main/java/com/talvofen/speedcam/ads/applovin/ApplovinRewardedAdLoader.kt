/*
 * Loads a MAX rewarded ad for one activity and shows it as soon as it is ready. createRewardedAd
 * fetches the ad for the unit, registers this loader as listener and starts loading. onAdLoaded
 * resets the retry count and shows the ad. Load failures schedule another load with exponential
 * backoff on the activity's lifecycle scope. When the user earns the reward, the amount goes first
 * to the callback and then to the coin update, and every callback sends an analytics event.
 */
package com.talvofen.speedcam.ads.applovin

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.lifecycleScope
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.talvofen.speedcam.coins.updateCoinsForUserProfileAndSyncWithBe
import com.talvofen.speedcam.util.GAUtils
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class ApplovinRewardedAdLoader(
    private val activity: AppCompatActivity,
    private val callback: ApplovinAdRewardedCallback
) : MaxRewardedAdListener {

    /**
     * Stays null until createRewardedAd runs, so the callbacks guard every use with ?.
     */
    var rewardedAd: MaxRewardedAd? = null
    /**
     * Kept as a Double so it can feed pow directly; it returns to 0 after any successful load.
     */
    private var retryAttempt = 0.0

    fun createRewardedAd() {
        rewardedAd = MaxRewardedAd.getInstance(MAX_REWARDED_AD_UNIT_ID)?.apply {
            setListener(this@ApplovinRewardedAdLoader)
            loadAd()
        }
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        retryAttempt = 0.0
        GAUtils.sendEvent(
            activity,
            "ads_category",
            GAUtils.EventAction.APPLOVIN_REWARDED_AD_LOADED
        )
        rewardedAd?.let {
            // Shows only a ready ad; otherwise nothing happens until another load finishes.
            if (it.isReady) {
                it.showAd(activity)
            }
        }
    }

    override fun onAdDisplayed(maxAd: MaxAd) {
        GAUtils.sendEvent(
            activity,
            "ads_category",
            GAUtils.EventAction.APPLOVIN_REWARDED_AD_DISPLAYED
        )
    }

    override fun onAdHidden(maxAd: MaxAd) {
        rewardedAd?.let {
            GAUtils.sendEvent(
                activity,
                "ads_category",
                GAUtils.EventAction.APPLOVIN_REWARDED_AD_HIDDEN
            )
        }
    }

    override fun onAdClicked(maxAd: MaxAd) {
        GAUtils.sendEvent(
            activity,
            "ads_category",
            GAUtils.EventAction.APPLOVIN_REWARDED_AD_CLICKED
        )
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // First failure waits 2 s, the second 4 s, and from the sixth on every wait is 64 s.
        retryAttempt++
        // Exponential backoff, capped at 2^6 seconds
        val delayMillis = TimeUnit.SECONDS.toMillis(
            2.0.pow(min(6.0, retryAttempt)).toLong()
        )

        GAUtils.sendEvent(
            activity,
            "ads_category",
            GAUtils.EventAction.APPLOVIN_REWARDED_AD_LOAD_FAILED
        )

        // The retry runs in the activity's lifecycle scope, so it is cancelled if the activity is
        // destroyed before the delay ends.
        activity.lifecycleScope.launch {
            delay(delayMillis)
            rewardedAd?.loadAd()
        }
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        rewardedAd?.let {
            GAUtils.sendEvent(
                activity,
                "ads_category",
                GAUtils.EventAction.APPLOVIN_REWARDED_AD_DISPLAY_FAILED
            )
        }
    }

    override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {
        Log.d(
            "ApplovinRW",
            "The user earned the reward. maxReward.label ${maxReward.label}, maxReward.amount= ${maxReward.amount}"
        )
        // The callback hears of the reward before the coins are updated and synced.
        callback.onRewarded(maxReward.amount)
        updateCoinsForUserProfileAndSyncWithBe(activity.applicationContext, maxReward.amount)
        GAUtils.sendEvent(
            activity,
            "ads_category",
            GAUtils.EventAction.APPLOVIN_REWARDED_AD_REWARDED
        )
    }

}
