package com.talvofen.speedcam.entity;

import com.talvofen.speedcam.export.POI;

/**
 * A POI the radar detected ahead: the POI, the distance to it when detected (set to 0 once the
 * driver passed it) and whether it came from the online POI source.
 */
public class Hazard {

    public final POI poi;

    public float distanceToMeters;

    public final boolean isOnlinePoi;

    public Hazard(POI poi, float distanceToMeters, boolean isOnlinePoi) {
        this.poi = poi;
        this.distanceToMeters = distanceToMeters;
        this.isOnlinePoi = isOnlinePoi;
    }

    @Override
    public String toString() {
        return "Hazard{poi=" + poi + ", distanceToMeters=" + distanceToMeters + ", isOnlinePoi=" + isOnlinePoi + '}';
    }
}
