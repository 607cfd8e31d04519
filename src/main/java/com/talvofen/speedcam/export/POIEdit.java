/*
 * Immutable edit request for a POI: its new type, position, speed limit and direction, the
 * conversion between the online and normal kinds, an optional lines mask and creation time, and
 * the user id.
 */
package com.talvofen.speedcam.export;

public class POIEdit {

    public final ConvertType convertType;
    public final long poi_id;
    public final int type;
    /**
     * Latitude is declared before longitude here, the reverse of POI's constructors.
     */
    public final double lat;
    public final double lon;
    public final int speedLimit;
    public final int dirType;
    public final int direction;
    /**
     * Boxed so it can be null when no mask is sent.
     */
    public final Integer linesBitMap;
    /**
     * Also boxed, so it may be null.
     */
    public final Long creatingTS;
    public final String userId;

    /**
     * The four combinations of ONLINE and NORMAL on each side of TO.
     */
    public enum ConvertType {
        ONLINE_TO_ONLINE, ONLINE_TO_NORMAL,
        NORMAL_TO_ONLINE, NORMAL_TO_NORMAL
    }

    public POIEdit(ConvertType convertType,
                   long poi_id,
                   int type, double lat, double lon, int speedLimit, int dirType, int direction,
                   Integer linesBitMap, Long creatingTS, String userId) {
        this.convertType = convertType;
        this.poi_id = poi_id;
        this.type = type;
        this.lat = lat;
        this.lon = lon;
        this.speedLimit = speedLimit;
        this.dirType = dirType;
        this.direction = direction;
        this.linesBitMap = linesBitMap;
        this.creatingTS = creatingTS;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "POIEdit{" +
                "convertType=" + convertType +
                ", poi_id=" + poi_id +
                ", type=" + type +
                ", lat=" + lat +
                ", lon=" + lon +
                ", speedLimit=" + speedLimit +
                ", dirType=" + dirType +
                ", direction=" + direction +
                ", linesBitMap=" + linesBitMap +
                ", creatingTS=" + creatingTS +
                ", userId='" + userId + '\'' +
                '}';
    }
}
