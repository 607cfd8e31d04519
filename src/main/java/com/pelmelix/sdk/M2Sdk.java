package com.pelmelix.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.pelmelix.sdk.core.MonitoringServiceHelper;
import com.pelmelix.sdk.core.SdkCore;

/**
 * M2 SDK entry point. Allows SDK initialization and turning data collection on or off.
 */
public class M2Sdk {


    /**
     * Perform SDK initialization.
     *
     * @param context the SDK context
     * @param key  the SDK key
     * @return boolean indicating whether SDK initialization was successful or not
     */
    public static boolean initialize(Context context, String key) {
        return SdkCore.initialize(context, key);
    }

    /**
     * Request monitoring status
     *
     * @return return whether the agent is actively monitoring
     */
    public static boolean isMonitoring() {
        return SdkCore.isAgentMonitoring();
    }

    /**
     * Turns off SDK data collection.
     */
    public static void turnOffDataCollection() {
        SdkCore.stopDataCollection();
    }

    /**
     * Turns on SDK data collection.
     */
    public static void turnOnDataCollection(final Context context) {
        // Data collection is not started when fine location is denied but coarse location is granted
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        MonitoringServiceHelper.startDataCollectionAsync(context);
    }
}
