package com.pelmelix.sdk.core;

import android.location.Location;

/**
 * What the location listeners are told: a new location, or the id of the last location rows
 * saved (the status).
 */
public class LocationSample {
    public Location location;
    public int status;

    public LocationSample(Location location) {
        this.location = location;
    }

    public LocationSample(int status) {
        this.status = status;
    }
}
