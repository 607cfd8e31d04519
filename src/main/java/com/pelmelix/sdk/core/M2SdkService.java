package com.pelmelix.sdk.core;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;

import com.pelmelix.sdk.core.MonitoringStatsManager.StatMetric;
import com.pelmelix.sdk.receiver.M2SdkReceiver;
import com.pelmelix.sdk.vo.LocationEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the whole collection loop as static state, so every caller in the process shares one loop,
 * one worker thread and one client list.
 */
public class M2SdkService {
    public static String TAG = "M2SdkService";

    public static WeakReference<Context> contextRef;

    /**
     * Clients are added by registerClient and by message 101. broadcastToClients removes an entry
     * once a send to it throws RemoteException.
     */
    public static ArrayList<Messenger> clients = new ArrayList<>();

    public static SdkModel state;
    public static M2SdkController controller;
    public static boolean collecting, screenOn;
    /**
     * With the defaults, data is saved every 40 cycles of 15000 ms, which is 600000 ms or about 10
     * minutes.
     */
    public static int collectIntervalMs = 15000;
    public static int maxCyclesBeforeUpdate = 40;
    /**
     * Counts cycles since the last save. collectRunnable resets it to 0 when it reaches
     * maxCyclesBeforeUpdate.
     */
    public static int cycleCount = 0;
    public static DatabaseHelper2 databaseHelper;
    public static MeasurementRecord lastSnapshot;

    public static ServiceHandler handler;
    public static HandlerThread workerThread;

    public static MonitoringStatsManager analytics;

    public static NetworkInfoMonitor networkMonitor = null;
    public static NetworkMonitoringController signalMonitor = null;
    public static LocationCollector locationProvider = null;
    public static BroadcastReceiver batteryReceiver;
    public static Date lastCollectionDate;

    public static NotificationManager notificationManager;

    public static AppLogger logger = AppLogger.getMainLogger();

    public int defaultIntervalMs = 40000;

    /**
     * Saves on its own thread because stopDataCollection quits the worker thread right after
     * starting it.
     */
    public static class UpdateDatabaseThread extends Thread {
        public UpdateDatabaseThread(String str) {
            super(str);
        }

        @Override
        public void run() {
            M2SdkService.saveCollectedData();
        }
    }

    /**
     * Returns the worker handler, creating the thread if needed. The same Messenger is never added
     * twice here.
     */
    public static Handler registerClient(Messenger client) {
        if (!clients.contains(client)) {
            clients.add(client);
        }
        return getServiceHandler();
    }

    public static void unregisterClient(Messenger client) {
        clients.remove(client);
    }

    /**
     * Turns a missing proper_shutdown=true from the last run into an improper-shutdown report. It
     * then sets the flag to false until stopDataCollection sets it back.
     */
    public static void initialize(Context context) {
        logger.info(TAG, "M2SdkService initialize");
        state = SdkModel.getInstance();
        controller = M2SdkController.getInstance(context);
        logger.debug(TAG, "M2SdkService - SDK Controller", controller.toString());
        analytics = MonitoringStatsManager.getInstance(context);
        analytics.incrementCounter(StatMetric.SERVICE_ON_CREATE);
        //
        // Record the proper shutdown bit so we know if we restarted because of a crash
        //
        SharedPreferences uiSettings = context.getSharedPreferences("com.pelmelix.m2appinsight.sdk.service.M2SdkService", Context.MODE_PRIVATE);
        SharedPreferences.Editor uiSettingsEditor = uiSettings.edit();
        // The default is true, so a first run with no stored value does not count as a crash.
        boolean properShutdown = uiSettings.getBoolean("proper_shutdown", true);
        int improperShutdownCount = 0;
        if (properShutdown == false) {
            improperShutdownCount = uiSettings.getInt("improper_shutdown_count", 0);
            improperShutdownCount++;
            //
            // Only every 100th report carries the count
            //
            if (improperShutdownCount % 100 == 0) {
                logger.errorWithReport(TAG, "Improper Shutdown Detected", Integer.toString(improperShutdownCount), false);
            } else {
                logger.errorWithReport(TAG, "Improper Shutdown Detected", "", false);
            }
            uiSettingsEditor.putInt("improper_shutdown_count", improperShutdownCount);

            logger.info(TAG, "Improper Shutdown", "Resetting static variables and model.");
            // Cleared so startDataCollection runs its full setup again instead of assuming a loop
            // is live.
            collecting = false;
            //
            // Reset records that are cumulative after an improper shutdown
            //
            if (state != null) {
                state.networkStats.reset();
                state.setOptedOut(false);
            }
        }

        //
        // Record that we're not yet properly shutdown. If all goes well, this will be set to true
        // in stopDataCollection
        //
        uiSettingsEditor.putBoolean("proper_shutdown", false);
        uiSettingsEditor.apply();
        databaseHelper = DatabaseHelper2.getHelper();
        logger.info(TAG, "M2SdkService Started Success");
    }

