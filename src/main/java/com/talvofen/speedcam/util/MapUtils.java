package com.talvofen.speedcam.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.talvofen.speedcam.R;
import com.talvofen.speedcam.entity.SpeedUnit;
import com.talvofen.speedcam.export.POI;
import com.talvofen.speedcam.export.PoiType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Geometry of the radar: distances, the cone ahead of the driver in which a POI counts, the
 * per-type detection distance scaled by the user's sensitivity, and distance texts.
 */
public class MapUtils {

    private static final String TAG = MapUtils.class.getSimpleName();

    /** Half the width of the corridor ahead in which a POI counts as on the driver's way. */
    private static final double ROAD_HALF_WIDTH_METERS = 50;
    private static final float MIN_ALLOWED_ANGLE = 20f;
    private static final float MAX_ALLOWED_ANGLE = 90f;

    /** How far the driving direction may differ from a POI's watched direction. */
    private static final float DIRECTION_TOLERANCE_DEGREES = 60f;

    /** POI dirType values (see PoiHelper.createNativeDirType). */
    private static final int DIR_TYPE_ONE_DIRECTION = 1;
    private static final int DIR_TYPE_BOTH_SIDES = 2;

    private static final double METERS_PER_DEGREE = 111_320d;

    private static final float METERS_IN_YARD = 0.9144f;

    /** Sensitivity ratio (percent of the type's detection distance) per POI type. */
    private static final Map<PoiType, Integer> sSensitivityMapCached = new HashMap<>();

    /**
     * Loads the saved sensitivity ratio of every POI type; with force false a loaded map is kept.
     */
    public static void initSensitivityMapCached(Context context, boolean force) {
        synchronized (sSensitivityMapCached) {
            if (!force && !sSensitivityMapCached.isEmpty()) {
                return;
            }
            for (PoiType type : PoiType.values()) {
                sSensitivityMapCached.put(type, SharedPreferences.getPoiDistanceSensitivity(context, type.getTypeValue()));
            }
        }
    }

    private static int getCachedSensitivity(PoiType poiType) {
        synchronized (sSensitivityMapCached) {
            Integer ratio = sSensitivityMapCached.get(poiType);
            return ratio == null ? 100 : ratio;
        }
    }

    /** The detection distance of a type at 100 % sensitivity. */
    private static float getBasePoiDistanceMeters(PoiType poiType) {
        switch (poiType) {
            case SPEED_LIMIT:
            case SPEED_BUMP:
            case PEDESTRIAN_CROSSING:
                return 300f;
            case RAILWAY_CROSSING:
            case DANGEROUS_DRIVING_DIRECTION:
            case DANGEROUS_CROSSING:
            case BAD_ROAD:
            case OTHER_DANGEROUS:
                return 400f;
            case ROAD_REPAIR:
                return 500f;
            default:
                return 600f;
        }
    }

    /** The detection distance of a type at the given sensitivity ratio (percent). */
    public static float getFinalPoiDistanceMeters(PoiType poiType, int sensitivityRatio) {
        return getBasePoiDistanceMeters(poiType) * sensitivityRatio / 100f;
    }

    public static boolean isDistanceToPoiAllowedForType(float distance, PoiType poiType) {
        return distance <= getFinalPoiDistanceMeters(poiType, getCachedSensitivity(poiType));
    }

    public static float getDistanceBetweenMeters(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    /**
     * A cheap flat-earth pre-check that the POI lies within the critical distance, so the exact
     * distance is only worked out for the POIs near by.
     */
    public static boolean checkCriticalDistanceToPOI(POI poi, DetectionUtils.CustomLocation location, float criticalMeters) {
        double dLat = (poi.mLat - location.lat) * METERS_PER_DEGREE;
        double dLon = (poi.mLon - location.lon) * METERS_PER_DEGREE * Math.cos(Math.toRadians(location.lat));
        return dLat * dLat + dLon * dLon <= (double) criticalMeters * criticalMeters;
    }

    /**
     * The full angle (degrees) of the cone ahead of the driver that holds the corridor of the road
     * at that distance: wide when near, narrow when far.
     */
    public static float getAllowedAngleForDistance(float distance) {
        if (distance <= 0) {
            return MAX_ALLOWED_ANGLE;
        }
        float angle = (float) Math.toDegrees(2 * Math.atan(ROAD_HALF_WIDTH_METERS / distance));
        return Math.max(MIN_ALLOWED_ANGLE, Math.min(MAX_ALLOWED_ANGLE, angle));
    }

    /** The smallest difference of two bearings, 0..180. */
    private static float bearingDiff(float a, float b) {
        float diff = Math.abs(((a - b) % 360 + 360) % 360);
        return diff > 180 ? 360 - diff : diff;
    }

    /**
     * True when the POI lies ahead of the driver, inside the allowed cone, and, for a POI that
     * watches one direction, the driver goes that direction (either direction for both sides).
     */
    public static boolean isPOIsLookAtEachOtherForDirType(double userLat, double userLon,
                                                          double poiLat, double poiLon,
                                                          float userBearing, int poiDirection,
                                                          float allowedAngle, int dirType) {
        float[] results = new float[2];
        Location.distanceBetween(userLat, userLon, poiLat, poiLon, results);
        float bearingToPoi = results[1];
        if (bearingDiff(userBearing, bearingToPoi) > allowedAngle / 2f) {
            return false;
        }
        switch (dirType) {
            case DIR_TYPE_ONE_DIRECTION:
                return bearingDiff(userBearing, poiDirection) <= DIRECTION_TOLERANCE_DEGREES;
            case DIR_TYPE_BOTH_SIDES:
                float diff = bearingDiff(userBearing, poiDirection);
                return diff <= DIRECTION_TOLERANCE_DEGREES || diff >= 180 - DIRECTION_TOLERANCE_DEGREES;
            default:
                return true;
        }
    }

    public static Location createLocationFromPOI(POI poi) {
        Location location = new Location("poi");
        location.setLatitude(poi.mLat);
        location.setLongitude(poi.mLon);
        return location;
    }

    /**
     * The distance as text in the user's unit, meters or yards, rounded to whole units; with
     * withUnits the short unit name follows.
     */
    public static String getDistanceWithUnits(float distanceMeters, Context context, boolean withUnits) {
        boolean metric = SharedPreferences.getSpeedUnit(context) == SpeedUnit.METRIC;
        float value = metric ? distanceMeters : distanceMeters / METERS_IN_YARD;
        String text = String.format(Locale.US, "%.0f", value);
        if (withUnits) {
            text += " " + context.getString(metric ? R.string.unit_meters_short : R.string.unit_yards_short);
        }
        return text;
    }

    public static void sendEmail(Activity activity, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            activity.startActivity(Intent.createChooser(intent, subject));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "sendEmail no email app", e);
        }
    }

    public static void leaveRating(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
