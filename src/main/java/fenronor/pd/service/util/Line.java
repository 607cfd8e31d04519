package fenronor.pd.service.util;

import java.io.Serializable;

/**
 * A segment between two points, seen as the line y = a*x + b with Lat as x and Long as y.
 */
public class Line implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Point start;
    private final Point end;
    private final double a;
    private final double b;
    private final boolean vertical;

    public Line(Point start, Point end) {
        this.start = start;
        this.end = end;
        vertical = end.Lat == start.Lat;
        if (vertical) {
            a = Double.NaN;
            b = Double.NaN;
        } else {
            a = (end.Long - start.Long) / (end.Lat - start.Lat);
            b = start.Long - a * start.Lat;
        }
    }

    /** True when the point lies within the box spanned by the segment's ends. */
    public boolean isInside(Point point) {
        return point.Lat >= Math.min(start.Lat, end.Lat) && point.Lat <= Math.max(start.Lat, end.Lat)
                && point.Long >= Math.min(start.Long, end.Long) && point.Long <= Math.max(start.Long, end.Long);
    }

    public boolean isVertical() {
        return vertical;
    }

    /** The slope. */
    public double getA() {
        return a;
    }

    /** The intercept. */
    public double getB() {
        return b;
    }

    public Point getStart() {
        return start;
    }

    public Point getEnd() {
        return end;
    }
}
