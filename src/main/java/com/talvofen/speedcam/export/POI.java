/*
 * Point of interest record with an id, coordinates, type, speed limit, direction data, country,
 * comment and timestamps, plus a local id, rating and ownership flag that are set after
 * construction. The three constructors fill different subsets of fields and leave the rest null or
 * zero.
 */
package com.talvofen.speedcam.export;

public class POI {

    public final long mId;
    /**
     * Longitude is declared and passed before latitude in both constructors that take coordinates.
     */
    public final double mLon;
    public final double mLat;
    public final int mType;
    public final int mSpeedLimit;
    public final int mDirType;
    public final int mDirection;
    public final String countryCode; //Country code
    public final String comment;
    /**
     * Not final, unlike the core fields, so setCreatingTS can change it later.
     */
    public long creatingTS; // Time when POI was created

    /**
     * Set only by the eight-argument constructor or by setUpdateDateTime; otherwise it stays 0.
     */
    public long updateDateTime;

    /**
     * Private state with no constructor argument; it stays null, 0 and false until the setters
     * run.
     */
    private String localId;
    private int rating;
    private boolean isMineOwnPoi;

    public POI(long poiId, String countryCode,
               double lon, double lat,
               int type, int speedLimit, int dirType, int direction, String comment, long creatingTS) {
        this.mId = poiId;
        this.countryCode = countryCode;
        this.mLon = lon;
        this.mLat = lat;
        this.mType = type;
        this.mSpeedLimit = speedLimit;
        this.mDirType = dirType;
        this.mDirection = direction;
        this.comment = comment;
        this.creatingTS = creatingTS;
    }

    /**
     * Builds an all-zero, all-null instance, with updateDateTime and the private fields also at
     * their defaults.
     */
    public POI() {
        mId = 0;
        mLon = 0;
        mLat = 0;
        mType = 0;
        mSpeedLimit = 0;
        mDirType = 0;
        mDirection = 0;
        countryCode = null;
        comment = null;
        creatingTS = 0;
    }

    /**
     * Leaves countryCode and comment null and creatingTS 0, unlike the ten-argument form, which
     * leaves updateDateTime at 0.
     */
    public POI(long poiId,
               double lon, double lat,
               int type, int speedLimit, int dirType, int direction, long poiUpdateTime) {
        this.mId = poiId;
        this.mLon = lon;
        this.mLat = lat;
        this.mType = type;
        this.mSpeedLimit = speedLimit;
        this.mDirType = dirType;
        this.mDirection = direction;
        this.countryCode = null;
        this.comment = null;
        this.creatingTS = 0;
        this.updateDateTime = poiUpdateTime;
    }


    public String getLocalId() {
        return localId;
    }

    public int getRating() {
        return rating;
    }

    public boolean isMineOwnPoi() {
        return isMineOwnPoi;
    }

    public void setCreatingTS(long creatingTS) {
        this.creatingTS = creatingTS;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setMineOwnPoi(boolean mineOwnPoi) {
        isMineOwnPoi = mineOwnPoi;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setUpdateDateTime(long updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    @Override
    public String toString() {
        // Omits updateDateTime, localId, rating and the ownership flag.
        return "POI{" +
                "countryCode='" + countryCode + '\'' +
                ", comment='" + comment + '\'' +
                ", mId=" + mId +
                ", mLon=" + mLon +
                ", mLat=" + mLat +
                ", mType=" + mType +
                ", mSpeedLimit=" + mSpeedLimit +
                ", mDirType=" + mDirType +
                ", mDirection=" + mDirection +
                ", creatingTS=" + creatingTS +
                '}';
    }
}
