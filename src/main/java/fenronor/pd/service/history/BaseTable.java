/*
 * Keeps one pair of history tables, a main one and a secondary one, and caches how many rows each
 * holds. Subclasses supply the two table names, and the constructor takes the SQL that creates the
 * main table. loadTablesSize borrows a readable connection from a DatabaseController, counts the
 * rows of both tables and always closes the connection. If the main count fails, the create
 * statement runs in its place; if the secondary count fails, its size is set to zero.
 */
package fenronor.pd.service.history;

import fenronor.pd.service.NotificationLogManager;
import fenronor.pd.service.ServiceLoggingSettings.LogType;

import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public abstract class BaseTable implements ISQLTable {
    /**
     * decodeString reads this table as running deltas, and element 23 also seeds the log calls
     * below.
     */
    private static final byte[] STRING_DATA = {43, -52, 85, -64, 27, 8, 3, -7, -1, -68, 84, -5, -79, 71, -2, 15, -84,
            65, -65, 68, -3, 19, -19, 1, -1, 18, -14, 27, 8, 3, -7, -1, -68, 84, -5, -79, 82, -13, -2, 15, -13, -4, 19,
            -15, -69, 65, -65, 84, -19, 1, 10, -7};
    /**
     * Set once in the constructor and run by createMainTableIfNeededSafe.
     */
    protected final String mCreateTable;
    /**
     * Row counts kept by loadTablesSize; mMainTableSize keeps its earlier value when its count
     * fails.
     */
    protected int mMainTableSize;
    protected int mSecondaryTableSize;

    public BaseTable(String mCreateTableStatment) {
        this.mCreateTable = mCreateTableStatment;
    }

    // Decodes an obfuscated string stored in STRING_DATA.
    private static String decodeString(short indexSeed, short valueSeed, int lengthSeed) {
        // The seeds give the length, the first byte and the start index; lengthSeed 0 gives 24
        // bytes. Index is incremented before each read, and every later byte is the previous one
        // plus the next table entry.
        int length = lengthSeed * 2 + 24;
        int value = 70 - valueSeed * 3;
        int index = 26 - indexSeed * 23;
        byte[] decoded = new byte[length];
        int position = 0;
        while (true) {
            index++;
            decoded[position] = (byte) value;
            position++;
            if (position == length) {
                // With a high byte of 0, String(byte[], int) maps each byte to a char from 0 to
                // 255.
                return new String(decoded, 0);
            }
            value = STRING_DATA[index] + value;
        }
    }

    protected abstract String getMainHistoryTableName();

    protected abstract String getSecondaryHistoryTableName();

    @Override
    public void loadTablesSize(DatabaseController controller) {
        SQLiteDatabase db = null;
        try {
            db = controller.getReadableDatabase();
            // A second attempt is made, since a corrupted database file is deleted on the first failure
            if (db == null) {
                db = controller.getReadableDatabase();
                if (db == null) {
                    // Both attempts returned null, so the sizes stay as they were.
                    byte seed = STRING_DATA[23];
                    byte valueSeed = (byte) (seed - 1);
                    NotificationLogManager.getInstance().log(LogType.GENERAL,
                            decodeString(seed, valueSeed, valueSeed).intern());
                    return;
                }
            }
            try {
                // queryNumEntries returns a long, which the cast cuts to int. A missing table
                // throws SQLiteException, and that leads to its creation.
                this.mMainTableSize = (int) DatabaseUtils.queryNumEntries(db, getMainHistoryTableName());
            } catch (SQLiteException e) {
                createMainTableIfNeededSafe(db);
            }
            try {
                this.mSecondaryTableSize = (int) DatabaseUtils.queryNumEntries(db, getSecondaryHistoryTableName());
            } catch (SQLiteException e2) {
                this.mSecondaryTableSize = 0;
            }
        } finally {
            // Runs on every path, including the early return after logging.
            if (db != null) {
                db.close();
            }
        }
    }

    protected void createMainTableIfNeededSafe(SQLiteDatabase db) {
        try {
            // An SQLException is logged and not rethrown, so loading carries on.
            db.execSQL(this.mCreateTable);
        } catch (SQLException e) {
            byte seed = (byte) (STRING_DATA[23] - 1);
            NotificationLogManager.getInstance().log(LogType.GENERAL,
                    decodeString(seed, seed, STRING_DATA[23]).intern());
        }
    }
}
