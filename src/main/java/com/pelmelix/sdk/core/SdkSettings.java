package com.pelmelix.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class to hold, manage, and store all the configuration settings for the SDK.
 */
public class SdkSettings {
    // Boolean indicating whether the monitoring should be running
    public boolean runMonitoringService = true;
    // Name of the device
    public String deviceName = "";
    // Multiplier to affect behavior threshold for flagging an application
    public int flaggingSensitivityMultiplier = 1;
    // Boolean to indicate whether manufacturer applications should be included in the behavior stats
    public boolean canIncludeManufacturerApps = false;
    // Boolean to indicate whether global behavior stats should be collected
    public boolean canMonitorGlobalStats = false;
    /** Whether the data traffic totals are counted and saved. */
    public boolean trackTraffic = true;

    /**
     * Function to load the SDK settings from the shared preferences
     *
     * @param context the SDK context
     */
    public void load(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("SDKSettings", Context.MODE_PRIVATE);
        runMonitoringService = preferences.getBoolean("runMonitoringService", true);
        deviceName = preferences.getString("deviceName", "");
        canIncludeManufacturerApps = preferences.getBoolean("canIncludeManufacturerApps", false);
        canMonitorGlobalStats = preferences.getBoolean("canMonitorGlobalStats", false);
        trackTraffic = preferences.getBoolean("trackTraffic", true);
        flaggingSensitivityMultiplier = preferences.getInt("flaggingSensitivityMultiplier", 1);
    }

    /**
     * Function to wipe SDK settings preferences clean
     *
     * @param context the SDK context
     */
    public void clear(Context context) {
        context.getSharedPreferences("SDKSettings", Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
    }

    /**
     * Function to store SDK settings in the shared preferences
     *
     * @param context the SDK context
     */
    public void save(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("SDKSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean("runMonitoringService", runMonitoringService);
        preferencesEditor.putString("deviceName", deviceName);
        preferencesEditor.putBoolean("canIncludeManufacturerApps", canIncludeManufacturerApps);
        preferencesEditor.putBoolean("canMonitorGlobalStats", canMonitorGlobalStats);
        preferencesEditor.putBoolean("trackTraffic", trackTraffic);
        preferencesEditor.putInt("flaggingSensitivityMultiplier", flaggingSensitivityMultiplier);
        preferencesEditor.apply();
    }
}
