package fenronor.pd.service.util;

import android.location.Location;

public class GeneralUtil {

    /** The distance in metres between two points on the earth's surface. */
    public static double getAbsDistance(Point a, Point b) {
        float[] result = new float[1];
        Location.distanceBetween(a.getLat(), a.getLon(), b.getLat(), b.getLon(), result);
        return result[0];
    }
}
