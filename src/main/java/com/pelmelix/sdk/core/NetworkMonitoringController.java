/*
 * Gathers per-SIM telephony snapshots and turns them into stored SignalRecord measurements once
 * enough state and a location are present. The snapshots are signal strength, service state, cell
 * info, tower info and display info, pushed in through the store methods. Each snapshot lands in a
 * SimTelephonyState inside subscriberDataMap, which is keyed by subscription id and rebuilt
 * whenever the subscription set changes. Every store method except storeDisplayInfo then calls
 * checkToCreateSignalInfo, which checks completeness and builds a record from a cell identity plus
 * its matching strength. It then saves the record or queues it for a newer location, may start a
 * throughput test, and notifies listeners. The shared location field is refreshed by
 * updateLocation and copied onto each record, and queued records are retried when
 * storeLocationForAllSubscribers runs.
 */
package com.pelmelix.sdk.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.pelmelix.sdk.vo.LocationEx;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds one process-wide controller whose public fields are read and written by its methods
 * without locking; only saveQueuedSignalInfos and fillLocationInfo synchronize, both on this
 * instance.
 */
public class NetworkMonitoringController {

    /**
     * Shared logger; debug lines are tagged with the class name so per-subscriber traces can be
     * followed alongside the MnsiCompletenessChecker log.
     */
    public static AppLogger logger = AppLogger.getMainLogger();

    // Singleton.
    public static NetworkMonitoringController instance;

    // Reference to the app context.  Reference is weak so that the application context will be released
    // if the activity is destroyed.
    public WeakReference<Context> contextRef;

    /**
     * Drained by saveQueuedSignalInfos, which always keeps the newest entry behind for the next
     * round.
     */
    public CopyOnWriteArrayList<SignalRecord> pendingSignalInfos = new CopyOnWriteArrayList<>();

    // Last time that a test was run.
    public long lastNdtTestTime = 0L;


    /**
     * Replaced with a fresh MonitorScheduler.getInstance result each time runNdtTestIfDue starts a
     * test.
     */
    public MonitorScheduler ndtTestRunner;

    /**
     * Created lazily by addListener, so it stays null until the first listener registers;
     * notifyNetworkInfoListeners checks for that.
     */
    public CopyOnWriteArrayList<DataListener> listeners;

    // The actual location object
    public LocationEx location;

    /**
     * Keyed by the record's signal level, not by subscriber, so a later saved record with the same
     * level replaces the earlier one.
     */
    public SparseArray<SignalRecord> signalInfoBySubscriber = new SparseArray<>();

    /**
     * Compared against ServiceState.STATE_POWER_OFF in saveNoNetworkState; with its initial value
     * of 0 that check passes.
     */
    public int networkState = 0;

    /**
     * Consulted only to skip a throughput test while another one is running.
     */
    public DataConnectionMonitor dataConnectionMonitor;

    /**
     * Source of the last known location and of the comparison that keeps the better of two fixes.
     */
    public LocationCollector locationProvider = null;

    /**
     * Receives inserts of saved signal records and no-network records, and updates of traffic
     * counters on earlier records.
     */
    public DatabaseHelper2 signalInfoStore;

    /**
     * Cached by getSubscriptionManager; stays null below API 22.
     */
    public SubscriptionManager subscriptionManager = null;

    /**
     * Per-subscription telephony state keyed by subscription id; built and rebuilt only by
     * getSubscriberDataMap, and read directly by checkToCreateSignalInfo.
     */
    public SparseArray<SimTelephonyState> subscriberDataMap = null;

    /**
     * Records that were complete but failed to save, waiting for a newer location;
     * checkQueueForBetterLocation retries or drops them.
     */
    public CopyOnWriteArrayList<SignalRecord> queuedSignalInfos = new CopyOnWriteArrayList<>();

    /**
     * Supplies traffic samples for earlier records and flushes its own state into the database.
     */
    public NetworkDataUtility cellStateProvider;

    /**
     * Creates the instance lazily under the class lock. If the constructor throws, the error is
     * logged and null is returned; instance stays null, so the next call tries construction again.
     */
    public static synchronized NetworkMonitoringController getInstance(Context context) {

        if (instance == null) {
            try {
                instance = new NetworkMonitoringController(context);
            } catch (Exception e) {
                logger.error("NetworkMonitoringController", "Error - " + e.getMessage());
                e.printStackTrace();
            }
        }

        return instance;
    }

    /**
     * The guard makes a direct constructor call fail once getInstance has produced an instance.
     * MonitorScheduler gets the stored application context, while DatabaseHelper2 and
     * NetworkDataUtility receive the context exactly as passed in.
     */
    public NetworkMonitoringController(Context context) throws Exception {

        if (instance != null) {
            throw new Exception ("This is a singleton.  Only one instance should be created.");
        }

        contextRef =
            new WeakReference<>(context.getApplicationContext());

        // Get a reference to the ndt test runner.
        ndtTestRunner = MonitorScheduler.getInstance(contextRef.get());

        // Initialize the data connection monitor.
        dataConnectionMonitor = DataConnectionMonitor.getInstance();

        // Get the database
        signalInfoStore = DatabaseHelper2.getInstance(context);

        // Get the cell state provider
        cellStateProvider = NetworkDataUtility.getInstance(context);

        // Get the location provider
        locationProvider = LocationCollector.getInstance();
    }

