package id.unify.sdk.db_utilities.table_editors;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import id.unify.sdk.sensors.datapoints.DataPoint;
import id.unify.sdk.sensors.datapoints.Event;

import java.util.List;

/** Editor of the events table (timestamp, type, data). */
public class EventEditor extends AbstractEditor {
    private static final String[] PROJECTION = {"id", "timestamp", "type", "data"};

    @Override
    public String getSensorName() {
        return "events";
    }

    @Override
    public String[] getProjection() {
        return PROJECTION;
    }

    @Override
    protected void writeToDB(SQLiteDatabase db, List<DataPoint> dataPoints) {
        SQLiteStatement statement = db.compileStatement("INSERT INTO events (timestamp,type,data) values(?,?,?)");
        try {
            for (DataPoint dataPoint : dataPoints) {
                Event event = (Event) dataPoint;
                statement.bindLong(1, event.timestampMicros);
                bindNullable(statement, 2, event.name);
                bindNullable(statement, 3, event.attributes);
                statement.executeInsert();
                statement.clearBindings();
            }
        } finally {
            statement.close();
        }
    }

    private static void bindNullable(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public DataPoint[] readFromCursor(Cursor cursor, int count) {
        DataPoint[] points = new DataPoint[count];
        for (int i = 0; i < count; i++) {
            points[i] = new Event(cursor.getLong(1), cursor.getString(2), cursor.getString(3));
            points[i].setId(cursor.getLong(0));
            cursor.moveToNext();
        }
        return points;
    }
}
