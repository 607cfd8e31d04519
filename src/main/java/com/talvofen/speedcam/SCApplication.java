/*
 * Application setup that installs MultiDex and then, only in the main process (one whose name has
 * no ':'), starts the app-wide services. In that process, onCreate starts the open-app ad manager
 * when ads are allowed and registers two non-exported receivers: one for connectivity changes and
 * one for stopping DownloadService. It then initialises analytics, user sync, the partner SDKs and
 * the cached sensitivity map. The connectivity receiver and mLastConnectWasFailed together replay
 * pending POIs after a loss of network. The radarStarted flag is only stored here and read through
 * its getter and setter.
 */
package com.talvofen.speedcam;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvofen.speedcam.ads.AdsUtils;
import com.talvofen.speedcam.ads.AppOpenManager;
import com.talvofen.speedcam.controller.ServerPoiManager;
import com.talvofen.speedcam.partners.fenronor.PartnersUtils;
import com.talvofen.speedcam.service.DownloadService;
import com.talvofen.speedcam.service.SyncUserManager;
import com.talvofen.speedcam.util.MapUtils;

import java.util.List;

/**
 * Application class. Setup in onCreate runs only when the current process has no ":" name.
 */
public class SCApplication extends MultiDexApplication {
    private static final String TAG = "SCApplication";

    static {

        // Enables vector drawables loaded from resources on older API levels
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The flag is reduced to connected or not. Only a change from a failed state to connected
     * sends work to ServerPoiManager.
     */
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();

            if (isConnected) {
                Log.d(TAG, "onReceive case 1");
                // Pending POIs are checked only after an earlier broadcast reported no connection.
                // Because the flag starts false, the first connected broadcast does nothing. The
                // check runs on a new thread, because receivers are called on the main thread.
                if( mLastConnectWasFailed){
                    Log.d(TAG, "onReceive case 12");
                    // check pending in background
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "onReceive checkPendingPoi run()");
                            ServerPoiManager.INSTANCE.checkPending(getApplicationContext());
                        }
                    });
                    thread.start();
                }
                mLastConnectWasFailed = false;
            }else{
                // Any broadcast without an active connection arms the pending check for the next
                // reconnect.
                mLastConnectWasFailed = true;
                Log.d(TAG, "onReceive case 2");
            }
        }
    };

    // If there was a previous connect failed, then if internet was enabled again we sent
    // all the pending Spot to server
    private boolean mLastConnectWasFailed = false;

    // Receives stop command from outside service
    protected BroadcastReceiver mStopDownloadServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mStopDownloadServiceReceiver onReceive");
            // Every STOP_DWNL_SERVICE_ACTION broadcast interrupts DownloadService.
            DownloadService.interrupt(getApplicationContext());
        }
    };


    /**
     * Whether the radar is currently started
     */
    private boolean     radarStarted;


    /**
     * Admob initialization hook, currently empty
     */
    public void initAdmob(){
    }

    /**
     * Returns true if the current process of the app has a separate (":") process name
     * @param context
     * @return
     */
    public static boolean isRemoteProcess(Context context){
        Log.d(TAG, "isRemoteProcess");
        // This is the pid of the current process. The loop below looks for its entry among the
        // app's running processes.
        final int mainProcessId = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();

        if ( list != null) {
            // A process counts as remote only if its own entry has a ':' in its name, as in
            // "<package>:worker". A null list or no match returns false, so the process is treated
            // as main.
            for ( ActivityManager.RunningAppProcessInfo processInfo : list) {
                // IPC processes starts with name :
                if ( processInfo.pid == mainProcessId && processInfo.processName.contains(":")) {
                    Log.d(TAG, "isRemoteProcess this is not main process: " + processInfo.processName);
                    return true;
                }
                Log.d(TAG, "isRemoteProcess main processName: " + processInfo.processName);
            }
        }
        return false;
    }

    private static void onInitializationComplete(InitializationStatus initializationStatus) {
        Log.d(TAG, "MobileAds onInitializationComplete $initializationStatus " + initializationStatus);
    }

    private AppOpenManager appOpenManager;

    private void tryToShowAdmobOpenAppAds(){
        // The AppOpenManager is created and asked to fetch only when interstitial ads are allowed.
        // Otherwise appOpenManager stays null.
        final boolean isAdsAllowed = AdsUtils.isInterstitialAdsAllowed(this);
        Log.d(TAG, "tryToShowAdmobOpenAppAds isAdsAllowed " +isAdsAllowed);
        if( isAdsAllowed ) {
            appOpenManager = new AppOpenManager(this);
            appOpenManager.fetchAdIfNull();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after the base context is attached, before onCreate and any
        // code that may need the secondary dex files.
        MultiDex.install(this);
    }

    public boolean isRadarStarted() {
        return radarStarted;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "onCreate <<");

        // Secondary ':' processes return early, so they register no receivers and start no SDKs or
        // sync.
        if (isRemoteProcess(getApplicationContext())) {
            Log.d(TAG, "onCreate return because process is not allowed");
            return;
        }

        tryToShowAdmobOpenAppAds();

        // 1. Connectivity BroadcastReceiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Both receivers are registered as not exported, so they only receive broadcasts from this
        // app and the system.
        ContextCompat.registerReceiver(this, mNetworkReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // 2. BroadcastReceiver which listens for stop download service from outside
        IntentFilter stopFilter = new IntentFilter();
        stopFilter.addAction(DownloadService.STOP_DWNL_SERVICE_ACTION);
        ContextCompat.registerReceiver(this, mStopDownloadServiceReceiver, stopFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // 3. Initialize Firebase
        FirebaseAnalytics.getInstance(this);

        // 4. Sync User
        SyncUserManager.start(getApplicationContext(), SyncUserManager.Mode.UPDATE_USER);

        // 5a. Partners
        PartnersUtils.loadTalvilorSDK(this);

        PartnersUtils.loadPelmeLixSDK(this);

        // Initialize saved cachedSensitivityMap
        MapUtils.initSensitivityMapCached(this, false);

        Log.d(TAG, "onCreate >>");
    }

    @Override
    public void onTerminate() {
        Log.d(TAG, "onTerminate");

        // Both receivers registered in onCreate are unregistered here.
        unregisterReceiver(mNetworkReceiver);
        unregisterReceiver(mStopDownloadServiceReceiver);

        super.onTerminate();
    }

    /**
     * Only stores the flag. Nothing in this class reacts to it.
     */
    public void setRadarStarted(boolean radarStarted) {
        this.radarStarted = radarStarted;
    }
}
