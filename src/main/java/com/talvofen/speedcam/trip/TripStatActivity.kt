/*
 * Shows one trip's statistics on a Compose screen and loads an interstitial ad to show when the
 * user leaves. start() puts a TripStat into the intent under EXTRA_STAT. onCreate reads it back,
 * asks for the ad, and lays out the rows in order: header, start time, finish time, duration,
 * distance, hazard count, and coordinates when both are known. A looping animation and an OK
 * button sit below them. Back and OK both call tryToCloseScreen. mInterstitialAd is state shared
 * by the load callback, the full-screen callbacks and that close path, and every exit ends in
 * closeScreen.
 */
package com.talvofen.speedcam.trip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.talvofen.speedcam.R
import com.talvofen.speedcam.ads.AdsUtils
import com.talvofen.speedcam.coins.TripViewModel
import com.talvofen.speedcam.compose.RadarAndroidTheme
import com.talvofen.speedcam.compose.radarSecondary
import com.talvofen.speedcam.compose.radarStatButton
import com.talvofen.speedcam.compose.radarWhite
import com.talvofen.speedcam.entity.SpeedUnit
import com.talvofen.speedcam.trip.model.TripStat
import com.talvofen.speedcam.util.GAUtils
import com.talvofen.speedcam.util.MapUtils
import com.talvofen.speedcam.util.SharedPreferences
import java.text.SimpleDateFormat

class TripStatActivity : ComponentActivity() {

    /**
     * Its uiState is read during composition, but nothing on this screen uses the value.
     */
    val viewModel: TripViewModel by viewModels()

    /**
     * Typed as Any?, so tryToCloseScreen has to cast it back to InterstitialAd before showing it.
     * It stays null until onAdLoaded runs, and it is set back to null after a show attempt or a
     * load failure.
     */
    private var mInterstitialAd: Any? = null

    /**
     * Shared by the start-time and finish-time rows. The pattern gives the day without a leading
     * zero, a short month name and 24-hour time in the default locale.
     */
    private val sdf = SimpleDateFormat("d MMM yyyy HH:mm:ss")

    /**
     * Back is sent through the ad-aware close path instead of the default finish.
     */
    override fun onBackPressed() {
        tryToCloseScreen()
    }

    @ExperimentalFoundationApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null when the extra is missing. In that case tripStat?.let below skips everything, and
        // the screen shows only the themed frame with no content.
        val tripStat = intent.getParcelableExtra<TripStat>(EXTRA_STAT)
        Log.d("TALVOFEN", "onCreate tripStat $tripStat")
        // The load starts before any content is built, so the ad has the whole time the screen is
        // open to become ready.
        initInterstitialAds()

