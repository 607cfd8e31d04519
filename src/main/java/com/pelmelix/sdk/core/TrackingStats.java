/*
 * Mutable container of tracking counters, distances and timestamps, with value equality over most
 * of its fields.
 */
package com.pelmelix.sdk.core;

/**
 * Container for tracking statistics.
 */
public class TrackingStats {

    public float averageSpeed = 0;
    public float minAccuracy = -1;
    public float distance = 0;
    public int stopCount = 0;
    public float maxSpeed = 0;
    public int gpsFixCount = 0;
    public float climb = 0;
    public float descent = 0;
    public float altitudeGain = 0;
    public long startTime = 0;
    public long firstFixTime = 0;
    public long lastFixTime = 0;
    public long lastNetworkTime = 0;
    public long lastWifiTime = 0;
    public long firstSeen = -1;
    public long lastSeen = -1;
    public long lastCell = -1;
    public long lastWifi = -1;
    public long lastGps = -1;
    public long lastSync = 0;
    public long elapsedTime = 0;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TrackingStats)) {
            return false;
        }
        TrackingStats that = (TrackingStats) o;
        // averageSpeed, minAccuracy and startTime are left out, so two stats differing only there
        // compare equal. Float fields use ==, so a NaN value never equals itself, while 0.0 and
        // -0.0 compare equal.
        return (distance == that.distance &&
                stopCount == that.stopCount &&
                maxSpeed == that.maxSpeed &&
                gpsFixCount == that.gpsFixCount &&
                climb == that.climb &&
                descent == that.descent &&
                altitudeGain == that.altitudeGain &&
                firstFixTime == that.firstFixTime &&
                lastFixTime == that.lastFixTime &&
                lastNetworkTime == that.lastNetworkTime &&
                lastWifiTime == that.lastWifiTime &&
                firstSeen == that.firstSeen &&
                lastSeen == that.lastSeen &&
                lastCell == that.lastCell &&
                lastWifi == that.lastWifi &&
                lastGps == that.lastGps &&
                lastSync == that.lastSync &&
                elapsedTime == that.elapsedTime
        );
    }

}
