/*
 * Runs the speed camera radar as an Android service. It takes fused location fixes and keeps a
 * cache of nearby POIs, reloaded every 45 seconds from the local database and the online
 * controller. While monitoring is started it checks that cache about every 2 seconds for a hazard
 * ahead. A detection is saved to history, counted in the trip statistics and announced by
 * flashlight, vibration, beep and speech, then sent to the bound HazardListener, to the watch and
 * to a draggable overlay window shown when no client is bound. TYPE_START and TYPE_STOP intents
 * switch monitoring on and off, and clients bind through MyBinder; the main looper, the speech
 * HandlerThread and two scheduled executors share the last fix, the POI cache and the last hazard.
 */
package com.talvofen.speedcam.service;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.wearable.Node;
import com.talvofen.speedcam.LandingActivity;
import com.talvofen.speedcam.R;
import com.talvofen.speedcam.SCApplication;
import com.talvofen.speedcam.common.wear.entities.DistanceToPoi;
import com.talvofen.speedcam.controller.OnlinePoiController;
import com.talvofen.speedcam.entity.GpsData;
import com.talvofen.speedcam.entity.Hazard;
import com.talvofen.speedcam.entity.Rating;
import com.talvofen.speedcam.entity.SpeedUnit;
import com.talvofen.speedcam.entity.promo.PromoType;
import com.talvofen.speedcam.eventbus.BackgroundPermissionGranted;
import com.talvofen.speedcam.eventbus.FineLocationGranted;
import com.talvofen.speedcam.export.OnlinePoi;
import com.talvofen.speedcam.export.POI;
import com.talvofen.speedcam.flashlight.FlashLight;
import com.talvofen.speedcam.listener.AppSettings;
import com.talvofen.speedcam.partners.fenronor.PartnersUtils;
import com.talvofen.speedcam.provider.DatabaseHelper;
import com.talvofen.speedcam.provider.QueryHelper;
import com.talvofen.speedcam.provider.RadarContract;
import com.talvofen.speedcam.trip.TripStatAccumulator;
import com.talvofen.speedcam.trip.model.TripStat;
import com.talvofen.speedcam.util.AnimUtils;
import com.talvofen.speedcam.util.AppUtils;
import com.talvofen.speedcam.util.DetectionUtils;
import com.talvofen.speedcam.util.FirebaseUtils;
import com.talvofen.speedcam.util.GAUtils;
import com.talvofen.speedcam.util.MapUtils;
import com.talvofen.speedcam.util.NotificationHelper;
import com.talvofen.speedcam.util.RadarConfiguration;
import com.talvofen.speedcam.util.SharedPreferences;
import com.talvofen.speedcam.util.SpeedLimitUtils;
import com.talvofen.speedcam.wear.WearCommunicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Implements OnUtteranceCompletedListener so the speech thread can register the service itself as
 * the TTS completion callback for the utterances it starts.
 */