        // Read once here, so the unit does not change while this screen is open.
        val mSpeedUnit = SharedPreferences.getSpeedUnit(this)
        setContent {
            RadarAndroidTheme(false) {
                viewModel.uiState
                val context = LocalContext.current
                tripStat?.let { trip ->
                    val scrollState = rememberScrollState()

                    // The outer column fills the screen. The inner weighted column takes whatever
                    // height is left and scrolls, which keeps the animation and the OK button at
                    // the bottom.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(radarSecondary)
                            .padding(16.dp)
                    ) {
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .verticalScroll(scrollState)
                        ) {
                            Text(
                                text = stringResource(R.string.trip_stat_header),
                                color = radarWhite,
                                fontSize = 26.sp,
                                fontFamily = FontFamily.SansSerif,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start
                            )

                            Spacer(modifier = Modifier.height(10.dp))
                            Spacer(
                                modifier = Modifier
                                    .height(1.dp)
                                    .background(radarWhite)
                                    .fillMaxWidth()
                            )
                            Spacer(modifier = Modifier.height(26.dp))
                            // SimpleDateFormat.format accepts a Number and reads it as epoch
                            // milliseconds, so startTime is formatted directly.
                            val start = sdf.format(trip.startTime)
                            Text(
                                text = stringResource(R.string.trip_stat_start_time_template, start),
                                color = radarWhite,
                                fontSize = 18.sp,
                                fontFamily = FontFamily.SansSerif,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start
                            )
                            Spacer(modifier = Modifier.height(10.dp))

                            // A finishTime of zero or less counts as not finished, and the finish
                            // row is left out.
                            if (trip.finishTime > 0) {
                                Text(
                                    text = stringResource(
                                        R.string.trip_stat_finish_time_template,
                                        sdf.format(trip.finishTime)
                                    ),
                                    color = radarWhite,
                                    fontSize = 18.sp,
                                    fontFamily = FontFamily.SansSerif,
                                    fontWeight = FontWeight.Medium,
                                    textAlign = TextAlign.Start
                                )
                                Spacer(modifier = Modifier.height(10.dp))
                            }

                            // Like the finish row, this duration row is hidden when finishTime is
                            // unset. See formatDuration for how the difference is rendered.
                            if (trip.finishTime > 0) {
                                Text(
                                    text = stringResource(
                                        R.string.trip_trip_time_template,
                                        formatDuration(trip.finishTime - trip.startTime)
                                    ),
                                    color = radarWhite,
                                    fontSize = 18.sp,
                                    fontFamily = FontFamily.SansSerif,
                                    fontWeight = FontWeight.Medium,
                                    textAlign = TextAlign.Start
                                )
                                Spacer(modifier = Modifier.height(10.dp))
                            }
                            // formatPassedDistance fills in the distance text and already wraps it
                            // in its string template.
                            Text(
                                text = formatPassedDistance(trip.passedMeters, mSpeedUnit),
                                color = radarWhite,
                                fontSize = 18.sp,
                                fontFamily = FontFamily.SansSerif,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start
                            )

                            Spacer(modifier = Modifier.height(10.dp))
                            Text(
                                text = stringResource(
                                    R.string.trip_detected_hazards_template,
                                    trip.detectedCount
                                ),
                                color = radarWhite,
                                fontSize = 18.sp,
                                fontFamily = FontFamily.SansSerif,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start
                            )

                            // Both ends must be known. If either is null, neither coordinate row
                            // is shown.
                            if ((trip.startLocation != null) && (trip.endLocation != null)) {
                                Spacer(modifier = Modifier.height(16.dp))

                                val startLocationText = stringResource(R.string.trip_start_location)
                                // %05f sets a minimum width of 5 but keeps the default six
                                // decimals. For example, a latitude of 52.5 prints as 52.500000.
                                val startLText =
                                    startLocationText + ": \n" + String.format(
                                        "lat: %05f, lon: %05f",
                                        trip.startLocation?.latitude,
                                        trip.startLocation?.longitude
                                    )
                                Text(
                                    text = startLText,
                                    color = radarWhite,
                                    fontSize = 16.sp,
                                    fontFamily = FontFamily.SansSerif,
                                    fontWeight = FontWeight.Medium,
                                    textAlign = TextAlign.Start
                                )

                                Spacer(modifier = Modifier.height(8.dp))

                                val finishLocationText =
                                    stringResource(R.string.trip_finish_location)
                                val finishLText =
                                    finishLocationText + ": \n" + String.format(
                                        "lat: %05f, lon: %05f",
                                        trip.endLocation?.latitude,
                                        trip.endLocation?.longitude
                                    )
                                Text(
                                    text = finishLText,
                                    color = radarWhite,
                                    fontSize = 16.sp,
                                    fontFamily = FontFamily.SansSerif,
                                    fontWeight = FontWeight.Medium,
                                    textAlign = TextAlign.Start
                                )
                            }
                        }

                        // Placed outside the scrolling column, so it stays visible however long
                        // the stats list gets.
                        ComposeLottieAnimation()

                        Spacer(
                            modifier = Modifier.height(20.dp)
                        )

                        // Uses the same close path as back, so the ad can be shown from either
                        // exit.
                        ElevatedButton(
                            onClick = { tryToCloseScreen() },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 30.dp)
                                .height(56.dp)
                                .padding(horizontal = 32.dp),
                            shape = MaterialTheme.shapes.large,
                            colors = ButtonDefaults.buttonColors(containerColor = radarStatButton),
                            content = { Text(text = stringResource(android.R.string.ok)) },
                        )
                    }
                }
            }
        }
    }

    /**
     * finish() makes isFinishing true. A second call, such as from an ad callback after the button
     * already closed the screen, therefore does nothing.
     */
    fun closeScreen() {
        if (!this.isFinishing) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Gets the localized distance text from MapUtils.getDistanceWithUnits, passing this activity
     * and true, and puts it into the distance template. The unit parameter is not used. The !!
     * throws if that call returns null.
     */
    @Composable
    internal fun formatPassedDistance(
        passedMeters: Float,
        unit: SpeedUnit,
    ): String {
        val distanceWithUnits =
            MapUtils.getDistanceWithUnits(passedMeters, this, true)!!

        return stringResource(
            id = R.string.trip_passed_distance_template,
            distanceWithUnits
        )
    }

    /**
     * Stops early when ads are not allowed or an ad is already held. Otherwise it starts an
     * asynchronous load whose callback stores the ad and attaches the full-screen callbacks.
     */
    private fun initInterstitialAds() {
        Log.d(TAG, "initInterstitialAds")
        if (!AdsUtils.isInterstitialAdsAllowed(this)) {
            Log.d(TAG, "initInterstitialAds is not allowed")
            return
        }
        // Keeps a second load from replacing an ad that is ready but has not been shown yet.
        if (mInterstitialAd != null) {
            Log.d(TAG, "mInterstitialAd already exist Skip loading new one")
            return
        }
        // InterstitialAd.load returns at once. onAdLoaded or onAdFailedToLoad runs later, possibly
        // after the user has already left.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", AdsUtils.buildAdRequest(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "onAdLoaded")
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    mInterstitialAd = interstitialAd
                    // The callback is attached here, so any later show() reports dismissal,
                    // failure or display back to this activity.
                    interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            Log.d(TAG, "onAdDismissedFullScreenContent")
                            GAUtils.sendEvent(
                                applicationContext,
                                "ads_category",
                                GAUtils.EventAction.ADMOB_OPEN_APP_AD2_DISMISSED
                            )
                            // Closing after dismissal covers the case where the user returns from
                            // the ad while the screen is still open.
                            closeScreen()
                        }

                        override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                            super.onAdFailedToShowFullScreenContent(p0)
                            Log.d(TAG, "onAdFailedToShowFullScreenContent")
                            GAUtils.sendEvent(
                                applicationContext,
                                "ads_category",
                                GAUtils.EventAction.ADMOB_OPEN_APP_AD2_FAILED_TO_SHOW
                            )
                            // Cleared so a later tryToCloseScreen does not try to show the same ad
                            // again.
                            mInterstitialAd = null
                            closeScreen()
                        }

                        override fun onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent()
                            Log.d(TAG, "onAdShowedFullScreenContent")
                            GAUtils.sendEvent(
                                applicationContext,
                                "ads_category",
                                GAUtils.EventAction.ADMOB_OPEN_APP_AD2_SHOWED
                            )
                            // An ad that has been displayed cannot be shown again, so the
                            // reference is dropped.
                            mInterstitialAd = null
                            closeScreen()
                        }
                    }
                }

                // After a failed load mInterstitialAd stays null, and tryToCloseScreen just closes
                // the screen.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d(TAG, loadAdError.toString())
                    mInterstitialAd = null
                    val errorMessage = String.format(
                        "interstitial onAdFailedToLoad (%s)",
                        AdsUtils.getAdsErrorReason(loadAdError)
                    )
                    Log.d(TAG, errorMessage)
                }
            })
        // Sent as soon as the request is made, whether or not it later succeeds.
        GAUtils.sendEvent(
            applicationContext,
            "ads_category",
            GAUtils.EventAction.ADMOB_INTERSTITIAL_AD2_REQUESTED
        )
    }

    /**
     * Breaks milliseconds into days, then hours, minutes and whole seconds using division and
     * remainder. Any leftover milliseconds are dropped. For example, 90,061,000 ms gives 1 day
     * with 3,661,000 ms left, which is 1 h, 1 min and 1 s, shown as "01:01:01" inside the days
     * template.
     */
    @Composable
    internal fun formatDuration(durationMs: Long): String {
        val msInSecond: Long = 1000
        val msInMinute: Long = 60 * msInSecond
        val msInHour = 60 * msInMinute
        val msInDay = 24 * msInHour
        val days = durationMs / msInDay
        var ms = durationMs % msInDay
        val hours = ms / msInHour
        ms %= msInHour
        val minutes = ms / msInMinute
        ms %= msInMinute
        val sec = ms / msInSecond
        val stringDuration = String.format("%02d:%02d:%02d", hours, minutes, sec)

        // Days appear only when there is at least one full day. Shorter trips show just HH:mm:ss.
        return if (days > 0) {
            stringResource(
                R.string.trip_time_value_template_with_days,
                days, stringDuration
            )
        } else {
            stringDuration
        }
    }

    /**
     * When an ad is held and casts to InterstitialAd, this shows it, calls closeScreen right away
     * and clears the reference. If the cast fails, nothing is shown but the screen still closes.
     * let returns Unit here, so the Elvis branch runs only when no ad is held.
     */
    internal fun tryToCloseScreen() {
        mInterstitialAd?.let {
            (it as? InterstitialAd)?.show(this)
            closeScreen()
            mInterstitialAd = null
        } ?: closeScreen()
    }

    /**
     * The composition loads asynchronously. Until it is ready, LottieAnimation gets null and draws
     * nothing in its 200dp slot.
     */
    @Composable
    fun ComposeLottieAnimation() {
        val composition by rememberLottieComposition(
            LottieCompositionSpec.RawRes(R.raw.trip_stats),
        )
        LottieAnimation(
            composition = composition,
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp),
            iterations = LottieConstants.IterateForever
        )
    }

    companion object {
        const val TAG = "TripStatScreen"
        private const val EXTRA_STAT = "extra_stat"

        /**
         * TripStat travels as a parcelable extra under EXTRA_STAT, which onCreate reads back.
         * FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TOP means that if an instance
         * is already in the task, the activities above it are cleared.
         */
        fun start(
            activity: Activity,
            tripStat: TripStat
        ) {
            val intent = Intent(activity, TripStatActivity::class.java)
            intent.putExtra(EXTRA_STAT, tripStat)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(intent)
        }
    }
}
