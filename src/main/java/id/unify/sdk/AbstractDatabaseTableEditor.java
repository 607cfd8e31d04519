package id.unify.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Base for per-sensor tables. Subclasses supply the table name, columns and row conversion; this
 * class wraps each read and write in a transaction.
 */
abstract class AbstractDatabaseTableEditor implements DatabaseTableEditor {
    private static final String TAG = AbstractDatabaseTableEditor.class.getSimpleName();

    abstract void   writeToDB(SQLiteDatabase db, ArrayList<SensorDataPoint> readerDataPoints);

    abstract String   getSensorName();

    abstract String[]   getProjection();

    abstract SensorDataPoint[] readFromCursor(Cursor cursor, int datapointCount);

    /**
     * Write reader data points to database.
     *
     * @param db database
     * @param readerDataPoints collection of reader data points
     */
    @Override
    public void write(SQLiteDatabase db, ArrayList<SensorDataPoint> readerDataPoints) {
        // An empty list returns before any transaction is opened.
        if (readerDataPoints.isEmpty()) {
            return;
        }
        // Any failure in writeToDB is logged and swallowed. Without setTransactionSuccessful,
        // endTransaction rolls the batch back, so a batch is written whole or not at all.
        try {
            db.beginTransactionNonExclusive();
            writeToDB(db, readerDataPoints);
            db.setTransactionSuccessful();
            UnifyIDLogger.safeLog(TAG, "Total " + readerDataPoints.size() + " data points added to "
                                       + getSensorName() + " table.");
        } catch (Exception e) {
            UnifyIDLogger.reportException(e, "Failed to add " + getSensorName() + " data to DB.");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Extract data points from database.
     *
     * @param db database
     * @param min minimum number of data points
     * @param max maximum number of data points
     * @param fromEnd from End ?
     * @return an array of data points
     * @throws NotEnoughRowsInDB
     */
    @Override
    public SensorDataPoint[] readFromDB(SQLiteDatabase db, int min, int max, boolean fromEnd)
            throws NotEnoughRowsInDB {
        SensorDataPoint[] result = null;

        Cursor readCursor = null;

        try {
            db.beginTransaction();

            readCursor =
                    db.query(getSensorName(), getProjection(),  //projection
                            null, //selection
                            null, //selection args
                            null, //group by
                            null, //having
                            null, //sort order,
                            null //limit
                    );

            // An empty table returns an empty array even when min is above zero. NotEnoughRowsInDB
            // only fires for a non-empty table with fewer than min rows.
            if (!readCursor.moveToFirst()) {
                // table is empty
                UnifyIDLogger.safeLog(TAG, "DB is empty, no data to readFromDB. Table "
                                           + getSensorName() + " is empty.");
                db.setTransactionSuccessful();
                return new SensorDataPoint[0];
            }

            int rows = readCursor.getCount();

            // The finally block still closes the cursor and ends the transaction, which is left
            // unmarked as successful.
            if (rows < min) {
                throw new NotEnoughRowsInDB();
            }

            // check if get latest or the first max data points
            int datapointCount;
            // Example: with rows = 100, max = 30 and fromEnd, the cursor moves to position 70 and
            // the last 30 rows are read. Otherwise up to max rows are read from the first row.
            if (fromEnd && max < rows) {
                readCursor.moveToPosition(rows - max);
                datapointCount = max;
            } else {
                datapointCount = Math.min(rows, max);
            }

            // The cursor is handed over at its current position.
            result = readFromCursor(readCursor, datapointCount);

            db.setTransactionSuccessful();
        } finally {
            if (readCursor != null) readCursor.close();
            db.endTransaction();
        }

        return result == null ? new SensorDataPoint3d[0] : result;
    }
}
