/*
 * Moves EventDataPoint records in and out of the SQLite table events; projection lists its columns
 * for queries. writeToDB inserts a batch through one reused compiled statement. readFromCursor
 * rebuilds the points, with their row ids, from a cursor the caller has already positioned.
 */
package id.unify.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

class EventsTableEditor extends AbstractDatabaseTableEditor {
  private static final String TAG = "EventsTableEditor";

  private final String sensorName = "events";
  private final String[] projection =
          {
                  "id",
                  "timestamp",
                  "type",
                  "data",
          };

  EventsTableEditor() {
  }

  @Override
  String[] getProjection() {
    return projection;
  }

  @Override
  void writeToDB(SQLiteDatabase database, ArrayList<SensorDataPoint> dataPointsArray) {
    // Insert data to the DB.
    SQLiteStatement compiledStatement = database.compileStatement(
            "INSERT INTO events(timestamp,type,data) values(?,?,?)");
    // The statement is compiled once and rebound for each row. clearBindings resets it between
    // rows, and the finally block closes it even if an insert throws.
    try {
      for (SensorDataPoint pd : dataPointsArray) {
        // Every point must be an EventDataPoint. Any other type throws ClassCastException and
        // stops the batch after earlier rows were already inserted.
        EventDataPoint point = (EventDataPoint) pd;
        // Skip points without data.
        if (point.data == null || point.data.isEmpty()) {
          continue;
        }
        compiledStatement.bindLong(1, point.timestampMicros);
        compiledStatement.bindString(2, point.type);
        compiledStatement.bindString(3, point.data);
        compiledStatement.executeInsert();
        compiledStatement.clearBindings();
      }
    } finally {
      compiledStatement.close();
    }
  }

  @Override
  SensorDataPoint[] readFromCursor(Cursor cursor, int recordCount) {
    // Reads exactly recordCount rows starting at the cursor's current row. The caller must already
    // have moved the cursor to the first record, with that many rows remaining, and the cursor is
    // left one past the last row read.
    EventDataPoint[] returnArray = new EventDataPoint[recordCount];
    // Column indices in the table.
    int id;
    int timestamp;
    int type;
    int data;
    long id_val;
    long timestamp_val;
    String type_val;
    String data_val;
    // Find column indices.
    id = cursor.getColumnIndex("id");
    timestamp = cursor.getColumnIndex("timestamp");
    type = cursor.getColumnIndex("type");
    data = cursor.getColumnIndex("data");
    // Load records from database.
    for (int i = 0; i < recordCount; ++i) {
      // Extract data from record.
      id_val = cursor.getLong(id);
      timestamp_val = cursor.getLong(timestamp);
      type_val = cursor.getString(type);
      data_val = cursor.getString(data);
      returnArray[i] = new EventDataPoint(timestamp_val, type_val, data_val);
      returnArray[i].setId(id_val);
      cursor.moveToNext();
    }
    return returnArray;
  }

  @Override
  String getSensorName() {
    return sensorName;
  }
}
