package id.unify.sdk.db_utilities.table_editors;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import id.unify.sdk.sensors.datapoints.DataPoint;
import id.unify.sdk.sensors.datapoints.Rotation;

import java.util.List;

/** Editor of the rotation table. */
public class RotationEditor extends AbstractEditor {
    private static final String[] PROJECTION = {"id", "timestamp", "x", "y", "z", "w"};

    @Override
    public String getSensorName() {
        return "rotation";
    }

    @Override
    public String[] getProjection() {
        return PROJECTION;
    }

    @Override
    protected void writeToDB(SQLiteDatabase db, List<DataPoint> dataPoints) {
        for (DataPoint dataPoint : dataPoints) {
            Rotation p = (Rotation) dataPoint;
            insert(db, p.timestampMicros, p.x, p.y, p.z, p.w);
        }
    }

    @Override
    public DataPoint[] readFromCursor(Cursor c, int count) {
        DataPoint[] points = new DataPoint[count];
        for (int i = 0; i < count; i++) {
            points[i] = new Rotation(c.getLong(1), c.getFloat(2), c.getFloat(3), c.getFloat(4), c.getFloat(5));
            points[i].setId(c.getLong(0));
            c.moveToNext();
        }
        return points;
    }
}
