/*
 * Immutable request carrying an online POI id and the rating to apply to it.
 */
package com.talvofen.speedcam.export;

public class RateOnlinePoiRequest {

    public final long onlinePoiId;
    public final int rating;

    public RateOnlinePoiRequest(long onlinePoiId, int rating) {
        this.onlinePoiId = onlinePoiId;
        this.rating = rating;
    }
}
