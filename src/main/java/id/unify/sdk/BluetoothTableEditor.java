/*
 * Stores Bluetooth data points in the SQLite table named bluetooth and reads them back. writeToDB
 * inserts one row per point through a single compiled statement whose bindings are cleared between
 * rows. readFromCursor turns a run of rows into points through the full BluetoothDataPoint
 * constructor, then attaches each row id. The projection lists the columns, including id, that the
 * reading side looks up by name.
 */
package id.unify.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import id.unify.sdk.db_utilities.table_editors.AbstractEditor;
import id.unify.sdk.sensors.datapoints.DataPoint;

import java.util.List;

class BluetoothTableEditor extends AbstractEditor {

    private final String sensorName = "bluetooth";

    /**
     * Includes id, which writeToDB does not insert; readFromCursor reads it back and sets it on
     * each point.
     */
    private final String[] projection = new String[]{
            "id",
            "timestamp",
            "address",
            "name",
            "rssi",
            "services_uuid",
            "advertise_flags",
            "manufacturer_specific_data",
            "service_data",
            "tx_power_level",
            "appearance",
            "connected"
    };

    @Override
    public String[] getProjection() {
        return projection;
    }

    @Override
    protected void writeToDB(SQLiteDatabase db, List<DataPoint> sensorDataPoints) {
        // Eleven placeholders, bound by position in the column order listed, so timestamp is 1 and
        // connected is 11.
        String query = "INSERT INTO bluetooth("
                + "timestamp"
                + ",address"
                + ",name"
                + ",rssi"
                + ",services_uuid"
                + ",advertise_flags"
                + ",manufacturer_specific_data"
                + ",service_data"
                + ",tx_power_level"
                + ",appearance"
                + ",connected"
                + ") values(?,?,?,?,?,?,?,?,?,?,?)";
        SQLiteStatement statement = db.compileStatement(query);

        try {
            for (DataPoint point : sensorDataPoints) {
                // A point that is not a BluetoothDataPoint throws ClassCastException. The finally
                // block still closes the statement, and rows already inserted in this call stay
                // inserted.
                BluetoothDataPoint btPoint = (BluetoothDataPoint) point;
                statement.bindLong(1, btPoint.timestampMicros);
                // bindString throws on null, so every string field must be non-null here.
                statement.bindString(2, btPoint.deviceMacAddress);
                statement.bindString(3, btPoint.deviceName);
                statement.bindLong(4, btPoint.rssi);
                statement.bindString(5, btPoint.serviceUuids);
                statement.bindLong(6, btPoint.advertiseFlags);
                statement.bindString(7, btPoint.manufacturerSpecificData);
                statement.bindString(8, btPoint.serviceData);
                // txPowerLevel is stored raw, so a scan's Integer.MIN_VALUE is kept in the table
                // and mapped to -1 only in CSV output.
                statement.bindLong(9, btPoint.txPowerLevel);
                statement.bindString(10, btPoint.appearance);
                statement.bindString(11, btPoint.connected);

                statement.executeInsert();
                // Clearing the bindings keeps the compiled statement reusable for the next point.
                statement.clearBindings();
            }
        } finally {
            statement.close();
        }
    }

    @Override
    public DataPoint[] readFromCursor(Cursor cursor, int size) {
        BluetoothDataPoint[] points = new BluetoothDataPoint[size];

        // Indexes are looked up once by name, so the order of the cursor's columns does not
        // matter.
        int idIdx = cursor.getColumnIndex("id");
        int timestampMicrosIdx = cursor.getColumnIndex("timestamp");
        int deviceMacAddressIdx = cursor.getColumnIndex("address");
        int deviceNameIdx = cursor.getColumnIndex("name");
        int rssiIdx = cursor.getColumnIndex("rssi");
        int serviceUuidsIdx = cursor.getColumnIndex("services_uuid");
        int advertiseFlagsIdx = cursor.getColumnIndex("advertise_flags");
        int manufacturerSpecificDataIdx = cursor.getColumnIndex("manufacturer_specific_data");
        int serviceDataIdx = cursor.getColumnIndex("service_data");
        int txPowerLevelIdx = cursor.getColumnIndex("tx_power_level");
        int appearanceIdx = cursor.getColumnIndex("appearance");
        int connectedIdx = cursor.getColumnIndex("connected");

        // Reads size rows starting at the cursor's current position, which the caller must set.
        // Each iteration advances one row, so size must not exceed the rows that remain.
        for (int i = 0; i < size; i++) {
            long id = cursor.getLong(idIdx);
            long timestampMicros = cursor.getLong(timestampMicrosIdx);
            String deviceMacAddress = cursor.getString(deviceMacAddressIdx);
            String deviceName = cursor.getString(deviceNameIdx);
            int rssi = cursor.getInt(rssiIdx);
            String serviceUuids = cursor.getString(serviceUuidsIdx);
            int advertiseFlags = cursor.getInt(advertiseFlagsIdx);
            String manufacturerSpecificData = cursor.getString(manufacturerSpecificDataIdx);
            String serviceData = cursor.getString(serviceDataIdx);
            int txPowerLevel = cursor.getInt(txPowerLevelIdx);
            String appearance = cursor.getString(appearanceIdx);
            String connected = cursor.getString(connectedIdx);

            // The full constructor turns null or empty stored strings back into UNKNOWN_TAG.
            points[i] = new BluetoothDataPoint(
                    timestampMicros,
                    deviceMacAddress,
                    deviceName,
                    rssi,
                    serviceUuids,
                    advertiseFlags,
                    manufacturerSpecificData,
                    serviceData,
                    txPowerLevel,
                    appearance,
                    connected);
            points[i].setId(id);
            cursor.moveToNext();
        }
        return points;
    }

    @Override
    public String getSensorName() {
        return sensorName;
    }
}
