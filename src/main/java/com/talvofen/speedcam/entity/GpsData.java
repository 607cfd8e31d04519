package com.talvofen.speedcam.entity;

import android.location.Location;

import com.talvofen.speedcam.util.GpsUtils;

/**
 * One location fix as the screens show it: the fix, its accuracy class and the speed in m/s
 * (0 when there is no usable fix).
 */
public class GpsData {

    public enum GpsAccuracy {
        NO_DATA,
        GOOD,
        MEDIUM,
        BAD
    }

    public final Location location;

    public final GpsAccuracy accuracy;

    public final float speedMSec;

    private GpsData(Location location, GpsAccuracy accuracy) {
        this.location = location;
        this.accuracy = accuracy;
        this.speedMSec = GpsUtils.getSpeedMSec(location, accuracy);
    }

    /** The fix with its accuracy worked out; a null or stale fix gives NO_DATA. */
    public static GpsData from(Location location) {
        return new GpsData(location, GpsUtils.getGpsAccuracy(location));
    }

    /** The last fix kept, but marked as no data (no fix came for a while). */
    public static GpsData noData(Location lastLocation) {
        return new GpsData(lastLocation, GpsAccuracy.NO_DATA);
    }
}
