/*
 * Projects POIs onto a 2D radar view and filters POIs by distance.
 * getCartesianFromPolarCoordinates places each POI in metres around the current location, with x
 * pointing east and y growing southward. adjustBearing rotates these points,
 * adjustPointsToMyPosition shifts them, and adjustPointsToScreen scales them to pixels. The
 * signatures line up, so the output of one step can feed the next. Each step builds a new list and
 * new Points, and keeps every POI paired with its point.
 */
package com.talvofen.speedcam.util;

import android.location.Location;
import android.util.Log;

import androidx.core.util.Pair;

import com.talvofen.speedcam.export.POI;

import java.util.ArrayList;
import java.util.List;

public class RadarViewHelper {
    public static class Point {
        public double x;
        public double y;

        public Point(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public static Point create(double x, double y) {
            return new Point(x, y);
        }
    }

    /**
     * Returns list of Pair points in Cartesian coordinates
     */
    public static synchronized List<Pair<Point, POI>> getCartesianFromPolarCoordinates(Location myCurrentLocation, List<POI> allPOIs) {
        List<Pair<Point, POI>> poiList = new ArrayList<>();
        // Locking on the list itself keeps other code that synchronizes on the same list from
        // changing it during iteration; the method is also synchronized on the class.
        synchronized (allPOIs) {
            for (POI poi : allPOIs) {
                Location poiLocation = new Location("");//provider name is unnecessary
                poiLocation.setLatitude(poi.mLat);
                poiLocation.setLongitude(poi.mLon);

                // bearingTo gives degrees clockwise from north, and subtracting from 90 turns that
                // into the maths angle from east. A POI due east has bearing 90, giving angle 0
                // and point (distance, 0). A POI due north has bearing 0, giving angle 90 and
                // point (0, -distance).
                double angleInDegrees = 90 - myCurrentLocation.bearingTo(poiLocation);
                double distance = myCurrentLocation.distanceTo(poiLocation);
                poiList.add(Pair.create(Point.create(
                        distance * Math.cos(Math.toRadians(angleInDegrees)),
                        -distance * Math.sin(Math.toRadians(angleInDegrees))
                ), poi));
            }
        }
        return poiList;
    }

    /**
     * Adjust Points by bearing
     */
    public static List<Pair<Point, POI>> adjustBearing(List<Pair<Point, POI>> cartesianPositions, float bearing) {
        List<Pair<Point, POI>> poiList = new ArrayList<>();

        double theta = Math.toRadians(bearing);

        for (Pair<Point, POI> pair : cartesianPositions) {
            Point cartesianPosition = pair.first;
            // This is a standard rotation by theta; for example, with bearing 90 the point (0,
            // -100) becomes (100, 0) and (100, 0) becomes (0, 100).
            double x = (cartesianPosition.x * Math.cos(theta) - (cartesianPosition.y * Math.sin(theta)));
            double y = (cartesianPosition.y * Math.cos(theta) + (cartesianPosition.x * Math.sin(theta)));
            poiList.add(Pair.create(Point.create(x, y), pair.second));
        }

        return poiList;
    }

    /**
     * Returns points adjusted to my position
     */
    public static List<Pair<Point, POI>> adjustPointsToMyPosition(List<Pair<Point, POI>> cartesianPositions, Point myPositionInCartesian) {
        List<Pair<Point, POI>> newCartesianPositions = new ArrayList<>();
        for (Pair<Point, POI> pair : cartesianPositions) {
            newCartesianPositions.add(Pair.create(Point.create(
                    pair.first.x - myPositionInCartesian.x,
                    pair.first.y - myPositionInCartesian.y
            ), pair.second));
        }
        return newCartesianPositions;
    }

    /**
     * Returns points adjusted to screen view and to distance max range
     */
    public static List<Pair<Point, POI>> adjustPointsToScreen(List<Pair<Point, POI>> cartesianPositions,
                                                              int mScreenWidth, int mScreenHeight,
                                                              double distance, boolean towardsBearing,
                                                              float rDistanceBottom) {
        // Scale is pixels per metre, so a view height of 800 and a distance of 400 give 2;
        // distance must be nonzero or every coordinate becomes infinite or NaN.
        double scale = (towardsBearing ? mScreenHeight : mScreenWidth) / distance;

        List<Pair<Point, POI>> newCartesianPositions = new ArrayList<>();

        for (Pair<Point, POI> pair : cartesianPositions) {
            // mScreenWidth / 2 is integer division, so a width of 1081 centres at 540.
            double x = pair.first.x * scale + mScreenWidth / 2;
            // rDistanceBottom is the fraction of the height where the origin sits; for example 0.8
            // on an 800-pixel view puts it at y 640.
            double y = pair.first.y * scale + mScreenHeight * rDistanceBottom;
            newCartesianPositions.add(Pair.create(Point.create(x, y), pair.second));
        }

        return newCartesianPositions;
    }

    /**
     * Returns Cartesian coordinates
     */
    public static Point convertToCartesian(double latitude, double longitude) {
        Log.d("CCC1", "lat: " + latitude + ", lon:" + longitude);
        // Uses a spherical Earth with a radius of 6371 km, so the results are in kilometres; the
        // constructor gets the cosine-cosine value as its x and the cosine-sine value as its y.
        double yDegree = 6371 * Math.cos(Math.toRadians(latitude)) *
                Math.cos(Math.toRadians(longitude));
        double xDegree = 6371 * Math.cos(Math.toRadians(latitude)) *
                Math.sin(Math.toRadians(longitude));
        return new Point(yDegree, xDegree);
    }

    /**
     * Returns filtered by distance
     */
    public static List<POI> filterPois(List<POI> allPoi, Location currentLocation, int mMapTargetRange) {
        List<POI> pois = new ArrayList<>();

        Log.d("FFF", "before filter:" + allPoi.size());

        for (POI poi : allPoi) {
            double dist = MapUtils.getDistanceBetweenMeters(
                    poi.mLat,
                    poi.mLon,
                    currentLocation.getLatitude(),
                    currentLocation.getLongitude()
            );
            // The comparison is strict, so a POI at exactly mMapTargetRange metres is left out.
            if (dist < mMapTargetRange) {
                pois.add(poi);
            }
        }

        Log.d("FFF", "filtered result:" + pois.size());

        return pois;
    }

}
