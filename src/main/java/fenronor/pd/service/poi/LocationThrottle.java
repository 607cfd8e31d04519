package fenronor.pd.service.poi;

import android.location.Location;

/**
 * Lets a location through to POI detection only when it is far enough from, or late enough after,
 * the last one let through.
 */
public class LocationThrottle {
    static final float MIN_DISTANCE_METERS = 50;
    static final long MIN_INTERVAL_MILLIS = 60 * 1000L;

    private Location lastHandled = null;

    public boolean shouldHandleNewLocation(Location location) {
        if (lastHandled == null || lastHandled.distanceTo(location) >= MIN_DISTANCE_METERS
                || location.getTime() - lastHandled.getTime() >= MIN_INTERVAL_MILLIS) {
            lastHandled = location;
            return true;
        }
        return false;
    }
}
