/*
 * Stores and reloads three-axis sensor samples in a SQLite table named after the sensor. writeToDB
 * compiles one parameterized INSERT and reuses it for every point. readFromCursor rebuilds
 * SensorDataPoint3d objects from the id, timestamp, x, y and z columns that the projection lists.
 */
package id.unify.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import id.unify.sdk.db_utilities.table_editors.AbstractEditor;
import id.unify.sdk.sensors.datapoints.DataPoint;

import java.util.List;

class TriCoordinateDataTableEditor extends AbstractEditor {
    private final String sensorName;
    private static final String TAG = "TriCoordinateDataTableEditor";
    private final String[] projection = {"id", "timestamp",
            "x", "y", "z"};

    TriCoordinateDataTableEditor(String sensorName) {
        this.sensorName = sensorName;
    }

    @Override
    public String getSensorName() {
        return sensorName;
    }

    @Override
    public String[] getProjection() {
        return projection;
    }

    @Override
    protected void writeToDB(SQLiteDatabase db, List<DataPoint> sensorDataPoints) {
        // The table name is concatenated from sensorName, so it must already be a valid table
        // name; only the values go through bound parameters.
        String insertStatementString = "INSERT INTO "
                + sensorName + " (timestamp,x,y,z) values(?,?,?,?)";
        SQLiteStatement statement = db.compileStatement(insertStatementString);
        try {
            for (DataPoint sensorDatapoint : sensorDataPoints) {
                // Every element of the list must be a SensorDataPoint3d, or this cast throws
                // ClassCastException partway through the batch.
                SensorDataPoint3d sensordata3d = (SensorDataPoint3d) sensorDatapoint;
                statement.bindLong(1, sensordata3d.timestampMicros);
                // Coordinates are bound as decimal text, so 1.5f is stored as "1.5";
                // readFromCursor reads them back with getFloat.
                statement.bindString(2, Float.toString(sensordata3d.values[0]));
                statement.bindString(3, Float.toString(sensordata3d.values[1]));
                statement.bindString(4, Float.toString(sensordata3d.values[2]));

                statement.executeInsert();
                // The bindings are cleared so the next row starts with no values left over from
                // this one.
                statement.clearBindings();
            }
        } finally {
            // The statement is closed in finally, so it is released even when an insert throws.
            statement.close();
        }
    }

    /**
     * Convert Cursor object to DataPoint from TRICOORDINATE table.
     * @param cursor read data from database
     * @param cursorCount how much data in this cursor
     * @return DataPoint array
     */
    @Override
    public DataPoint[] readFromCursor(Cursor cursor, int cursorCount) {
        SensorDataPoint3d[] dataPoints = new SensorDataPoint3d[cursorCount];
        // Data from SQLite
        long idFromDB, timestampFromDB;
        float xFromDB, yFromDB, zFromDB;

        int idColumnIndex = cursor.getColumnIndex("id");
        int timestampColumnIndex = cursor.getColumnIndex("timestamp");
        int xColumnIndex = cursor.getColumnIndex("x");
        int yColumnIndex = cursor.getColumnIndex("y");
        int zColumnIndex = cursor.getColumnIndex("z");

        // The cursor is not moved to its first row here, so the caller must leave it on the first
        // row with at least cursorCount rows. Each pass reads the current row and then advances; a
        // cursorCount of 0 returns an empty array.
        for (int i = 0; i < cursorCount; i++) {
            idFromDB = cursor.getLong(idColumnIndex);
            timestampFromDB = cursor.getLong(timestampColumnIndex);
            xFromDB = cursor.getFloat(xColumnIndex);
            yFromDB = cursor.getFloat(yColumnIndex);
            zFromDB = cursor.getFloat(zColumnIndex);

            dataPoints[i] = new SensorDataPoint3d(timestampFromDB, xFromDB, yFromDB, zFromDB);
            dataPoints[i].setId(idFromDB);
            cursor.moveToNext();
        }

        return dataPoints;
    }
}
