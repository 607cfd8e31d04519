package id.unify.sdk.db_utilities.table_editors;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import id.unify.sdk.sensors.datapoints.DataPoint;
import id.unify.sdk.sensors.datapoints.TriCoordinate;

import java.util.List;

/** Editor of a three-axis table (accelerometer, gyroscope, magnetometer). */
public class TriCoordinateEditor extends AbstractEditor {
    private static final String[] PROJECTION = {"id", "timestamp", "x", "y", "z"};
    private final String sensorName;

    public TriCoordinateEditor(String sensorName) {
        this.sensorName = sensorName;
    }

    @Override
    public String getSensorName() {
        return sensorName;
    }

    @Override
    public String[] getProjection() {
        return PROJECTION;
    }

    @Override
    protected void writeToDB(SQLiteDatabase db, List<DataPoint> dataPoints) {
        for (DataPoint dataPoint : dataPoints) {
            TriCoordinate p = (TriCoordinate) dataPoint;
            insert(db, p.timestampMicros, p.x, p.y, p.z);
        }
    }

    @Override
    public DataPoint[] readFromCursor(Cursor c, int count) {
        DataPoint[] points = new DataPoint[count];
        for (int i = 0; i < count; i++) {
            points[i] = new TriCoordinate(c.getLong(1), c.getFloat(2), c.getFloat(3), c.getFloat(4));
            points[i].setId(c.getLong(0));
            c.moveToNext();
        }
        return points;
    }
}