    /**
     * Synchronized so that concurrent callers cannot each start a thread. A dead or quit thread is
     * replaced along with its handler, so an old handler reference stops delivering.
     */
    public static synchronized Handler getServiceHandler() {
        // This is the main thread of the service
        if (workerThread == null || !workerThread.isAlive()) {
            // Only create the worker thread if it doesn't already exist
            workerThread = new HandlerThread("SdkServiceThread", Process.THREAD_PRIORITY_FOREGROUND);
            workerThread.setUncaughtExceptionHandler(new CrashReporter());
            workerThread.start();

            // Get the HandlerThread's Looper and use it for our Handler
            Looper serviceLooper = workerThread.getLooper();
            handler = new ServiceHandler(serviceLooper);
        }
        return handler;
    }

    public static boolean isCollecting() {
        return collecting;
    }

    /**
     * Safe to call repeatedly: while collecting, it only bumps a counter. It always returns true.
     */
    public static boolean startDataCollection(Context context) {
        logger.info(TAG, "startDataCollection");
        // Kept weakly and as the application context, so an Activity passed in is not retained.
        contextRef = new WeakReference<>(context.getApplicationContext());

        if (analytics == null) {
            initialize(context);
        }

        analytics.incrementCounter(StatMetric.SERVICE_MONITOR);

        if (!collecting) {
            analytics.incrementCounter(StatMetric.SERVICE_MONITORING_INITIALIZE);
            logger.info(TAG, "Initialize service...", "");

            //
            // Fix up any setting migration after an update
            //
            migrateSettings(context);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Must be set before collectRunnable is posted, because the runnable does nothing
            // while collecting is false.
            collecting = true;

            registerBatteryReceiver(context);

            // Without these permissions, networkMonitor and signalMonitor stay null.
            // stopDataCollection and the cycle-1 setup check networkMonitor before using it.
            if (PermissionChecker.hasNetworkAndWifi(context)) {
                signalMonitor = NetworkMonitoringController.getInstance(context);
                signalMonitor.addListener(controller);
                networkMonitor = NetworkInfoMonitor.getInstance(context);
                networkMonitor.startMonitoring(context);
            }
            locationProvider = LocationCollector.getInstance();
            // Posted before collectRunnable on the same looper, so it runs first. When it fails,
            // it removes the collection callback before restarting.
            getServiceHandler().post(validityChecker);

            // Call Collect Data
            logger.info(TAG, "Getting to collection of data in Service");
            getServiceHandler().post(collectRunnable);

            controller.dispatchStateEvent(2, null);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am != null) {
                Intent checkIntent = new Intent(context, M2SdkReceiver.class);
                checkIntent.setAction("com.pelmelix.m2appinsight.sdk.action.CHECK_RUNNING");
                long checkIntervalMs = 600 * 1000; // 10 minutes
                try {
                    // stopDataCollection builds an equal intent with request code 0, so its cancel
                    // call matches this alarm.
                    PendingIntent sender = PendingIntent.getBroadcast(context, 0, checkIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    am.setInexactRepeating(AlarmManager.RTC, checkIntervalMs, checkIntervalMs, sender);
                } catch (SecurityException e) {
                    logger.error(TAG, "Error setting check running alarm", e);
                }
            }
        } else {
            logger.info(TAG, "Already marked for running. Wont restart collect data. (should be collecting already)");
        }
        return true;
    }

