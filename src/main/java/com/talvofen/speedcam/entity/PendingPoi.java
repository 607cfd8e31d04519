package com.talvofen.speedcam.entity;

/**
 * A POI waiting in the local waiting_poi table.
 */
public class PendingPoi {

    public final long id;
    public final double lat;
    public final double lon;
    public final int direction;
    public final String countryCode;
    public final String comment;
    public final long creatingTS;

    public PendingPoi(long id, double lat, double lon, int direction, String countryCode, String comment, long creatingTS) {
        this.id = id;
        this.lat = lat;
        this.lon = lon;
        this.direction = direction;
        this.countryCode = countryCode;
        this.comment = comment;
        this.creatingTS = creatingTS;
    }
}
