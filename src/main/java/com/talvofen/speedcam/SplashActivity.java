/*
 * Runs the launch screen and decides how fast to leave it. In onCreate it starts background setup,
 * binds the detector service and asks the wear communicator for paired watches. When the service
 * connects, a running radar sends the user straight to the landing screen. Otherwise a chained
 * animation plays (text slide-up, then icon fade-in), and a 200 ms delayed handoff follows. That
 * handoff goes through a handler post which onPause cancels and onResume re-posts, so navigation
 * waits while the screen is paused. Leaving optionally starts the database auto-update, opens the
 * landing screen and finishes this activity.
 */
package com.talvofen.speedcam;

import android.animation.Animator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.wearable.Node;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.talvofen.speedcam.controller.ServerPoiManager;
import com.talvofen.speedcam.export.crypto.CryptoUtils;
import com.talvofen.speedcam.job.JobsHelper;
import com.talvofen.speedcam.service.DownloadService;
import com.talvofen.speedcam.service.SpeedCamDetectorService;
import com.talvofen.speedcam.util.GAUtils;
import com.talvofen.speedcam.util.SharedPreferences;
import com.talvofen.speedcam.wear.WearCommunicator;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SplashActivity extends AppCompatActivity {

    private TextView mTextView;
    private ImageView mImageView, bgImage;

    /**
     * Set only when the connection delivers a binder of the service's own type; cleared again in
     * onDestroy before unbinding.
     */
    private SpeedCamDetectorService.MyBinder mServiceBinder;

    private Animation myFadeInAnimation;

    private static String TAG = "SplashScreen";

    private Handler mHandler;
    /**
     * True from the moment startNextActivity posts the runnable until the runnable runs; onResume
     * reads it to restore a post that onPause removed.
     */
    private boolean mStartNextActivityPending;

    /**
     * Clears the pending flag first so a later onResume does not post it again, and skips
     * navigation once the activity is finishing.
     */
    private Runnable mStartNextActivityRunnable = () -> {
        mStartNextActivityPending = false;
        if (!isFinishing()) {
            startNextScreen();
        }
    };

    /**
     * Chooses the flow once the bound service answers: an already running radar skips the
     * animation entirely, anything else plays it. A binder of another type is ignored.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            if (service instanceof SpeedCamDetectorService.MyBinder) {
                mServiceBinder = (SpeedCamDetectorService.MyBinder) service;
                if (mServiceBinder.isRadarStarted()) {
                    // if radar started we will not do a splash screen
                    Log.d(TAG, "onServiceConnected isRadarStarted ");
                    startNextScreen();
                } else {
                    Log.d(TAG, "onServiceConnected isRadarStarted FALSE ");
                    notRadarStartedFlow();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");

        }
    };

    /**
     * Attached to the text slide-up; both end and cancel lead to the icon fade-in, so the chain
     * continues even when the text animation is cancelled.
     */
    private Animator.AnimatorListener mAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.d(TAG, "onAnimationEnd 1");
            startAnimation2();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.d(TAG, "onAnimationCancel 1");
            startAnimation2();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Lets the content draw behind the status bar, which is made transparent so the background
        // image fills the whole screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        mHandler = new Handler();
        mTextView = (TextView) findViewById(R.id.text1);
        mImageView = (ImageView) findViewById(R.id.icon);
        bgImage = (ImageView) findViewById(R.id.bg_img);
        // Chooses the background by the parity of the current millisecond time, so about half the
        // launches show the second image and the rest keep the layout's default.
        if (System.currentTimeMillis() % 2 == 0) {
            bgImage.setImageResource(R.drawable.img_splash2);
        }

        // Background setup runs on every launch, before binding, whichever flow is chosen
        // afterwards.
        initialJobs();

        // bind service to determinate does radar started or not
        bindService(SpeedCamDetectorService.makeIntent(getApplicationContext()), mServiceConnection, BIND_AUTO_CREATE);
        // Runs alongside the service binding; a null or empty node list both count as no watch. At
        // least one node shows the watch badge.
        WearCommunicator.INSTANCE.isWatchPaired(this, new WearCommunicator.OnConnectedWatchesCallback() {
            @Override
            public void onConnectedWatches(@NotNull List<? extends Node> nodes) {

                if (nodes != null) {
                    Log.d(TAG, "onConnectedWatches size is " + nodes.size());
                    if (nodes.size() > 0) {
                        showWatchLogo();
                        GAUtils.sendEvent(getApplicationContext(), "wear_category", GAUtils.EventAction.WEAR_AVAILABLE );
                    } else {
                        GAUtils.sendEvent(getApplicationContext(), "wear_category", GAUtils.EventAction.WEAR_NOT_AVAILABLE );
                    }
                } else {
                    GAUtils.sendEvent(getApplicationContext(), "wear_category", GAUtils.EventAction.WEAR_NOT_AVAILABLE );
                }
            }
        });
    }

    private void initialJobs() {
        CryptoUtils.requestRemoteSecureToken(getApplicationContext()); // request for token if not received yet
        JobsHelper.startInitialJob(getApplicationContext(), false); // initial jobs
        // Both flags are forced on at each splash launch, so the auto-update check in
        // startNextScreen sees true right after this.
        SharedPreferences.setAutoUpdatingDatabasesEnabled(this, true);
        SharedPreferences.setVoiceSpeechEnabled(this, true);
        checkPendingPoi(this.getApplicationContext());
    }

    /**
     * The pending-POI check runs on a new plain thread to keep it off the main thread. The caller
     * passes the application context, so the thread holds no activity reference.
     */
    private void checkPendingPoi(Context context) {
        Log.d(TAG, "checkPendingPoi");
        new Thread(() -> {
            Log.d(TAG, "checkPendingPoi run()");
            ServerPoiManager.INSTANCE.checkPending(context);
        }).start();
    }

    /**
     * init has to run before startAnimation: it positions the text view and creates the fade-in
     * animation that startAnimation2 later plays.
     */
    private void notRadarStartedFlow() {
        Log.d(TAG, "notRadarStartedFlow");
        init();
        startAnimation();
    }

    private void showWatchLogo() {
        Log.d(TAG, "showWatchLogo");
        // The watch callback may arrive after the activity has started finishing; the guard skips
        // view work then. The badge fades from 0.2 to full opacity over 500 ms.
        if (!isFinishing()) {
            AppCompatTextView ic_watch = findViewById(R.id.watchLogo);
            if (ic_watch != null) {
                ic_watch.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_watch_black), null, null, null);
                ic_watch.setVisibility(View.VISIBLE);
                ic_watch.setAlpha(0.2f);
                ic_watch.animate().alpha(1f).setDuration(500).start();
            }
        }
    }

    /**
     * Launches the splash screen from any context with a plain explicit intent.
     */
    public static void start(Context context) {
        Log.d(TAG, "start");
        Intent intent = new Intent(context, SplashActivity.class);
        context.startActivity(intent);
    }

    /**
     * Pushes the text view one full screen height below its layout position and makes it
     * transparent, so the slide-up starts off-screen. For example, a 1920 px tall display gives
     * translationY 1920, which startAnimation animates to 0.
     */
    private void init() {
        Point screenSize = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(screenSize);  //load screen size
        int height = screenSize.y;
        mTextView.setTranslationY(height);  // hidding text view below screen
        mTextView.setVisibility(View.VISIBLE);  //set text view visibility be visible
        mTextView.setAlpha(0);  // set text view be transparecy


        myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
        myFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                Log.d(TAG, "myFadeInAnimation onAnimationStart");
                // The icon becomes visible only when its fade starts, so it stays hidden during
                // the text slide-up.
                mImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                Log.d(TAG, "myFadeInAnimation onAnimationEnd");
                startNextActivity();
            }
        });
    }

    /**
     * Sets the pending flag before posting, so a pause during the 200 ms delay can be recovered in
     * onResume.
     */
    private void startNextActivity() {
        // onPause removes this pending post, and onResume posts it again.
        mStartNextActivityPending = true;
        mHandler.postDelayed(mStartNextActivityRunnable, 200);
    }

    private void startLandingPage() {
        Log.d(TAG, "startLandingPage");
        LandingActivity.start(SplashActivity.this);
    }

    /**
     * Reached either directly from the service connection or via the delayed runnable. After
     * finish() isFinishing() returns true, so a second call does nothing and the landing screen
     * opens once.
     */
    private void startNextScreen() {
        Log.d(TAG, "startNextScreen");
        if (!isFinishing()) {
            Log.d(TAG, "startNextScreen case 1.1");
            if (SharedPreferences.isAutoUpdatingDatabasesEnabled(this)) {
                Log.d(TAG, "startNextScreen isAutoUpdatingDatabasesEnabled TRUE");
                DownloadService.startAutoUpdate(getApplicationContext());
            }

            boolean isAllowPaywall = FirebaseRemoteConfig.getInstance().getBoolean("allowPaywall");
            Log.d(TAG, "startNextScreen case 2 allowPaywall " + isAllowPaywall);

            startLandingPage();
            finish();
        }
    }

    /**
     * Starts first animation which moves up a text view
     */
    private void startAnimation() {
        Log.d(TAG, "startAnimation");
        // Text fades in and slides to its layout position over 1200 ms after a 400 ms delay,
        // decelerating; its listener chains to the icon fade.
        mTextView.animate().alpha(1f).setStartDelay(400).setDuration(1200).translationY(0).setInterpolator(new DecelerateInterpolator()).setListener(mAnimationListener).start();
        // Resets the zoom so the background starts from its natural size and fully transparent.
        bgImage.setScaleX(1);
        bgImage.setScaleY(1);
        bgImage.setAlpha(0f);
        bgImage.setVisibility(View.VISIBLE);
        // Two passes on the same view animator touch different properties: opacity rises to 0.9
        // over 600 ms, accelerating. A linear 2000 ms pass scales to 1.4 and shifts 30 px right
        // and down.
        bgImage.animate().setDuration(600).alpha(0.9f).setInterpolator(new AccelerateInterpolator()).start();
        bgImage.animate().setDuration(2000).scaleX(1.4f).scaleY(1.4f).translationY(30).translationX(30).setInterpolator(new LinearInterpolator()).start();
    }

    /**
     * Plays the animation created in init; its end callback triggers the delayed handoff.
     */
    private void startAnimation2() {
        Log.d(TAG, "startAnimation2");
        mImageView.startAnimation(myFadeInAnimation);
    }

    /**
     * Starts @SubscrActivity
     */
    private void startSubscriptionPage() {
        Log.d(TAG, "startLandingPage");
        SubscrActivity.Companion.start(SplashActivity.this, SubscrActivity.TargetMode.APP_LAUNCHED);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // unbindService throws IllegalArgumentException for a connection that is not registered,
        // so the call is caught and logged rather than crashing teardown.
        try {
            if (mServiceBinder != null) {
                mServiceBinder = null;
            }
            unbindService(mServiceConnection);
        } catch (Exception e) {
            Log.w(TAG, "error mServiceBinder.unregister()", e);
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes any queued copy before posting, so at most one delayed start is pending after
        // repeated resumes.
        if (mStartNextActivityPending) {
            mHandler.removeCallbacks(mStartNextActivityRunnable);
            mHandler.postDelayed(mStartNextActivityRunnable, 200);
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        // Cancels the queued handoff but leaves the pending flag set, so onResume can post it
        // again with a fresh 200 ms delay.
        mHandler.removeCallbacks(mStartNextActivityRunnable);
        super.onPause();
    }
}
