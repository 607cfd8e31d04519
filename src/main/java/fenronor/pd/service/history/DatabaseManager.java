/*
 * Owns the location, user-state and Wi-Fi tables and the DatabaseController built over them, and
 * routes all reads and writes through these. The constructor runs in a fixed order: it creates the
 * tables, builds the controller from the table list, then loads each table's row counts. Insert
 * methods hand work to the matching table. When that table's insert returns true, the matching
 * callback is posted to the main thread. History getters only pass the timestamp and the
 * controller through.
 */
package fenronor.pd.service.history;

import fenronor.pd.service.NotificationLogManager;
import fenronor.pd.service.ServiceLoggingSettings.LogType;
import fenronor.pd.service.WifiState;
import fenronor.pd.service.userstate.UserState;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
    /**
     * Set to 229 and used in createTables.
     */
    private static int stringSeed;
    private static byte[] stringData = null;
    /**
     * A callback with empty methods, used in place of a null callback so the posted runnables
     * never need a null check.
     */
    private static final DatabaseManagerCallback NO_OP_CALLBACK;
    /**
     * Package-private, so the anonymous runnables can read it through DatabaseManager.this.
     */
    DatabaseManagerCallback callback;
    private DatabaseController controller;
    private LocationTable locationTable;
    private UserStateTable userStateTable;
    private WifiTable wifiTable;

    static {
        stringData = new byte[]{65, 17, -48, -88, 16, -12, -3, 20, -14, -36, 53, -18, 2, 11, -6, -36, 42, -2, -37, 47,
                2, 6, -51, 38, 20, -14, 11, 2, 0, -50, 88, -13, -2, 4, -9, 15, -11, 9, 6, -69, 60, 10, -2, -3, 10, 7,
                -20, 22, -10, 5, -7, -68, 42, 6, 7, -14, 3, -1, 14, -49, 49, 3, -8, 5, -11, 18, 8, -56, 44, -5, 21, -44,
                76, -13, -2, 4, 11, 2, -18, 20, -14, -68, 53, -14, 20, -3, -42, 0, -42, 48, -12, -3, 20, -14, -68, 52,
                -1, -4, 30, 12, -14, -68, 37, -1, 16, -12, -3, 20, -14, -36, 53, -18, 2, 11, -6, -36, 42, -2, -37, 47,
                2, 6, -51, 38, 20, -14, 11, 2, 0, -50, 77, 4, -11, -1, 20, -10, 7, 0, 6, -19, 15, -11, 9, 6, -69, 60,
                10, -2, -3, 10, 7, -20, 22, -10, 5, -7, -68, 42, 6, 7, -14, 3, -1, 14, -49, 49, 3, -8, 5, -11, 18, 8,
                -56, 44, -5, 21, -44, 65, -10, 20, -83, 53, -14, 20, -3, -39, 65, 4, 0, -6, -70, 53, -14, 20, -3, -39,
                54, 3, 1, 19, -2, -16, 3, 23, -88, 51, -12, -3, 12, -31, 65, 4, -11, -1, 20, -10, 7, 0, -14, 22, -10, 5,
                -7, -68, 42, 6, 7, -14, 3, -1, 14, -37, 69, 3, -2, 8, -12, -4, 2, 14, -81, 53, -14, 20, -3, -39, -11,
                66, 12, 9, -83, 51, -12, -3, 12, -31, 72, -2, -10, 1, 0, -67, 51, -12, -3, 12, -31, 55, 4, -3, 18, -8,
                6, -6, -70, 51, -12, -3, 12, -31, 55, 0, 18, -81, 51, -12, -3, 12, -34, 16, -12, -3, 20, -14, -36, 53,
                -18, 2, 11, -6, -36, 42, -2, -37, 47, 2, 6, -51, 38, 20, -14, 11, 2, 0, -50, 86, -1, -13, 14, -18, 21,
                2, -18, 20, -14, -5, 15, -11, 9, 6, -69, 60, 10, -2, -3, 10, 7, -20, 22, -10, 5, -7, -68, 42, 6, 7, -14,
                3, -1, 14, -49, 49, 3, -8, 5, -11, 18, 8, -56, 44, -5, 21, -44, 72, 2, -18, 20, -14, 15, -82, 53, -14,
                20, -3, -42};
        stringSeed = 229;
        NO_OP_CALLBACK = new DatabaseManagerCallback() {
            @Override
            public void onLocationDatabaseSwap() {
            }

            @Override
            public void onUserStateDatabaseSwap() {
            }

            @Override
            public void onWifiDatabaseSwap() {
            }
        };
    }

    public DatabaseManager(Context context, DatabaseManagerCallback callback) {
        this.callback = callback;
        if (this.callback == null) {
            this.callback = NO_OP_CALLBACK;
        }
        // The table fields must exist before buildTableList adds them, and the controller must
        // exist before loadAllTableSizes uses it.
        createTables();
        this.controller = new DatabaseController(context, buildTableList());
        loadAllTableSizes();
        NotificationLogManager.getInstance().log(LogType.GENERAL,
                decodeString((byte) -stringData[67], (short) -stringData[180], stringData[198]).intern());
    }

    // Decodes an obfuscated string stored in stringData.
    private static String decodeString(byte lengthSeed, short indexSeed, byte valueSeed) {
        // The first byte is valueSeed * 44 + 67, and the length is 186 - lengthSeed * 3. Each
        // later byte is the previous one plus the entry at index minus 1, and index starts at
        // indexSeed + 4.
        int value = valueSeed * 44 + 67;
        int length = 186 - lengthSeed * 3;
        int index = indexSeed + 4;
        byte[] decoded = new byte[length];
        int last = length - 1;
        int position = 0;
        while (true) {
            // The cast keeps only the low 8 bits, so value may run outside byte range between
            // steps.
            decoded[position] = (byte) value;
            if (position == last) {
                return new String(decoded, 0);
            }
            position++;
            value = stringData[index] + value - 1;
            index++;
        }
    }

    private List<ISQLTable> buildTableList() {
        // This order (location, user state, Wi-Fi) sets the order of create and upgrade commands
        // in DatabaseController.
        List<ISQLTable> tables = new ArrayList<>();
        tables.add(this.locationTable);
        tables.add(this.userStateTable);
        tables.add(this.wifiTable);
        return tables;
    }

    private void createTables() {
        byte seed = stringData[28];
        // Each table gets its own string decoded from stringData, with stringData[28] as the value
        // seed in all three calls.
        this.locationTable = new LocationTable(decodeString(seed, (short) (seed | 0x64), stringData[28]).intern());
        this.userStateTable = new UserStateTable(
                decodeString((byte) (stringSeed & 0x3b), (short) 285, stringData[28]).intern());
        short wifiSeed;
        this.wifiTable = new WifiTable(
                decodeString((byte) -stringData[288], wifiSeed = (short) stringData[28], (byte) wifiSeed).intern());
    }

    private void loadAllTableSizes() {
        // Each call opens and closes its own readable connection through the controller.
        this.locationTable.loadTablesSize(this.controller);
        this.userStateTable.loadTablesSize(this.controller);
        this.wifiTable.loadTablesSize(this.controller);
    }

    public void insertLocations(List<Location> locations) {
        // The callback fires only when insert returns true; a false result posts nothing.
        if (this.locationTable.insert(locations, this.controller)) {
            // Posting to a Handler on the main looper runs the callback on the main thread,
            // whatever thread called insert.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.this.callback.onLocationDatabaseSwap();
                }
            });
        }
    }

    public List<Location> getLocationsHistory(int timeStampSinceMs) {
        return this.locationTable.getLocationsHistory(timeStampSinceMs, this.controller);
    }

    public List<Location> getSecondaryLocationsHistory(int timeStampSinceMs) {
        return this.locationTable.getSecondaryLocationsHistory(timeStampSinceMs, this.controller);
    }

    public void insertUserState(UserState userState) {
        if (this.userStateTable.insert(userState, this.controller)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.this.callback.onUserStateDatabaseSwap();
                }
            });
        }
    }

    public List<UserState> getUserStateHistory(int timeStampSinceMs) {
        return this.userStateTable.getUserStateHistory(timeStampSinceMs, this.controller);
    }

    public void insertWifi(WifiState wifiState) {
        if (this.wifiTable.insert(wifiState, this.controller)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DatabaseManager.this.callback.onWifiDatabaseSwap();
                }
            });
        }
    }

    public List<String> getWifiHistory(int timeStampSinceMs) {
        return this.wifiTable.getWifiHistory(timeStampSinceMs, this.controller);
    }

    /**
     * Receives one notification per table kind, always on the main thread.
     */
    public interface DatabaseManagerCallback {
        void onLocationDatabaseSwap();

        void onUserStateDatabaseSwap();

        void onWifiDatabaseSwap();
    }
}
