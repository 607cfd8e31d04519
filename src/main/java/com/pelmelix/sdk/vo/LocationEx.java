package com.pelmelix.sdk.vo;

import android.location.Location;

import java.util.TimeZone;

/**
 * A location as the SDK stores it: the platform Location plus its row id, whether it was sent,
 * which of the SDK's sources gave it, the time zone it was taken in and an indoor/outdoor weight.
 */
public class LocationEx extends Location {
    public long id = -1;
    public int transmitted = 0;
    public String source;
    public String timeZoneId = TimeZone.getDefault().getID();
    public int timeZoneOffset;
    public Float indoorOutdoorWeight;

    public LocationEx(String provider) {
        super(provider);
        source = provider;
    }

    public LocationEx(Location location, String source) {
        super(location);
        this.source = source;
        timeZoneOffset = TimeZone.getDefault().getOffset(location.getTime());
    }
}
