package fenronor.pd.service.util;

/**
 * A predicted destination with the origin of the prediction (0 for the nearest frequent spot,
 * negative codes for the fall-backs of DestinationPrediction), its parking count and the spot it
 * was compared with (null when none).
 */
public class PointAndOrig {
    public Point point;
    public int orig;
    public int count;
    public Point other;

    public PointAndOrig(Point point, int orig, int count, Point other) {
        this.point = point;
        this.orig = orig;
        this.count = count;
        this.other = other;
    }
}
