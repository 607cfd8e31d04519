/*
 * Process-wide singleton that holds the SDK's shared state. This covers identifiers persisted in
 * SharedPreferences, the latest location and device readings, counters and the life-cycle state
 * string. The constructor reads the company id and the submit_data flag once. Those values
 * therefore depend on whether M2SdkController had a context at the first getInstance. setState
 * records each transition and forwards it to the controller. recordAction tracks collection-cycle
 * steps without touching that state.
 */
package com.pelmelix.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import java.util.Observable;

public class SdkModel extends Observable {

    /**
     * Base server url
     */
    public static String baseUrl = ServerUrl.getBaseUrl();

    public static AppLogger logger = AppLogger.getMainLogger();

    /**
     * Holder idiom: the model is built on the first getInstance, and class initialisation makes
     * that construction happen once.
     */
    public static class SingletonHolder {
        public static final SdkModel instance = new SdkModel();
    }

    public static SdkModel getInstance() {
        return SingletonHolder.instance;
    }

    public final String prefsName = "ServerIds";
    /**
     * -3 means not yet loaded; getDeviceId re-reads preferences while the field still holds it.
     */
    public int deviceId = -3;
    public String apiKey = "";
    public MeasurementRecord settings;
    public SdkSettings networkInfo = new SdkSettings();
    public int companyId;
    public boolean optedOut = false;
    public boolean active = true;
    public int pendingCount = 0;
    public TrafficRecord trackingStats = new TrafficRecord();
    public NetworkStats networkStats = new NetworkStats();
    public boolean restarting = false;
    public long lastUpdateTime = 0;
    public long lastSubmitTime = 0;
    public long startTime = 0;
    public double lastAccuracy;
    public double lastLatitude;
    public double lastLongitude;
    public double lastAltitude;
    /** Battery level in percent, -1 until read. */
    public int status = -1;
    public double lastSpeed;
    public double lastHeading;
    public double drift = 0;
    public int lastErrorCode = 0;
    public byte connectionType = -1;
    public SignalInfo locationTracker = new SignalInfo();
    public Location lastLocation = null;
    public boolean submitData = true;
    public boolean collecting = false;
    /**
     * Life-cycle state; setState updates it and also notifies the controller.
     */
    public String stateName = ActionType.UNINITIALIZED;
    public boolean sending = false;
    public DeviceInfo device;
    public boolean wifiConnected = false;
    public long totalStorage = 0;
    public long freeStorage = 0;
    public long storageCheckTime = 0;
    /** The last step of the collection cycle (CYCLE_STARTED, CYCLE_SCHEDULED). */
    public String lastAction;

    public CollectionConfig sensorManager;

    /*
      Generate a default set of settings for the SDK:
    */
    public SdkModel() {

        logger.debug("M2SDKModel", "M2SDKModel Constructor");
        sensorManager = CollectionConfig.getInstance();


        // Falls back to 1 when there is no context or no stored value.
        companyId = getCompanyId();

        //Initialized data collection from previous state
        loadSubmitData();
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setOptedOut(boolean out) {
        optedOut = out;
    }

    public int getCompanyId() {
        if (M2SdkController.getContext() != null) {
            SharedPreferences prefs =
                    M2SdkController.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return prefs.getInt("company_id", 1);
        } else {
            return 1;
        }
    }

    /**
     * The stored key is what hasApiKeyChanged later compares against; a controller context is
     * required.
     */
    public void saveApiKey(String apiKey) {
        SharedPreferences prefs = M2SdkController.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("currently_used_api_key", apiKey);
        editor.apply();
    }

    /**
     * Getting the device id saved in SharedPreferences
     *
     * @return the device id saved in SharedPreferences
     */
    public int getDeviceId() {
        // Example: on the first call with -3 and a stored 42, it returns 42 and caches it. If
        // nothing is stored, it stays -3 and is re-read on the next call.
        if (deviceId == -3 && M2SdkController.getContext() != null) {
            SharedPreferences prefs =
                    M2SdkController.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            deviceId = prefs.getInt("device_id", -3);
        }
        return deviceId;
    }

    /**
     * Reads preferences on every call and defaults to enabled when the key is absent.
     */
    public boolean isNciSharingEnabled() {
        SharedPreferences prefs =
                M2SdkController.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean("NCICrowdsourceSharing", true);
    }

    public boolean isOptedOut() {
        return optedOut;
    }

    public double getAbsDrift() {
        return Math.abs(drift);
    }

    public void loadSubmitData() {
        // Without a context, submitData keeps its field default of true.
        if (M2SdkController.getContext() != null) {
            SharedPreferences prefs =
                    M2SdkController.getContext().getSharedPreferences("com.pelmelix.m2appinsight.sdk.preferences", Context.MODE_PRIVATE);
            submitData = prefs.getBoolean("submit_data", true);
        }
    }

    public boolean hasApiKeyChanged(String apiKey) {
        SharedPreferences prefs = M2SdkController.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String priorKey = prefs.getString("currently_used_api_key", "");
        // The comparison ignores case, so "abc" and "ABC" count as unchanged.
        return !apiKey.equalsIgnoreCase(priorKey);
    }

    public void setApiKey(String key) {
        apiKey = key;
        // The key is kept even when verifyApiKey throws; the exception is only printed.
        try {
            M2SdkController.requireInstance().verifyApiKey();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setState(String newState) {
        logger.info("M2SDKModel", "Change State " + stateName + " -> " + newState);
        // The transition captures the old name before stateName is overwritten, so this order must
        // stay.
        ActionType change = new ActionType(stateName, newState);
        stateName = newState;
        // Controller failures are printed and swallowed; the local state has already changed by
        // then.
        try {
            M2SdkController.requireInstance().sendMessageToService(8, change);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setActive(boolean newValue) {
        active = newValue;
    }

    /**
     * Sets the device id to the inputted device id and saves it to SharedPreferences.
     *
     * @param devId - the inputted device id.
     */
    public void setDeviceId(int devId) {
        // Writes preferences only when the id differs, and keeps the cached field in step with the
        // stored value.
        if (deviceId != devId) {
            SharedPreferences pref =
                    M2SdkController.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("device_id", devId);
            editor.apply();
            deviceId = devId;
        }
    }

    public String getState() {
        return stateName;
    }

    /**
     * Always writes preferences, even when the id is unchanged.
     */
    public void setCompanyId(int id) {
        SharedPreferences prefs =
                M2SdkController.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("company_id", id);
        editor.apply();
        companyId = id;
    }

    /**
     * Records a step of the collection cycle. Unlike setState, the life-cycle state is kept.
     */
    public void recordAction(String action) {
        lastAction = action;
        logger.verbose("M2SDKModel", "Action " + action);
    }
}
