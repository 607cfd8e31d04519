/*
 * Holds one detection of a POI with its distance and time, ordered so that sorting puts the latest
 * detection first.
 */
package com.talvofen.speedcam.entity;

import com.talvofen.speedcam.export.POI;

public class HistoryItem implements Comparable<HistoryItem> {
    public final long mId;
    public final POI mPoi;
    public final long mDetectTime;
    /**
     * Distance to current POI detected
     */
    public final float mDistanceTo;

    public HistoryItem(long id, POI poi, float finalDistance, long detectTime) {
        this.mId = id;
        this.mPoi = poi;
        this.mDistanceTo = finalDistance;
        this.mDetectTime = detectTime;
    }

    /** Newest detections first. */
    @Override public int compareTo(HistoryItem another) {
        // Compares without subtraction and returns only -1, 0 or 1; e.g. times 2000 and 1000 give
        // -1, so the 2000 item sorts first.
        if (mDetectTime == another.mDetectTime) return 0;
        if (mDetectTime > another.mDetectTime) return -1;
        return 1;
    }
}
