package com.talvofen.speedcam.partners.fenronor.model;

/**
 * Where and when the car was parked, as reported by the parking detection.
 */
public class ParkingEvent {
    public final double lat;
    public final double lon;
    public final float accuracy;
    /** How long the drive before the parking lasted, in milliseconds. */
    public final long duration;
    /** How far the drive before the parking went, in metres. */
    public final long driveDistance;
    /** When the parking was received. */
    public final long time;

    public ParkingEvent(double lat, double lon, float accuracy, long duration, long driveDistance, long time) {
        this.lat = lat;
        this.lon = lon;
        this.accuracy = accuracy;
        this.duration = duration;
        this.driveDistance = driveDistance;
        this.time = time;
    }
}
