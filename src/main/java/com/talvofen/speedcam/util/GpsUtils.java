/*
 * Grades a location fix as good, medium, bad or absent, and derives the speed and the status icon
 * from that grade.
 */
package com.talvofen.speedcam.util;

import android.location.Location;
import android.util.Log;

import androidx.annotation.DrawableRes;

import com.talvofen.speedcam.R;
import com.talvofen.speedcam.entity.GpsData;

public class GpsUtils {

    // Location less or equal this accuracy will be good
    private static final float MIN_GOOD_ACCURACY = 25f;

    // Location less or equal this accuracy will be medium, greater than MIN_GOOD_ACCURACY
    private static final float MIN_MEDIUM_ACCURACY = 70f;

    /**
     * A null location, a missing accuracy or a fix more than 5 seconds older than the wall clock
     * gives NO_DATA. Otherwise the accuracy radius decides: up to 25 m is GOOD, above 25 and up to
     * 70 m is MEDIUM, and anything larger is BAD; e.g. 40 m gives MEDIUM and 70.5 m gives BAD.
     */
    public static GpsData.GpsAccuracy getGpsAccuracy(Location location) {

        if (location != null) {
            Log.d("ZZZ", "location.speed: " + location.getSpeed() + " location time " + location.getTime() + " location.hasAccuracy() " + location.hasAccuracy());
        }

        if (location == null
                || !location.hasAccuracy()
                || location.getTime() < System.currentTimeMillis() - 5000) {

            return GpsData.GpsAccuracy.NO_DATA;
        }

        if (location.getAccuracy() <= MIN_GOOD_ACCURACY) {
            return GpsData.GpsAccuracy.GOOD;
        } else {
            if (location.getAccuracy() > MIN_GOOD_ACCURACY &
                    location.getAccuracy() <= MIN_MEDIUM_ACCURACY) {
                return GpsData.GpsAccuracy.MEDIUM;
            }
        }

        return GpsData.GpsAccuracy.BAD;
    }

    /**
     * Speed is 0 whenever the grade is NO_DATA, so a stale fix never reports its old speed; BAD
     * fixes still return their speed.
     */
    public static float getSpeedMSec(Location location, GpsData.GpsAccuracy accuracy) {

        if (location != null
                && accuracy != GpsData.GpsAccuracy.NO_DATA) {

            return location.getSpeed();
        }

        return 0f;
    }

    @DrawableRes
    public static int getGpsAccuracyIconRes(GpsData.GpsAccuracy accuracy) {
        switch (accuracy) {
            case GOOD:
                return R.drawable.ic_gps_fixed_green_24px;

            case MEDIUM:
                return R.drawable.ic_gps_not_fixed_orange_24px;

            // BAD and NO_DATA share the off icon.
            default:
                return R.drawable.ic_gps_off_white_24px;
        }
    }
}