    /**
     * Clearing collecting stops rescheduling, even for a cycle already running on the worker
     * thread.
     */
    public static void stopDataCollection(Context context) {
        //
        // The collectData loop will exit the scheduled service if 'collecting' is false
        //

        boolean wasCollecting = collecting;
        collecting = false;

        if (!controller.isStorageFull() && wasCollecting) {
            new UpdateDatabaseThread("Update Database").start();
        }
        if (networkMonitor != null) {
            networkMonitor.stopMonitoring();
            signalMonitor.removeListener(controller);
        }
        if (handler != null) {
            handler.removeCallbacks(collectRunnable);
        }

        if (notificationManager != null) {
            notificationManager.cancel(1);
        }

        // Kill the background handler thread
        if (workerThread == null || !workerThread.isAlive()) {
            // This thread will be null if we stop without the thread being started
            workerThread = new HandlerThread("SdkServiceThread", Process.THREAD_PRIORITY_FOREGROUND);
            workerThread.setUncaughtExceptionHandler(new CrashReporter());
            workerThread.start();
        }
        try {
            workerThread.quit();
            // The wait is bounded at 5 s. If it times out, the thread may still be running, and
            // the next line logs that.
            workerThread.join(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        logger.verbose(TAG, "onDestroy end - thread is alive - " + workerThread.isAlive() + " " + workerThread.getState());
        // Nulled so the next getServiceHandler call builds a fresh thread and handler.
        workerThread = null;
        if (batteryReceiver != null) {
            try {
                // Failures such as a receiver that was never registered are ignored. The field is
                // cleared either way.
                M2SdkController.getContext().unregisterReceiver(batteryReceiver);
            } catch (Exception ignored) {

            }
            batteryReceiver = null;
        }

        state.networkStats.reset();

        logger.info(TAG, "M2SdkService Destroyed", "");
        SharedPreferences uiSettings = context.getSharedPreferences("com.pelmelix.m2appinsight.sdk.service.M2SdkService", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = uiSettings.edit();
        //
        // Record that we shut down properly
        //
        editor.putBoolean("proper_shutdown", true);

        // Apply the changes.
        editor.apply();
        controller.dispatchStateEvent(4, null);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            Intent checkIntent = new Intent(context, M2SdkReceiver.class);
            checkIntent.setAction("com.pelmelix.m2appinsight.sdk.action.CHECK_RUNNING");
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, checkIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                am.cancel(sender);
            } catch (SecurityException e) {
                logger.error(TAG, "Error cancelling check running alarm", e);
            }
        }
        state.setOptedOut(false);
    }

    /**
     * Stored versions below 36 are flagged as legacy upgrades. Anything below 286 is raised to
     * 286, so each block runs once per install.
     */
    public static void migrateSettings(Context context) {
		/*
		 * Fill in the version_code field if upgrading from an older version that
		 * didn't include it in the preferences.
		 */
        SharedPreferences uiSettings = context.getSharedPreferences("com.pelmelix.m2appinsight.sdk.service.M2SdkService", Context.MODE_PRIVATE);
        SharedPreferences.Editor uiSettingsEditor = uiSettings.edit();
        int versionCode = uiSettings.getInt("version_code", 0);
        if (286 > versionCode) {
            if (36 > versionCode) {
                M2SdkController.setUpgradedFromLegacy(true);
            }
            // Update the shared preferences with the current version code
            uiSettingsEditor.putInt("version_code", 286);
            uiSettingsEditor.apply();
        }
    }

    /**
     * screenOn is updated later in collectRunnable, so this uses the previous cycle's value. It is
     * false until the first cycle sets it.
     */
    public static void refreshLocation(Context context) {
        if (screenOn) {
            Location l = locationProvider.collectLastKnownLocation(context);
            long currentTime = System.currentTimeMillis();

            // Forces a network fix when there is no last-known location or it is older than 60000
            // ms (60 s).
            if (l == null || currentTime - l.getTime() > 60000L) {
                locationProvider.forceNetworkLocationCollection(context);

            }
        }
    }

    public static void trimDatabaseIfLarge() {
        // Trim the database once it grows beyond 24 MB
        if (databaseHelper.getDatabaseSize() > 25165824L) {
            databaseHelper.trimOldEntries();
        }
    }

    /**
     * Runs on the worker thread from collectRunnable, or on UpdateDatabaseThread at stop. The
     * counter is bumped even when low storage makes it return early.
     */
    public static void saveCollectedData() {
        ArrayList<Object> arr = new ArrayList<>();
        analytics.incrementCounter(StatMetric.SERVICE_MONITORING_UPDATE_DATABASE);
        if (controller.isStorageLow()) {
            return;
        }
        // *************************
        // DATABASE INSERT STARTS HERE
        //**************************
        lastSnapshot = databaseHelper.getCurrentMeasurement();

        // 1. Save [LOCATION]
        int sampleId = locationProvider.saveLocationSamples();
        arr.add(sampleId);
        controller.dispatchStatusEvent(2, new LocationSample(sampleId));

        // 2. Periodically trim database size if we're exceeding the target size
        trimDatabaseIfLarge();

        if (state.networkInfo.trackTraffic) {
            persistTrafficTotals();
        }

        // FINISH: DATABASE INSERTS
        state.sensorManager.setLastSaveTime(System.currentTimeMillis());
        controller.dispatchServiceEvent(4, null);
        logger.info(TAG, "Data Saved", arr.toString());
    }

    /**
     * Folds the current tracking period into the stored record, then starts a new period. For
     * example, mobile rx 300 + tx 200 gives 500, total rx 900 + tx 600 gives 1500, and wifi is
     * 1500 - 500 = 1000.
     */
    public static void persistTrafficTotals() {
        TrafficRecord recordStats;

        recordStats = databaseHelper.getTrafficRecord();

        //calculate traffic deltas
        state.trackingStats.mobileBytes = state.trackingStats.mobileRxBytes + state.trackingStats.mobileTxBytes;
        state.trackingStats.totalBytes = state.trackingStats.totalRxBytes + state.trackingStats.totalTxBytes;
        state.trackingStats.wifiBytes = state.trackingStats.totalBytes - state.trackingStats.mobileBytes;

        //update db deltas by adding them to
        recordStats.mobileBytes += state.trackingStats.mobileBytes;
        recordStats.totalBytes += state.trackingStats.totalBytes;
        recordStats.wifiBytes += state.trackingStats.wifiBytes;

        //update db signal averages by adding them to
        if (state.networkStats.signalTotal > 0 || state.networkStats.signalCount > 0) {
            recordStats.signalTotal += state.networkStats.signalTotal;
            recordStats.signalCount += state.networkStats.signalCount;
            state.networkStats.signalTotal = 0;
            state.networkStats.signalCount = 0L;
        }
        recordStats.elapsedTime += SystemClock.elapsedRealtime() - state.trackingStats.startElapsed;

        databaseHelper.updateTrafficRecord(recordStats);

        // Start a new tracking period
        state.trackingStats = new TrafficRecord();
    }

    /**
     * Runs on the worker looper. Message 103 reads contextRef, so setContext must be called before
     * it is sent.
     */
    public static final class ServiceHandler extends Handler {
        public WeakReference<Context> contextRef;

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        public void setContext(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            int msgType = msg.what;
            logger.verbose(TAG, "Handle message: " + msgType);

            switch (msgType) {
                case 101:
                    clients.add(msg.replyTo);
                    break;
                case 103:
                    runInitialSetup(contextRef.get());
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Checks the controller, the helper, the current record and its data in turn. On any failure,
     * it deletes the "appMonitor" database and restarts the SDK.
     */
    public static Runnable validityChecker = new Runnable() {
        public void run() {
            logger.info(TAG, "Validity Checker...");

            boolean databaseError = false;
            //
            // If the controller, database or current record is missing, reset the database.
            //
            if (controller == null) {
                databaseError = true;
            }
            MeasurementRecord snapshot = null;
            if (!databaseError && databaseHelper == null) {
                databaseError = true;
            } else {
                snapshot = databaseHelper.getCurrentMeasurement();
            }
            if (!databaseError && snapshot == null) {
                databaseError = true;
            }
            if (!databaseError) {
                if (snapshot.data == null) {
                    databaseError = true;
                }
            }
            if (databaseError) {
                analytics.incrementCounter(StatMetric.SERVICE_MONITORING_VALIDITY_CHECK_FAILURE);
                if (databaseHelper != null && controller != null) {
                    // Close the set of DBs we already have.
                    databaseHelper.close();
                    DatabaseHelper2.resetInstance();
                    controller.saveDeviceUuid();
                    // contextRef is the one set by startDataCollection, which posts this runnable.
                    state.networkInfo.clear(contextRef.get());
                    controller.setInitialSetupComplete(false);
                }
                if (handler != null) {
                    handler.removeCallbacks(collectRunnable);
                }
                contextRef.get().deleteDatabase("appMonitor");
                SdkCore.restart(contextRef.get());
            } else {
                logger.info(TAG, "Validity Checker...Complete");
            }
        }
    };

    /**
     * Reschedules itself every collectIntervalMs while collecting stays true.
     */
    public static Runnable collectRunnable = new Runnable() {
        public void run() {
            logger.debug(TAG, "collectData");
            SdkModel.getInstance().recordAction(ActionType.CYCLE_STARTED);

            if (collecting) {
                // Location
                refreshLocation(contextRef.get());

                // Refresh battery status and register if not done yet
                if (1 == cycleCount) {
                    if (null == batteryReceiver) {
                        registerBatteryReceiver(contextRef.get());
                    }
                    // Initialize the receivers

                    if (null != networkMonitor) {
                        networkMonitor.startMonitoring(contextRef.get());
                    }
                }

                // Timing checks
                analytics.checkTimeChange();
                analytics.incrementCounter(StatMetric.SERVICE_MONITORING_DATA_COLLECTION_CYCLES);

                // Update permission state in the model for this running service
                if (0 == cycleCount || state.collecting) {
                    logger.debug(TAG, "permissions updated");
                    PermissionChecker.refreshCoarseLocation(contextRef.get());
                    PermissionChecker.refreshFineLocation(contextRef.get());
                    if (PermissionChecker.hasFineLocation(contextRef.get())) {
                        // wifi info
                        networkMonitor.connectivityTracker.collectWifiRecord();
                    }
                    state.collecting = false;
                }
                // Start of the cycle's timed work, reported as
                // SERVICE_MONITORING_DATA_COLLECTION_TIME below.
                long startTime = Calendar.getInstance().getTimeInMillis();
                cycleCount++;
                logger.verbose(TAG, "collectData - " + cycleCount + ", Run Monitoring:" + state.networkInfo.runMonitoringService + ", WiFi On:" + state.restarting);
                //
                // Collect location
                //
                PowerManager pm = (PowerManager) contextRef.get().getSystemService(Context.POWER_SERVICE);
                screenOn = pm.isInteractive();
                //
                LocationEx l = locationProvider.getBestLocation(contextRef.get());
                if (l != null) {
                    controller.dispatchStatusEvent(1, new LocationSample(l));
                }

                // Current traffic running totals from Android
                if (state.networkInfo.trackTraffic) {
                    // update current traffic stats
                    startTrafficTracking();
                }

                // Need to update sensor data
                state.sensorManager.setLastCollectionTime(System.currentTimeMillis());
                state.sensorManager.setCycleCount(cycleCount);

                //
                // Save collected data once enough cycles have run without being saved
                //
                if (cycleCount >= maxCyclesBeforeUpdate) {
                    cycleCount = 0;
                    saveCollectedData();
                }

                // Checked again because stopDataCollection may have cleared the flag during this
                // cycle. The delay counts from now, so the time spent on this cycle adds to each
                // interval.
                if (collecting) {
                    // Register the next data collection if collecting is true
                    handler.postDelayed(collectRunnable, collectIntervalMs);
                    SdkModel.getInstance().recordAction(ActionType.CYCLE_SCHEDULED);
                }

                Date now = new Date();
                Calendar startOfDay = Calendar.getInstance();
                startOfDay.setTime(now);
                startOfDay.set(Calendar.HOUR_OF_DAY, 0);
                startOfDay.clear(Calendar.MINUTE);
                startOfDay.clear(Calendar.SECOND);
                startOfDay.clear(Calendar.MILLISECOND);
                lastCollectionDate = now;

                long endTime = Calendar.getInstance().getTimeInMillis() - startTime;
                analytics.addToTime(StatMetric.SERVICE_MONITORING_DATA_COLLECTION_TIME, endTime);
                controller.dispatchServiceEvent(2, new IntHolder(cycleCount));
            }
        }
    };

    /**
     * The first call for each counter records a baseline, and later calls store the bytes since
     * that baseline, for example 1500 - 1000 = 500. A baseline <= 0 is treated as unset.
     * TrafficStats returns UNSUPPORTED (-1) where counters are missing, so the baseline is
     * recaptured on every call.
     */
    @SuppressLint("NewApi")
    public static void updateTrafficStats() {
        if (state.trackingStats.mobileRxStart <= 0) {
            state.trackingStats.mobileRxStart = TrafficStats.getMobileRxBytes();
        } else {
            state.trackingStats.mobileRxBytes = (TrafficStats.getMobileRxBytes() - state.trackingStats.mobileRxStart);
        }

        if (state.trackingStats.mobileTxStart <= 0) {
            state.trackingStats.mobileTxStart = TrafficStats.getMobileTxBytes();
        } else {
            state.trackingStats.mobileTxBytes = (TrafficStats.getMobileTxBytes() - state.trackingStats.mobileTxStart);
        }

        if (state.trackingStats.totalRxStart <= 0) {
            state.trackingStats.totalRxStart = TrafficStats.getTotalRxBytes();
        } else {
            state.trackingStats.totalRxBytes = TrafficStats.getTotalRxBytes() - state.trackingStats.totalRxStart;
        }

        if (state.trackingStats.totalTxStart <= 0) {
            state.trackingStats.totalTxStart = TrafficStats.getTotalTxBytes();
        } else {
            state.trackingStats.totalTxBytes = TrafficStats.getTotalTxBytes() - state.trackingStats.totalTxStart;
        }
    }

    /**
     * Broadcasts are delivered on the worker thread. On failure the field is left null, so
     * collectRunnable retries later.
     */
    public static void registerBatteryReceiver(Context ctx) {
        try {
            batteryReceiver = new BatteryLevelReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // From API 33, registerReceiver needs an explicit exported or not-exported flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                M2SdkController.getContext().registerReceiver(batteryReceiver, intentFilter, null, getServiceHandler(), Context.RECEIVER_EXPORTED);
            } else {
                M2SdkController.getContext().registerReceiver(batteryReceiver, intentFilter, null, getServiceHandler());
            }
        } catch (Exception e) {
            logger.warn(TAG, "Error registering battery level receiver - " + e.getMessage());
            batteryReceiver = null;
        }
    }

    /**
     * Clients receive message 105 whether or not storage was full. On the full path, setup is not
     * marked complete.
     */
    public static void runInitialSetup(Context context) {
        logger.verbose(TAG, "Setup Started", "");

        if (analytics == null) {
            initialize(context);
        }

        analytics.incrementCounter(StatMetric.INITIAL_SETUP_RUN);

        controller.dispatchErrorEvent(1, null);

        // Don't attempt to run setup if storage is full
        if (!controller.isStorageFull()) {
            state.networkInfo.load(M2SdkController.getContext());
            controller.setInitialSetupComplete(true);
            controller.dispatchErrorEvent(4, null);
        } else {
            analytics.incrementCounter(StatMetric.INITIAL_SETUP_STORAGE_FULL);
            controller.dispatchErrorEvent(8, new StatusEvent("No storage", 0.0));
        }
        logger.verbose(TAG, "Setup Ended", "");
        analytics.incrementCounter(StatMetric.INITIAL_SETUP_COMPLETE);

        broadcastToClients(105, null);
    }

    /**
     * Pass a message to all of the registered clients.
     *
     * @param msgId The message id to broadcast.
     * @param obj   The additional object to send to the service or null.
     */
    public static void broadcastToClients(int msgId, Object obj) {
        // Iterates backwards so that removing entry i does not shift the entries still to visit.
        for (int i = clients.size() - 1; i >= 0; i--) {
            try {
                // A fresh Message is obtained for each client because a sent Message cannot be
                // reused.
                Message msg = Message.obtain(null, msgId, obj);
                clients.get(i).send(msg);
            } catch (RemoteException e) {
                // the client is dead - remove it
                clients.remove(i);
            }
        }
    }

    /**
     * startElapsed == -1 marks a period not yet started. It is set once, and persistTrafficTotals
     * measures elapsed time from it.
     */
    public static void startTrafficTracking() {
        if (state.trackingStats.startElapsed == -1) {
            state.trackingStats.startElapsed = SystemClock.elapsedRealtime();
        }
        updateTrafficStats();
    }
}
