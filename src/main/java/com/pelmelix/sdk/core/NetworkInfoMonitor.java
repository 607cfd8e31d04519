package com.pelmelix.sdk.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Singleton that keeps one phone state listener per active subscription, plus connectivity and
 * wifi receivers. Periodic work runs on a shared background HandlerThread held in the static
 * fields.
 */
public class NetworkInfoMonitor {
    public static NetworkInfoMonitor instance = null;

    public static AppLogger log = AppLogger.getMainLogger();
    public WeakReference<Context> contextRef;
    public NetworkMonitoringController phoneInfoProvider;

    public List<SubscriberPhoneStateListener> listeners = new ArrayList<>();

    public SubscriptionManager subscriptionManager = null;
    public Runnable cellInfoPoller = null;

    public boolean listening = false;

    public NetworkDataUtility connectivityTracker;
    public MonitorScheduler scanner;

    public static HandlerThread handlerThread = null;
    public static Handler handler = null;

    public static boolean monitoring = false;

    public TelephonyManager telephonyManager;
    public BroadcastReceiver connectivityReceiver, wifiReceiver;
    public ConnectivityManager.NetworkCallback networkCallback, altNetworkCallback;

    /**
     * Throws when an instance already exists, so getInstance is the entry point. Only the
     * application context is held, and only weakly. The initial listener set is built here.
     */
    public NetworkInfoMonitor(Context context) throws Exception {
        if (instance != null) {
            throw new Exception("This is a singleton.  Only one instance should be created.");
        }
        contextRef = new WeakReference<>(context.getApplicationContext());
        phoneInfoProvider = NetworkMonitoringController.getInstance(context);
        connectivityTracker = NetworkDataUtility.getInstance(context);
        checkPhoneStateListeners();
    }

    /**
     * If the constructor throws, the error is logged, instance stays null and null is returned.
     */
    public static synchronized NetworkInfoMonitor getInstance(Context context) {
        if (instance == null) {
            try {
                instance = new NetworkInfoMonitor(context);
            } catch (Exception e) {
                log.error("NetworkInfoMonitoringUtil", "Error - " + e.getMessage());
                e.printStackTrace();
            }
        }

        return instance;
    }

