package id.unify.sdk.db_utilities.table_editors;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import id.unify.sdk.sensors.datapoints.DataPoint;
import id.unify.sdk.sensors.datapoints.Location;

import java.util.List;

/** Editor of the location table. */
public class LocationEditor extends AbstractEditor {
    private static final String[] PROJECTION = {"id", "timestamp", "latitude", "longitude", "altitude", "horizontal_accuracy",
            "vertical_accuracy", "speed", "bearing", "floor", "satellite_count"};

    @Override
    public String getSensorName() {
        return "location";
    }

    @Override
    public String[] getProjection() {
        return PROJECTION;
    }

    @Override
    protected void writeToDB(SQLiteDatabase db, List<DataPoint> dataPoints) {
        for (DataPoint dataPoint : dataPoints) {
            Location p = (Location) dataPoint;
            insert(db, p.timestampMicros, p.latitude, p.longitude, p.altitude, p.horizontalAccuracy,
                    p.verticalAccuracy, p.speed, p.bearing, p.floor, p.satelliteCount);
        }
    }

    @Override
    public DataPoint[] readFromCursor(Cursor c, int count) {
        DataPoint[] points = new DataPoint[count];
        for (int i = 0; i < count; i++) {
            points[i] = new Location(c.getLong(1), c.getDouble(2), c.getDouble(3),
                    c.isNull(4) ? null : c.getDouble(4), floatOrNull(c, 5), floatOrNull(c, 6), floatOrNull(c, 7),
                    floatOrNull(c, 8), intOrNull(c, 9), intOrNull(c, 10));
            points[i].setId(c.getLong(0));
            c.moveToNext();
        }
        return points;
    }
}
