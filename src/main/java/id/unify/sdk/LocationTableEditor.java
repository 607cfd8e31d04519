/*
 * Stores LocationDataPoints in the table named by the location collector's sensor name and reads
 * them back. writeToDB compiles one INSERT and reuses it for every point, binding ten values in
 * the order of its column list; id is left out so the table supplies it. readFromCursor rebuilds
 * points from a cursor whose columns match the projection, restoring each row's id with setId.
 */
package id.unify.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
class LocationTableEditor extends AbstractDatabaseTableEditor {
  private static final String TAG = LocationTableEditor.class.getSimpleName();

  private final String sensorName = Identifier.LOCATION_DATA_COLLECTOR.getSensorName();
  /**
   * Cursors given to readFromCursor must contain all of these columns, since each index is looked
   * up by name and a missing column gives index -1.
   */
  private final String[] projection = {"id", "timestamp", "latitude", "longitude", "altitude",
      "horizontal_accuracy", "vertical_accuracy", "speed", "bearing", "floor", "satellite_count"};

  @Override
  String[] getProjection() {
    return projection;
  }

  @Override
  void writeToDB(SQLiteDatabase db, ArrayList<SensorDataPoint> dataPoints) {
    // Builds "INSERT INTO  location (...)"; because the table name comes from Identifier, changing
    // the sensor name also changes the table written to.
    String query = String.format("INSERT INTO  %s " +
        "(timestamp,latitude,longitude,altitude,horizontal_accuracy,vertical_accuracy,speed,bearing,floor,satellite_count) values(?,?,?,?,?,?,?,?,?,?)", sensorName);
    SQLiteStatement stmt = db.compileStatement(query);
    try {
      for (SensorDataPoint sensorDataPoint : dataPoints) {
        // Each element must be a LocationDataPoint; any other SensorDataPoint fails this cast with
        // a ClassCastException after earlier points were already inserted.
        LocationDataPoint dataPoint = ((LocationDataPoint) sensorDataPoint);
        stmt.bindLong(1, dataPoint.timestampMicros);
        stmt.bindDouble(2, dataPoint.latitude);
        stmt.bindDouble(3, dataPoint.longitude);
        stmt.bindDouble(4, dataPoint.altitude);
        stmt.bindDouble(5, dataPoint.horizontalAccuracy);
        stmt.bindDouble(6, dataPoint.verticalAccuracy);
        stmt.bindDouble(7, dataPoint.speed);
        stmt.bindDouble(8, dataPoint.bearing);
        stmt.bindString(9, dataPoint.floor);
        stmt.bindLong(10, dataPoint.numberOfSatellites);
        stmt.executeInsert();
        // Clearing the bindings resets the statement before it is reused for the next point.
        stmt.clearBindings();
      }
    } finally {
      // Closing in finally releases the statement even when an insert throws.
      stmt.close();
    }
  }

  @Override
  SensorDataPoint[] readFromCursor(Cursor c, int length) {
    LocationDataPoint[] dataPoints = new LocationDataPoint[length];

    int idColIndex = c.getColumnIndex("id");
    int timestampColIndex = c.getColumnIndex("timestamp");
    int latitudeColIndex = c.getColumnIndex("latitude");
    int longitudeColIndex = c.getColumnIndex("longitude");
    int altitudeColIndex = c.getColumnIndex("altitude");
    int horizontalAccuracyColIndex = c.getColumnIndex("horizontal_accuracy");
    int verticalAccuracyColIndex = c.getColumnIndex("vertical_accuracy");
    int speedColIndex = c.getColumnIndex("speed");
    int bearingColIndex = c.getColumnIndex("bearing");
    int floorColIndex = c.getColumnIndex("floor");
    int numberOfSatellitesColIndex = c.getColumnIndex("satellite_count");

    // Reads exactly length rows from the cursor's current position, moving forward after each; the
    // caller must place the cursor on the first row and make sure length rows remain. A length of
    // 0 gives an empty array and leaves the cursor where it was.
    for (int i = 0; i < length; i++) {
      long id = c.getLong(idColIndex);
      long timestamp = c.getLong(timestampColIndex);

      double latitude = c.getDouble(latitudeColIndex);
      double longitude = c.getDouble(longitudeColIndex);
      double altitude = c.getDouble(altitudeColIndex);

      float horizontalAccuracy = c.getFloat(horizontalAccuracyColIndex);
      float verticalAccuracy = c.getFloat(verticalAccuracyColIndex);

      double speed = c.getDouble(speedColIndex);

      float bearing = c.getFloat(bearingColIndex);
      String floor = c.getString(floorColIndex);

      int satelliteCount = c.getInt(numberOfSatellitesColIndex);

      dataPoints[i] = new LocationDataPoint(timestamp, latitude, longitude, altitude, horizontalAccuracy, verticalAccuracy, speed, bearing, floor, satelliteCount);
      dataPoints[i].setId(id);

      c.moveToNext();
    }
    return dataPoints;
  }

  @Override
  String getSensorName() {
    return sensorName;
  }
}