public class SpeedCamDetectorService extends Service
        implements TextToSpeech.OnUtteranceCompletedListener, RadarConfiguration {

    //Intent started types
    private static final int TYPE_START = 1;
    /**
     * Values stored under EXTRA_LAUNCH_TYPE and read by onStartCommand. An intent that is null or
     * has no extras is handled as TYPE_STOP, while extras lacking the key read as 0 and match
     * neither case.
     */
    private static final int TYPE_STOP = 2;

    /**
     * Minimum gap between two announcements, whatever the POI. With checks about 2 s apart, a
     * hazard found at 0 s is announced, checks at 2 s and 4 s are held back because 2000 and 4000
     * ms do not exceed 5000, and the check near 6 s may announce again.
     */
    private static final long MIN_ALLOWED_NOTIFY_PERIOD_MS = 5 * 1000;

    // period of refreshing POIs in radius
    private static final long FILTERED_PERIOD_SEC = 45;
    /**
     * Radius in kilometres passed to the local database query around the last fix; online POIs are
     * fetched for the same point without a radius argument.
     */
    private static final int CACHED_RADIUS_KM = 3;

    // id of the foreground monitoring notification
    private static final int NOTIFICATION_ID_START_MONITORING = 544;

    /**
     * Intent extra key for TYPE_START or TYPE_STOP; makeIntent(Context, int) writes it and
     * onStartCommand reads it.
     */
    private static final String EXTRA_LAUNCH_TYPE = "launchtype";
    private static final String TAG = "SCService";

    /**
     * Set when the first moving fix schedules mShowRadarIsNotLaunchedRunnable and never cleared,
     * so that prompt is scheduled at most once per service instance.
     */
    private boolean mShowRadarIsNotLaunchedRunnableFlag;

    /**
     * Runs 20 s after a fix showed movement while monitoring was off. It does nothing if
     * monitoring began in the meantime or no client is bound; otherwise it asks the UI to prompt
     * and plays the short notification beep.
     */
    private Runnable mShowRadarIsNotLaunchedRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "mShowRadarIsNotLaunchedRunnable run ");
            if (mStarted) {
                Log.d(TAG, "mShowRadarIsNotLaunchedRunnable run exit");
                return;
            }

            if (mHazardListener != null) {
                Log.d(TAG, "mShowRadarIsNotLaunchedRunnable run case 2");
                mHazardListener.onSeemsRadarIsNotStartedPrompt();
                mySpeechWorkerThread.playNotificationBeep(getApplicationContext());
            }
        }
    };

    /**
     * Created fresh on every TYPE_START before the detector executor is scheduled, so
     * incrementDetected in the detector finds an instance; TYPE_STOP turns its data into tripStat.
     */
    private TripStatAccumulator tripStatAccumulator;
    /**
     * Display overlay window notifications over other windows
     */
    private View mWinOverlayView;
    /**
     * Layout of the overlay window. Its x and y change while dragging and are saved to preferences
     * on finger up; it is null whenever mWinOverlayView is null.
     */
    private WindowManager.LayoutParams mWindowsLP;


    /**
     * Created in enableLocationListener only after the fine location permission check passes, so
     * it stays null without that permission, which removeLocationUpdates checks for.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Last user Last position
     */
    private Location mMyLastLocation;


    /**
     * Monitoring started flag
     */
    private boolean mStarted;

    /**
     * Statistics of the last finished trip, set on TYPE_STOP and read by clients through
     * MyBinder.getTripStat; null until the first stop.
     */
    @Nullable
    private TripStat tripStat;

    /**
     * Read by isInCall to hold back beep and speech during calls.
     */
    private AudioManager mAudioManager;

    /**
     * POIs within CACHED_RADIUS_KM of the last fix plus online POIs, replaced wholesale by the
     * refresh task. Collections.synchronizedList locks on the list itself, which lets the detector
     * hold that lock for a whole check.
     */
    private List<POI> mNearestPois = Collections.synchronizedList(new ArrayList<>());

    /**
     * Time in milliseconds of the last detection paired with its hazard. registerListener replays
     * it if it is under 60 s old, tryToUpdateDistance tracks the distance to it, and ratePoi rates
     * its POI.
     */
    private Pair<Long, Hazard> mLastHazardPair;

    /**
     * True while a client is bound; when false and monitoring is on, manageOverlayNotification may
     * show the overlay window instead.
     */
    private boolean isBounded;

    /**
     * Refresh executor, replaced by restartFindPoiInRadiusExecutor and shut down in onDestroy; the
     * detection executor below is created on TYPE_START and shut down on TYPE_STOP.
     */
    private ScheduledExecutorService mFindPoiInRadusService;
    private ScheduledExecutorService mCameraDetectorService;

    /**
     * Server ids of POIs already announced in this monitoring run. Both sets are cleared only on
     * TYPE_START, so each POI is announced at most once per run; the second set keys the user's
     * own POIs by local id.
     */
    private Set<Long> mRecentDetectedPoisId = Collections.synchronizedSet(new HashSet<>());//synchronized set
    private Set<String> mRecentDetectedPoisMyId = Collections.synchronizedSet(new HashSet<>());//synchronized set

    /**
     * Callback of the bound client, set by registerListener and cleared by unregister, so every
     * use checks it for null.
     */
    private HazardListener mHazardListener;


    /**
     * Last notify time
     */
    private long mLastNotifyTimeMs;

    /**
     * Created in onCreate on the main thread, so runnables posted here run on the main looper,
     * where overlay views and the hazard tracking fields are touched.
     */
    private Handler mHandler;
    /**
     * Refreshed by the preference listener when the speed_unit key changes and sent with each
     * speed update to the watch.
     */
    private SpeedUnit mSpeedUnit = SpeedUnit.METRIC;

    // If SpeedometerOverlay is ON and scope of permission is accorded - WINDOWS_ALERT is a mode
    // If it is set. Otherwise UI mode is NORMAL
    private UiMode mUiMode = UiMode.NORMAL;

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability availability) {
            Log.d(TAG, "onLocationAvailability isLocationAvailable : " + availability.isLocationAvailable());
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null) {
                // Only the newest fix of the batch is handled; earlier fixes in the same result
                // are ignored.
                handleOnLocationChanged(locationResult.getLastLocation());
            } else {
                Log.w(TAG, " locationResult is null");
            }
        }
    };


    /**
     * Binder given to the clients of this service.
     */
    public class MyBinder extends Binder {

        /**
         * Drops the listener and marks the service unbound; location updates and monitoring, if
         * running, keep going.
         */
        public void unregister() {
            Log.d(TAG, "unregister");
            mHazardListener = null;
            if (mStarted) {
                Log.d(TAG, "unregister case service is running...");
            } else {
                Log.d(TAG, "unregister case before removeLocationUpdates...");
            }
            isBounded = false;
        }

        /**
         * Registers the client's listener and brings it up to date: it sends the current POI
         * cache, replays the last hazard if detected under 60 s ago, and reports a missing GPS. A
         * hazard stored 45 s earlier is replayed, one stored 61 s earlier is not.
         */
        public void registerListener(HazardListener listener) {
            Log.d(TAG, "registerListener case 1");
            mHazardListener = listener;
            notifyUIOnNearestPoisChanged();
            Log.d(TAG, "registerListener case 2");
            if (mLastHazardPair != null && mLastHazardPair.first > (System.currentTimeMillis() - 60 * 1000)) {
                mHazardListener.onHazardDetected(mLastHazardPair.second);
            }

            Log.d(TAG, "registerListener before requestLocationUpdates");


            //refreshing state for binder
            isBounded = true;
            if (!AppUtils.getGPSStatus(getApplicationContext())) {
                if (null != mHazardListener) {
                    mHazardListener.onNoGPSPresent();
                }
            }
        }


        /**
         * Restarting the refresh executor runs a new query at once instead of waiting up to 45 s;
         * filter changes below take effect the same way.
         */
        public void restartFindPoiInRadius() {
            Log.d(TAG, "restartFindPoiInRadius");
            restartFindPoiInRadiusExecutor();
        }


        public void onPoiFilterSettingsChanged() {
            Log.d(TAG, "onPoiFilterSettingsChanged");
            restartFindPoiInRadiusExecutor();

        }

        /**
         * Plays the short beep only when the speech thread is running.
         */
        public void tryToPlayBeep() {
            Log.d(TAG, "tryToPlayBeep");
            if (mySpeechWorkerThread != null) {
                if (mySpeechWorkerThread.isAlive()) {
                    mySpeechWorkerThread.playNotificationBeep(getApplicationContext());
                }
            }
        }

        @Nullable
        public TripStat getTripStat() {
            return tripStat;
        }

        /**
         * With the pair cleared, distance tracking, replay on registration and rating of that
         * hazard all stop.
         */
        public void clearLastHazard() {
            Log.d(TAG, "clearLastHazard");
            mLastHazardPair = null;
        }

        public void manageOverlayWin() {
            manageOverlay();
        }

        public boolean isRadarStarted() {
            return mStarted;
        }
    }


    /**
     * Callbacks for the bound client. Some arrive off the main thread: onHazardDetected from the
     * detector executor and onNearestPoisChanged from the refresh executor, while fix and distance
     * updates come from the main looper.
     */
    public interface HazardListener {
        void onHazardDetected(Hazard hazard);

        void onGpsDataComes(GpsData gpsData);

        void onHazardDistanceChanged(DistanceToPoi distanceToPoi);

        void onNearestPoisChanged(List<POI> pois, GpsData gpsData);

        void onNoGPSPresent();

        void onMonitoringStopped();

        void onMonitoringStarted();

        void onHazardRateBlockVisible();

        void onSeemsRadarIsNotStartedPrompt();

        void onLocationCanBeImproved(ResolvableApiException exp);

        void promptToEnableNativeTTS();
    }


    /**
     * Refresh task: skips until a fix exists, then queries the database for POIs within
     * CACHED_RADIUS_KM and the online controller for the same point, replaces the cache with both
     * lists and notifies the listener.
     */
    private final Runnable mFindPoiInRadiusThread = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "mFindPoiInRadiusThread runned...");
            if (mMyLastLocation == null) {
                Log.d(TAG, "mFindPoiInRadiusThread skipped because mMyLastLocation == null...");
                return;
            }
            try {
                List<POI> pois = DatabaseHelper.getPoisInRadiusKm(
                        getApplicationContext(),
                        mMyLastLocation.getLatitude(), mMyLastLocation.getLongitude(),
                        CACHED_RADIUS_KM,
                        0, null, false);

                List<OnlinePoi> onlinePois = OnlinePoiController.getInstance(getApplicationContext()).getOnlinePois(
                        mMyLastLocation.getLatitude(), mMyLastLocation.getLongitude()
                );
                Log.d(TAG, "mFindPoiInRadiusThread >>> | onlinePois size:" + onlinePois.size());
                // setup into cache
                mNearestPois.clear();
                //adding found POIs in radius to the list for POIs searching
                mNearestPois.addAll(pois);
                // adding found online POIs from internet
                if (onlinePois.size() > 0) {
                    mNearestPois.addAll(onlinePois);
                }
                Log.d(TAG, "mFindPoiInRadiusThread total mNearestPois.size:" + mNearestPois.size());
                notifyUIOnNearestPoisChanged();

            } catch (Exception e) {
                Log.e(TAG, "mFindPoiInRadiusThread error: ", e);
            }

        }
    };

    /**
     * Detection task, run every CHECKING_NEARNEST_POI_PERIOD_SEC seconds while monitoring.
     * DetectionUtils picks at most one POI from the cache for the current fix, and it is announced
     * only when over 5 s have passed since the last announcement and it was not announced before
     * in this run.
     */
    private Runnable mCameraDetectorThread = new Runnable() {
        @Override
        public void run() {
            // no fix yet: an exception here would cancel every later check
            if (mMyLastLocation == null) {
                return;
            }
            // Holding the list's own lock keeps the refresh task from clearing or refilling the
            // cache while DetectionUtils walks it and the announcement runs.
            synchronized (mNearestPois) {
                final POI poi = DetectionUtils.detect(mNearestPois, DetectionUtils.toCustomLocation(mMyLastLocation));

                if (poi == null) {
                    return;
                }

                // A POI that isPoiRecentlyDetected rejects, such as one with neither a positive
                // server id nor a local id, is never announced.
                final boolean newNotification =
                        (System.currentTimeMillis() - mLastNotifyTimeMs) > MIN_ALLOWED_NOTIFY_PERIOD_MS
                                && !isPoiRecentlyDetected(poi);

                if (newNotification) {
                    Log.d(TAG, "NEW HAZARD DETECTED!");
                    mLastNotifyTimeMs = System.currentTimeMillis();
                    // Straight-line distance in metres from the fix to the POI, reused for
                    // history, speech, the hazard and the overlay.
                    final float distanceTo = mMyLastLocation.distanceTo(MapUtils.createLocationFromPOI(poi));

                    // Save to History
                    getContentResolver().insert(RadarContract.History.CONTENT_URI, QueryHelper.createContentValuesAddHistoryItem(poi.mId, distanceTo, System.currentTimeMillis()));

                    // mark POI as recently detected
                    // remember to prevent too much frequent detection of POIs
                    markPoiRecentlyDetected(poi);

                    //check if possible to use flash light on the device
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                            SharedPreferences.isTypeOfSettingsEnabled(getApplicationContext(), AppSettings.TypeOfSettings.USE_FLASHLIGHT_WHEN_DANGER)) {
                        Log.d(TAG, "== case when USE_FLASHLIGHT_WHEN_DANGER");
                        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                            Log.d(TAG, "== case when USE_FLASHLIGHT_WHEN_DANGER and FEATURE_CAMERA_FLASH");
                            getFlashLight().blink();
                        }
                    }
                    // Vibration and audio both depend on this setting; the call check below holds
                    // back only beep and speech, so vibration still happens during a call.
                    if (SharedPreferences.isTypeOfSettingsEnabled(getApplicationContext(), AppSettings.TypeOfSettings.SPEAK_OUT_WHEN_DANGER)) {
                        if (mVibrator != null && mVibrator.hasVibrator()) {
                            Log.d(TAG, "== case when vibrate");
                            // Pattern {0,200,100,200,100,200,100} starts at once, gives three 200
                            // ms pulses separated by 100 ms pauses and ends with 100 ms off; -1
                            // plays it once without repeating.
                            mVibrator.vibrate(mVibratorPattern, -1);
                        }
                        // skip beeping and voice raport if we are in call now
                        if (!isInCall()) {

                            if (mySpeechWorkerThread != null) {

                                Log.d(TAG, "case mUseTTS isUseDefaultLanguage(): " + mySpeechWorkerThread.isUseDefaultLanguage());
                                // The beep is always queued; the text is spoken only if voice
                                // speech is enabled or the voice promo is active.
                                final boolean isEnabled =
                                        SharedPreferences.isVoiceSpeechEnabled(getApplicationContext()) ||
                                                SharedPreferences.isPromoCodeActivated(getApplicationContext(), PromoType.VOICE_SPEAK_OUT);
                                // Hands the work to the speech thread, so the detector does not
                                // wait for audio.
                                mySpeechWorkerThread.beepAndSpeak(getApplicationContext(),
                                        AppUtils.performTTSText(getApplicationContext(), poi, distanceTo, mySpeechWorkerThread.isUseDefaultLanguage()),
                                        isEnabled
                                        );

                            } else {
                                Log.d(TAG, "case can not speak out because mySpeechWorkerThread is NULL or no TTS supported");
                            }

                        } else {
                            Log.d(TAG, "skipped speach because IN CALL NOW");
                        }
                    }

                    // increment detected POI's count in STAT for current trip
                    tripStatAccumulator.incrementDetected();
                    //
                    Hazard hazard = new Hazard(poi, distanceTo, AppUtils.isOnlinePoiType(poi));
                    //start to updates distance
                    mHandler.post(() -> {
                        // Reset on the main looper, where tryToUpdateDistance reads these fields
                        // on each fix, so tracking restarts for the new hazard: the next fix sets
                        // mPrevDistanceTo and later fixes compare against it.
                        mPrevDistanceTo = null;
                        passedThroughHazard = false;
                        mLastHazardPair = Pair.create(System.currentTimeMillis(), hazard);
                    });
                    // if overlay window is not shown notify the listener
                    if (mWinOverlayView == null) {
                        // With no overlay, the hazard goes to the listener if a client is bound;
                        // the analytics event records whether detection happened in foreground,
                        // background or with the overlay.
                        if (null != mHazardListener) {
                            mHazardListener.onHazardDetected(hazard);
                            Log.d(TAG, "detect DETECTED_IN_FOREGROUND");
                            GAUtils.sendEvent(getApplicationContext(), "poi_category", GAUtils.EventAction.DETECTED_IN_FOREGROUND);
                        } else {
                            Log.d(TAG, "detect DETECTED_IN_BACKGROUND");
                            GAUtils.sendEvent(getApplicationContext(), "poi_category", GAUtils.EventAction.DETECTED_IN_BACKGROUND);
                        }
                    } else {  // overlay window is shown
                        Log.d(TAG, "detect DETECTED_IN_BACKGROUND_OVERLAY");
                        GAUtils.sendEvent(getApplicationContext(), "poi_category", GAUtils.EventAction.DETECTED_IN_BACKGROUND_OVERLAY);
                    }

                    //notify Wear
                    WearCommunicator.INSTANCE.sendOnHazardDetected(getApplicationContext(), hazard);
                    // update windows if it is opened
                    if (mWinOverlayView != null) {
                        // Overlay views are updated on the main looper because this task runs on
                        // the executor thread.
                        mHandler.post(() -> {
                            fillAlertBlockOnOverlay(poi, distanceTo);
                        });

                    }
                }
            }

        }
    };

    /**
     * Called once the hazard counts as passed: tells the client and the watch that rating is
     * possible and, in overlay mode, shows the like and dislike buttons and schedules the alert
     * block to hide after CLEAR_ALERT_INFO_TIMEOUT_MS, 10 s.
     */
    private void allowToRate() {
        Log.d(TAG, "allowToRate");
        if (mHazardListener != null) {
            mHazardListener.onHazardRateBlockVisible();
        }
        WearCommunicator.INSTANCE.sendHazardCanBeRated(this);

        if (mUiMode == UiMode.ALERT_WINDOW) {
            mHandler.postDelayed(mDismissAlertBlockRunnable, CLEAR_ALERT_INFO_TIMEOUT_MS);
            showAlertBlockOnOverlay();
        }
    }

    /**
     * Records in preferences whether any watch node is connected, clearing the flag when the list
     * is empty.
     */
    private void checkOnWear() {
        Log.d(TAG, "checkOnWear");
        WearCommunicator.INSTANCE.isWatchPaired(this, new WearCommunicator.OnConnectedWatchesCallback() {
            @Override
            public void onConnectedWatches(@NotNull List<? extends Node> list) {
                if (list != null && list.size() > 0) {
                    Log.d(TAG, "checkOnWear nodes size is " + list.size());
                    SharedPreferences.setSupportWear(getApplicationContext(), true);
                } else {
                    SharedPreferences.clearSupportWear(getApplicationContext());
                }
            }
        });
    }

    // used to track app is on which mode now.
    enum UiMode {
        NORMAL,
        ALERT_WINDOW
    }

    /**
     * Hides the alert part of the overlay, cancels a pending auto dismissal and tells the watch to
     * clear its hazard; with no overlay only the view step is skipped.
     */
    private void dismissAlertBlock() {
        Log.d(TAG, "dismissAlertBlock");
        if (mWinOverlayView != null) {
            mWinOverlayView.findViewById(R.id.appeared_block).setVisibility(View.GONE);
        }
        mHandler.removeCallbacks(mDismissAlertBlockRunnable);
        // Notify wear
        WearCommunicator.INSTANCE.sendClearHazardDetection(getApplicationContext());
    }


    private final Runnable mDismissAlertBlockRunnable = new Runnable() {
        @Override
        public void run() {
            dismissAlertBlock();
        }
    };


    /**
     * Shared by the overlay's show button and its rating buttons: show opens LandingActivity, and
     * the rating buttons rate the last hazard's POI.
     */
    private final View.OnClickListener mOverlayBtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.show:
                    Log.d(TAG, " sent command SHOW LandingActivity");
                    LandingActivity.start(getApplicationContext());
                    break;
                case R.id.rating_up_bt:
                    Log.d(TAG, " sent command RATING UP");
                    ratePoi(Rating.LIKE);

                    break;
                case R.id.rating_down_bt:
                    Log.d(TAG, " sent command RATING DOWN");
                    ratePoi(Rating.DISLIKE);
                    break;
            }
        }
    };

    /**
     * Sends the rating only when the last hazard's POI has a positive server id; the alert block
     * is dismissed either way.
     */
    private void ratePoi(final Rating rating) {
        if (ifDetectedPoiExists()) {
            if (mLastHazardPair.second.poi.mId > 0) {
                ServerRatingPoiService.start(this, mLastHazardPair.second.poi.mId, rating, AppUtils.isOnlinePoiType(mLastHazardPair.second.poi));
            }
        }

        dismissAlertBlock();
    }

    private boolean ifDetectedPoiExists() {
        return mLastHazardPair != null && mLastHazardPair.second != null && mLastHazardPair.second.poi != null;
    }

    /**
     * Fills the overlay's alert block for a new detection with speed limit icon, POI type icon and
     * distance, keeping the rating block hidden until the hazard is passed. Pending dismissal is
     * cancelled first so an older timeout cannot hide the new alert.
     */
    private void fillAlertBlockOnOverlay(final POI poi, final float distance) {
        mHandler.removeCallbacks(mDismissAlertBlockRunnable);
        if (mWinOverlayView == null || mWindowsLP == null) {
            return;
        }
        mWinOverlayView.findViewById(R.id.appeared_block).setVisibility(View.VISIBLE);
        ImageView speedLimitIcon4Danger = (ImageView) mWinOverlayView.findViewById(R.id.speed_limit_4_danger);
        Bitmap speedLimitIcon = SpeedLimitUtils.getIconForSpeedLimitValue(getApplicationContext(),
                poi.mSpeedLimit, false);
        speedLimitIcon4Danger.setImageBitmap(speedLimitIcon);
        ImageView dangerIcon = (ImageView) mWinOverlayView.findViewById(R.id.notification_icon);
        dangerIcon.setImageResource(AppUtils.getIconForPoiTypeValue(poi.mType, false));

        TextView distanceToDangerTextView = (TextView) mWinOverlayView.findViewById(R.id.distance_to_danger);
        distanceToDangerTextView.setText(MapUtils.getDistanceWithUnits(distance, getApplicationContext(), true));

        mWinOverlayView.findViewById(R.id.like_disike_block).setVisibility(View.GONE);
        mWinOverlayView.findViewById(R.id.aboveLikeBlockDivider).setVisibility(View.GONE);

        Button likeBt = (Button) mWinOverlayView.findViewById(R.id.rating_up_bt);
        Button dislikeBt = (Button) mWinOverlayView.findViewById(R.id.rating_down_bt);

        AnimUtils.applyOnTouchAnimation(likeBt);
        AnimUtils.applyOnTouchAnimation(dislikeBt);

        likeBt.setOnClickListener(mOverlayBtClickListener);
        dislikeBt.setOnClickListener(mOverlayBtClickListener);

    }

    /**
     * Decides whether the detector must stay silent. Own POIs with a local id are looked up by
     * that id, others by server id; a null POI or one with no positive id counts as already
     * detected.
     */
    private boolean isPoiRecentlyDetected(final POI poi) {
        if(poi == null) {
            return true;
        }
        if (poi.isMineOwnPoi() && !TextUtils.isEmpty(poi.getLocalId())) {
            return mRecentDetectedPoisMyId.contains(poi.getLocalId());
        } else {
            return poi.mId > 0 ? mRecentDetectedPoisId.contains(poi.mId) : true;
        }
    }

    /**
     * Stores the key isPoiRecentlyDetected will check; POIs without a usable id are not stored,
     * matching that method treating them as detected.
     */
    private void markPoiRecentlyDetected(final POI poi) {
        if(poi == null) {
            return;
        }
        if (poi.isMineOwnPoi() && !TextUtils.isEmpty(poi.getLocalId())) {
            mRecentDetectedPoisMyId.add(poi.getLocalId());
        } else {
            if (poi.mId > 0) {
                mRecentDetectedPoisId.add(poi.mId);
            }
        }

    }

    /**
     * Speech thread: its looper runs the beep and TTS work posted by beepAndSpeak, and it owns the
     * TextToSpeech engine, set up once the looper is ready.
     */
    public class MySpeechWorkerThread extends HandlerThread {

        private Handler mWorkerHandler;
        /**
         * True once the engine accepted a locale; speech is skipped while false, but beeps still
         * play.
         */
        private boolean mUseTTS;
        private TextToSpeech mTextToSpeech;
        /**
         * Set when falling back to English and passed to AppUtils.performTTSText along with the
         * POI and distance.
         */
        private boolean useDefaultLanguage;
        /**
         * Limits the English fallback to one attempt, so a failing English init does not restart
         * itself.
         */
        private boolean mDefaultTtsAttempted;

        public MySpeechWorkerThread(String name) {
            super(name);
            Log.d(TAG, "MyWorkerThread constructor");
        }

        /**
         * Runs on the new thread before it starts looping: creates the handler used by
         * beepAndSpeak and starts TTS with the device locale.
         */
        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            Log.d(TAG, "onLooperPrepared");
            prepareHandler();
            initTTS(Locale.getDefault());
        }

        private void prepareHandler() {
            Log.d(TAG, "prepareHandler");
            mWorkerHandler = new Handler(getLooper());
        }

        private void initTTS(final Locale localeFoTts) {
            Log.d(TAG, "initTTS for locale:" + localeFoTts);
            mTextToSpeech = new TextToSpeech(getApplicationContext(),
                    status -> {
                        Log.d(TAG, "onInit status:" + status);
                        handleOnTTSInited(status, localeFoTts);
                    }
            );
        }

        /**
         * Completes engine setup. On success it checks the locale: the three available results
         * enable speech, while unsupported or missing data leave mUseTTS false, and then, once
         * only, the engine is shut down and rebuilt for English. If English fails too, beeps still
         * play but nothing is spoken.
         */
        private void handleOnTTSInited(int status, Locale localeFoTts) {
            Log.d(TAG, "tts: handleOnTTSInited with status: " + status);
            if (mTextToSpeech == null) {
                Log.d(TAG, "tts: handleOnTTSInited exit because mTextToSpeech == null");
                return;
            }
            if (status == TextToSpeech.SUCCESS) {
                mTextToSpeech.setOnUtteranceCompletedListener(SpeedCamDetectorService.this);
                Log.d(TAG, "tts: " + " tts engine has initialized");
                Log.d(TAG, "tts: " + " tts try to use locale:" + localeFoTts.toString());
                int result = mTextToSpeech.isLanguageAvailable(localeFoTts);
                switch (result) {
                    case TextToSpeech.LANG_NOT_SUPPORTED:
                        Log.d(TAG, "tts: TTS NOT SUPPORTED");
                        break;
                    case TextToSpeech.LANG_MISSING_DATA:
                        Log.d(TAG, "tts: TTS MISSING_DATA");
                        break;
                    case TextToSpeech.LANG_AVAILABLE:
                    case TextToSpeech.LANG_COUNTRY_AVAILABLE:
                    case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                        Log.d(TAG, "tts: TTS SUPPORTED localeFoTts.getLanguage(): " + localeFoTts.getLanguage());
                        mUseTTS = true;//try to use NATIVE TTS
                        try {
                            mTextToSpeech.setLanguage(localeFoTts);
                        } catch (Exception e) {
                            // ask the UI to prompt the user to enable native TTS
                            if (mHazardListener != null) {
                                mHazardListener.promptToEnableNativeTTS();
                            }
                        }
                        break;
                }
                // case 2 when TTS locale from "language Settings" not supported - trying to initialize TTS with EN locale
                if (!mUseTTS && !mDefaultTtsAttempted) {
                    Log.d(TAG, "tts: TTS. Try to use default TTS EN...");
                    mDefaultTtsAttempted = true;
                    useDefaultLanguage = true;
                    mTextToSpeech.shutdown();
                    initTTS(Locale.ENGLISH);
                }

            } else {
                Log.w(TAG, "tts: FAILED");
            }
        }

        /**
         * Each beep gets its own PlayThread and MediaPlayer, which releases itself after its queue
         * is drained.
         */
        private void playMp3Beep(Context context) {
            Log.d(TAG, "playMp3Beep");
            if (context == null) {
                Log.d(TAG, "playMp3Beep context IS NULL");
                return;
            }
            LinkedList<Integer> queue = new LinkedList<>();
            queue.add(R.raw.beep3x);
            new PlayThread(context, queue).start();
        }

        /**
         * QUEUE_FLUSH drops any utterance still playing, so a new hazard replaces the previous
         * announcement; the fixed utteranceId "1" is what onUtteranceCompleted receives, and
         * STREAM_MUSIC matches the beep's stream.
         */
        private void speakWithTTSInternal(final String textToSpeach) {
            //in case when TTS failed - do nothing...
            if (mTextToSpeech != null && mUseTTS) {
                mTextToSpeech.setSpeechRate(1f);

                Log.d(TAG, "tts get current locale:" + mTextToSpeech.getLanguage());

                HashMap<String, String> myHashAlarm = new HashMap();
                myHashAlarm.put("utteranceId", "1");
                myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));

                mTextToSpeech.speak(textToSpeach,
                        TextToSpeech.QUEUE_FLUSH,
                        myHashAlarm
                );
            } else {
                Log.d(TAG, "speakWithTTSInternal. tts is " + mTextToSpeech + " , mUseTTS : " + mUseTTS);


            }

        }

        public boolean isUseDefaultLanguage() {
            return useDefaultLanguage;
        }

        /**
         * Posts both steps as one task on the speech looper, so the beep is started before the
         * speech and successive announcements run in order.
         */
        public void beepAndSpeak(final Context context, final String textToSpeach, boolean speechEnabled) {
            Log.d(TAG, "beepAndSpeak text: " + textToSpeach);
            // beep first, then speak the text on the worker thread
            mWorkerHandler.post(() -> {
                Log.d(TAG, "beepAndSpeak run");
                playMp3Beep(context);
                if (!TextUtils.isEmpty(textToSpeach) && speechEnabled) {
                    speakWithTTSInternal(textToSpeach);
                } else {
                    Log.d(TAG, "beepAndSpeak run text is empty. Exit.");
                }
            });


        }

        /**
         * Shuts the engine down before the looper quits; nulling it makes a late init callback
         * return early.
         */
        @Override
        public boolean quit() {
            Log.d(TAG, "HandlerThread quit()");
            if (mTextToSpeech != null) {
                Log.d(TAG, "MyWorkerThread before mTextToSpeech shutdown");
                mTextToSpeech.shutdown();
                mTextToSpeech = null;
            }
            return super.quit();
        }

        /**
         * Plays R.raw.beep_55 the same way playMp3Beep plays R.raw.beep3x.
         */
        public void playNotificationBeep(Context context) {
            Log.d(TAG, "playNotificationBeep");
            if (context == null) {
                Log.d(TAG, "playNotificationBeep context IS NULL");
                return;
            }
            LinkedList<Integer> queue = new LinkedList<>();
            queue.add(R.raw.beep_55);
            new PlayThread(context, queue).start();
        }
    }

    /**
     * Plays the queued raw resources one after another.
     */
    public class PlayThread extends Thread {

        /**
         * Created in the constructor on the caller's thread; each queued clip reuses it, and next
         * releases it once the queue is empty.
         */
        private MediaPlayer mMediaPlayer;
        private Context mContext;
        private final Queue<Integer> mList;

        public PlayThread(Context context, Queue<Integer> list) {
            Log.d(TAG, "PlayThread constructor");
            mContext = context;
            mList = list;
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d(TAG, "PlayThread mMediaPlayer onCompletion");
                    // Completion of one clip moves on to the next, so clips chain until the queue
                    // empties.
                    next();

                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d(TAG, "PlayThread mMediaPlayer setOnPreparedListener onPrepared");
                    try {
                        mMediaPlayer.start();
                    } catch (Exception e) {
                        Log.e(TAG, "mMediaPlayer.start() error ", e);
                    }
                }
            });

        }

        @Override
        public void run() {
            next();
        }

        private void next() {
            Log.d(TAG, "next");
            try {
                Integer id = mList.poll();
                if (id == null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    return;
                }

                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mContext, Uri.parse("android.resource://" + getPackageName() + "/raw/" + id));
                mMediaPlayer.prepare();

            } catch (Exception e) {
                Log.e(TAG, "setDataSource error: ", e);
            }
        }
    }

    private android.content.SharedPreferences mSharedPrefs;
    private MyBinder mBinder = new MyBinder();
    private MySpeechWorkerThread mySpeechWorkerThread;
    private Vibrator mVibrator;
    /**
     * Only the speed_unit key matters here; it refreshes mSpeedUnit for later watch updates.
     */
    private android.content.SharedPreferences.OnSharedPreferenceChangeListener mOnChangeSharedPrefsListener = new android.content.SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(android.content.SharedPreferences prefs, String key) {
            Log.d(TAG, "onSharedPreferenceChanged key:" + key);
            if (key.equals("speed_unit")) {
                mSpeedUnit = SharedPreferences.getSpeedUnit(getApplicationContext());
            }
        }
    };

    /**
     * Delay before showing the overlay window
     */
    private static final long SHOW_WINDOW_OVERLAY_DELAY_MS = 500;

    /**
     * Posted with SHOW_WINDOW_OVERLAY_DELAY_MS delay by manageOverlayNotification, which removes
     * any earlier post first, so several calls in a row give one show.
     */
    private Runnable mShowWindowsOverlayNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "mShowWindowsOverlayNotifyRunnable run()");
            showWindowsOverlayNotif();

        }
    };

    /**
     * Intent that stops the radar service
     */
    private PendingIntent getStopMonitoringIntent() {
        // Targets this service with TYPE_STOP and is handed to the monitoring notification, so
        // firing it runs the TYPE_STOP branch of onStartCommand; FLAG_IMMUTABLE keeps the extras
        // as built.
        return PendingIntent.getService(this,
                NotificationHelper.STOP_MONITORING_REQUEST_CODE,
                makeIntent(getApplicationContext(), TYPE_STOP),
                PendingIntent.FLAG_IMMUTABLE
        );
    }

    /**
     * overlay notification on Screen position keys
     */
    private static final String OVELLAY_WINDOW_X_POS = "ovellay_window_x_pos";
    private static final String OVELLAY_WINDOW_Y_POS = "ovellay_window_y_pos";

    /**
     * Adds the launch type that onStartCommand dispatches on.
     */
    public static Intent makeIntent(Context context, int launchType) {
        Intent intent = makeIntent(context);
        intent.putExtra(EXTRA_LAUNCH_TYPE, launchType);
        return intent;
    }

    /**
     * Vibration timings
     **/
    long[] mVibratorPattern = new long[]{0, 200, 100, 200, 100, 200, 100};

    public static Intent makeIntent(Context context) {
        return new Intent(context, SpeedCamDetectorService.class);
    }

    /***
     * Period of checking the nearest POI and timeout of clearing the alert info
     **/
    private static final long CHECKING_NEARNEST_POI_PERIOD_SEC = 2;
    private static final long CLEAR_ALERT_INFO_TIMEOUT_MS = 10 * 1000;

    /***
     * If no data from location for the time period
     * We will reset current speed to null
     **/
    private final Runnable mResetSpeedWhenIdleRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "mResetSpeedWhenIdleRunnable run() reset location to NULL");

            if (mHazardListener != null) {
                // GpsData.noData keeps the last location but marks it as without data.
                // handleOnLocationChanged reposts this 7 s after each fix with data, so it runs
                // only after 7 s without such a fix.
                mHazardListener.onGpsDataComes(GpsData.noData(mMyLastLocation));
            }
        }
    };

    public SpeedCamDetectorService() {

    }

    /**
     * startForegroundService obliges the service to call startForeground shortly after, which the
     * TYPE_START branch does.
     */
    public static void start(Context context) {
        // Starting with Service in foreground
        Log.d(TAG, "start case for android O and above");
        ContextCompat.startForegroundService(context, makeIntent(context, TYPE_START));
    }

    /**
     * A plain start intent carrying TYPE_STOP; that branch calls stopSelf, though the service
     * keeps existing while a client is bound.
     */
    public static void stop(Context context) {
        context.startService(makeIntent(context, TYPE_STOP));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "VVV onBind");
        // Every bind gets the same MyBinder instance.
        return mBinder;
    }

    @Override
    public void onCreate() {
        // Set-up order: event bus registration, preference listener, main handler, speech thread,
        // location updates, then the first POI refresh and the watch check. Monitoring itself
        // starts only in onStartCommand with TYPE_START.
        super.onCreate();

        Log.d(TAG, "onCreate");
        EventBus.getDefault().register(this);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .registerOnSharedPreferenceChangeListener(mOnChangeSharedPrefsListener);
        mHandler = new Handler();
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        //start preparing App TTS speaker
        mySpeechWorkerThread = new MySpeechWorkerThread("SpeedCameraTTS_HandlerThread");
        mySpeechWorkerThread.start();

        mSpeedUnit = SharedPreferences.getSpeedUnit(this);
        enableLocationListener();
        restartFindPoiInRadiusExecutor();

        checkOnWear();

    }


    private void enableLocationListener() {
        // Without fine location permission it returns and is retried from onFineLocationGranted.
        // Otherwise it seeds mMyLastLocation from the provider's last known fix when one exists
        // and requests high-accuracy updates about every 1000 ms, accepting them as often as every
        // 500 ms.
        Log.d(TAG, "enableLocationListener");


        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "enableLocationListener return because no ACCESS_FINE_LOCATION permission granted");
            return;
        }
        // Here is Gps could be OFF for some devices mMyLastLocation == null;
        //adding task to get current last Location because it is required to filter and use only POI which is around user
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.getLastLocation().addOnSuccessListener(location -> {

            Log.d(TAG, "enableLocationListener mFusedLocationClient.getLastLocation() onSuccess location " + location);
            if (location != null) {
                mMyLastLocation = location;
            }

        });
        Log.d(TAG, "enableLocationListener case 1 mMyLastLocation is " + mMyLastLocation);
        if (null != mHazardListener) {
            mHazardListener.onGpsDataComes(GpsData.from(mMyLastLocation));
        }

        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(500);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        requestLocationUpdates(mLocationRequest);
    }

    public void manageOverlay() {
        // Used by the binder and the background permission event: refreshes the POI cache and
        // re-evaluates the overlay.
        Log.d(TAG, "manageOverlay");
        restartFindPoiInRadiusExecutor();
        manageOverlayNotification();
    }

    private void restartFindPoiInRadiusExecutor() {
        // Replaces the refresh executor: shutdownNow interrupts the old one, and the new one runs
        // the refresh at once and then 45 s after each run ends.
        Log.d(TAG, "restartFindPoiInRadiusExecutor");
        if (mFindPoiInRadusService != null) {
            Log.d(TAG, "restartFindPoiInRadiusExecutor shutdownNow");
            mFindPoiInRadusService.shutdownNow();
        }
        mFindPoiInRadusService = Executors.newSingleThreadScheduledExecutor();
        mFindPoiInRadusService.scheduleWithFixedDelay(
                mFindPoiInRadiusThread, 0, FILTERED_PERIOD_SEC, TimeUnit.SECONDS);
    }

    private void manageOverlayNotification() {
        // Chooses between overlay and none. Without overlay permission on API 23+ it returns and
        // leaves the current state as it is. Otherwise the overlay is shown only if no client is
        // bound, monitoring is started, the overlay setting is on and, on API 29+, background
        // location is granted; every other case hides it.
        boolean showNotif = true;
        Log.d(TAG, "manageOverlayNotification  isBounded " + isBounded);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
            Log.d(TAG, "manageOverlayNotification SYSTEM_ALERT_WINDOW permission is disabled for API >=23");
            return;
        }
        showNotif = !isBounded;
        if (mStarted == false) {
            Log.d(TAG, "manageOverlayNotification set showNotif to FALSE because isStarted = FALSE");
            showNotif = false;
        }
        if (!SharedPreferences.isTypeOfSettingsEnabled(getApplicationContext(), AppSettings.TypeOfSettings.ENABLE_OVERLAY_SCREEN)) {
            Log.d(TAG, "manageOverlayNotification set showNotif to FALSE because this feature DISABLED in settings");
            showNotif = false;
        }
        //this is check possible now for ACCESS_BACKGROUND_LOCATION. When user disabled app background usage in Application info
        boolean grantedBeingInBg = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int permissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            grantedBeingInBg = (permissionCheck == PackageManager.PERMISSION_GRANTED);
            Log.d(TAG, "manageOverlayNotification case ACCESS_BACKGROUND_LOCATION is grantedBeingInBg " + grantedBeingInBg);
        }
        Log.d(TAG, "manageOverlayNotification case 0 showNotif " + showNotif + " and grantedBeingInBg " + grantedBeingInBg);
        if (showNotif && grantedBeingInBg) {
            Log.d(TAG, "manageOverlayNotification case 1");
            mHandler.removeCallbacks(mShowWindowsOverlayNotifyRunnable);
            mHandler.postDelayed(mShowWindowsOverlayNotifyRunnable, SHOW_WINDOW_OVERLAY_DELAY_MS);
        } else {
            Log.d(TAG, "manageOverlayNotification case 2");
            mHandler.removeCallbacks(mShowWindowsOverlayNotifyRunnable);
            hideWindowsOverlayNotif();
        }
    }


    private void hideWindowsOverlayNotif() {
        // Returns to NORMAL mode and removes the window; clearing both view and layout references
        // is what the touch, fill and distance code read as no overlay.
        Log.d(TAG, "hideWindowsOverlayNotif");
        mUiMode = UiMode.NORMAL;
        if (mWinOverlayView != null) {
            getWindowManager().removeView(mWinOverlayView);
        }
        mWinOverlayView = null;
        mWindowsLP = null;
    }

    // variable to be sure user passed hazard
    private Float mPrevDistanceTo;

    private void notifyOverlayBlockSpeed(final Location userLocation) {
        // Updates the overlay's speed text on the main looper; a null location shows speed 0, and
        // nothing happens without an overlay.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWinOverlayView == null) {
                    return;
                }
                TextView speedTextView = (TextView) mWinOverlayView.findViewById(R.id.speed_value);
                String[] speesWithUnits = SpeedLimitUtils.createSpeedAndUnit(userLocation == null ? 0 : userLocation.getSpeed(), getApplicationContext());
                speedTextView.setText(speesWithUnits[0] + " " + speesWithUnits[1]);
            }
        });

    }

    /**
     * Set once the distance to the last hazard stops decreasing; blocks further distance updates
     * until the next detection resets it.
     */
    private boolean passedThroughHazard = false;

    private void notifyDistanceToHazard(float distanceTo) {
        // Shows the distance in the overlay when in ALERT_WINDOW mode, then sends the POI id,
        // online flag and distance to the client and the watch, provided a hazard is stored.
        switch (mUiMode) {
            case ALERT_WINDOW:
                if (mWinOverlayView != null && mWindowsLP != null) {
                    TextView distanceToDangerTextView = (TextView) mWinOverlayView.findViewById(R.id.distance_to_danger);
                    distanceToDangerTextView.setText(MapUtils.getDistanceWithUnits(distanceTo, getApplicationContext(), true));
                }
                break;
            case NORMAL:
                break;
        }

        if (mLastHazardPair == null) {
            Log.w(TAG, "tryToUpdateDistance mLastHazardPair is NULL. Exit");
            return;
        }
        final DistanceToPoi distanceToPoi = new DistanceToPoi(mLastHazardPair.second.poi.mId, mLastHazardPair.second.isOnlinePoi, distanceTo);
        if (mHazardListener != null) {
            mHazardListener.onHazardDistanceChanged(distanceToPoi);
        }
        WearCommunicator.INSTANCE.sendOnHazardDistanceChanged(getApplicationContext(), distanceToPoi);

    }

    private void tryToUpdateDistance() {
        // Each fix computes the distance to the last hazard's POI and compares it with the
        // previous one. For example 300 m, then 250 m are sent as they are; a following 260 m is
        // not smaller than 250, so the hazard's distance becomes 0, rating is offered, 0 is sent
        // and later fixes are ignored.
        if (passedThroughHazard) {
            return;
        }
        if (ifDetectedPoiExists()) {
            float newDistanceTo = mMyLastLocation.distanceTo(MapUtils.createLocationFromPOI(mLastHazardPair.second.poi));
            if (mPrevDistanceTo != null && newDistanceTo >= mPrevDistanceTo) {
                Log.d(TAG, "tryToUpdateDistance newDistanceTo >= mPrevDistanceTo");
                mLastHazardPair.second.distanceToMeters = 0;
                allowToRate();
                passedThroughHazard = true;
                newDistanceTo = 0;//and can show rate buttons
            }
            mPrevDistanceTo = newDistanceTo;

            notifyDistanceToHazard(newDistanceTo);
        }
    }

    private boolean isInCall() {

        // Any audio mode other than MODE_NORMAL, such as ringtone or call modes, counts as in
        // call.
        int returnVal = mAudioManager.getMode();

        return returnVal != AudioManager.MODE_NORMAL;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand flags: " + flags);
        int launchType = 0;
        if ((intent != null) && (intent.getExtras() != null)) {
            launchType = intent.getExtras().getInt(EXTRA_LAUNCH_TYPE);
        } else {
            launchType = TYPE_STOP;
            Log.e(TAG, "Unexpected error: launchType is NULL");
        }
        Log.d(TAG, "onStartCommand launchType: " + launchType);
        switch (launchType) {
            case TYPE_START:
                Log.d(TAG, "onStartCommand TYPE_START");
                tripStatAccumulator = new TripStatAccumulator();
                tripStatAccumulator.startNewStat();

                FirebaseUtils.setFunctionalityKey(FirebaseUtils.FirebaseKeys.Functionality.RADAR_SERVICE);
                FirebaseUtils.setUserActionKey(FirebaseUtils.FirebaseKeys.UserAction.START);

                // Clearing both sets lets every POI be announced again in this new run.
                mRecentDetectedPoisId.clear();
                mRecentDetectedPoisMyId.clear();

                // Set before the detector starts, so handleOnLocationChanged feeds the trip
                // statistics from the next fix on.
                setStartState(true);

                mCameraDetectorService = Executors.newSingleThreadScheduledExecutor();
                // The first check runs 1 s after start, then every 2 s after the previous check
                // ends. The detector skips its checks until a fix has come.
                mCameraDetectorService.scheduleWithFixedDelay(
                        mCameraDetectorThread, 1, CHECKING_NEARNEST_POI_PERIOD_SEC, TimeUnit.SECONDS);

                // Meets the startForegroundService obligation from start(Context) and shows the
                // notification carrying the stop intent from getStopMonitoringIntent.
                startForeground(NOTIFICATION_ID_START_MONITORING,
                        NotificationHelper.monitoringStartedNotification(getApplicationContext(), getStopMonitoringIntent()));
                initVibrator();
                // cancel the pending prompt that radar is not started
                mHandler.removeCallbacks(mShowRadarIsNotLaunchedRunnable);

                if (mHazardListener != null) {
                    mHazardListener.onMonitoringStarted();
                } else {
                    Log.d(TAG, "onStartCommand mHazardListener is NULL");
                }
                //start send update to wear
                WearCommunicator.INSTANCE.sendRadarStatusToWear(this, true);

                //start FENRONOR services
                PartnersUtils.startAnyIpService(this);

                break;
            case TYPE_STOP:
                Log.d(TAG, "onStartCommand TYPE_STOP");
                // The statistics are kept in tripStat for clients; a stop with no accumulator is
                // reported through FirebaseUtils instead.
                if (tripStatAccumulator != null) {
                    tripStat = tripStatAccumulator.stopStatAndGet();
                } else {
                    FirebaseUtils.throwNonFatalException("tripStatAccumulator is null in SCService");
                }

                FirebaseUtils.setFunctionalityKey(FirebaseUtils.FirebaseKeys.Functionality.RADAR_SERVICE);
                FirebaseUtils.setUserActionKey(FirebaseUtils.FirebaseKeys.UserAction.STOP);

                // Leaves the foreground, clears the started state and notifications, stops
                // detection and removes the overlay before telling the client and silencing
                // vibration and flashlight, then calls stopSelf.
                stopForeground(true);
                setStartState(false);
                NotificationHelper.removeNotifications(getApplicationContext());

                if (mCameraDetectorService != null) {
                    mCameraDetectorService.shutdownNow();
                }

                if (mWinOverlayView != null) {
                    hideWindowsOverlayNotif();
                }

                if (null != mHazardListener) {
                    mHazardListener.onMonitoringStopped();
                }
                if (mVibrator != null) {
                    mVibrator.cancel();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getFlashLight().stopBlink();
                }
                stopSelf();

                WearCommunicator.INSTANCE.sendRadarStatusToWear(this, false);

                //stop FENRONOR services
                PartnersUtils.stopAnyIpService();

                break;

        }


        return START_NOT_STICKY;
    }

    /**
     * Delay before prompting that the radar seems not to be started while moving
     */
    private static final long TIME_DELAY_BEFORE_NOTIFY_DID_NOT_STARTED_RADAR_MS = 20 * 1000;

    private void initVibrator() {
        mVibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
        Log.d(TAG, "initVibrator >>");
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private FlashLight getFlashLight() {
        return FlashLight.getInstance(getApplicationContext());
    }

    private void handleOnLocationChanged(Location location) {

        if (location != null) {
            //send update to the connected WATCH
            WearCommunicator.INSTANCE.sendSpeedToWear(this, location.getSpeed(), mSpeedUnit);
        }
        if (tripStatAccumulator != null && mStarted) {
            tripStatAccumulator.onLocationUpdated(location, mMyLastLocation);
        }

        mMyLastLocation = location;

        GpsData gpsData = GpsData.from(mMyLastLocation);
        tryToUpdateDistance();

        if (mHazardListener != null) {
            mHazardListener.onGpsDataComes(gpsData);
        }

        // Reset our speed to null if timeout will be reached
        if (gpsData.accuracy != GpsData.GpsAccuracy.NO_DATA) {
            // Any fix with data pushes the idle reset 7 s further out.
            mHandler.removeCallbacks(mResetSpeedWhenIdleRunnable);
            mHandler.postDelayed(mResetSpeedWhenIdleRunnable, 7000L);
        }

        notifyOverlayBlockSpeed(location);

        //check if can show WARNING about radar is not started
        if (mMyLastLocation != null &&
                mMyLastLocation.hasSpeed() &&
                mMyLastLocation.getSpeed() >= 2.777778F &&
                !mStarted &&
                !mShowRadarIsNotLaunchedRunnableFlag

        ) {
            // Reached when the fix has a speed of at least 2.777778 in the metres per second
            // Location reports, monitoring is off and no prompt was scheduled yet; the runnable
            // checks mStarted again after 20 s.
            mShowRadarIsNotLaunchedRunnableFlag = true;
            mHandler.postDelayed(mShowRadarIsNotLaunchedRunnable, TIME_DELAY_BEFORE_NOTIFY_DID_NOT_STARTED_RADAR_MS);
        }

    }

    @Override
    public void onUtteranceCompleted(final String e) {
        Log.d(TAG, "tts: onUtteranceCompleted e: " + e);
    }

    /**
     * Removing current Location Updates
     */
    protected void removeLocationUpdates() {
        Log.d(TAG, "removeLocationUpdates");
        // The client is null when permission was never granted, so there is nothing to remove.
        if (mFusedLocationClient != null) {
            Log.d(TAG, "removeLocationUpdates case 2");
            try {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            } catch (Exception exp) {
                exp.printStackTrace();
            }

        }
    }

    private void requestLocationUpdates(final LocationRequest request) {
        // Looper.myLooper delivers callbacks on the caller's looper; the callers are onCreate and
        // a MAIN-mode event handler, so fixes arrive on the main thread alongside mHandler's
        // runnables.
        Log.d(TAG, "requestLocationUpdates");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "requestLocationUpdates exit because no permission ALLOWED");
            return;
        }
        mFusedLocationClient.requestLocationUpdates(request,
                mLocationCallback,
                Looper.myLooper()
        );

    }

    private void setStartState(boolean isStart) {
        // Mirrors the flag into the application object when it is an SCApplication.
        this.mStarted = isStart;

        //notify the flag for runtime App instance
        if (getApplication() instanceof SCApplication) {
            ((SCApplication) getApplication()).setRadarStarted(isStart);
        }

    }

    private void showAlertBlockOnOverlay() {
        // Reveals the like and dislike buttons, only in overlay mode with a view present.
        Log.d(TAG, "showAlertBlockOnOverlay");
        if (mWinOverlayView != null && mUiMode == UiMode.ALERT_WINDOW) {
            mWinOverlayView.findViewById(R.id.like_disike_block).setVisibility(View.VISIBLE);
            mWinOverlayView.findViewById(R.id.aboveLikeBlockDivider).setVisibility(View.VISIBLE);
        }
    }

    private void showWindowsOverlayNotif() {
        // Sets ALERT_WINDOW mode even when the view already exists, then returns. A new window is
        // not focusable, so input focus stays with the app underneath; it uses
        // TYPE_APPLICATION_OVERLAY from API 26 and TYPE_SYSTEM_ALERT before, and starts at the
        // saved offset from the screen centre, 0,0 by default.
        Log.d(TAG, "showWindowsOverlayNotif");
        mUiMode = UiMode.ALERT_WINDOW;
        if (mWinOverlayView != null) {
            //already shown
            return;
        }

        mWindowsLP = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWindowsLP.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWindowsLP.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        mWindowsLP.x = mSharedPrefs.getInt(OVELLAY_WINDOW_X_POS, 0);
        mWindowsLP.y = mSharedPrefs.getInt(OVELLAY_WINDOW_Y_POS, 0);
        mWindowsLP.gravity = Gravity.CENTER;
        mWindowsLP.windowAnimations = android.R.style.Animation_Translucent;

        mWinOverlayView = View.inflate(getApplicationContext(), R.layout.system_overlay_window, null);

        View showButton = mWinOverlayView.findViewById(R.id.show);
        AnimUtils.applyOnTouchAnimation(showButton);
        showButton.setOnClickListener(mOverlayBtClickListener);
        mWinOverlayView.setOnTouchListener(mWinOverlayOnTouchListener);

        getWindowManager().addView(mWinOverlayView, mWindowsLP);

    }

    private WindowManager getWindowManager() {
        return (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
    }


    /**
     * Drag handling: a press shrinks the overlay to 90%, movement past 5 px from the press point
     * moves the window when one finger is down, and release restores the size and saves x and y.
     * Returning true only after a drag lets a plain tap still reach click listeners.
     */
    private View.OnTouchListener mWinOverlayOnTouchListener = new View.OnTouchListener() {
        // Initial X on user's finger when down.
        public int recButtonFirstX;
        // Initial on user's finger when down.
        public int recButtonFirstY;
        // Last known X on user's finger.
        private int recButtonLastX;
        // Last known Y on user's finger.
        private int recButtonLastY;
        // true if the touch has moved the overlay
        public boolean touchconsumedbyMove = false;

        @Override
        public boolean onTouch(View v, MotionEvent motionevent) {

            if (mWinOverlayView == null) {
                return false;
            }
            //give square around our start location
            int moveX = recButtonLastX - recButtonFirstX;
            // moveX and moveY are taken before this event updates the last position, so the
            // threshold uses the distance as of the previous event. Pressing at (100,100), then
            // moving to (103,102) and (110,100) still gives 3 and 2 on the second move, below 5,
            // so only a third move shifts the window, by that move's own step.
            int moveY = recButtonLastY - recButtonFirstY;
            switch (motionevent.getActionMasked()) {
                // remember the start position and shrink the overlay
                case MotionEvent.ACTION_DOWN:
                    recButtonLastX = (int) motionevent.getRawX();
                    recButtonLastY = (int) motionevent.getRawY();
                    recButtonFirstX = recButtonLastX;
                    recButtonFirstY = recButtonLastY;
                    mWinOverlayView.setScaleX(0.9f);
                    mWinOverlayView.setScaleY(0.9f);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int eventX = (int) motionevent.getRawX();
                    int eventY = (int) motionevent.getRawY();
                    int mMoveX = eventX - recButtonLastX;
                    int mMoveY = eventY - recButtonLastY;
                    recButtonLastX = (int) motionevent.getRawX();
                    recButtonLastY = (int) motionevent.getRawY();
                    //calculate if moved far enough to start move of overlay ?
                    if ((Math.abs(moveX) < 5) && (Math.abs(moveY) < 5)) {
                        touchconsumedbyMove = false;
                    } else {

                        if (motionevent.getPointerCount() == 1) {
                            //only one finger on screen
                            mWindowsLP.x += mMoveX;
                            mWindowsLP.y += mMoveY;
                            touchconsumedbyMove = true;
                            getWindowManager().updateViewLayout(mWinOverlayView, mWindowsLP);
                        } else {
                            //if already "new touch on screen" then can not click in overlay when finger is up
                            touchconsumedbyMove = false;
                        }
                    }
                    break;
                // restore the overlay size and save its position
                case MotionEvent.ACTION_UP:
                    mWinOverlayView.setScaleX(1.0f);
                    mWinOverlayView.setScaleY(1.0f);
                    getWindowManager().updateViewLayout(mWinOverlayView, mWindowsLP);
                    Log.d(TAG, "save to prefs");
                    mSharedPrefs.edit().putInt(OVELLAY_WINDOW_X_POS, mWindowsLP.x).putInt(OVELLAY_WINDOW_Y_POS, mWindowsLP.y).apply();
                    break;
                default:
                    break;
            }//end switch

            return touchconsumedbyMove;
        }
    };

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "VVV onUnbind");
        isBounded = false;
        //launching Notification if radar works
        manageOverlayNotification();
        mHandler.removeCallbacks(mShowRadarIsNotLaunchedRunnable);
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d(TAG, "VVV onRebind intent : " + intent.hasExtra("X"));
    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (mFindPoiInRadusService != null) {
            mFindPoiInRadusService.shutdownNow();
        }
        removeLocationUpdates();

        stopForeground(true);
        mHandler.removeCallbacks(mResetSpeedWhenIdleRunnable);
        mHandler.removeCallbacks(mDismissAlertBlockRunnable);
        mHandler.removeCallbacks(mShowRadarIsNotLaunchedRunnable);

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .unregisterOnSharedPreferenceChangeListener(mOnChangeSharedPrefsListener);
        mySpeechWorkerThread.quit();
        EventBus.getDefault().unregister(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FlashLight.getInstance(this).stopBlink();
        }
        super.onDestroy();
    }

    /**
     * Handle Event when permission granted
     *
     * @param granted
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFineLocationGranted(FineLocationGranted granted) {
        Log.d(TAG, "onFineLocationGranted isGranted " + granted.getGranted());
        // Retries the location set-up that enableLocationListener skipped for lack of permission.
        enableLocationListener();
    }

    /**
     * Handle Event when permission ACCESS_BACKGROUND_LOCATION granted
     *
     * @param granted
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackgroundPermissionGranted(BackgroundPermissionGranted granted) {
        Log.d(TAG, "onBackgroundPermissionGranted isGranted " + granted.getGranted());
        // Background location permission is one of the overlay conditions, so overlay state is
        // evaluated again.
        manageOverlay();

    }

    /**
     * Notifies the listener about changed nearest POIs
     */
    private void notifyUIOnNearestPoisChanged() {
        // Passes the cache list itself together with the current fix.
        if (null != mHazardListener) {
            mHazardListener.onNearestPoisChanged(mNearestPois, GpsData.from(mMyLastLocation));
        }
    }
}
