package id.unify.sdk.db_utilities.table_editors;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import id.unify.sdk._exceptions.NotEnoughRowsInDB;
import id.unify.sdk.common.Logger;
import id.unify.sdk.db_utilities.TableEditor;
import id.unify.sdk.sensors.datapoints.DataPoint;

import java.util.List;

/**
 * Base of the per-sensor table editors: subclasses give the table name, its columns and the row
 * conversions; this class wraps each batch write and each read in a transaction.
 */
public abstract class AbstractEditor implements TableEditor {
    private static final String TAG = AbstractEditor.class.getSimpleName();

    public abstract String getSensorName();

    public abstract String[] getProjection();

    /** Inserts the points; runs inside a transaction. */
    protected abstract void writeToDB(SQLiteDatabase db, List<DataPoint> dataPoints);

    /** Reads count rows from the cursor's current row on, leaving it after the last one read. */
    public abstract DataPoint[] readFromCursor(Cursor cursor, int count);

    @Override
    public void write(SQLiteDatabase db, List<DataPoint> dataPoints) {
        if (dataPoints.isEmpty()) {
            return;
        }
        // A batch is written whole or not at all.
        db.beginTransactionNonExclusive();
        try {
            writeToDB(db, dataPoints);
            db.setTransactionSuccessful();
            Logger.safeLog(TAG, dataPoints.size() + " data points added to " + getSensorName() + " table.");
        } catch (RuntimeException e) {
            Logger.safeLog(TAG, "Failed to add " + getSensorName() + " data to DB: " + e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public DataPoint[] readFromDB(SQLiteDatabase db, int min, int max, boolean fromEnd) throws NotEnoughRowsInDB {
        Cursor cursor = db.query(getSensorName(), getProjection(), null, null, null, null, "id");
        try {
            int rows = cursor.getCount();
            if (rows == 0) {
                return new DataPoint[0];
            }
            if (rows < min) {
                throw new NotEnoughRowsInDB();
            }
            int count = Math.min(rows, max);
            cursor.moveToPosition(fromEnd ? rows - count : 0);
            return readFromCursor(cursor, count);
        } finally {
            cursor.close();
        }
    }
}
