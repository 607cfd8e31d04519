/*
 * Picks the first point of interest, in list order, that the moving user is close enough to and
 * facing in the way the POI's direction type requires. Each POI must pass a coarse 1500 m range
 * check, then a distance limit for its type, then a direction test whose tolerance depends on the
 * distance, all computed by MapUtils.
 */
package com.talvofen.speedcam.util;

import android.location.Location;
import android.util.Log;

import com.talvofen.speedcam.export.POI;
import com.talvofen.speedcam.export.PoiType;

import java.util.List;

public class DetectionUtils {

    private static final String TAG = DetectionUtils.class.getSimpleName();

    private static final float CRITICAL_DISTANCE_TO_HANDLE_POIS_METERS = 1500;

    /**
     * Holds only latitude, longitude and bearing, the fields that detect reads.
     */
    public static class CustomLocation {
        public double lat;
        public double lon;
        public float bearing;

        public CustomLocation(double lat, double lon, float bearing) {
            this.lat = lat;
            this.lon = lon;
            this.bearing = bearing;
        }
    }

    public static CustomLocation toCustomLocation(Location location) {
        return new CustomLocation(location.getLatitude(), location.getLongitude(), location.getBearing());
    }

    public static POI detect(List<POI> list, CustomLocation location) {
        // A bearing of exactly 0 also skips detection. Location reports 0 when it has no bearing,
        // and also when the heading is due north.
        if (list.isEmpty() || location.bearing == 0f) {
            Log.d(TAG, "detect SKIPPED");
            return null;
        }

        // The first POI that passes every check is returned, even if a later one in the list is
        // closer.
        for (POI poi : list) {
            boolean isPassPoiCriticalDistance = MapUtils.checkCriticalDistanceToPOI(poi,
                    location,
                    CRITICAL_DISTANCE_TO_HANDLE_POIS_METERS);

            // Check by each listed POI if user on critical range to process poi or filter POI
            if (!isPassPoiCriticalDistance) {
                continue;
            }

            float distance = MapUtils.getDistanceBetweenMeters(
                    location.lat,
                    location.lon,
                    poi.mLat,
                    poi.mLon);

            PoiType poiType = PoiType.get(poi.mType);
            boolean isDistanceAllowed = MapUtils.isDistanceToPoiAllowedForType(distance, poiType);

            if (isDistanceAllowed) {

                // The angle tolerance comes from the distance just computed, so the same POI can
                // pass or fail the facing test as the user gets closer.
                float minimalAllowedAngle = MapUtils.getAllowedAngleForDistance(distance);

                boolean isCameraLookAtMe = MapUtils.isPOIsLookAtEachOtherForDirType(
                        location.lat,
                        location.lon,
                        poi.mLat,
                        poi.mLon,
                        location.bearing,
                        poi.mDirection,
                        minimalAllowedAngle,
                        poi.mDirType);

                if (isCameraLookAtMe) {
                    return poi;
                }
            }
        }

        // Null means no POI in the list is both in range and facing the user.
        return null;
    }

}