    /**
     * Returns true when fine location is granted, or when only coarse location is granted on API
     * 31 and above. The context parameter is not used; both checks go through the stored
     * application context.
     */
    public boolean hasLocationPermission(Context context) {
        boolean permissionFineLocation = ContextCompat.checkSelfPermission(contextRef.get(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean permissionCoarseLocation  = ContextCompat.checkSelfPermission(contextRef.get(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return (permissionFineLocation || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && permissionCoarseLocation));
    }

    /**
     * Rebuilds the map when it is null or isSubscriberDataStale says it no longer matches the
     * subscription list. A rebuild replaces every SimTelephonyState with a new one, so stored
     * snapshots and previousMnsiRecord start over whenever the SIM set changes. Without API 22 or
     * phone-state permission the map holds a single entry keyed by the default data subscription
     * id, which is Integer.MAX_VALUE when that id is unknown.
     */
    public SparseArray<SimTelephonyState> getSubscriberDataMap(Context context) {
        if (subscriberDataMap == null || isSubscriberDataStale()) {
            subscriberDataMap = new SparseArray<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && PermissionChecker.hasPhoneState(M2SdkController.getContext())) {
                SubscriptionManager subscriptionManager = getSubscriptionManager(context);

                // The default data subscription is inserted first; if the subscription list
                // contains the same id, that later put replaces it with the list's slot index. For
                // example, default id 3 with subscriptions 3 and 5 yields two keys, 3 and 5.
                SimTelephonyState mnsiDefault = new SimTelephonyState(getDefaultDataSubscriptionId(), getDefaultDataSlotIndex());
                subscriberDataMap.put(getDefaultDataSubscriptionId(), mnsiDefault);

                SubscriptionInfo[] subs = M2SdkController.getSubscriptions(context, subscriptionManager);
                if (subs != null) {
                for (SubscriptionInfo sub : subs) {
                    SimTelephonyState mnsi = new SimTelephonyState(sub.getSubscriptionId(), sub.getSimSlotIndex());
                    subscriberDataMap.put(sub.getSubscriptionId(), mnsi);
                }
                }
            } else {
                SimTelephonyState mnsi = new SimTelephonyState(getDefaultDataSubscriptionId(), getDefaultDataSlotIndex());
                subscriberDataMap.put(getDefaultDataSubscriptionId(), mnsi);
            }
        }
        return subscriberDataMap;
    }

    /**
     * Caches the manager after the first lookup. Below API 22 nothing is looked up and null is
     * returned. When getSystemService yields null, SubscriptionManager.from is used as a second
     * source.
     */
    public SubscriptionManager getSubscriptionManager(Context context) {
        if (subscriptionManager == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                subscriptionManager = (SubscriptionManager)
                    context.getApplicationContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

                if (subscriptionManager == null) {
                    subscriptionManager = SubscriptionManager.
                        from(context.getApplicationContext());
                }
            }
        }

        return subscriptionManager;
    }

    /**
     * Finds the SIM slot of the default data subscription. On API 29 and above it asks
     * SubscriptionManager directly. On API 24 to 28 it searches the active subscriptions for the
     * default id, and below 24 it only answers when exactly one subscription exists. Every other
     * path, including a missing permission or an invalid default id, returns Integer.MAX_VALUE.
     */
    public int getDefaultDataSlotIndex() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int subscriptionId = SubscriptionManager.getDefaultDataSubscriptionId();
            if (subscriptionId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                return SubscriptionManager.getSlotIndex(subscriptionId);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && PermissionChecker.hasPhoneState(M2SdkController.getContext())) {
                SubscriptionManager subscriptionManager = getSubscriptionManager(M2SdkController.getContext());
                if (subscriptionManager != null) {
                    SubscriptionInfo[] subs = M2SdkController.getSubscriptions(contextRef.get(), subscriptionManager);
                    if (subs != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            int defaultId = SubscriptionManager.getDefaultDataSubscriptionId();
                            for (SubscriptionInfo sub : subs) {
                                if (sub.getSubscriptionId() == defaultId) {
                                    return sub.getSimSlotIndex();
                                }
                            }
                        } else if (subs.length == 1) {
                            return subs[0].getSimSlotIndex();
                        }
                    }
                }
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * On API 24 and above this is the platform's default data subscription, with
     * INVALID_SUBSCRIPTION_ID mapped to Integer.MAX_VALUE. On API 22 and 23 it is the first valid
     * id in the active subscription list. Below 22, or without permission, the result is
     * Integer.MAX_VALUE.
     */
    public int getDefaultDataSubscriptionId() {
        int result = Integer.MAX_VALUE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = SubscriptionManager.getDefaultDataSubscriptionId();
            if (result == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                result = Integer.MAX_VALUE;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = getSubscriptionManager(contextRef.get());
            if (subscriptionManager != null &&
                PermissionChecker.hasPhoneState(M2SdkController.getContext())) {
                SubscriptionInfo[] subs = M2SdkController.getSubscriptions(contextRef.get(), subscriptionManager);
                if (subs != null) {
                    for (SubscriptionInfo sub : subs) {
                        if (sub.getSubscriptionId() != SubscriptionManager.INVALID_SUBSCRIPTION_ID)
                            return sub.getSubscriptionId();
                    }
                }
            }
        }
        return result;
    }


    /**
     * Counts active subscriptions, defaulting to 1 when there is no manager, no phone-state
     * permission or a null list. An empty array gives 0, which makes any non-empty subscriber map
     * look stale.
     */
    public final int getSubscriptionCount() {
        int count = 1;

        SubscriptionManager subscriptionManager = getSubscriptionManager(contextRef.get());

        if (subscriptionManager != null &&
            PermissionChecker.hasPhoneState(M2SdkController.getContext())) {
            SubscriptionInfo[] subs = M2SdkController.getSubscriptions(contextRef.get(), subscriptionManager);
            if (subs == null) {
                count = 1;
            } else {
                count = subs.length;
            }
        }

        return count;
    }

    /**
     * Returns the active subscription ids. Without a manager or permission it falls back to the
     * default data subscription on API 24 and above. If neither source yields anything it returns
     * the single entry Integer.MAX_VALUE, matching the key used for the default entry in
     * getSubscriberDataMap.
     */
    public int[] getSubscriptionIds() {
        int[] result = null;
        SubscriptionManager subscriptionManager = getSubscriptionManager(contextRef.get());
        if (subscriptionManager != null &&
            PermissionChecker.hasPhoneState(M2SdkController.getContext())) {
            SubscriptionInfo[] subs = M2SdkController.getSubscriptions(contextRef.get(), subscriptionManager);
            if (subs != null) {
                result = new int[subs.length];
                for (int ii=0; ii < subs.length; ii++) {
                    result[ii] = subs[ii].getSubscriptionId();
                }
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int id = SubscriptionManager.getDefaultDataSubscriptionId();
            if (id != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                result = new int[1];
                result[0] = id;
            }
        }
        if (result == null) {
            result = new int[1];
            result[0] = Integer.MAX_VALUE;
        }
        return result;
    }

    /**
     * The map counts as stale when its size differs from the subscription count or when any
     * current id lacks an entry. For example, a map with keys 3 and 5 stays valid for
     * subscriptions {3, 5}, but is rebuilt when the list becomes {3, 7}. Each check queries the
     * subscription list twice, once per helper.
     */
    public final boolean isSubscriberDataStale() {
        if (subscriberDataMap == null)
            return true;
        if (subscriberDataMap.size() != getSubscriptionCount()) {
            return true;
        }
        for (int id : getSubscriptionIds()) {
            if (subscriberDataMap.get(id) == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes the shared location, then gives queued records a chance to save with it before
     * attempting a new record for every subscriber. Nothing happens past logging if no location is
     * known.
     */
    public void storeLocationForAllSubscribers() {
        logForSubscriber(1, "storeLocation");

        updateLocation();

        SparseArray<SimTelephonyState> subscriberData = getSubscriberDataMap(M2SdkController.getContext());
        if (location == null)
            return;

        if (subscriberData == null)
            return;

        for (int index = 0; index < subscriberData.size(); index++) {
            if (subscriberData.get(index) != null) {
                logForSubscriber(subscriberData.valueAt(index).simSlot, subscriberData.valueAt(index).subscriptionId + " " + "storeLocation" + " location " + ((location == null) ? "null" : location.toString()));
            }
        }

        // Check if any queued entries can be updated with this newer location.
        checkQueueForBetterLocation();

        // Now create new records based on the current subscriber data.
        for (int index = 0; index < subscriberData.size(); index++) {
            // Each key is a subscription id, and NDT checks are allowed for every record created
            // here.
            if (subscriberData.valueAt(index) != null) {
                checkToCreateSignalInfo(subscriberData.keyAt(index), true);
            }
        }
    }

    /**************************************************************************************
     * Notify Listeners
     **************************************************************************************/

    public void addListener(DataListener listener) {
        // Duplicates are ignored, so registering the same listener twice still yields one
        // notification per record.
        if (listeners == null)
            listeners = new CopyOnWriteArrayList<>();

        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(DataListener listener) {
        if (listeners != null)
            listeners.remove(listener);
    }

    /**
     * The previous location is passed as the comparison baseline, so a stale or less accurate
     * last-known fix leaves the current location unchanged. The chosen location is saved back
     * through the provider on every call.
     */
    public final void updateLocation() {

        LocationEx newLocation = locationProvider.collectLastKnownLocation(contextRef.get());

        // Check if the newLocation is more accurate or more recent than the existing location.
        location = locationProvider.chooseBetterLocation(newLocation, location);

        // Save the new location
        locationProvider.saveLocation(contextRef.get(), location, 2);
    }

    /**
     * Writes the message both to the per-slot completeness log kept by MnsiCompletenessChecker and
     * to the debug logger.
     */
    public final void logForSubscriber(int simSlot, String message) {
        MnsiCompletenessChecker.addLog(simSlot, "NetworkMonitoringController " + message);
        logger.debug("NetworkMonitoringController", message);
    }

    /**
     * Starts a throughput test for a record only when its subscriberId equals the default data
     * slot index, at least five minutes have passed since the previous start, no test is running,
     * and the record carries network MCC, MNC and tower info.
     */
    public final void runNdtTestIfDue(SignalRecord msni) {
        // Run the NDT test if it's been over 5 minutes since the last one ran.

        logForSubscriber(msni.subscriberId, "" + msni.subscriberId + " " + "checkToRunNdtTest" + " MobileNetworkSignalInfo " + ((msni == null) ? "null" : msni.toString()));

        // Check if the MSNI's subscriber is the default data SIM
        if (getDefaultDataSlotIndex() != msni.subscriberId) {
            return;
        }

        // Check if 5 minutes have elapsed
        if (System.currentTimeMillis() - lastNdtTestTime < (1000 * 60 * 5))
            return;

        if (dataConnectionMonitor.isTestRunning())
            return;

        if (msni.networkMnc != null &&
                msni.networkMcc != null &&
                msni.towerInfo != null) {

            // The timestamp is set before the test starts, so a test that fails to run still
            // blocks another attempt for five minutes.
            lastNdtTestTime = System.currentTimeMillis();

            ClientConfig config =
                    new ClientConfig(2048000, 3, 3);

            // Now run the test
            ndtTestRunner = MonitorScheduler.getInstance(contextRef.get());
            ndtTestRunner.runTest(config, msni, null, NetworkUtils2.getActiveNetwork(contextRef.get()));
        }
    }

    /**
     * No de-duplication is done; the same record can sit in the queue more than once if it is
     * queued repeatedly.
     */
    public final void queueForBetterLocation(SignalRecord msni) {
        logForSubscriber(msni.subscriberId, "queueMSNIForBetterLocation" + " MobileNetworkSignalInfo " + msni.toString());

        queuedSignalInfos.add(msni);
    }

    /**
     * Clears the completeness-checker log for the id; saveSignalInfo calls it at the end of every
     * save attempt, whether the record was saved or skipped.
     */
    public final void logSubscriberId(int subscriptionId) {
        MnsiCompletenessChecker.clearLog(subscriptionId);
    }

    /**************************************************************************************
     * Interface with telephony
     **************************************************************************************/
    public void storeDisplayInfo(int simSlot, TelephonyDisplayInfo displayInfo) {
        // Display info is stored without attempting a record; it is needed for completeness on API
        // 30 and above and supplies the override network type.
        if (displayInfo == null) {
            return;
        }

        SparseArray<SimTelephonyState> subscriberData = getSubscriberDataMap(M2SdkController.getContext());
        if (subscriberData == null) {
            return;
        }

        // The simSlot argument is used as the key into a map whose keys are subscription ids, so
        // only a matching key is updated.
        if (subscriberData.get(simSlot) != null) {
            logForSubscriber(subscriberData.get(simSlot).simSlot, subscriberData.get(simSlot).subscriptionId + " " + "storeDisplayInfo" + " " + displayInfo.toString());
            subscriberData.get(simSlot).newestTelephonyDisplayInfo = displayInfo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                subscriberData.get(simSlot).updateNetworkFlags(displayInfo);
            }
        }
    }

    /**
     * Listeners are called synchronously on the caller's thread, in registration order. The
     * copy-on-write list lets a listener add or remove listeners during the loop without
     * disturbing the iteration.
     */
    public void notifyNetworkInfoListeners(SignalRecord msni) {

        if (listeners != null && listeners.size() > 0) {
            logger.debug("NetworkMonitoringController", "simslot " + msni.subscriberId + " " + "notifyNetworkInfoListeners" + " size " + listeners.size());

            for (DataListener listener : listeners) {
                listener.onNotify(msni);
            }
        }
    }

    /**
     * The new service state is stored and a record is attempted before the carrier-aggregation and
     * NR flags are derived. A record created in this call therefore carries the flags derived from
     * the previous service state.
     */
    public void storeServiceState(int simSlot, ServiceState state) {
        if (state == null) {
            return;
        }

        SparseArray<SimTelephonyState> subscriberData = getSubscriberDataMap(M2SdkController.getContext());
        if (subscriberData == null) {
            return;
        }

        if (subscriberData.get(simSlot) != null) {
            subscriberData.get(simSlot).newestServiceState = state;
            checkToCreateSignalInfo(simSlot, true);

            saveServiceState5GSupport(simSlot, state);
        }
    }

    /**
     * Derives usingCarrierAggregation and nrActive from ServiceState only below API 30 and with a
     * TelephonyManager. Otherwise those fields keep their values and only the log runs.
     */
    public void saveServiceState5GSupport(int simSlot, ServiceState state) {
        SparseArray<SimTelephonyState> subscriberData = getSubscriberDataMap(M2SdkController.getContext());
        if (subscriberData == null) {
            return;
        }

        SimTelephonyState subData = subscriberData.get(simSlot);

        if (subData != null) {

            // The TelephonyManager itself is not queried here; it only gates whether the flags are
            // derived.
            TelephonyManager teleManager = subData.getTelephonyManager(contextRef.get());

            // Check carrier aggregation
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && teleManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {


                    // isUsingCarrierAggregation is looked up by reflection on API 25 to 27. Any
                    // listed failure leaves usingCarrierAggregation null.
                    try {
                        Method method = state.getClass().getDeclaredMethod("isUsingCarrierAggregation");
                        Object result = method.invoke(state);
                        logger.debug("ServiceStateTest", "Reflection Object: " + result);
                        if (result != null) {
                            subData.usingCarrierAggregation = (Boolean) result;
                        }
                    } catch (InvocationTargetException | NoSuchMethodException | NoSuchMethodError | IllegalAccessException e) {
                       logger.error("ServiceStateTest", "Error getting carrier aggregation: " + e.toString());
                       subData.usingCarrierAggregation = null;

                        if (e instanceof Exception) {
                        }
                    }
                }

                // On API 24, 28 and 29 the string check always runs. On API 25 to 27, and below
                // 24, it runs only when no value is known.
                if (subData.usingCarrierAggregation == null || Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // If we couldn't get carrier aggregation status from ServiceState, then try parsing ServiceState as string
                    logger.debug("ServiceStateTest", "Service state: " + state.toString());
                    // Plain substring test on the ServiceState text: any text other than the exact
                    // fragment, including a different spelling or spacing, sets the flag to false
                    // rather than leaving it null.
                    subData.usingCarrierAggregation = state.toString().contains("UsingCarrierAggregation=true");
                    logger.debug("ServiceStateTest", "Using carrier aggregation: " + subData.usingCarrierAggregation);
                }

                // Check if 5g is connected
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // Before Android 10, parse ServiceState as string
                    subData.nrActive = state.toString().contains("nrStatus=CONNECTED");
                } else {
                    // On Android 10, parse ServiceState as string
                    subData.nrActive = state.toString().contains("nrState=CONNECTED");
                    logger.debug("ServiceStateTest", "Is 5G Connected: " + subData.nrActive);
                }
            }

            // Runs for every known subscriber, whether or not the flags were derived above.
            logForSubscriber(subData.simSlot, "saveServiceState5GSupport" + " " + "subscriber" + " " + simSlot + " " + "ServiceState" + " " + state.toString());
        }
    }

    /**
     * Tower info is only copied into a record when fine location is missing. The record attempt is
     * keyed by the entry's own subscriptionId, not by the simSlot argument.
     */
    public void storeCellTowerInfo(int simSlot, CellTowerInfo towerInfo) {
        if (towerInfo == null) {
            return;
        }

        SparseArray<SimTelephonyState> subscriberData = getSubscriberDataMap(M2SdkController.getContext());
        if (subscriberData == null) {
            return;
        }

        if (subscriberData.get(simSlot) != null) {
            logForSubscriber(subscriberData.get(simSlot).simSlot, "storeCellTowerInfo" + " " + "subscriber" + " " + simSlot + " " + "towerInfo" + " " + towerInfo.toString());
            subscriberData.get(simSlot).newestCellTowerInfo = towerInfo;
            checkToCreateSignalInfo(subscriberData.get(simSlot).subscriptionId, true);
        }
    }

    /**
     * Maps a CellInfo subclass to a short technology name. TD-SCDMA below API 29, NR below API 30
     * and any unknown type all map to "", so two such registered cells share one key in the
     * duplicate check.
     */
    public final String getCellInfoType(CellInfo cellInfo) {
        if (cellInfo instanceof CellInfoGsm) {
            return "gsm";
        }
        if (cellInfo instanceof CellInfoWcdma) {
            return "wcdma";
        }
        if (cellInfo instanceof CellInfoLte) {
            return "lte";
        }
        if (cellInfo instanceof CellInfoCdma) {
            return "cdma";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (cellInfo instanceof CellInfoTdscdma) {
                return "tdscdma";
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (cellInfo instanceof CellInfoNr) {
                return "nr";
            }
        }
        return "";
    }

    /**
     * Stores the whole cell list and then attempts a record. The primary cell picked in the loop
     * is the last registered entry and is used only for logging; record creation picks its own
     * primary via getPrimaryCellInfo.
     */
    public void storeCellInfo(int simSlot, List<CellInfo> allCellInfo) {
        if (allCellInfo == null) {
            return;
        }

        SparseArray<SimTelephonyState> subscriberData = getSubscriberDataMap(M2SdkController.getContext());
        if (subscriberData == null) {
            return;
        }

        if (subscriberData.get(simSlot) != null) {
            logForSubscriber(subscriberData.get(simSlot).simSlot,"storeCellInfo" + " " + "subscriber" + " " + simSlot + " " + "cellInfo size" + " " + allCellInfo.size());

            CellInfo primary = null;
            for (int i = 0; i < allCellInfo.size(); i++) {
                CellInfo currentCellInfo = allCellInfo.get(i);
                // A later registered cell overwrites an earlier one, so with several registered
                // cells the log shows the last of them.
                if (currentCellInfo.isRegistered()) {
                    primary = currentCellInfo;
                }
                logForSubscriber(subscriberData.get(simSlot).simSlot,"storeCellInfo" + " " + "cellInfo" + " " + currentCellInfo.toString());
            }

            subscriberData.get(simSlot).newestCellInfo = allCellInfo;

            logger.debug("NetworkMonitoringController","onCellInfoChanged, " +
                    allCellInfo.size() + ", " + ((primary == null) ? "null" : primary.toString()));

            checkToCreateSignalInfo(simSlot, true);
        }
    }

    /**
     * Hands the database to the cell state provider so it can write out whatever state it holds.
     */
    public void flushCellState() {
        cellStateProvider.flush(signalInfoStore);
    }

    /**
     * Signal strength is the snapshot cleared after each emitted record, so a fresh callback here
     * is what makes the next record possible.
     */
    public void storeSignalStrength(int simSlot, SignalStrength signalStrength) {
        if (signalStrength == null) {
            return;
        }

        SparseArray<SimTelephonyState> subscriberData = getSubscriberDataMap(M2SdkController.getContext());
        if (subscriberData == null) {
            return;
        }

        if (subscriberData.get(simSlot) != null) {
            logForSubscriber(subscriberData.get(simSlot).simSlot, "storeSignalStrength" + " " + "subscriber" + " " + simSlot + " " + "signalStrength" + " " + signalStrength.toString());

            subscriberData.get(simSlot).newestSignalStrength = signalStrength;
            checkToCreateSignalInfo(simSlot, true);
        }
    }

    /**
     * Returns the per-technology strength for GSM, CDMA, LTE, WCDMA and, on API 29 and above, NR.
     * TD-SCDMA and unknown types give null, which makes createSignalInfo return null.
     */
    public CellSignalStrength getCellSignalStrength(CellInfo cellInfo) {
        CellSignalStrength strength = null;

        if (cellInfo == null) {
            return null;
        }

        if (cellInfo instanceof CellInfoGsm) {
            strength = ((CellInfoGsm) cellInfo).getCellSignalStrength();
        } else if (cellInfo instanceof CellInfoCdma) {
            strength = ((CellInfoCdma) cellInfo).getCellSignalStrength();
        } else if (cellInfo instanceof CellInfoLte) {
            strength = ((CellInfoLte) cellInfo).getCellSignalStrength();
        }

        else if (cellInfo instanceof CellInfoWcdma) {
            strength = ((CellInfoWcdma) cellInfo).getCellSignalStrength();
        }

        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (cellInfo instanceof CellInfoNr) {
                strength = ((CellInfoNr) cellInfo).getCellSignalStrength();
            }
        }

        return strength;
    }

    /**
     * Builds and handles records for one subscription key. When the stored state is complete,
     * every record from createSignalInfos that passes MnsiCompletenessChecker is saved or queued.
     * Saved records may trigger a throughput test. The signal strength snapshot is then cleared
     * and listeners are notified.
     */
    public final void checkToCreateSignalInfo(int simSlot, boolean checkForNdtTest) {

        SparseArray<SimTelephonyState> subscriberData = getSubscriberDataMap(M2SdkController.getContext());
        if (subscriberData == null)
            return;

        if (subscriberData.get(simSlot) != null) {
            logForSubscriber(subscriberData.get(simSlot).simSlot, "checkToCreateMNSI" + " " + "subscriber" + " " + simSlot + " " + "checkForNdtTest" + " " + checkForNdtTest);

            // Now check whether we have enough information to create a record
            if (isCompleteSubscriberData(subscriberData.get(simSlot))) {

                // Create the signal info record.
                List<SignalRecord> signalInfos = createSignalInfos(
                        subscriberDataMap.get(simSlot), false);

                if (signalInfos != null) {

                    for (SignalRecord signalInfo : signalInfos) {

                        MnsiCompletenessChecker checker = new MnsiCompletenessChecker(contextRef.get());
                        // A new checker is created for each record; completeness is judged per
                        // slot using the checker's own rules.
                        if (checker.isComplete(subscriberData.get(simSlot).simSlot, signalInfo)) {

                            // isDataSim is false here, so the signal-level and time-gap rules in
                            // saveSignalInfo both apply.
                            if (!saveSignalInfo(simSlot, signalInfo, subscriberData.get(simSlot), false)) {
                                // For any signal info that failed to save, queue them to see if an update
                                // makes them eligible for saving.
                                queueForBetterLocation(signalInfo);
                            } else {

                                if (checkForNdtTest) {
                                    logger.debug("NetworkMonitoringController", "subscriber" + " " + simSlot + " " + "checkToCreateMNSI" + " " + "MNSI Saved");


                                    // Check whether we should run the NDT throughput test.
                                    runNdtTestIfDue(signalInfo);

                                }
                            }

                            // Cleared whether the record was saved or queued, so another record
                            // for this subscriber waits for the next signal strength callback.
                            subscriberData.get(simSlot).newestSignalStrength = null;

                            logger.debug("NetworkMonitoringController", "subscriber" + " " + simSlot + " " + "checkToCreateMNSI" + " " + "Notify Listeners");

                            // Notify listeners
                            notifyNetworkInfoListeners(signalInfo);
                        }
                    }
                }
            }
        }
    }

    /**************************************************************************************
     * Methods to save any pending signal info
     **************************************************************************************/
    public void saveQueuedSignalInfos() {

        // Check if the database is ready.
        synchronized (this) {

            // Save all pending signal info entries that have an id of 0 or less
            if (signalInfoStore != null && pendingSignalInfos.size() > 0) {

                SignalRecord preserved = pendingSignalInfos.get(pendingSignalInfos.size() - 1);
                pendingSignalInfos.remove(pendingSignalInfos.size() - 1);

                for (SignalRecord signalInfo : pendingSignalInfos) {

                    if (signalInfo != null && signalInfo.id <= 0) {

                        // Insert the record
                        signalInfoStore.insertSignalInfo(signalInfo);
                    }
                }

                // Remove the pending signal infos from the queue
                pendingSignalInfos.clear();

                // Add the preserved signal info entry back to the queue.
                pendingSignalInfos.add(preserved);
            }
        }

    }

    /**
     * Decides whether a subscriber's snapshots can yield a record. A location and a signal
     * strength are always required. API 30 and above also require service state and display info,
     * while API 29 and below require cell info, refreshed here from getAllCellInfo when fine
     * location is granted. Finding two registered cells, or two registered data registrations, of
     * the same technology rejects the snapshot after posting a debug event.
     */
    public final boolean isCompleteSubscriberData(SimTelephonyState mnsiData) {

        logForSubscriber(mnsiData.simSlot, "isCompleteMNSI" + " " + "MNSIDataForSubscriber" + " " + mnsiData.describeWithLocation(location));

        if (location == null || mnsiData.newestSignalStrength == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (mnsiData.newestServiceState == null) {
                return false;
            }
        }
        else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            // This refresh replaces the stored cell list as a side effect, so the record built
            // next uses cells read at this moment rather than the last callback's list.
            if (PermissionChecker.hasFineLocation(contextRef.get())) {
                List<CellInfo> cellInfo = mnsiData.getTelephonyManager(contextRef.get()).getAllCellInfo();
                mnsiData.newestCellInfo = cellInfo;
            }

            if (mnsiData.newestCellInfo == null) {
                return false;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (mnsiData.newestTelephonyDisplayInfo == null) {
                return false;
            }
        }

        // Ensure there is only one registered cell for each RAT (gsm, wcdma, lte, cdma).
        HashMap<String, CellInfo> cells = new HashMap<>();
        if (mnsiData.newestCellInfo != null) {
            int registeredCount = 0;
            for (CellInfo cell : mnsiData.newestCellInfo) {
                if (cell.isRegistered()) {
                    registeredCount++;
                    if (cells.containsKey(getCellInfoType(cell))) {
                        // Reject because we've already found a registered cell of the same type.
                        HashMap<String, Object> properties = new HashMap<>();

                        for (int ii = 0; ii < mnsiData.newestCellInfo.size(); ii++) {
                            properties.put(Integer.toString(ii), mnsiData.newestCellInfo.get(ii).toString());
                        }

                        MnsiDebugEvent event = new MnsiDebugEvent(properties);
                        EventBus.getDefault().post(event);

                        return false;
                    }
                    cells.put(getCellInfoType(cell), cell);
                }
            }

            // Several registered cells of different technologies, such as one LTE and one NR, pass
            // the check above; they only post a debug event listing every cell. Two registered LTE
            // cells would already have returned false.
            if (registeredCount > 1) {
                HashMap<String, Object> properties = new HashMap<>();

                for (int ii = 0; ii < mnsiData.newestCellInfo.size(); ii++) {
                    properties.put(Integer.toString(ii), mnsiData.newestCellInfo.get(ii).toString());
                }

                MnsiDebugEvent event = new MnsiDebugEvent(properties);
                EventBus.getDefault().post(event);
            }
        }

        // On Android 11, ensure there is only one registered data cell for each RAT (gsm, wcdma, lte, cdma)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            mnsiData.newestServiceState != null) {

            HashMap<String, CellIdentity> identities = new HashMap<>();

            int registeredCount = 0;
            for (NetworkRegistrationInfo info : mnsiData.newestServiceState.getNetworkRegistrationInfoList()) {
                if (info.isRegistered() &&
                    info.getCellIdentity() != null &&
                    info.getAvailableServices().contains(NetworkRegistrationInfo.SERVICE_TYPE_DATA)) {

                    registeredCount++;
                    if (identities.containsKey(getCellIdentityType(info.getCellIdentity()))) {
                        // Reject because we've already found a registered cell of the same type.
                        HashMap<String, Object> properties = new HashMap<>();

                        for (int ii = 0; ii < mnsiData.newestServiceState.getNetworkRegistrationInfoList().size(); ii++) {
                            properties.put(Integer.toString(ii), mnsiData.newestServiceState.getNetworkRegistrationInfoList().get(ii).toString());
                        }

                        MnsiDebugEvent event = new MnsiDebugEvent(properties);
                        EventBus.getDefault().post(event);

                        return false;
                    }

                    identities.put(getCellIdentityType(info.getCellIdentity()), info.getCellIdentity());
                }
            }

            // The event is posted whenever at least one data registration was counted, so on API
            // 30 and above nearly every passing check posts one.
            if (registeredCount > 0) {
                HashMap<String, Object> properties = new HashMap<>();

                for (int ii = 0; ii < mnsiData.newestServiceState.getNetworkRegistrationInfoList().size(); ii++) {
                    properties.put(Integer.toString(ii), mnsiData.newestServiceState.getNetworkRegistrationInfoList().get(ii).toString());
                }

                MnsiDebugEvent event = new MnsiDebugEvent(properties);
                EventBus.getDefault().post(event);
            }
        }

        return true;
    }

    /**
     * Same naming as getCellInfoType, applied to CellIdentity subclasses; unsupported or too-new
     * types map to "".
     */
    public final String getCellIdentityType(CellIdentity identity) {
        if (identity instanceof CellIdentityGsm) {
            return "gsm";
        }
        if (identity instanceof CellIdentityWcdma) {
            return "wcdma";
        }
        if (identity instanceof CellIdentityLte) {
            return "lte";
        }
        if (identity instanceof CellIdentityCdma) {
            return "cdma";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (identity instanceof CellIdentityTdscdma) {
                return "tdscdma";
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (identity instanceof CellIdentityNr) {
                return "nr";
            }
        }
        return "";
    }

    /**
     * Writes a no-network record for a known subscriber when the service state reports out of
     * service. The record gets current time, clock time and time zone offset, telephony details
     * and the current location, and is inserted only into the local database.
     */
    public void saveNoNetworkState(int simSlot, ServiceState serviceState) {
        SparseArray<SimTelephonyState> subscriberData = getSubscriberDataMap(M2SdkController.getContext());
        if (subscriberData == null) {
            return;
        }

        if (subscriberData.get(simSlot) != null) {

            SimTelephonyState mnsiDataForSubscriber =
                subscriberData.get(simSlot);

            logForSubscriber(mnsiDataForSubscriber.simSlot,"saveNoNetwork" + " " + "subscriber" + " " + simSlot + " " + "ServiceState" + " " + ((serviceState == null) ? "null" : serviceState.toString()));


            // Record only when out of service and the network state isn't powered off.
            if (serviceState != null && serviceState.getState() == ServiceState.STATE_OUT_OF_SERVICE && networkState != ServiceState.STATE_POWER_OFF) {

                NoNetworkSignalRecord msni = new NoNetworkSignalRecord();
                msni.timestamp = System.currentTimeMillis();
                msni.clockTime = TimeProvider.getClockTime();
                msni.subscriberId = mnsiDataForSubscriber.simSlot;

                TimeZone tz = TimeZone.getDefault();
                // The offset is taken at the record's own timestamp, so daylight-saving changes
                // are reflected for that moment.
                msni.timeZoneOffset = tz.getOffset(msni.timestamp);

                // Fill in the telephony details
                fillSignalInfoFromTelephony(msni, subscriberData.get(simSlot).getTelephonyManager(contextRef.get()));

                // Attach the current location
                fillLocationInfo(msni);

                TelephonyManager teleManager = subscriberData.get(simSlot).getTelephonyManager(contextRef.get());
                if (teleManager != null) {
                    msni.phoneType = SignalRecord.phoneTypeName(teleManager.getPhoneType());
                }

                signalInfoStore.insertNoNetworkInfo(msni);
            }
        }
    }


    /*******************************************************************************************************************
     * Saving and sending signal info records
     */

    public final void checkQueueForBetterLocation() {

        if (queuedSignalInfos.size() > 0 &&
            location != null) {

            // Build a list of signal info that needs to be removed
            ArrayList<SignalRecord> expired = new ArrayList<>();

            // Iterate through the queue and see if an update can now write any of those records.
            for (SignalRecord signalInfo : queuedSignalInfos) {

                logForSubscriber(signalInfo.subscriberId,"checkMSNIQueueForBetterLocation");

                // Update the queued signal info if the current location is newer.
                if (signalInfo.locationTime == null || location.getTime() > signalInfo.locationTime) {

                    signalInfo.locationTime = location.getTime();
                    signalInfo.latitude = location.getLatitude();
                    signalInfo.longitude = location.getLongitude();
                    signalInfo.accuracy = location.getAccuracy();
                    signalInfo.provider = location.getProvider();
                    signalInfo.locationSource = location.source;

                    // This overload passes no subscriber state, so the time-gap rule rejects the
                    // retry whenever record and location are 6 seconds or more apart. A record
                    // stamped 10,000 saves with a fix at 12,000 but not with one at 17,000.
                    boolean saved = saveSignalInfo(signalInfo.subscriberId, signalInfo, false);
                    if (saved) {

                        // Add the signal info to the list of expired records
                        expired.add(signalInfo);
                    }

                } else if (System.currentTimeMillis() - signalInfo.timestamp > 30000) {
                    // The queued signal info has expired
                    expired.add(signalInfo);
                }
            }

            // Remove any expired records.
            if (expired.size() > 0) {
                // Removal happens after the loop, so the copy-on-write iteration above never sees
                // its own removals.
                queuedSignalInfos.removeAll(expired);
            }
        }
    }

    /**
     * Convenience overload with no subscriber state, used for queued retries.
     */
    public boolean saveSignalInfo(int subscriptionId, SignalRecord msni, boolean isDataSim) {
        return saveSignalInfo(subscriptionId, msni, null, isDataSim);
    }

    /**
     * Returns true only when the record was inserted. A null record or one with no location time
     * is refused outright. Other records are skipped when the level is 0 or below, or when the
     * record and its location are 6 seconds or more apart and there is no previous record to
     * compare, or the record matches that previous one. isDataSim bypasses both rules.
     */
    public final boolean saveSignalInfo(int subscriptionId, SignalRecord msni, SimTelephonyState mnsiDataForSubscriber, boolean isDataSim) {
        if (msni == null || msni.locationTime == null) {
            return false;
        }

        logForSubscriber(mnsiDataForSubscriber != null ? mnsiDataForSubscriber.simSlot : Integer.MAX_VALUE,"saveMNSI" + " " + "info" + " " + msni.toString() + " " + "MNSIDataForSubscriber" + " " + ((mnsiDataForSubscriber == null) ? "null" : mnsiDataForSubscriber.toString()));

        logger.debug("NetworkMonitoringController", "updateAndSaveRecord - " + msni);

        // Check if the record should be saved.
        boolean save = true;

        // Don't save records with signal level 0
        if (!isDataSim && msni.getSignalLevel() <= 0)
            save = false;

        // If the record's time is 6 seconds or more away from the location time, then don't save it as it
        // may not be the same radio state as when the location was collected.
        else if (!isDataSim && Math.abs(msni.timestamp - msni.locationTime) >= 6000L
            && (mnsiDataForSubscriber == null || msni.isSameAs(mnsiDataForSubscriber.previousMnsiRecord))) {

            save = false;
        }

        boolean inserted = false;
        if (save) {
            inserted = signalInfoStore.insertSignalInfo(msni);
            // The collected counter rises on every save attempt that passed the rules, even if the
            // insert itself reports failure.
            MonitoringStatsManager.getInstance(contextRef.get()).incrementCounter(MonitoringStatsManager.StatMetric.MNSI_COLLECTED);

            // Update the mobile data used since the previous record if it belongs to the default data SIM.
            if (mnsiDataForSubscriber != null && mnsiDataForSubscriber.previousMnsiRecord != null && getDefaultDataSlotIndex() == mnsiDataForSubscriber.previousMnsiRecord.subscriberId) {

                // Update the final record with the mobile bytes sent and received since it was taken
                CellLocationInfo info = cellStateProvider.collectSample();
                // When the following record is saved, the previous record of the default data slot
                // is rewritten with a traffic sample taken now. That change is written to the
                // database before previousMnsiRecord moves on.
                mnsiDataForSubscriber.previousMnsiRecord.dataTx = info.txBytes;
                mnsiDataForSubscriber.previousMnsiRecord.dataRx = info.rxBytes;

                // Update the signal info
                signalInfoStore.updateSignalInfo(mnsiDataForSubscriber.previousMnsiRecord);
            }

            if (mnsiDataForSubscriber != null) {
                // The just-saved record becomes the comparison baseline for this subscriber's next
                // save and the target of the next traffic update.
                mnsiDataForSubscriber.previousMnsiRecord = msni;
            }

            // Store the saved record, keyed by its signal level.
            signalInfoBySubscriber.put(msni.getSignalLevel(), msni);

            logger.debug("NetworkMonitoringController", "saved record - " + msni);
        } else {
            logger.debug("NetworkMonitoringController", "skipped record - " +
                msni.getSignalLevel() + "," +
                msni.timestamp + "," +
                msni.locationTime + "," +
                (Math.abs(msni.timestamp - msni.locationTime)) + "," +
                (Math.abs(msni.timestamp - msni.locationTime) < 6000L) + "," +
                ((mnsiDataForSubscriber != null && !msni.isSameAs(mnsiDataForSubscriber.previousMnsiRecord)))
            );
        }

        // Runs for saved and skipped records alike.
        logSubscriberId(msni.subscriberId);

        return inserted;
    }

    /**
     * Writes a no-network record built from the given location and the subscriber's
     * TelephonyManager. The location is dereferenced without a check, so it must not be null.
     * Nothing is stored when the subscriber is unknown or no TelephonyManager is available.
     */
    public void saveNoNetworkSignalInfo(int simSlot, Location location) {
        SparseArray<SimTelephonyState> subscriberData = getSubscriberDataMap(M2SdkController.getContext());
        if (subscriberData == null) {
            return;
        }

        if (subscriberData.get(simSlot) != null) {

            logForSubscriber(subscriberData.get(simSlot).simSlot,
                "saveNoNetworkSignalInfo" + " " + "subscriber" + " " + simSlot + " " + "location" + " " + ((location == null) ? "null" : location.toString()));

            NoNetworkSignalRecord msni = new NoNetworkSignalRecord();
            msni.latitude = location.getLatitude();
            msni.longitude = location.getLongitude();
            msni.timestamp = System.currentTimeMillis();
            msni.clockTime = TimeProvider.getClockTime();

            TimeZone tz = TimeZone.getDefault();
            msni.timeZoneOffset = tz.getOffset(msni.timestamp);

            TelephonyManager teleManager = subscriberData.get(simSlot).getTelephonyManager(contextRef.get());
            if (teleManager != null) {
                msni.phoneType = SignalRecord.phoneTypeName(teleManager.getPhoneType());

                if (location.getProvider() != null) {
                    msni.provider = location.getProvider();
                }

                msni.locationTime = location.getTime();
                msni.accuracy = location.getAccuracy();

                String networkOperator = teleManager.getSimOperator();
                msni.simOperatorName = teleManager.getSimOperatorName();
                try {
                    // The operator string is split as three digits of MCC followed by the MNC.
                    // "310260" gives 310 and 260. An empty or short string throws inside the try,
                    // leaving both fields unset.
                    msni.simMcc = Integer.parseInt(networkOperator.substring(0, 3));
                    msni.simMnc = Integer.parseInt(networkOperator.substring(3, networkOperator.length()));
                } catch (Exception e) {
                    logger.warn("NetworkMonitoringController", "Error getting Sim MNC/MCC", networkOperator + " - " + e.getMessage());
                }

                // Now save the record to the local DB
                signalInfoStore.insertNoNetworkInfo(msni);

                try {
                    // The local insert has already happened, so a failure in the remote save or a
                    // missing controller instance leaves the stored record in place.
                    M2SdkController.requireInstance().saveNoNetworkRecord(msni);
                } catch (Exception e) {
                    // Ignore failures
                }
            }
        }
    }

    /**
     * Copies phone type, network types, operator names, country codes, MCC/MNC and the
     * configuration MCC/MNC onto a record. Nothing is set when the TelephonyManager is null. Each
     * parsing failure is logged and leaves only its own fields unset.
     */
    public void fillSignalInfoFromTelephony(SignalRecord msni, TelephonyManager teleManager) {
        if (teleManager == null) {
            return;
        }

        msni.phoneType = SignalRecord.phoneTypeName(teleManager.getPhoneType());

        // Above API 29 reading the network type needs phone-state permission; on 29 and below it
        // is read unconditionally.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q || PermissionChecker.hasPhoneState(contextRef.get())) {
            msni.setNetworkType(teleManager.getNetworkType());
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q || PermissionChecker.hasPhoneState(contextRef.get())) {
                    msni.setDataNetworkType(teleManager.getDataNetworkType());
                    msni.setVoiceNetworkType(teleManager.getVoiceNetworkType());
                }
            } else {
                // Older versions only expose these through reflection
                try {
                    Method method = teleManager.getClass().getMethod("getDataNetworkType");
                    if (method != null)
                        msni.setDataNetworkType((int) method.invoke(teleManager));

                    method = teleManager.getClass().getMethod("getVoiceNetworkType");
                    if (method != null)
                        msni.setVoiceNetworkType((int) method.invoke(teleManager));
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                }
            }
        } catch (SecurityException e) {
        }

        msni.networkOperatorName = teleManager.getNetworkOperatorName();
        msni.networkCountryIso = teleManager.getNetworkCountryIso();
        String networkOperator = teleManager.getNetworkOperator();
        // Same split as for the SIM operator: three digits of MCC, the remainder as MNC.
        try {
            msni.networkMcc = Integer.parseInt(networkOperator.substring(0, 3));
            msni.networkMnc = Integer.parseInt(networkOperator.substring(3, networkOperator.length()));
        } catch (Exception e) {
            logger.warn("NetworkMonitoringController", "Error getting Network MNC/MCC", networkOperator + " - " + e.getMessage());
        }

        msni.simOperatorName = teleManager.getSimOperatorName();
        msni.simCountryIso = teleManager.getSimCountryIso();
        String simOperator = teleManager.getSimOperator();
        try {
            msni.simMcc = Integer.parseInt(simOperator.substring(0, 3));
            msni.simMnc = Integer.parseInt(simOperator.substring(3, simOperator.length()));
        } catch (Exception e) {
            logger.warn("NetworkMonitoringController", "Error getting Sim MNC/MCC", simOperator + " - " + e.getMessage());
        }

        // Fill with other potentially useful state such as MCC/MNC
        msni.configMnc = M2SdkController.getContext().getResources().getConfiguration().mnc;
        msni.configMcc = M2SdkController.getContext().getResources().getConfiguration().mcc;
    }

