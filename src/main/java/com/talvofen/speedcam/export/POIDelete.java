/*
 * Immutable delete request for one POI, stating whether it is an online POI and carrying the user
 * id and a comment.
 */
package com.talvofen.speedcam.export;

public class POIDelete {

    public final long poiId;
    public final boolean isOnlinePoi;
    public final String userId;
    public final String comment;

    public POIDelete(long poiId, boolean isOnlinePoi, String userId, String comment) {
        this.poiId = poiId;
        this.isOnlinePoi = isOnlinePoi;
        this.userId = userId;
        this.comment = comment;
    }

}
