package com.talvofen.speedcam.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A POI waiting in the local waiting_poi table.
 */
public class PendingPoi implements Parcelable {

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

    protected PendingPoi(Parcel in) {
        this(in.readLong(), in.readDouble(), in.readDouble(), in.readInt(), in.readString(), in.readString(), in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeInt(direction);
        dest.writeString(countryCode);
        dest.writeString(comment);
        dest.writeLong(creatingTS);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PendingPoi> CREATOR = new Creator<PendingPoi>() {
        @Override
        public PendingPoi createFromParcel(Parcel in) {
            return new PendingPoi(in);
        }

        @Override
        public PendingPoi[] newArray(int size) {
            return new PendingPoi[size];
        }
    };
}
