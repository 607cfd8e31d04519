/*
 * Immutable device record holding an id, an fcm value and the time zone offset in milliseconds and
 * in whole hours.
 */
package com.talvofen.speedcam.export;

public class DeviceInfo {

    public final String deviceId;
    public final String fcm;
    public final long timeZoneOffsetMs;
    public final long timeZoneOffsetHours;

    public DeviceInfo(String deviceId, String fcm, long timeZoneOffsetMs, int timeZoneOffsetHours) {
        this.deviceId = deviceId;
        this.fcm = fcm;
        this.timeZoneOffsetMs = timeZoneOffsetMs;
        // The int hours argument widens into the long field.
        this.timeZoneOffsetHours = timeZoneOffsetHours;
    }

}
