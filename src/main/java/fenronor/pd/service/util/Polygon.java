package fenronor.pd.service.util;

import android.location.Location;

import java.io.Serializable;
import java.util.List;

/**
 * Represents a simple polygon on the map.
 */
public class Polygon implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Stored as given, not copied; the builder hands over a copy of its edge list.
     */
    private final List<Line> sides;
    private final Bounds bounds;

    /**
     * Creates new Polygon for given sides and bounds.
     * 
     * @param sides
     *            - list of sides of the polygon
     * @param bounds
     *            - bounds of the polygon
     */
    Polygon(List<Line> sides, Bounds bounds) {
        this.sides = sides;
        this.bounds = bounds;
    }

    /**
     * creates Builder object to be used for creating new Polygon instance
     * 
     * @return new Builder instance
     */
    public static Polygon$Builder Builder() {
        // Each call returns a fresh builder with no vertices.
        return new Polygon$Builder();
    }

    /**
     * creates ray departing from a point just outside the bounds of the
     * polygon and pointed to given point.
     * 
     * @param to
     *            - end point of the ray
     * @return ray
     */
    private Line rayFrom(Point to) {
        // The offset is 1% of the latitude span (a span of 0.5 gives 0.005), so the start lies
        // just below minLat and outside the bounds.
        double rayLength = (bounds.maxLat - bounds.minLat) / 100;
        Point from = new Point(bounds.minLat - rayLength, bounds.minLong);
        return new Line(from, to);
    }

    /**
     * return true if given lines intersect
     * <p>
     * The code explores 3 cases:
     * <p>
     * Case 1: both lines are not vertical. In this case if the slopes of a and
     * b are equal the lines are equal or parallel and do not intersect -
     * returns false. Otherwise intersection point (cx,cy) will be calculated
     * according to linearity (y=ax+b) of two lines and to the fact that in
     * intersection point the both lines must give the same value.
     * <p>
     * Case 2: a is vertical and b is not. This case is relatively easy: since
     * on vertical line x has a single value we use x coordinate of starting
     * point as cx and calculate corresponding cy
     * <p>
     * Case 3: b is vertical and a is not. This case is just like case 2
     * 
     * @param a
     *            - first line
     * @param b
     *            - second line
     * @return true if a and b intersect
     */
    private boolean intersects(Line a, Line b) {
        double cx, cy;
        if (!a.isVertical() && !b.isVertical()) {
            // Equal slopes mean parallel or the same line, so overlapping sides are not counted as
            // a crossing.
            if (a.getA() - b.getA() == 0) {
                return false;
            }
            // Worked example: for a as y=2x+1 and b as y=-x+4, cx=(4-1)/(2+1)=1 and cy=3.
            cx = (b.getB() - a.getB()) / (a.getA() - b.getA());
            cy = (b.getA() * cx) + b.getB();
        } else if (a.isVertical() && !b.isVertical()) {
            // Lat serves as x, so a vertical line has one Lat for all its points.
            cx = a.getStart().Lat;
            cy = (b.getA() * cx) + b.getB();
        } else if (!a.isVertical() && b.isVertical()) {
            cx = b.getStart().Lat;
            cy = (a.getA() * cx) + a.getB();
        } else {
            // Two vertical lines never count as crossing, even if they overlap.
            return false;
        }
        // The crossing must lie within both lines as judged by isInside, not just on their
        // extensions.
        return b.isInside(new Point(cx, cy)) && a.isInside(new Point(cx, cy));
    }

    /**
     * checks if given point is between the borders of the polygon
     * 
     * @param point
     *            - query point
     * @return true if query point is between max and min latitude and longitude
     *         of the polygon
     */
    private boolean isInBounds(Point point) {
        // Bounds are inclusive, so points on the box edge still go on to the ray test.
        return !(point.Lat < bounds.minLat || point.Lat > bounds.maxLat
                || point.Long < bounds.minLong || point.Long > bounds.maxLong);
    }

    /**
     * check if given point in within the polygon as follow:
     * <p>
     * creates ray departing from a point just outside the bounds of the
     * polygon and pointed to given point.
     * <p>
     * check intersection of the query ray with each side of the polygon
     * <p>
     * if there is even number of intersections the query point is outside the
     * polygon, otherwise it's inside.
     * 
     * @param point
     *            - query point
     * @return true if polygon contains query point, false otherwise.
     */
    public boolean contains(Point point) {
        if (!isInBounds(point)) {
            return false;
        }
        int intersectionCount = 0;
        Line ray = rayFrom(point);
        for (Line currentSide : sides) {
            if (intersects(ray, currentSide)) {
                intersectionCount += 1;
            }
        }
        // Even-odd rule: an odd number of side crossings means inside.
        return intersectionCount % 2 == 1;
    }

    /**
     * check if given location in within the polygon See
     * {@link #contains(Point)}
     * 
     * @param location
     *            - query location
     * @return true if polygon contains query location, false otherwise.
     */
    public boolean contains(Location location) {
        // A null location is never contained.
        return location == null ? false : contains(new Point(location
                .getLatitude(), location.getLongitude()));
    }

    /**
     * @return the sides
     */
    public List<Line> getSides() {
        return sides;
    }

}