    /**
     * Refreshes the shared location and copies its time, coordinates, accuracy, provider and
     * source onto the record, together with the GPS-enabled flag. Synchronizing on this keeps the
     * refresh and the copy together when two callers fill records at once. A null record or no
     * known location leaves the record unchanged.
     */
    public final void fillLocationInfo(SignalRecord msni) {

        synchronized (this) {
            // Refresh the current location.
            updateLocation();

            // If location exists, attach the location info.
            if (msni != null && location != null) {

                msni.gpsEnabled = locationProvider.isGpsEnabled(contextRef.get());

                if (location != null) {
                    msni.locationTime = location.getTime();
                    msni.latitude = location.getLatitude();
                    msni.longitude = location.getLongitude();
                    msni.accuracy = location.getAccuracy();
                    msni.provider = location.getProvider();
                    msni.locationSource = location.source;
                }
            }
        }
    }

    /**************************************************************************************
     * MSNI data assembly methods
     **************************************************************************************/
    public SignalRecord createSignalInfoForSubscriber(int autoSubscriberId, int simSlotId) {
        logForSubscriber(simSlotId,"AUTO Create No MNSIDataForSubscriber subscriber " + autoSubscriberId);

        SparseArray<SimTelephonyState> mnsiDataMap = getSubscriberDataMap(M2SdkController.getContext());

        SimTelephonyState mnsiData;
        if (mnsiDataMap != null && mnsiDataMap.get(autoSubscriberId) != null) {
            mnsiData = mnsiDataMap.get(autoSubscriberId);
        } else {
            mnsiData = new SimTelephonyState(autoSubscriberId, simSlotId);
        }

        // Missing any of the three snapshots forces the plain CellInfo path in createSignalInfos
        // instead of the ServiceState merge.
        boolean forceCreate = (mnsiData.newestSignalStrength == null
            || mnsiData.newestServiceState == null || mnsiData.newestCellInfo == null);

        // The cell list is refreshed from the platform even for a stored entry, replacing whatever
        // the last callback provided.
        if (PermissionChecker.hasFineLocation(contextRef.get())) {
            List<CellInfo> cellInfo = mnsiData.getTelephonyManager(contextRef.get()).getAllCellInfo();
            mnsiData.newestCellInfo = cellInfo;
        }

        List<SignalRecord> autoSignals = createSignalInfos(mnsiData, forceCreate);
        return (autoSignals == null || autoSignals.size() == 0) ? null : autoSignals.get(0);
    }

