/*
 * Keeps the SDK's SQLite sensor store as a single shared helper over a fixed set of twelve tables.
 * The constructor opens the file, and that runs onConfigure and then onCreate or onUpgrade when
 * needed. It then checks that the table set is exactly the expected one; getInstance deletes and
 * rebuilds the file once if the open or this check fails. After construction, each read, write and
 * delete on the database field runs as a task on dbExecutor. The export and drop methods block on
 * the task's Future, while the add and clear methods return at once. newInputStream leaves its
 * transaction open and hands it, with the cursor, to a DatabaseInputStream.
 */
package id.unify.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import id.unify.sdk._exceptions.NotEnoughRowsInDB;
import id.unify.sdk._exceptions.NotImplementedException;
import id.unify.sdk.common.Logger;
import id.unify.sdk.common.ThreadManager;
import id.unify.sdk.common.Utilities;
import id.unify.sdk.db_utilities.DatabaseInputStream;
import id.unify.sdk.db_utilities.TableEditor;
import id.unify.sdk.db_utilities.TableSchemaProvider;
import id.unify.sdk.db_utilities.table_editors.AbstractEditor;
import id.unify.sdk.sensors.datapoints.DataPoint;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Database Helper for SQLite interactions.
 */
@SuppressWarnings("WeakerAccess")
class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Log tag passed to Logger.safeLog by onUpgrade and clearOldData.
     */
    protected static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Database file name.
     */
    final static String DB_FILENAME = "sensordata.db";

    /**
     * Database Version, increase this when you change the table schemas!
     */
    static int DATABASE_VERSION = 9;

    /**
     * All database tables.
     */
    private static final String[] tableNames = new String[]{
            "events", "accelerometer", "gyroscope", "magnetometer", "bluetooth", "wifi",
            "location", "rotation", "grip", "hrm_ir", "step_counter", "step_detector",
    };

    /**
     * Static instance.
     */
    static DatabaseHelper dbHelperInstance;

    /**
     * Database write executor.
     */
    protected ExecutorService dbExecutor = ThreadManager.getDatabaseExecutor();

    /**
     * Static access to table schemas.
     */
    private TableSchemaProvider tableSchemaProvider = new TableSchemaProvider();

    /**
     * Database. Should be accessed only from the {@code dbExecutor}.
     */
    private SQLiteDatabase database;

    /**
     * Maximum number of rows allowed per table.
     */
    static int MAX_ROWS_ALLOWED = 1000000;

    /**
     * Private constructor for singleton instance.
     */
    private DatabaseHelper(Context context) throws DatabaseMismatchException {
        // The base class compares DATABASE_VERSION with the version stored in the file, and calls
        // onCreate or onUpgrade when the next line opens it.
        super(context, DB_FILENAME, null, DATABASE_VERSION);
        // Accessing database from this thread should be done only for the purpose of constructing
        // the object.
        database = getWritableDatabase();
        // Runs after any onCreate or onUpgrade triggered by the open. A mismatch propagates out of
        // the constructor, so no instance is built.
        validateDatabase();
    }

    private void validateDatabase() throws DatabaseMismatchException {
        // sqlite_master lists every table in the file, including the two that SQLite or Android
        // add on their own. Those two are filtered out below.
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        // Both sides are TreeSets, so the comparison ignores order and the error message prints
        // the names sorted.
        Set<String> expectedTableSet = new TreeSet<>(Arrays.asList(tableNames));
        Set<String> actualTableSet = new TreeSet<>();
        try {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String tableName = cursor.getString(cursor.getColumnIndex("name"));
                    // These are automatically added by Sqlite
                    if (!tableName.equals("android_metadata") && !tableName.equals("sqlite_sequence")) {
                        actualTableSet.add(tableName);
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        // Exact equality: an extra unknown table fails just like a missing one. A table whose
        // schema the provider lacks is never created by createTable, so it shows up here as
        // missing.
        if (!expectedTableSet.equals(actualTableSet)) {
            String errorMsg = "Expected tables: " + expectedTableSet + ", actual tables: " + actualTableSet;
            throw new DatabaseMismatchException(errorMsg);
        }
    }

    /**
     * Get database helper instance.
     */
    protected static DatabaseHelper getInstance(Context context) {
        // Built lazily on the first call. Later calls return the cached instance and ignore the
        // context they pass.
        if (dbHelperInstance == null) {
            try {
                // An SQLiteException from opening or a DatabaseMismatchException from validation
                // both fall through to the rebuild below instead of escaping.
                dbHelperInstance = new DatabaseHelper(context);
                return dbHelperInstance;
            } catch (SQLiteException | DatabaseMismatchException e) {
                Logger.reportException(e, "Failed opening database, recreating it");
            }
            try {
                // Deleting the file discards every stored row, so the second construction starts
                // from an empty file and runs onCreate for all tables.
                context.deleteDatabase(DatabaseHelper.DB_FILENAME);
                dbHelperInstance = new DatabaseHelper(context);
                return dbHelperInstance;
            } catch (SQLiteException | DatabaseMismatchException e) {
                String errorMsg = "Failed to recreate database after a failure to open database. " +
                        "Crashing the app.";
                Logger.reportException(e, errorMsg);
                // The second failure is rethrown unchecked. dbHelperInstance is never assigned in
                // that case, so a later call tries the whole sequence again.
                throw new RuntimeException(e);
            }
        }
        return dbHelperInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called only for a file with no stored version. Each table gets the schema for the
        // current DATABASE_VERSION.
        for (String tableName : tableNames) {
            createTable(db, tableName);
        }
    }

    private void createTable(SQLiteDatabase db, String tableName) {
        try {
            // If the provider has no schema for this table, the exception is logged and the table
            // is skipped, and validateDatabase will later report it missing.
            String schema = tableSchemaProvider.getSchema(tableName, DATABASE_VERSION);
            db.execSQL(schema);
        } catch (NotImplementedException e) {
            Logger.reportException(e, "Table schema not implemented.");
        }
    }

    /**
     * The base class calls this before onCreate, onUpgrade and onOpen, so WAL is chosen before any
     * table work. Failures are only logged, and the database then opens without WAL.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onConfigure(SQLiteDatabase db) {
        // WAL allowed - write heavy operations will not block read operations.
        if (Utilities.isAndroidSdkVersionHigherThan(16)) {
            // Skips the helper-level switch when WAL is already on for this connection.
            if (!db.isWriteAheadLoggingEnabled()) {
                try {
                    setWriteAheadLoggingEnabled(true);
                } catch (Exception e) {
                    Logger.reportException(e, "Failed setting setWriteAheadLoggingEnabled");
                }
            }
        } else {
            try {
                db.enableWriteAheadLogging();
            } catch (Exception e) {
                Logger.reportException(e, "Failed enableWriteAheadLogging");
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Updating from one version to a higher one.
        if (oldVersion == newVersion) {
            return;
        }
        // Loop over each schema and verify if it has changed between versions.
        for (String tableName : tableNames) {
            // Defaults to false, so a table the provider cannot describe keeps its current schema
            // and rows.
            boolean schemaChanged = false;
            try {
                schemaChanged = tableSchemaProvider
                        .detectSchemaIfChangedBetweenVersions(tableName, oldVersion, newVersion);
            } catch (NotImplementedException e) {
                Logger.reportException(e, "Table schema not implemented.");
            }
            // Update the schema in local database
            if (schemaChanged) {
                // Dropping discards that table's rows; tables whose schema did not change keep
                // their data across the upgrade.
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
                createTable(db, tableName);
                String msg = String.format("Schema for table %s has changed from version %s, has " +
                        "changed to %s", tableName, oldVersion, newVersion);
                Logger.safeLog(TAG, msg);
            }
        }
    }

    /**
     * Returns before the write runs. The Future is discarded, so an exception thrown by
     * editor.write stays inside it and never reaches the caller.
     */
    void addData(final TableEditor editor, final List<DataPoint> dataList) {
        dbExecutor.submit(new Runnable() {
            @Override
            public void run() {
                editor.write(database, dataList);
            }
        });
    }

    //  Reads at least numberOfRows from the db and stores them in a DataPoint array
    DataPoint[] export(final TableEditor editor, int numberOfRows, int maxNumberOfRows) throws
            NotEnoughRowsInDB {
        // Delegates with takeLatestWindow false, so the read starts from the oldest rows.
        return export(editor, numberOfRows, maxNumberOfRows, false);
    }

    DataPoint[] export(final TableEditor editor, int numberOfRows, final int maxNumberOfRows,
                       final boolean takeLatestWindow)
            throws NotEnoughRowsInDB {
        final int minNumberOfRows = numberOfRows;
        // This empty array is returned when the wait is interrupted or the task fails with any
        // cause other than NotEnoughRowsInDB.
        DataPoint[] exportedData = new DataPoint[0];
        Future<DataPoint[]> exportRead =
                dbExecutor.submit(new Callable<DataPoint[]>() {
                    @Override
                    public DataPoint[] call() throws NotEnoughRowsInDB {
                        return editor.readFromDB(database, minNumberOfRows, maxNumberOfRows, takeLatestWindow);
                    }
                });

        try {
            // Blocks the calling thread until the executor has run the read.
            exportedData = exportRead.get();
        } catch (ExecutionException e) {
            // Handle the important case - NotEnoughRowsInDB
            if (e.getCause() instanceof NotEnoughRowsInDB) {
                // Unwraps the executor's wrapper so callers catch the checked exception as if
                // readFromDB had thrown it directly.
                throw (NotEnoughRowsInDB) e.getCause();
            }
        } catch (InterruptedException e) {
            Logger.reportException(e, "Interrupted while exporting from DB");
        }

        return exportedData;
    }

    //  Returns a DatabaseInputStream over at least numberOfRows rows of the db
    DatabaseInputStream exportInputStream(final AbstractEditor editor, final int numberOfRows, final int maxNumberOfRows,
                                          final boolean takeLatestWindow)
            throws NotEnoughRowsInDB {
        // newInputStream is run on the executor, so its query and open transaction belong to that
        // executor's task, in line with the rule on the database field.
        Future<DatabaseInputStream> exportRead =
                dbExecutor.submit(new Callable<DatabaseInputStream>() {
                    @Override
                    public DatabaseInputStream call() throws NotEnoughRowsInDB {
                        return newInputStream(editor, numberOfRows, maxNumberOfRows, takeLatestWindow);
                    }
                });

        try {
            return exportRead.get();
        } catch (ExecutionException e) {
            // Handle the important case - NotEnoughRowsInDB
            if (e.getCause() instanceof NotEnoughRowsInDB) {
                throw (NotEnoughRowsInDB) e.getCause();
            }
        } catch (InterruptedException e) {
            Logger.reportException(e, "Interrupted while exporting from DB");
        }

        // Reached only after an interruption or a failure other than NotEnoughRowsInDB. Callers
        // must handle a null stream.
        return null;
    }

    void clearOldData(final String tableName, final int nRows) {
        dbExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Row count is estimated from the id span rather than counted. With ids 5 to
                // 1000006 it is 1000001, which is over the 1000000 limit.
                int oldestId = getTableMinId(tableName);
                int currentId = getTableMaxId(tableName);
                int totalRows = currentId - oldestId;

                Logger.safeLog(TAG, "Total rows in table " + tableName + ": " + totalRows);

                // Check if we're over the threshold Delete older rows
                if (MAX_ROWS_ALLOWED < totalRows) {
                    Logger.safeLog(TAG, "Cleaning up db for " + tableName + " in last "
                            + nRows + " number of rows.");
                    // Deletes ids below oldestId + nRows. With oldestId 5 and nRows 1000, endId is
                    // 1005, which removes ids 5 through 1004.
                    int endId = oldestId + nRows;
                    String delCmd = String.format("DELETE FROM %s WHERE id < %s", tableName, endId);
                    try {
                        database.beginTransaction();
                        database.execSQL(delCmd);
                        database.setTransactionSuccessful();
                    } catch (SQLiteException ex) {
                        Logger.reportException(ex, String.format("Failed to execute query: %s, clearing DB.",
                                delCmd));
                        // clear() does not delete inline. It queues another executor task that
                        // empties every table.
                        clear();
                    } finally {
                        // Without setTransactionSuccessful, as on the failure path, endTransaction
                        // rolls the delete back.
                        database.endTransaction();
                    }
                }
            }
        });
    }

    void clearTable(String tableName) {
        clearTables(new String[]{tableName});
    }

    void clear() {
        clearTables(tableNames);
    }

    /**
     * All tables are emptied in one transaction, so an exception on any table rolls back the
     * deletes on all of them.
     */
    void clearTables(final String[] tables) {
        dbExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    database.beginTransaction();
                    for (String table : tables) {
                        // A null where-clause removes every row but keeps the table and its
                        // schema, so validateDatabase still passes afterwards.
                        database.delete(table, null, null);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.reportException(e, "Failed to delete content from DB.");
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    boolean dropRows(final String table, final long id) {
        // Removes every row whose id is at or below the given id. For example, id 42 drops ids 1
        // through 42 and keeps 43 onward.
        Future<Boolean> dropResult = dbExecutor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    String[] args = new String[]{Long.toString(id)};
                    database.beginTransaction();
                    database.delete(table, "id<=?", args);
                    database.setTransactionSuccessful();
                    // true is returned only when the delete ran without an exception; the finally
                    // block then commits.
                    return true;
                } catch (Exception e) {
                    Logger.reportException(e, "Failed to delete rows at and before id "
                            + id + " from DB.");
                } finally {
                    database.endTransaction();
                }
                return false;
            }
        });
        boolean dropSucceeded = false;
        try {
            dropSucceeded = dropResult.get();
        } catch (InterruptedException | ExecutionException e) {
            Logger.reportException(e, "Error while dropping rows from DB");
        }
        // Stays false when the task reported failure or the wait was interrupted.
        return dropSucceeded;
    }

    String[] getColumns(final String table) {
        String[] columnNames = new String[0];
        Future<String[]> getColumnNameResult = dbExecutor.submit(new Callable<String[]>() {
            @Override
            public String[] call() {
                // A null projection selects all columns. Only the column names are read from the
                // cursor, which is closed before returning.
                Cursor cursor = database.query(table, null, null, null, null, null, null);
                String[] columns = cursor.getColumnNames();
                cursor.close();
                return columns;
            }
        });
        try {
            columnNames = getColumnNameResult.get();
        } catch (InterruptedException | ExecutionException e) {
            Logger.reportException(e, "Error while dropping rows from DB");
        }
        return columnNames;
    }

    //  Returns a DatabaseInputStream to read the data contained in at least numberOfRows from the
    //  db. On success the transaction is left open for the returned stream.
    DatabaseInputStream newInputStream(final AbstractEditor editor, final int numberOfRows, final int maxNumberOfRows,
                                       final boolean takeLatestWindow)
            throws NotEnoughRowsInDB {
        // Must run on dbExecutor, as exportInputStream arranges. Every failure path below ends
        // this transaction before rethrowing.
        database.beginTransaction();
        Cursor cursor = null;
        Cursor wrappedCursor = null;
        try {
            // Ensure there's enough rows in the db before returning the input stream
            cursor = database.query(editor.getSensorName(), editor.getProjection(),
                    null, null, null, null, null, null);
            // The first query exists only to count rows; its cursor is closed before the real
            // window is queried.
            int numRows = cursor.getCount();
            if (numRows < numberOfRows) {
                throw new NotEnoughRowsInDB();
            }
            cursor.close();
            // take the latest window only if it's explicitly requested and if numRows > maxNumberOfRows
            if (takeLatestWindow && maxNumberOfRows < numRows) {
                // SQLite LIMIT "offset,count" syntax. With 500 rows and a maximum of 200, the
                // value is "300,200", which skips the first 300 rows of the default query order
                // and returns the last 200.
                String nRows = String.format("%s,%s", numRows - maxNumberOfRows, maxNumberOfRows);
                wrappedCursor = database.query(editor.getSensorName(), editor.getProjection(),
                        null, null, null, null, null, nRows);
            } else {
                // Takes the first rows instead: with 500 rows and a maximum of 200, the limit is
                // 200 from the start of the table.
                int limit = Math.min(numRows, maxNumberOfRows);
                wrappedCursor = database.query(editor.getSensorName(), editor.getProjection(),
                        null, null, null, null, null, Integer.toString(limit));
            }
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
            throw e;
        }
        return new DatabaseInputStream(wrappedCursor, database, editor, dbExecutor);
    }

    // Get the minimum id in given table
    private int getTableMinId(String table) {
        // An aggregate query yields one row even on an empty table, and that row's value is read
        // with getInt. The 0 fallback applies only if no row comes back.
        String sqlminidQuery = "SELECT MIN(id) FROM " + table;
        Cursor cursor = database.rawQuery(sqlminidQuery, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    // Gets the maximum id in the given table
    private int getTableMaxId(String table) {
        // Same pattern as getTableMinId. clearOldData subtracts the minimum from this value to
        // estimate the table size.
        String sqlmaxidQuery = "SELECT MAX(id) FROM " + table;
        Cursor cursor = database.rawQuery(sqlmaxidQuery, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            cursor.close();
        }
    }
}
