package com.pelmelix.sdk.core;

/**
 * Data traffic counted by the SDK: the TrafficStats baselines of the session (the *Start fields)
 * and the bytes since then, and the totals stored in the database (bytes, signal sum and count,
 * elapsed time).
 */
public class TrafficRecord {
    public long mobileRxStart = 0;
    public long mobileTxStart = 0;
    public long totalRxStart = 0;
    public long totalTxStart = 0;
    public long mobileRxBytes = 0;
    public long mobileTxBytes = 0;
    public long totalRxBytes = 0;
    public long totalTxBytes = 0;
    public long startElapsed = -1;

    public long mobileBytes = 0;
    public long totalBytes = 0;
    public long wifiBytes = 0;
    public long signalTotal = 0;
    public long signalCount = 0;
    public long elapsedTime = 0;
}