    /**
     * Creates a list of SignalRecord objects for the subscriber corresponding to the SignalStrength provided
     */
    public final List<SignalRecord> createSignalInfos(SimTelephonyState mnsiData, boolean forceCreate) {
        logForSubscriber(mnsiData.simSlot,"createMNSI" + " " + "mnsiDataForSubscriber" + " " + mnsiData.toString());

        SignalRecord msni = new SignalRecord();

        try {
            SignalRecord msniNoPhone = null;
                // Built from the legacy SignalStrength; used as the whole record without fine
                // location, and as the source of legacy dBm and level values below API 29.
                if (mnsiData.newestSignalStrength != null) {
                    msniNoPhone = SignalStrengthReader.toSignalInfo(mnsiData.newestSignalStrength);
                }

                ConnectivityManager connectivityManager = (ConnectivityManager)
                        M2SdkController.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    logger.debug("NetworkMonitoringController","Active Network = " + connectivityManager.getActiveNetwork());
                }

                // Fill in details from cellinfo if possible
                if (PermissionChecker.hasFineLocation(M2SdkController.getContext())) {
                    CellInfo cellInfo = getPrimaryCellInfo(mnsiData.newestCellInfo);

                    CellIdentityWrapper cellWrapper;

                    // On Android 10 and above, combine the ServiceState and CellInfo to match signal strength to the data tower
                    if (!forceCreate && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        CellIdentityWrapper cellInfoWrapper = getCellIdentityWrapper(cellInfo);
                        CellIdentityWrapper serviceStateWrapper = getRegisteredCellIdentity(mnsiData.newestServiceState);

                        if (cellInfoWrapper != null && serviceStateWrapper != null) {

                            // LTE
                            if (serviceStateWrapper.supportsCellType(4) &&
                                cellInfoWrapper.supportsCellType(4)) {
                                CellIdentityLte identityLte = (CellIdentityLte) serviceStateWrapper.getCellIdentity();
                                CellIdentityLte cellInfoIdentityLte = (CellIdentityLte) cellInfoWrapper.getCellIdentity();

                                if (identityLte.getMobileNetworkOperator().equalsIgnoreCase(cellInfoIdentityLte.getMobileNetworkOperator())) {
                                    if (identityLte.getPci() == 0 && cellInfoIdentityLte.getPci() > 0) {
                                        serviceStateWrapper.setPci(cellInfoIdentityLte.getPci());
                                    }
                                    if (identityLte.getTac() == 0 && cellInfoIdentityLte.getTac() > 0) {
                                        serviceStateWrapper.setTac(cellInfoIdentityLte.getTac());
                                    }
                                }
                            }

                            // NR
                            if (serviceStateWrapper.supportsCellType(7) &&
                                cellInfoWrapper.supportsCellType(7)) {

                                CellIdentityNr nrIdentity = (CellIdentityNr) serviceStateWrapper.getCellIdentity();
                                CellIdentityNr cellInfoIdentity = (CellIdentityNr) cellInfoWrapper.getCellIdentity();

                                if (nrIdentity.getMccString() != null &&
                                    nrIdentity.getMncString() != null &&
                                    nrIdentity.getMccString().equalsIgnoreCase(cellInfoIdentity.getMccString()) &&
                                    nrIdentity.getMncString().equalsIgnoreCase(cellInfoIdentity.getMncString())) {

                                    if (nrIdentity.getPci() == 0 && cellInfoIdentity.getPci() > 0) {
                                        serviceStateWrapper.setPci(cellInfoIdentity.getPci());
                                    }
                                    if (nrIdentity.getTac() == 0 && cellInfoIdentity.getTac() > 0) {
                                        serviceStateWrapper.setTac(cellInfoIdentity.getTac());
                                    }
                                }
                            }
                        }

                        // On API 30 and above the ServiceState identity drives the record; on API
                        // 29 the CellInfo identity does.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                            cellWrapper = serviceStateWrapper;
                        else
                            cellWrapper = cellInfoWrapper;

                        // The strength is taken from SignalStrength by technology, while strength2
                        // comes from CellInfo; only strength2 supplies the LTE timing advance.
                        CellSignalStrength strength = findMatchingCellSignalStrength(cellWrapper, mnsiData.newestSignalStrength);

                        CellSignalStrength strength2 = getCellSignalStrength(cellInfo);

                        if (strength != null && strength2 != null &&
                            (strength instanceof CellSignalStrengthLte) &&
                            (strength2 instanceof CellSignalStrengthLte)) {
                            cellWrapper.setTimingAdvance(((CellSignalStrengthLte)strength2).getTimingAdvance());
                        }

                        // Returns null when the identity or strength is missing or the types do
                        // not pair, which leaves the record null for the checks below.
                        msni = createSignalInfoFromIdentity(cellWrapper, strength);
                    } else {
                        cellWrapper = getCellIdentityWrapper(cellInfo);
                        // Fallback path for API 28 and below or forced creation, reading identity
                        // and strength from the same CellInfo.
                        msni = createSignalInfo(cellInfo, getCellSignalStrength(cellInfo));
                    }

                    // If on Android 10+, check if there's a different registered 5G cell
                    setNrCellIdentity(msni, cellWrapper, mnsiData.newestCellInfo);

                    // If on Android < 10, add the dbm and asuLevel values from legacy SignalStrength
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && msniNoPhone != null && msni != null) {
                        msni.signalDbmLegacy = msniNoPhone.signalDbmLegacy;
                        msni.signalLevelLegacy = msniNoPhone.signalLevelLegacy;
                        msni.signalRsrqLegacy = msniNoPhone.signalRsrqLegacy;
                    }
                } else {
                    // Use the cell tower info instead
                    if (mnsiData.newestCellTowerInfo != null) {
                        msniNoPhone.towerInfo = mnsiData.newestCellTowerInfo;
                    }
                    msni = msniNoPhone;
                }

