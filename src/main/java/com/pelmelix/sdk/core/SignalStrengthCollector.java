package com.pelmelix.sdk.core;

import android.content.Context;

/**
 * Turns the per-SIM telephony listeners of the {@link NetworkInfoMonitor} (signal strength, cell
 * info, service state) on and off with data collection.
 */
public class SignalStrengthCollector {

    public static void startCollection(Context context) {
        NetworkInfoMonitor monitor = NetworkInfoMonitor.getInstance(context);
        if (monitor != null) {
            monitor.registerPhoneStateListeners(context);
        }
    }

    public static void stopCollection(Context context) {
        NetworkInfoMonitor monitor = NetworkInfoMonitor.getInstance(context);
        if (monitor != null) {
            monitor.stopNetworkInfoMonitoring();
        }
    }
}
