package fenronor.pd.service.util;

/**
 * A geographic point: Lat serves as x and Long as y (see Polygon).
 */
public class Point implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public double Lat;
    public double Long;

    public Point(double lat, double lon) {
        this.Lat = lat;
        this.Long = lon;
    }

    public double getLat() {
        return Lat;
    }

    public double getLon() {
        return Long;
    }
}
