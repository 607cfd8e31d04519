/*
 * An SQLiteOpenHelper at version 5 whose schema comes from the ISQLTable list it is given.
 * onCreate runs each table's create command. onUpgrade runs every table's upgrade commands, calls
 * MobilityService.resetHistoryTables and then runs onCreate again. When opening fails, the
 * readable and writable accessors delete the database file, log the error and return null. Callers
 * must check for null and may retry, as BaseTable.loadTablesSize does, because the next open
 * starts from a new file.
 */
package fenronor.pd.service.history;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.NotificationLogManager;
import fenronor.pd.service.ServiceLoggingSettings.LogType;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;
import java.util.List;

public class DatabaseController extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 5;
    private static final byte[] STRING_DATA = {61, -57, 83, -99, 25, 6, 1, -9, -3, -70, 82, -7, -81, 77, -1, -13, 7,
            -80, 48, 17, -6, 1, -5, -1, 8, -9, -35, 27, 17, -21, -1, -3, 16, -16, -71, 11, -15, 67, 17, -23, 0, 9, 2,
            -13, 4, -3, -3, -27, 25, -11, 9, -19, 1, -1, -71, 49, -4, -7, 27, 9, -17, -71, 34, -4, 1, -14, -4, 17, -13,
            4, -3, 3, -40, 18, 11, -15, 4, -4, 11};
    Context context;
    private List<ISQLTable> tables;

    public DatabaseController(Context context, List<ISQLTable> tables) {
        // deleteDatabaseFile resolves this same decoded name, so it removes this helper's own
        // file. A null factory selects the default cursor factory.
        super(context, decodeString(STRING_DATA[41], (byte) (STRING_DATA[41] | 0x32), STRING_DATA[71]).intern(), null,
                DATABASE_VERSION);
        this.tables = null;
        this.context = context;
        this.tables = tables;
    }

    // Decodes an obfuscated string stored in STRING_DATA.
    private static String decodeString(int lengthSeed, short indexSeed, int valueSeed) {
        // For example, lengthSeed 10 gives 13 bytes. The first entry read is at indexSeed + 5, and
        // each later byte is the previous one plus the entry plus 2.
        int length = 43 - lengthSeed * 3;
        int value = 111 - valueSeed;
        int index = indexSeed + 4;
        byte[] decoded = new byte[length];
        int last = length - 1;
        int position = 0;
        while (true) {
            index++;
            decoded[position] = (byte) value;
            if (position == last) {
                return new String(decoded, 0);
            }
            position++;
            value = STRING_DATA[index] + value + 2;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // With a null list no table is created, and the database opens empty.
        if (this.tables != null) {
            for (ISQLTable table : this.tables) {
                database.execSQL(table.getCreateCommand());
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Upgrade commands run table by table in list order, and within a table in the order the
        // table returns them.
        Iterator<ISQLTable> iterator = this.tables.iterator();
        while (iterator.hasNext()) {
            for (String sqlCommand : iterator.next().getUpgradeCommands()) {
                database.execSQL(sqlCommand);
            }
        }
        // Runs after every upgrade command and before onCreate rebuilds the tables.
        MobilityService.resetHistoryTables();
        onCreate(database);
        NotificationLogManager.getInstance().log(LogType.GENERAL,
                decodeString(STRING_DATA[24], (byte) (STRING_DATA[24] | 0x21), STRING_DATA[40]).intern());
    }

    /**
     * File.delete reports a missing file as false, and the result is ignored here.
     */
    private void deleteDatabaseFile() {
        this.context.getDatabasePath(
                decodeString(STRING_DATA[41], (byte) (STRING_DATA[41] | 0x32), STRING_DATA[71]).intern()).delete();
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database = null;
        try {
            // The superclass creates or upgrades the file as needed, so onCreate or onUpgrade may
            // throw from here.
            database = super.getReadableDatabase();
        } catch (SQLException e) {
            if (database != null) {
                database.close();
            }
            // With the file gone, the next open builds a new database through onCreate.
            deleteDatabaseFile();
            Object[] logArgs = new Object[2];
            logArgs[0] = decodeString(STRING_DATA[40], STRING_DATA[14], (byte) (STRING_DATA[14] & 0x29)).intern();
            logArgs[1] = e.getMessage();
            NotificationLogManager.getInstance().log(LogType.GENERAL, logArgs);
        }
        // Null when opening failed.
        return database;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = null;
        try {
            // Handled the same way as getReadableDatabase, including deleting the file and
            // returning null.
            database = super.getWritableDatabase();
        } catch (SQLException e) {
            if (database != null) {
                database.close();
            }
            deleteDatabaseFile();
            Object[] logArgs = new Object[2];
            logArgs[0] = decodeString(STRING_DATA[40], STRING_DATA[14], (byte) (STRING_DATA[14] & 0x29)).intern();
            logArgs[1] = e.getMessage();
            NotificationLogManager.getInstance().log(LogType.GENERAL, logArgs);
        }
        return database;
    }
}
