/*
 * Stores GripSensorDataPoint rows as timestamp and value columns in the table named by
 * getSensorName(), and reloads them. writeToDB inserts a batch with one compiled statement.
 * readFromCursor turns rows from an already positioned cursor back into points that keep their row
 * ids.
 */
package id.unify.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import id.unify.sdk.db_utilities.table_editors.AbstractEditor;
import id.unify.sdk.sensors.datapoints.DataPoint;

import java.util.List;

class GripSensorDataTableEditor extends AbstractEditor {
  private final String[] projection =
      {
          "id",
          "timestamp",
          "value"
      };

  @Override
  public String[] getProjection() {
    return projection;
  }

  @Override
  protected void writeToDB(SQLiteDatabase database, List<DataPoint> dataPointsArray) {
    // Insert data to the DB.
    SQLiteStatement compiledStatement = database.compileStatement(
        "INSERT INTO " + getSensorName() + "(timestamp,value) values(?,?)");
    try {
      for (DataPoint pd : dataPointsArray) {
        // Points must be GripSensorDataPoint or a subclass such as HrmIrSensorDataPoint; any other
        // type throws ClassCastException partway through the batch.
        GripSensorDataPoint point = (GripSensorDataPoint) pd;
        compiledStatement.bindLong(1, point.timestampMicros);
        // The float is bound as its Float.toString text, for example 0.5f as "0.5", and
        // readFromCursor reads it back with getFloat.
        compiledStatement.bindString(2, Float.toString(point.value));
        compiledStatement.executeInsert();
        compiledStatement.clearBindings();
      }
    } finally {
      compiledStatement.close();
    }
  }

  @Override
  public DataPoint[] readFromCursor(Cursor cursor, int recordCount) {
    GripSensorDataPoint[] returnArray = new GripSensorDataPoint[recordCount];
    // Column indices in the table.
    int id;
    int timestamp;
    int value;
    long id_val;
    long timestamp_val;
    float value_val;
    // Find column indices.
    id = cursor.getColumnIndex("id");
    timestamp = cursor.getColumnIndex("timestamp");
    value = cursor.getColumnIndex("value");
    // Load records from database.
    for (int i = 0; i < recordCount; ++i) {
      // Extract data from record.
      id_val = cursor.getLong(id);
      timestamp_val = cursor.getLong(timestamp);
      value_val = cursor.getFloat(value);
      returnArray[i] = new GripSensorDataPoint(timestamp_val, value_val);
      returnArray[i].setId(id_val);
      cursor.moveToNext();
    }
    return returnArray;

  }

  @Override
  public String getSensorName() {
    return "grip";
  }
}
