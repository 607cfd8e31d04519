package fenronor.pd.service.util;

import java.sql.Timestamp;

/**
 * A known parking spot and the time of the latest parking there.
 */
public class ParkingSpot {
    public Point point;
    public Timestamp recentParking;

    public ParkingSpot(Point point, Timestamp recentParking) {
        this.point = point;
        this.recentParking = recentParking;
    }
}
