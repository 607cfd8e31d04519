/*
 * Stores tables that hold one float per timestamp, with the table name given to the constructor
 * rather than taken from Identifier. Points are written as SingleDataPoints with the value stored
 * as text and are read back through the id, timestamp and data columns, each keeping its row id.
 */
package id.unify.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

class SingleDataPointTableEditor extends AbstractDatabaseTableEditor {
  private static final String TAG = SingleDataPointTableEditor.class.getSimpleName();

  private final String sensorName;
  private final String[] projection = {"id", "timestamp", "data"};

  SingleDataPointTableEditor(String sensorName) {
    this.sensorName = sensorName;
  }

  @Override
  String getSensorName() {
    return sensorName;
  }

  @Override
  String[] getProjection() {
    return projection;
  }

  @Override
  void writeToDB(SQLiteDatabase db, ArrayList<SensorDataPoint> dataPoints) {
    // sensorName is concatenated into the SQL, so it must be a bare table name that exists and has
    // timestamp and data columns.
    String query = "INSERT INTO " + sensorName + " " + "(timestamp,data) " +
            "values(?,?)";
    SQLiteStatement stmt = db.compileStatement(query);

    try {
      for (SensorDataPoint sensorDataPoint : dataPoints) {
        SingleDataPoint dataPoint = ((SingleDataPoint) sensorDataPoint);
        stmt.bindLong(1, dataPoint.timestampMicros);
        // The float is bound as its decimal text, so 72.5f becomes "72.5", and readFromCursor
        // reads it back with getFloat.
        stmt.bindString(2, Float.toString(dataPoint.value));
        stmt.executeInsert();
        stmt.clearBindings();
      }
    } finally {
      stmt.close();
    }
  }

  @Override
  SensorDataPoint[] readFromCursor(Cursor c, int length) {
    SingleDataPoint[] dataPoints = new SingleDataPoint[length];

    int idColIndex = c.getColumnIndex("id");
    int timestampColIndex = c.getColumnIndex("timestamp");
    int dataColIndex = c.getColumnIndex("data");

    // Reads length rows forward from the cursor's current position; the caller must place the
    // cursor on the first row.
    for (int i = 0; i < length; i++) {
      long id = c.getLong(idColIndex);
      long timestamp = c.getLong(timestampColIndex);
      float data = c.getFloat(dataColIndex);
      dataPoints[i] = new SingleDataPoint(timestamp, data);
      dataPoints[i].setId(id);

      c.moveToNext();
    }
    return dataPoints;
  }
}
