/*
 * Writes rotation points, four float components each, to the rotation table and reads them back as
 * SensorDataPoint4d objects. The table name is written literally into the INSERT, while
 * getSensorName returns Identifier's "rotation", so the two must stay equal.
 */
package id.unify.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import id.unify.sdk.db_utilities.table_editors.AbstractEditor;
import id.unify.sdk.sensors.datapoints.DataPoint;

import java.util.List;

class RotationSensorDataTableEditor extends AbstractEditor {
  private final String sensorName = Identifier.ROTATION_DATA_COLLECTOR.getSensorName();
  private final String[] projection = {"id", "timestamp", "x", "y", "z", "w"};

  @Override
  public String[] getProjection() {
    return projection;
  }

  @Override
  protected void writeToDB(SQLiteDatabase db, List<DataPoint> dataPoints) {

    // id is omitted from the column list so the table assigns it; values[0] to values[3] fill x,
    // y, z and w in that order.
    String query = "INSERT INTO rotation(timestamp,x,y,z,w) values(?,?,?,?,?)";
    SQLiteStatement stmt = db.compileStatement(query);
    try {
      for (DataPoint sensorDataPoint : dataPoints) {
        // Downcasting to the type
        SensorDataPoint4d dataPoint = ((SensorDataPoint4d) sensorDataPoint);

        stmt.bindLong(1, dataPoint.timestampMicros);

        // Each component is bound as its Float.toString text, for example 0.25f as "0.25", and is
        // read back with getFloat.
        stmt.bindString(2, Float.toString(dataPoint.values[0]));
        stmt.bindString(3, Float.toString(dataPoint.values[1]));
        stmt.bindString(4, Float.toString(dataPoint.values[2]));
        stmt.bindString(5, Float.toString(dataPoint.values[3]));

        stmt.executeInsert();
        stmt.clearBindings();
      }
    } finally {
      stmt.close();
    }
  }

  @Override
  public DataPoint[] readFromCursor(Cursor c, int length) {
    SensorDataPoint4d[] dataPoints = new SensorDataPoint4d[length];

    int idColIndex = c.getColumnIndex("id");
    int timestampColIndex = c.getColumnIndex("timestamp");
    int xColIndex = c.getColumnIndex("x");
    int yColIndex = c.getColumnIndex("y");
    int zColIndex = c.getColumnIndex("z");
    int wColIndex = c.getColumnIndex("w");

    // The caller must place the cursor on the first row with at least length rows left; each pass
    // reads one row and then advances.
    for (int i = 0; i < length; i++) {
      long id = c.getLong(idColIndex);
      long timestamp = c.getLong(timestampColIndex);
      float x = c.getFloat(xColIndex);
      float y = c.getFloat(yColIndex);
      float z = c.getFloat(zColIndex);
      float w = c.getFloat(wColIndex);
      dataPoints[i] = new SensorDataPoint4d(timestamp, x, y, z, w);
      dataPoints[i].setId(id);
      c.moveToNext();
    }
    return dataPoints;
  }

  @Override
  public String getSensorName() {
    return this.sensorName;
  }

}
