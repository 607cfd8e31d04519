/*
 * Holds shared GPS freshness, alert-clearing and minimum-speed thresholds as interface constants,
 * in milliseconds and metres per second.
 */
package com.talvofen.speedcam.util;

public interface RadarConfiguration {
    long GPS_DATA_TIME_VALIDITY_DELAYED_MS = 7 * 1000;
    long GPS_DATA_TIME_VALIDITY_MS = 5 * 1000;

    // clear counter HUD info timeout
    long CLEAR_ALERT_INFO_TIMEOUT_MS = 10 * 1000;
    long CLEAR_ALERT_TIMEOUT_IN_SERVICE_MS = 60 * 1000;

    // 10km/h
    float MIN_SPEED_TO_ADD_TO_DB_MSEC = 2.777778F;
}
