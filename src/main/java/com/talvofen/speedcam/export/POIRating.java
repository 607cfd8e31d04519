/*
 * Immutable pairing of a POI id with a rating value.
 */
package com.talvofen.speedcam.export;

public class POIRating {

    public final long poi_id;

    public final int rating;

    public POIRating(long poi_id, int rating) {
        this.poi_id = poi_id;
        this.rating = rating;
    }

}
