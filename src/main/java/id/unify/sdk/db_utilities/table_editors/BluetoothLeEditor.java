package id.unify.sdk.db_utilities.table_editors;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import id.unify.sdk.sensors.datapoints.DataPoint;
import id.unify.sdk.sensors.datapoints.BluetoothLe;

import java.util.List;

/** Editor of the bluetooth table. */
public class BluetoothLeEditor extends AbstractEditor {
    private static final String[] PROJECTION = {"id", "timestamp", "address", "name", "rssi", "services_uuid", "advertise_flags",
            "tx_power_level"};

    @Override
    public String getSensorName() {
        return "bluetooth";
    }

    @Override
    public String[] getProjection() {
        return PROJECTION;
    }

    @Override
    protected void writeToDB(SQLiteDatabase db, List<DataPoint> dataPoints) {
        for (DataPoint dataPoint : dataPoints) {
            BluetoothLe p = (BluetoothLe) dataPoint;
            insert(db, p.timestampMicros, p.address, p.name, p.rssi, p.servicesUuid, p.advertiseFlags, p.txPowerLevel);
        }
    }

    @Override
    public DataPoint[] readFromCursor(Cursor c, int count) {
        DataPoint[] points = new DataPoint[count];
        for (int i = 0; i < count; i++) {
            points[i] = new BluetoothLe(c.getLong(1), c.getString(2), c.getString(3), c.getInt(4), c.getString(5),
                    intOrNull(c, 6), intOrNull(c, 7));
            points[i].setId(c.getLong(0));
            c.moveToNext();
        }
        return points;
    }
}
