package id.unify.sdk.db_utilities.table_editors;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import id.unify.sdk.sensors.datapoints.DataPoint;
import id.unify.sdk.sensors.datapoints.SingleValue;

import java.util.List;

/** Editor of a table with one value a row (timestamp, data), such as step_counter. */
public class SingleValueEditor extends AbstractEditor {
    private static final String[] PROJECTION = {"id", "timestamp", "data"};
    private final String sensorName;

    public SingleValueEditor(String sensorName) {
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
        SQLiteStatement statement = db.compileStatement("INSERT INTO " + sensorName + " (timestamp,data) values(?,?)");
        try {
            for (DataPoint dataPoint : dataPoints) {
                SingleValue point = (SingleValue) dataPoint;
                statement.bindLong(1, point.timestampMicros);
                statement.bindDouble(2, point.value);
                statement.executeInsert();
                statement.clearBindings();
            }
        } finally {
            statement.close();
        }
    }

    @Override
    public DataPoint[] readFromCursor(Cursor cursor, int count) {
        DataPoint[] points = new DataPoint[count];
        for (int i = 0; i < count; i++) {
            points[i] = new SingleValue(cursor.getLong(1), cursor.getFloat(2));
            points[i].setId(cursor.getLong(0));
            cursor.moveToNext();
        }
        return points;
    }
}
