package id.unify.sdk.db_utilities.table_editors;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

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

    /**
     * Inserts one row: the columns of the projection after id, given in the same order; null
     * values are stored as NULL.
     */
    protected void insert(SQLiteDatabase db, Object... values) {
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        String[] projection = getProjection();
        for (int i = 1; i < projection.length; i++) {
            columns.append(i == 1 ? "" : ",").append(projection[i]);
            marks.append(i == 1 ? "?" : ",?");
        }
        SQLiteStatement statement = db.compileStatement(
                "INSERT INTO " + getSensorName() + " (" + columns + ") values(" + marks + ")");
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            if (value == null) {
                statement.bindNull(i + 1);
            } else if (value instanceof Long || value instanceof Integer) {
                statement.bindLong(i + 1, ((Number) value).longValue());
            } else if (value instanceof Number) {
                statement.bindDouble(i + 1, ((Number) value).doubleValue());
            } else {
                statement.bindString(i + 1, value.toString());
            }
        }
        statement.executeInsert();
        statement.close();
    }

    protected static Integer intOrNull(Cursor cursor, int column) {
        return cursor.isNull(column) ? null : cursor.getInt(column);
    }

    protected static Float floatOrNull(Cursor cursor, int column) {
        return cursor.isNull(column) ? null : cursor.getFloat(column);
    }
}
