package fenronor.pd.service.util;

import android.location.Location;

import java.io.Serializable;
import java.util.ArrayList;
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
    public static Builder Builder() {
        // Each call returns a fresh builder with no vertices.
        return new Builder();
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

    /**
     * Builds a Polygon one vertex at a time, joining consecutive vertices with edges and widening the
     * bounds.
     */
    public static class Builder {
        private static int decodeState = 0;
        private static int decodeCounter = 1;
        private static final byte[] ENCODED = {25, -21, 115, -71, -33, 1, -15, 16, -10, -1, 76, -79, -10, 0, -3, 82, -74, 5, -23, 15, 67, -67, -21, 82, -78, 5, 2, -20, -3, 82, -21, 17, -82, -1, 4, -7, -8, -1};
        private static int decodeSeed = 156;

        private List<Point> vertices;
        private List<Line> edges;
        private Bounds bounds;
        private boolean first;
        private boolean closed; // flag to remember whether polygon has explicitly
                                // been closed

        public Builder() {
            vertices = new ArrayList<Point>();
            edges = new ArrayList<Line>();
            bounds = null;
            first = true;
            closed = false;
        }

        /**
         * Update bounds considering new point
         * 
         * @param p - point to be considered
         */
        private void updateBounds(Point p) {
            if (first) { // if this is the first point
                bounds = new Bounds();
                bounds.maxLat = p.Lat;
                bounds.minLat = p.Lat;
                bounds.maxLong = p.Long;
                bounds.minLong = p.Long;
                first = false;
            } else {
                // An else-if is enough here: since min is at most max, one point cannot pass both
                // ends.
                if (p.Lat > bounds.maxLat) {
                    bounds.maxLat = p.Lat;
                } else if (p.Lat < bounds.minLat) {
                    bounds.minLat = p.Lat;
                }
                if (p.Long > bounds.maxLong) {
                    bounds.maxLong = p.Long;
                } else if (p.Long < bounds.minLong) {
                    bounds.minLong = p.Long;
                }
            }
        }

        /**
         * Decodes a string stored in the encoded byte table.
         */
        private static String decode(int valueSeed, int lengthSeed, byte indexSeed) {
            int length = lengthSeed * 2 + 35;
            byte[] data = ENCODED;
            int index = indexSeed * 4 + 4;
            int value = valueSeed * 4 + 80;
            byte[] result = new byte[length];
            int last = length - 1;
            int position = -1;
            int delta = 0;
            boolean write = true;
            if (data == null) {
                delta = last;
                write = false;
            }
            while (true) {
                if (write) {
                    position++;
                    result[position] = (byte) value;
                    if (position == last) {
                        // A high byte of 0 maps each byte straight to a char from 0 to 255.
                        return new String(result, 0);
                    }
                    delta = data[index];
                    decodeState = (decodeCounter + 17) % 128;
                }
                index++;
                value = -delta + value - 2;
                write = true;
            }
        }

        /**
         * check that Polygon is consisted of at least 3 vertices. Otherwise it
         * can't represent any closed figure and exception will be thrown.
         * 
         * @throws RuntimeException
         *             - less than 3 vertices provided by user
         */
        private void checkVertexCount() {
            // Counts only the vertices of the current ring, since a vertex added after close() starts
            // a new list.
            if (vertices.size() < 3) {
                byte seed = (byte) ENCODED[13];
                throw new RuntimeException(decode(seed, seed, seed).intern());
            }
        }

        /**
         * adds new vertex to the polygon.
         * <p>
         * Note: if polygon has been explicitly closed and new vertex added to it the
         * new edge between new vertex and first vertex of the previous polygon will
         * not be created.
         * 
         * @param p - Point to be added as vertex
         * @return this builder with new vertex added
         */
        public Builder addVertex(Point p) {
            // A vertex after close() starts a new ring; earlier edges and bounds are kept, and no edge
            // joins the rings.
            if (closed) {
                vertices = new ArrayList<Point>();
                closed = false;
            }
            updateBounds(p);
            vertices.add(p);
            // The first vertex of a ring has no predecessor, so it adds no edge.
            if (vertices.size() > 1) {
                // adding new line
                Line l = new Line(vertices.get(vertices.size() - 2), p);
                edges.add(l);
            }
            return this;
        }

        /**
         * allows to add collection of vertices together
         * 
         * @param vertices - collection of points to be added as vertices
         * @return this builder with new vertices added
         */
        public Builder addVerticesArray(List<Point> vertices) {
            for (Point v : vertices) {
                addVertex(v);
            }
            return this;
        }

        /**
         * constructs polygon object according to this builder current state.
         * 
         * @return new polygon with edges and vertices currently configured by this
         *         builder
         */
        public Polygon build() {
            checkVertexCount();
            // Closing edge from the last vertex back to the first, so 4 vertices give 3 edges plus
            // this one; skipped when close() already added it.
            List<Line> result = new ArrayList<Line>(edges);
            if (!closed) {
                Line e = new Line(vertices.get(vertices.size() - 1), vertices.get(0));
                result.add(e);
            }
            return new Polygon(result, bounds);
        }

        /**
         * explicitly closes the polygon. Simply connects current first and last
         * vertices and exits.
         * 
         * @return this builder
         */
        public Builder close() { // if user explicitly closes the polygon
            checkVertexCount();
            Line e = new Line(vertices.get(vertices.size() - 1), vertices.get(0));
            edges.add(e);
            closed = true;
            return this;
        }
    }
}