                // The record is completed and returned as a one-element list only when it exists
                // and its networkTypeValue is set and at most 0; in every other case the method
                // returns null.
                if (msni != null && (msni.networkTypeValue != null && msni.networkTypeValue <= 0)) {
                    NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (info != null) {
                        msni.roaming = info.isRoaming();
                    }

                    msni.subscriberId = mnsiData.simSlot;
                    msni.timestamp = System.currentTimeMillis();
                    msni.clockTime = TimeProvider.getClockTime();

                    // Fill if this is the default SIM slot
                    if (msni.subscriberId == getDefaultDataSlotIndex()) {
                        msni.isDefault = 1;
                    } else {
                        msni.isDefault = 0;
                    }

                    TelephonyManager teleManager = mnsiData.getTelephonyManager(contextRef.get());
                    fillSignalInfoFromTelephony(msni, teleManager);

                    msni.usingCarrierAggregation = mnsiData.usingCarrierAggregation;
                    msni.nrActive = mnsiData.nrActive;

                    // On API 30 and above this reads the stored display info, which
                    // isCompleteSubscriberData requires on that path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        msni.overrideNetworkType = mnsiData.newestTelephonyDisplayInfo.getOverrideNetworkType();
                    }

                    // Fill in lat/long details
                    fillLocationInfo(msni);

