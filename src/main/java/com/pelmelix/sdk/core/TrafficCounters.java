/*
 * Holds mobile and session byte counters in static fields shared by every instance, with baselines
 * taken from the device-wide TrafficStats totals. Constructing an instance or calling reset zeroes
 * all four counters and re-reads both baselines, so either action affects every user of these
 * fields.
 */
package com.pelmelix.sdk.core;

import android.net.TrafficStats;

public class TrafficCounters {

    public static long mobileRxBytes;
    public static long mobileTxBytes;
    public static long sessionRxBytes;
    public static long sessionTxBytes;
    public static long lastRxBytes;
    public static long lastTxBytes;

    public static int connectionType;

    /**
     * These per-instance start values are set by neither the constructor nor reset, so they begin
     * at 0.
     */
    public long startRxBytes = 0;
    public long startTxBytes = 0;

    public TrafficCounters() {
        sessionRxBytes = 0;
        sessionTxBytes = 0;
        mobileRxBytes = 0;
        mobileTxBytes = 0;
        lastTxBytes = TrafficStats.getTotalTxBytes();
        lastRxBytes = TrafficStats.getTotalRxBytes();
    }

    public void reset() {
        sessionRxBytes = 0;
        sessionTxBytes = 0;
        mobileRxBytes = 0;
        mobileTxBytes = 0;
        // Current device totals become the new baseline
        lastTxBytes = TrafficStats.getTotalTxBytes();
        lastRxBytes = TrafficStats.getTotalRxBytes();
    }
}
