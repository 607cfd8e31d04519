package fenronor.pd.service.util;

/**
 * A predicted destination and the hour from which it is predicted.
 */
public class PointAtHour {
    public Point point;
    public int hour;

    public PointAtHour(Point point, int hour) {
        this.point = point;
        this.hour = hour;
    }
}