                    List<SignalRecord> result = new ArrayList<>();
                    result.add(msni);
                    return result;
                }
        } catch (Exception e) {
            String stackTrace = StackTraceFormatter.format(e);
            logger.debug("Throughput", "Error: " + e.getLocalizedMessage(), stackTrace);
            e.printStackTrace();
        }

        return null;
    }

    /**
     * When the record's identity is LTE on API 29 and above and more than one cell is reported,
     * any NR cell in secondary-serving state is attached as nrTowerInfo. With several such cells,
     * the last one in the list wins.
     */
    public void setNrCellIdentity(SignalRecord signalInfo, CellIdentityWrapper wrapper, List<CellInfo> cellInfo) {
        if (wrapper != null &&
            wrapper.supportsCellType(4) &&
            cellInfo != null &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            cellInfo.size() > 1) {

            for (CellInfo info : cellInfo) {
                if (info instanceof CellInfoNr) {
                    if (info.getCellConnectionStatus() == CellInfo.CONNECTION_SECONDARY_SERVING) {
                        signalInfo.nrTowerInfo = new CellTowerInfo((CellIdentityNr) ((CellInfoNr)info).getCellIdentity());
                    }
                }
            }
        }
    }

    /**
     * Builds a record from one CellInfo and its strength. GSM, CDMA, LTE and NR need matching
     * strength types. WCDMA additionally copies dBm, ASU level, bit error rate, CID, LAC and PSC.
     * Any other combination returns null.
     */
    public SignalRecord createSignalInfo(CellInfo info, CellSignalStrength strength) {
        if (info == null || strength == null) {
            return null;
        }

        if (info instanceof CellInfoGsm &&
            strength instanceof CellSignalStrengthGsm) {
            CellInfoGsm gsmInfo = (CellInfoGsm)info;
            return new SignalRecord(gsmInfo.getCellIdentity(), (CellSignalStrengthGsm) strength);
        } else if (info instanceof  CellInfoCdma &&
            strength instanceof CellSignalStrengthCdma) {
            CellInfoCdma cdmaInfo = (CellInfoCdma)info;
            return new SignalRecord(cdmaInfo.getCellIdentity(), (CellSignalStrengthCdma)strength);
        } else if (info instanceof CellInfoLte &&
            strength instanceof CellSignalStrengthLte) {
            CellInfoLte lteInfo = (CellInfoLte)info;
            return new SignalRecord(lteInfo.getCellIdentity(), (CellSignalStrengthLte)strength);
        }
        else if (info instanceof CellInfoWcdma) {

            CellInfoWcdma wcdmaInfo = (CellInfoWcdma)info;

            CellIdentityWcdma identity = wcdmaInfo.getCellIdentity();
            CellSignalStrengthWcdma wcdmaStrength = (CellSignalStrengthWcdma)strength;

            SignalRecord result = new SignalRecord(identity, wcdmaStrength);

            // Check whether dbm and asuLevel are available
            result.dbm = wcdmaStrength.getDbm();
            result.asuLevel = wcdmaStrength.getAsuLevel();

            // Parse out the bit error rate from the wcdma object
            String wcdmaAsString = wcdmaStrength.toString();
            // The bit error rate is parsed from everything after "ber=", so it succeeds only when
            // the digits run to the end of the text, as in "...ber=99"; otherwise bitErrorRate
            // keeps the value the constructor gave it.
            int index = wcdmaAsString.indexOf("ber=");
            if (index != -1) {
                index += 4;
                String berAsString = wcdmaAsString.substring(index);
                try {
                    result.bitErrorRate = Integer.parseInt(berAsString);
                } catch (NumberFormatException e) {
                    // Nothing to do...
                }
            }

            // Fill in the cell id and lac
            result.cid = identity.getCid();
            result.lac = identity.getLac();
            result.psc = identity.getPsc();

            return result;
        }

        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            info instanceof CellInfoNr &&
            strength instanceof CellSignalStrengthNr) {

            CellInfoNr nrInfo = (CellInfoNr)info;

            return new SignalRecord((CellIdentityNr)nrInfo.getCellIdentity(), (CellSignalStrengthNr)strength);
        }

        return null;
    }

    /**
     * Builds a record from a wrapped identity and strength using the type codes 2 GSM, 3 CDMA, 4
     * LTE, 6 WCDMA and 7 NR, the same pairing findMatchingCellSignalStrength uses. LTE and NR
     * records take PCI and TAC from the wrapper when the identity reports 0, which carries over
     * values merged in from CellInfo.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public SignalRecord createSignalInfoFromIdentity(CellIdentityWrapper identity, CellSignalStrength strength) {
        if (identity == null || strength == null) {
            return null;
        }

        if (identity.supportsCellType(2) &&
            strength instanceof CellSignalStrengthGsm) {
            CellIdentityGsm gsmIdentity = (CellIdentityGsm)identity.getCellIdentity();
            return new SignalRecord(gsmIdentity, (CellSignalStrengthGsm) strength);
        } else if (identity.supportsCellType(3) &&
            strength instanceof CellSignalStrengthCdma) {
            CellIdentityCdma cdmaIdentity = (CellIdentityCdma)identity.getCellIdentity();
            return new SignalRecord(cdmaIdentity, (CellSignalStrengthCdma)strength);
        } else if (identity.supportsCellType(4) &&
            strength instanceof CellSignalStrengthLte) {
            CellIdentityLte lteIdentity = (CellIdentityLte)identity.getCellIdentity();
            SignalRecord mnsi = new SignalRecord(lteIdentity, (CellSignalStrengthLte)strength);

            // For LTE, fill in a missing PCI or TAC from the CellIdentityWrapper
            if (mnsi.pci == 0) {
                mnsi.towerInfo.ltePci = identity.getPci();
                mnsi.pci = identity.getPci();
            }

            if (mnsi.tac == 0) {
                mnsi.towerInfo.lteTac = identity.getTac();
                mnsi.tac = identity.getTac();
            }

            // For LTE, fill in a missing EARFCN from the CellIdentityWrapper if it is in range
            if (mnsi.getEarfcn() == null) {
                int earfcn = identity.getEarfcn();
                if (earfcn >= 0 && earfcn <= 1282) {
                    mnsi.setEarfcn(earfcn);
                }
            }
            return mnsi;
        }

        else if (identity.supportsCellType(6) &&
            strength instanceof CellSignalStrengthWcdma) {

            CellIdentityWcdma wcdmaIdentity = (CellIdentityWcdma)identity.getCellIdentity();
            CellSignalStrengthWcdma wcdmaStrength = (CellSignalStrengthWcdma)strength;

            SignalRecord result = new SignalRecord(wcdmaIdentity, wcdmaStrength);

            // Check whether dbm and asuLevel are available
            result.dbm = wcdmaStrength.getDbm();
            result.asuLevel = wcdmaStrength.getAsuLevel();

            // Parse out the bit error rate from the wcdma object
            String wcdmaAsString = wcdmaStrength.toString();
            int index = wcdmaAsString.indexOf("ber=");
            if (index != -1) {
                index += 4;
                String berAsString = wcdmaAsString.substring(index);
                try {
                    result.bitErrorRate = Integer.parseInt(berAsString);
                } catch (NumberFormatException e) {
                    // Nothing to do...
                }
            }

            // Fill in the cell id and lac
            result.cid = wcdmaIdentity.getCid();
            result.lac = wcdmaIdentity.getLac();
            result.psc = wcdmaIdentity.getPsc();

            return result;
        }

        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            identity.supportsCellType(7) &&
            strength instanceof CellSignalStrengthNr) {

            SignalRecord result = new SignalRecord((CellIdentityNr)identity.getCellIdentity(), (CellSignalStrengthNr)strength);

            // For NR, fill in a missing PCI or TAC from the CellIdentityWrapper
            if (result.towerInfo.nrPci == 0) {
                result.towerInfo.nrPci = identity.getPci();
            }

            if (result.towerInfo.nrTac == 0) {
                result.towerInfo.nrTac = identity.getTac();
            }

            return result;
        }

        return null;
    }

    /**
     * Returns the first strength in SignalStrength.getCellSignalStrengths whose technology matches
     * the identity's type code. Below API 29, or with a null argument, the result is null.
     */
    public CellSignalStrength findMatchingCellSignalStrength(CellIdentityWrapper identity, SignalStrength strength) {
        if (identity != null && strength != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                for (CellSignalStrength current : strength.getCellSignalStrengths()) {
                    if ((identity.supportsCellType(2) && current instanceof CellSignalStrengthGsm) ||
                            (identity.supportsCellType(3) && current instanceof CellSignalStrengthCdma) ||
                            (identity.supportsCellType(4) && current instanceof CellSignalStrengthLte) ||
                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && identity.supportsCellType(5) && current instanceof CellSignalStrengthTdscdma) ||
                            (identity.supportsCellType(6) && current instanceof CellSignalStrengthWcdma) ||
                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && identity.supportsCellType(7) && current instanceof CellSignalStrengthNr)) {
                        return current;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Takes the first registered NetworkRegistrationInfo that has a cell identity, whatever its
     * domain or transport. Null below API 30 or when nothing is registered.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public CellIdentityWrapper getRegisteredCellIdentity(ServiceState serviceState) {
        if (serviceState != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            for (NetworkRegistrationInfo info : serviceState.getNetworkRegistrationInfoList()) {
                if (info.isRegistered() && info.getCellIdentity() != null) {
                    return new CellIdentityWrapper(info.getCellIdentity());
                }
            }
        }
        return null;
    }

    /**
     * Wraps the identity of a supported CellInfo type; TD-SCDMA and NR need API 29. Null, or any
     * other type, gives null.
     */
    public CellIdentityWrapper getCellIdentityWrapper(CellInfo cellInfo) {
        if (cellInfo instanceof CellInfoGsm) {
            return new CellIdentityWrapper(((CellInfoGsm)cellInfo).getCellIdentity());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellInfo instanceof CellInfoTdscdma) {
            return new CellIdentityWrapper(((CellInfoTdscdma)cellInfo).getCellIdentity());
        } else if (cellInfo instanceof CellInfoCdma) {
            return new CellIdentityWrapper(((CellInfoCdma)cellInfo).getCellIdentity());
        } else if (cellInfo instanceof CellInfoLte) {
            return new CellIdentityWrapper(((CellInfoLte)cellInfo).getCellIdentity());
        } else if (cellInfo instanceof CellInfoWcdma) {
            return new CellIdentityWrapper(((CellInfoWcdma)cellInfo).getCellIdentity());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellInfo instanceof CellInfoNr) {
            return new CellIdentityWrapper(((CellInfoNr) cellInfo).getCellIdentity());
        }
        return null;
    }

    /**
     * Picks the registered cell to build a record from. With more than one registered cell, the
     * first LTE one wins; otherwise the first registered cell is used. For example, [NR
     * registered, LTE registered] yields the LTE cell, and [NR registered, GSM unregistered]
     * yields the NR cell. No registered cell, or a null list, gives null.
     */
    public CellInfo getPrimaryCellInfo(List<CellInfo> allInfo) {
        if (allInfo != null) {

            List<CellInfo> registered = new ArrayList<>();
            for (int ii = 0; ii < allInfo.size(); ii++) {
                if (allInfo.get(ii).isRegistered()) {
                    registered.add(allInfo.get(ii));
                }
            }

            // Prefer LTE if available
            if (registered != null && registered.size() > 1) {
                for (CellInfo info : registered) {
                    if (info instanceof CellInfoLte) {
                        return info;
                    }
                }
            }

            if (registered != null && registered.size() > 0) {
                return registered.get(0);
            } else {
                return null;
            }
        }

        return null;
    }

}
