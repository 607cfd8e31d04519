/*
 * Mutable holder for one location sample: time, coordinates, altitude, accuracy, satellite count
 * and type codes.
 */
package com.pelmelix.sdk.core;

public class LocationSample2 {

    public long timestamp;
    public double latitude;
    public double longitude;
    public double altitude;
    public float accuracy;
    public int satelliteCount;
    public int fixType;
    public int sourceType;
}
