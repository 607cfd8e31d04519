package id.unify.sdk.db_utilities.table_editors;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import id.unify.sdk.sensors.datapoints.DataPoint;
import id.unify.sdk.sensors.datapoints.Wifi;

import java.util.List;

/** Editor of the wifi table. */
public class WifiEditor extends AbstractEditor {
    private static final String[] PROJECTION = {"id", "timestamp", "frequency", "rssi", "mac_address", "network_name"};

    @Override
    public String getSensorName() {
        return "wifi";
    }

    @Override
    public String[] getProjection() {
        return PROJECTION;
    }

    @Override
    protected void writeToDB(SQLiteDatabase db, List<DataPoint> dataPoints) {
        for (DataPoint dataPoint : dataPoints) {
            Wifi p = (Wifi) dataPoint;
            insert(db, p.timestampMicros, p.frequency, p.rssi, p.macAddress, p.networkName);
        }
    }

    @Override
    public DataPoint[] readFromCursor(Cursor c, int count) {
        DataPoint[] points = new DataPoint[count];
        for (int i = 0; i < count; i++) {
            points[i] = new Wifi(c.getLong(1), c.getInt(2), c.getInt(3), c.getString(4), c.getString(5));
            points[i].setId(c.getLong(0));
            c.moveToNext();
        }
        return points;
    }
}
