/*
 * Maps Wi-Fi data points to rows of the "wifi" SQLite table and back. writeToDB inserts a batch
 * through one compiled statement. readFromCursor rebuilds points from the projection's columns,
 * including the row id that inserts leave out.
 */
package id.unify.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import id.unify.sdk.db_utilities.table_editors.AbstractEditor;
import id.unify.sdk.sensors.datapoints.DataPoint;

import java.util.List;

class WifiTableEditor extends AbstractEditor {
  private final String[] projection;
  private final String sensorName;
  private static final String TAG = "WifiTableEditor";

  WifiTableEditor() {
    this.sensorName = "wifi";
    this.projection = new String[] {
        "id",
        "timestamp",
        "frequency",
        "rssi",
        "mac_address",
        "network_name" };
  }

  @Override
  public String[] getProjection() {
    return this.projection;
  }

  /**
   * Every item must be a WifiDataPoint, since each is cast without a check. The statement is
   * compiled once and reused: parameters 1 to 5 follow the column order in the SQL, and bindings
   * are cleared after each insert. The finally block closes the statement even when an insert
   * throws.
   */
  @Override
  protected void writeToDB(SQLiteDatabase db, List<DataPoint> dataPoints) {
    final String sql = "INSERT INTO "
        + "wifi"
        + "("
        + "timestamp"
        + ","
        + "frequency"
        + ","
        + "rssi"
        + ","
        + "mac_address"
        + ","
        + "network_name"
        + ")" + " values"
        + "(?,?,?,?,?)";

    SQLiteStatement statement = db.compileStatement(sql);
    try {
      for (DataPoint sensorDataPoint : dataPoints) {
        WifiDataPoint wifiDataPoint = (WifiDataPoint) sensorDataPoint;
        statement.bindLong(1, wifiDataPoint.timestampMicros);
        statement.bindLong(2, wifiDataPoint.frequency);
        statement.bindLong(3, wifiDataPoint.rssi);
        statement.bindString(4, wifiDataPoint.macAddress);
        statement.bindString(5, wifiDataPoint.networkName);
        statement.executeInsert();
        statement.clearBindings();
      }
    } finally {
      statement.close();
    }
  }


  @Override
  public DataPoint[] readFromCursor(Cursor cursor,
      int maxPoints) {

    // Assumes the cursor already sits on the first row to read and holds at least maxPoints rows
    // from there, because each row is read before moveToNext and its result is never checked. For
    // example, maxPoints 3 reads the current row and the next two and leaves the cursor after the
    // third; the array length is always maxPoints.
    WifiDataPoint[] sensorDataPoints = new WifiDataPoint[maxPoints];
    int idColumnIndex = cursor.getColumnIndex("id");
    int timestampColumnIndex =
        cursor.getColumnIndex("timestamp");
    int frequencyColumnIndex =
        cursor.getColumnIndex("frequency");
    int rssiColumnIndex =
        cursor.getColumnIndex("rssi");
    int macAddressColumnIndex =
        cursor.getColumnIndex("mac_address");
    int networkNameColumnIndex =
        cursor.getColumnIndex("network_name");
    for (int i = 0; i < maxPoints; i++) {
      long id = cursor.getLong(idColumnIndex);
      long timestamp = cursor.getLong(timestampColumnIndex);
      int frequency = cursor.getInt(frequencyColumnIndex);
      int rssi = cursor.getInt(rssiColumnIndex);
      String macAddress = cursor.getString(macAddressColumnIndex);
      String networkName = cursor.getString(networkNameColumnIndex);
      sensorDataPoints[i] = new WifiDataPoint(timestamp, frequency, rssi, macAddress,
          networkName);
      sensorDataPoints[i].setId(id);
      cursor.moveToNext();
    }
    return sensorDataPoints;
  }

  @Override
  public String getSensorName() {
    return this.sensorName;
  }

}
