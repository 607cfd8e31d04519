package fenronor.pd.service.poi;

import fenronor.pd.service.util.Point;
import fenronor.pd.service.util.Polygon;

import java.io.Serializable;

/**
 * A point of interest: its id, its area, its centre and its details (JSON text from the server).
 */
public class POI implements Serializable {
    private static final long serialVersionUID = 1L;
    private final long id;
    private final Polygon polygon;
    private final Point center;
    private final String details;

    public POI(long id, Polygon polygon, Point center, String details) {
        this.id = id;
        this.polygon = polygon;
        this.center = center;
        this.details = details;
    }

    public long getId() {
        return id;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public Point getCenter() {
        return center;
    }

    public String getDetails() {
        return details;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof POI && ((POI) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return details;
    }
}