    /**
     * Creates the worker thread on first use and again after it has quit or died. The handler is
     * rebuilt on the new looper each time, so callers must not cache an older handler.
     */
    public static synchronized Handler getWorkerHandler() {
        if (handlerThread == null || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread("NetworkInfoUtilThread", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.setUncaughtExceptionHandler(new CrashReporter());
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    /**
     * Flushes cell state, then reschedules itself one minute (60000 ms) later on the worker
     * handler. The chain ends only when stopMonitoring removes it.
     */
    public Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            phoneInfoProvider.flushCellState();
            handler.postDelayed(this, 60000);
        }
    };

    /**
     * Builds the API 29+ poller, which asks each listener's subscription for fresh cell info every
     * 5000 ms. It is stored in cellInfoPoller so it can be removed later. When telephonyManager is
     * null, the poller does not reschedule.
     */
    public final Runnable createCellInfoPoller() {
        cellInfoPoller = new Runnable() {
            @Override
            @SuppressLint("MissingPermission")
            @RequiresApi(api = Build.VERSION_CODES.Q)
            public void run() {
                if (NetworkInfoMonitor.this.telephonyManager != null) {
                    for (SubscriberPhoneStateListener listener : NetworkInfoMonitor.this.listeners) {
                        NetworkInfoMonitor.this.telephonyManager.createForSubscriptionId(listener.subscriptionId).requestCellInfoUpdate(Executors.newCachedThreadPool(), new TelephonyManager.CellInfoCallback() {
                            @Override
                            public void onCellInfo(@NonNull List<CellInfo> cellInfos) {
                                // Results are ignored; the request only refreshes the cell info
                            }
                        });
                    }
                    // Rescheduling depends on the field, so clearing cellInfoPoller ends the loop
                    // after its current run.
                    if (cellInfoPoller != null) {
                        getWorkerHandler().postDelayed(cellInfoPoller, 5000);
                    }
                }
            }
        };
        return cellInfoPoller;
    }

    /**
     * Starts network monitoring on the worker thread.
     *
     * @param context context used to register the phone state listeners
     * @return false when monitoring is already running
     */
    public boolean startMonitoring(final Context context) {
        synchronized (this) {
            log.verbose("NetworkInfoMonitoringUtil", "start");
            // ensure we're not already on
            if (handler != null) {
                return false;
            }

            log.info("NetworkInfoMonitoringUtil", "Network Monitoring Started");

            // Set before the asynchronous work starts. The posted task then overwrites it with the
            // real result of startNetworkMonitoring.
            monitoring = true;

            getWorkerHandler().post(new Runnable() {

                @Override
                public void run() {
                    monitoring = startNetworkMonitoring(context);
                    startWifiInfoMonitoring();
                    // The first periodic flush happens one minute after startup.
                    handler.postDelayed(periodicTask, 60000);
                }
            });

            return true;

        }
    }

    /**
     * Registers nothing and returns false when there is no ConnectivityManager or no mobile
     * network info, for example on a device without a mobile radio.
     */
    public boolean startNetworkMonitoring(Context context) {
        synchronized (this) {
            log.debug("NetworkInfoMonitoringUtil", "startNetworkInfoMonitoring");
            ConnectivityManager connectivityManager = (ConnectivityManager) M2SdkController.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
            if (networkInfo != null) {

                // Records the current connection type before the receiver begins reporting
                // changes.
                connectivityTracker.resetState();
                log.verbose("NetworkInfoMonitoringUtil", "Register Connectivity Receiver");
                registerConnectivityChangeReceiver();
                registerPhoneStateListeners(context);

                return true;
            }


            return false;
        }
    }

    /**
     * Register for changes in connectivity and record the type of the
     * most recent connection.
     */
    public void registerConnectivityChangeReceiver() {
        log.debug("NetworkInfoMonitoringUtil", "registerConnectivityChangeReceiver - " + connectivityReceiver);
        // This guard stops a repeat call from registering a second receiver.
        if (connectivityReceiver == null) {
            try {
                connectivityReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {

                        final String action = intent.getAction();
                        if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                            final int type = NetworkUtils2.getActiveNetworkType(context);
                            connectivityTracker.setConnectionType(type);

                            log.verbose("NetworkInfoMonitoringUtil", "CONNECTIVITY CHANGED - " + type);
                        }

                    }

                };

                // From API 33, registration uses the form that takes an exported flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    M2SdkController.getContext().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_EXPORTED);
                } else {
                    M2SdkController.getContext().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                }
            } catch (Exception e) {
                log.warn("NetworkInfoMonitoringUtil", "Error registering connectivity change receiver - " + e.getMessage());
                // Cleared so that a later call retries the registration.
                connectivityReceiver = null;
            }
        }
    }

    /**
     * stop & release handler thread
     */
    public final void stopHandlerThread() {
        // Either static field may be null here, for example when monitoring never started or was
        // already stopped.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            try {
                handlerThread.quit();
                // Waits up to 5000 ms for the looper thread to finish. The fields are cleared even if
                // the wait is interrupted.
                handlerThread.join(5000);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Clearing these lets startMonitoring pass its handler check again and lets
        // getWorkerHandler build a fresh thread.
        handlerThread = null;
        handler = null;
    }

    public boolean startWifiInfoMonitoring() {
        log.debug("NetworkInfoMonitoringUtil", "startWifiInfoMonitoring - " + wifiReceiver);

        boolean success = false;

        synchronized (this) {

            try {
                // RSSI change broadcasts are delivered on the worker handler, so collectWifiRecord
                // runs on that thread. Returns true only when registration succeeded.
                wifiReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Caught so that a failing record does not reach the worker thread's
                        // uncaught exception handler.
                        try {
                            connectivityTracker.collectWifiRecord();
                        } catch (Exception e) {
                            log.error("NetworkInfoMonitoringUtil", e.getLocalizedMessage());
                        }
                    }
                };
                IntentFilter filter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    M2SdkController.getContext().registerReceiver(wifiReceiver, filter, null, handler, Context.RECEIVER_EXPORTED);
                } else {
                    M2SdkController.getContext().registerReceiver(wifiReceiver, filter, null, handler);
                }

                success = true;
            } catch (Exception e) {
                log.warn("NetworkInfoMonitoringUtil", "Error registering wifi change receiver - " + e.getMessage());
                wifiReceiver = null;
            }
        }


        return success;
    }

    /**
     * Stop network monitoring and release the worker thread.
     */
    public void stopMonitoring() {
        // The order matters. Listeners and receivers are removed first, then the pending periodic
        // task. A final flush and save of queued signal infos follows, and the worker thread is
        // shut down last.
        synchronized (this) {
            log.verbose("NetworkInfoMonitoringUtil", "stop");

            stopNetworkInfoMonitoring();
            unregisterWifiReceiver();

            if (handler != null) {
                handler.removeCallbacks(periodicTask);
            }
            phoneInfoProvider.flushCellState();
            phoneInfoProvider.saveQueuedSignalInfos();

            // After this, handler is null, so startMonitoring can start again.
            stopHandlerThread();

            if (scanner != null) {
                scanner.shutdown();
                scanner = null;
            }

            monitoring = false;

            log.info("NetworkInfoMonitoringUtil", "Network Monitoring Stopped");

        }
    }

    public void stopNetworkInfoMonitoring() {

        synchronized (this) {
            log.debug("NetworkInfoMonitoringUtil", "stopNetworkInfoMonitoring");
            if (telephonyManager != null) {
                for (SubscriberPhoneStateListener listener : listeners) {
                    log.verbose("phoneStateListener", "LISTEN_NONE", listener.toString());
                    telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
                    // The poller is removed and cleared during the first listener's iteration.
                    // Later iterations skip this block.
                    if (cellInfoPoller != null) {
                        getWorkerHandler().removeCallbacks(cellInfoPoller);
                        cellInfoPoller = null;
                    }

                    // Display info callbacks exist only on API 31+, where
                    // registerPhoneStateListeners adds them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (listener.displayInfoCallback != null) {
                            telephonyManager.unregisterTelephonyCallback(listener.displayInfoCallback);
                            listener.displayInfoCallback = null;
                        }
                    }
                }
            }

            if (connectivityReceiver != null) {
                log.verbose("NetworkInfoMonitoringUtil", "registerConnectivityChangeReceiver unregister: " + connectivityReceiver);
                try {
                    M2SdkController.getContext().unregisterReceiver(connectivityReceiver);
                    connectivityReceiver = null;
                } catch (IllegalArgumentException e) {
                    log.error("NetworkInfoMonitoringUtil", "Connectivity change receiver not registered");
                }
            }

            // Network callbacks are unregistered only on API 23+.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ConnectivityManager connectivityManager = (ConnectivityManager) contextRef.get().getSystemService(Context.CONNECTIVITY_SERVICE);

                if (networkCallback != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
                if (altNetworkCallback != null) {
                    connectivityManager.unregisterNetworkCallback(altNetworkCallback);
                }
            }
        }
    }

    /**
     * Attempt to unregister the wifi receiver.
     *
     * @return True when the receiver was unregistered, false otherwise.
     */
    public boolean unregisterWifiReceiver() {
        // wifiReceiver is not cleared after unregistering, so a repeat call takes the
        // IllegalArgumentException path and returns false.
        synchronized (this) {
            if (wifiReceiver == null) {
                // The receiver was never created
                return false;
            }

            try {
                M2SdkController.getContext().unregisterReceiver(wifiReceiver);
            } catch (IllegalArgumentException e) {
                // The receiver wasn't registered
                return false;
            }
        }
        return true;
    }

    public void registerPhoneStateListeners(Context context) {
        synchronized (this) {
            // Existing listeners are silenced before checkPhoneStateListeners may replace them, so
            // dropped listeners stop getting callbacks.
            if (telephonyManager != null) {
                for (SubscriberPhoneStateListener listener : listeners) {
                    telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
                    log.verbose("NetworkInfoMonitoringUtil", "Turn Off PhoneStateListener LISTEN_NONE", listener.subscriptionId + " LOCATION=" + listener.listening + " READPHONESTATE=" + listener.serviceActive);
                }
            }
            checkPhoneStateListeners();

            log.verbose("NetworkInfoMonitoringUtil", "setTelephonyManagerListener", telephonyManager != null ? telephonyManager.toString() : "null");
            int events = PhoneStateListener.LISTEN_NONE;
            // On API 30 only, and with phone state permission, display info events go through
            // PhoneStateListener. From API 31 they come from a TelephonyCallback instead.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R && PermissionChecker.hasPhoneState(context)) {
                events |= PhoneStateListener.LISTEN_SERVICE_STATE;
                events |= PhoneStateListener.LISTEN_DATA_CONNECTION_STATE;
                events |= PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED;
            } else {
                events |= PhoneStateListener.LISTEN_SERVICE_STATE;
                events |= PhoneStateListener.LISTEN_DATA_CONNECTION_STATE;
            }
            // Cell info and cell location events are requested only with coarse location
            // permission.
            if (PermissionChecker.hasCoarseLocation(context)) {
                events |= PhoneStateListener.LISTEN_CELL_INFO;
                events |= PhoneStateListener.LISTEN_CELL_LOCATION;
            }
            events |= PhoneStateListener.LISTEN_SIGNAL_STRENGTHS;
            // Assigned after the silencing loop above, so on the first call that loop is skipped.
            telephonyManager = ((TelephonyManager) M2SdkController.getContext().getSystemService(Context.TELEPHONY_SERVICE));
            // The poller is started at most once, because cellInfoPoller stays set until
            // stopNetworkInfoMonitoring clears it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && PermissionChecker.hasCoarseLocation(M2SdkController.getContext()) && cellInfoPoller == null) {

                getWorkerHandler().post(createCellInfoPoller());
            }

            for (SubscriberPhoneStateListener listener : listeners) {
                log.verbose("NetworkInfoMonitoringUtil", "Events " + events, listener.toString() + "\n" + Thread.currentThread().toString());

                // Each listener records the permissions it was registered with.
                // isSubscriptionsChanged compares these to detect permission changes.
                listener.listening = PermissionChecker.hasCoarseLocation(context);
                listener.serviceActive = PermissionChecker.hasPhoneState(context);

                log.verbose("NetworkInfoMonitoringUtil", "Turn On PhoneStateListener", listener.subscriptionId + " LOCATION=" + listener.listening + " READPHONESTATE=" + listener.serviceActive);
                try {
                    // From API 24, each listener is bound to its own subscription. Before that,
                    // every listener uses the default manager.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        telephonyManager.createForSubscriptionId(listener.subscriptionId).listen(listener, events);
                    } else {
                        telephonyManager.listen(listener, events);
                    }
                } catch (SecurityException e) {
                    log.error("NetworkInfoMonitoringUtil", "Error setting Telephony Manager Listener", e);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && PermissionChecker.hasPhoneState(M2SdkController.getContext())) {
                    // Skipped when the listener already holds a display info callback, so nothing
                    // is registered twice.
                    if (listener.displayInfoCallback == null) {
                        try {
                            telephonyManager.createForSubscriptionId(listener.subscriptionId).registerTelephonyCallback(listener.callbackExecutor, listener.createDisplayInfoCallback());
                        } catch (SecurityException sex) {
                            sex.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * Rebuilds the listener list only when isSubscriptionsChanged reports a difference. With no
     * SubscriptionManager, below API 22, or without phone state permission, a single listener for
     * the default data subscription is used. If the subscription list comes back null, the
     * listener list stays empty.
     */
    public void checkPhoneStateListeners() {
        synchronized (this) {
            log.debug("NetworkInfoMonitoringUtil", "Check PhoneStateListener");
            if (isSubscriptionsChanged()) {

                SubscriptionManager sm = getSubscriptionManager(contextRef.get());
                SubscriptionInfo[] subs = null;
                if (telephonyManager != null) {
                    for (SubscriberPhoneStateListener listener : listeners) {
                        telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
                    }
                }

                log.debug("NetworkInfoMonitoringUtil", "PhoneStateListener incomplete unregister and create new ones");
                listeners.clear();
                if (sm == null) {
                    SubscriberPhoneStateListener listener = new SubscriberPhoneStateListener(contextRef.get(), phoneInfoProvider.getDefaultDataSubscriptionId(), phoneInfoProvider.getDefaultDataSlotIndex());
                    listeners.add(listener);

                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && PermissionChecker.hasPhoneState(M2SdkController.getContext())) {
                        subs = M2SdkController.getSubscriptions(contextRef.get(), sm);
                        if (subs != null) {
                            for (SubscriptionInfo subInfo : subs) {
                                SubscriberPhoneStateListener listener = new SubscriberPhoneStateListener(contextRef.get(), subInfo.getSubscriptionId(), subInfo.getSimSlotIndex());
                                listeners.add(listener);
                            }
                        }
                    } else {
                        SubscriberPhoneStateListener listener = new SubscriberPhoneStateListener(contextRef.get(), phoneInfoProvider.getDefaultDataSubscriptionId(), phoneInfoProvider.getDefaultDataSlotIndex());
                        listeners.add(listener);
                    }
                }
            }
        }

    }

    /**
     * Cached after the first lookup and always null below API 22. SubscriptionManager.from is the
     * fallback when the system service lookup returns null.
     */
    public SubscriptionManager getSubscriptionManager(Context context) {
        if (subscriptionManager == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (subscriptionManager == null) {
                    subscriptionManager = (SubscriptionManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                }
                if (subscriptionManager == null) {
                    subscriptionManager = SubscriptionManager.from(context.getApplicationContext());
                }
            }
        }
        return subscriptionManager;
    }

    public final int getSubscriptionCount() {
        SubscriptionManager sm = getSubscriptionManager(contextRef.get());

        // Defaults to 1 when there is no manager, no phone state permission or no subscription
        // list. This matches the single default listener used in those cases. An empty array gives
        // 0.
        int subscriptions = 1;
        if (sm == null || !PermissionChecker.hasPhoneState(M2SdkController.getContext())) {
            return subscriptions;
        }
        SubscriptionInfo[] subscriptionInfos = M2SdkController.getSubscriptions(contextRef.get(), sm);
        if (subscriptionInfos == null) return 1;

        subscriptions = subscriptionInfos.length;
        return subscriptions;
    }

    /**
     * Reports a change when the listener count differs from the subscription count, or when any
     * listener's recorded permission flags differ from the current ones. It also reports a change
     * when the sorted subscription ids differ at any position.
     */
    public final boolean isSubscriptionsChanged() {
        if (listeners.size() != getSubscriptionCount()) {
            return true;
        }

        int[] activePhones = phoneInfoProvider.getSubscriptionIds();
        int activePhoneCount = activePhones.length;
        int[] existingSubscriptions = new int[activePhoneCount];
        for (int i = 0; i < listeners.size(); i++) {
            existingSubscriptions[i] = listeners.get(i).subscriptionId;
            if (listeners.get(i).listening != PermissionChecker.hasCoarseLocation(contextRef.get())) {
                return true;
            }
            if (listeners.get(i).serviceActive != PermissionChecker.hasPhoneState(contextRef.get())) {
                return true;
            }
        }

        // Sorting makes the comparison independent of order. For example, listeners {3, 1} against
        // active ids {1, 3} both become [1, 3], so nothing has changed.
        Arrays.sort(existingSubscriptions);
        Arrays.sort(activePhones);
        for (int i = 0; i < existingSubscriptions.length; i++) {
            if (!(existingSubscriptions[i] == activePhones[i]))
                return true;
        }
        return false;
    }
}
