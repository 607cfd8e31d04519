package com.pelmelix.sdk.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmelix.sdk.messages.MobileNetworkSignalInfoMessage;
import com.pelmelix.sdk.messages.NetworkDiagnosticTestResultsMessage;
import com.pelmelix.sdk.messages.NoNetworkSignalInfoMessage;
import com.pelmelix.sdk.messages.WifiNetworkInfoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's database "appMonitor": the samples it collects (mobile signal, no signal, wifi,
 * location, battery, network diagnostic tests), its traffic totals and the device row. Samples
 * stay after upload, marked transmitted, until {@link #trimOldEntries} drops the oldest sent ones.
 */
public class DatabaseHelper2 extends SQLiteOpenHelper {
    public static final String NAME = "appMonitor";
    public static final int VERSION = 1;

    public static final String DEVICE_TABLE = "deviceinfo_tbl";
    public static final String SIGNAL_TABLE = "mobile_signal_info_tbl";
    public static final String NO_SIGNAL_TABLE = "no_signal_tbl";
    public static final String WIFI_TABLE = "wifi_info_tbl";
    public static final String LOCATION_TABLE = "location_tbl";
    public static final String BATTERY_TABLE = "battery_tbl";
    public static final String STATS_TABLE = "devicestats_tbl";
    public static final String DIAGNOSTIC_TABLE = "network_diagnostic_tbl";

    public static DatabaseHelper2 instance;
    public static AppLogger logger = AppLogger.getMainLogger();

    public final Context context;

    public DatabaseHelper2(Context context) {
        super(context, NAME, null, VERSION);
        this.context = context;
    }

    public static synchronized DatabaseHelper2 getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper2(context.getApplicationContext());
        }
        return instance;
    }

    /** The instance for the SDK's context (M2SdkController must have been given one). */
    public static synchronized DatabaseHelper2 getInstance() {
        return getInstance(M2SdkController.getContext());
    }

    public static DatabaseHelper2 getHelper() {
        return getInstance();
    }

    public static synchronized void resetInstance() {
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTable(DEVICE_TABLE, DatabaseColumns.settingsColumns, "device_type", "m2_uuid"));
        db.execSQL(createTable(SIGNAL_TABLE, DatabaseColumns.cellColumns, "phoneType", "networkTypeString",
                "locationProvider", "networkOperatorName", "networkCountryIso", "simOperatorName", "simCountryIso"));
        db.execSQL(createTable(NO_SIGNAL_TABLE, DatabaseColumns.deviceLocationColumns, "timeZone", "phoneType",
                "locationProvider", "simOperatorName"));
        db.execSQL(createTable(WIFI_TABLE, append(DatabaseColumns.wifiColumns, "transmitted"), "ssid", "ip_address",
                "locationProvider"));
        db.execSQL(createTable(LOCATION_TABLE, new String[]{"id", "transmitted", "timeStamp", "timeZoneId",
                "timeZoneOffset", "provider", "latitude", "longitude", "accuracy", "altitude", "bearing", "speed",
                "indoorOutdoorWeight"}, "timeZoneId", "provider"));
        db.execSQL(createTable(BATTERY_TABLE, DatabaseColumns.batteryReadingColumns));
        db.execSQL(createTable(STATS_TABLE, new String[]{"id", "data_total", "data_wifi", "data_mobile",
                "signal_total", "signal_count", "duration"}));
        // The latency, download and upload parts are kept as their encoded messages.
        db.execSQL(createTable(DIAGNOSTIC_TABLE, new String[]{"id", "transmitted", "startTest", "testType",
                "testTrigger", "serverIp", "latency", "download", "upload"}, "serverIp"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * CREATE TABLE with an integer key "id" and the other columns NUMERIC, except the named text
     * columns. Decimal values keep their fraction in NUMERIC columns.
     */
    public static String createTable(String table, String[] columns, String... textColumns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
        boolean first = true;
        for (String column : columns) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(column);
            if (column.equals("id")) {
                sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            } else if (java.util.Arrays.asList(textColumns).contains(column)) {
                sql.append(" TEXT");
            } else if (column.equals("transmitted")) {
                sql.append(" INTEGER DEFAULT 0");
            } else {
                sql.append(" NUMERIC");
            }
        }
        return sql.append(")").toString();
    }

    public static String[] append(String[] columns, String column) {
        String[] all = java.util.Arrays.copyOf(columns, columns.length + 1);
        all[columns.length] = column;
        return all;
    }

    /** Opens (creating if needed) the database; false when it cannot be opened. */
    public boolean open() {
        try {
            getWritableDatabase();
            return true;
        } catch (SQLiteException e) {
            logger.error("DatabaseHelper", "Error opening database", e);
            return false;
        }
    }

    public String getDatabasePath() {
        return context.getDatabasePath(NAME).getAbsolutePath();
    }

    public long getDatabaseSize() {
        File file = context.getDatabasePath(NAME);
        return file.exists() ? file.length() : 0;
    }

    public int getDatabaseVersion() {
        return VERSION;
    }

    /**
     * The device row, written on first use from a freshly initialised {@link DeviceInfo}. Null
     * when the database cannot be used.
     */
    public DeviceInfo getDevice() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            DeviceInfo device = new DeviceInfo();
            device.init(context);
            try (Cursor cursor = db.rawQuery("SELECT m2_uuid FROM " + DEVICE_TABLE + " ORDER BY id LIMIT 1", null)) {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    device.uniqueId = cursor.getString(0);
                    return device;
                }
            }
            ContentValues values = new ContentValues();
            values.put("device_type", device.deviceType);
            values.put("num_cores", device.numCores);
            values.put("max_memory", device.maxMemory);
            values.put("collect_data", 1);
            values.put("m2_uuid", device.uniqueId);
            db.insertOrThrow(DEVICE_TABLE, null, values);
            return device;
        } catch (Exception e) {
            logger.error("DatabaseHelper", "Error reading device", e);
            return null;
        }
    }

    /**
     * The settings row as a snapshot whose data is the stored device id; null when the database
     * cannot be read.
     */
    public MeasurementRecord getCurrentMeasurement() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT m2_uuid FROM " + DEVICE_TABLE + " ORDER BY id LIMIT 1", null)) {
            MeasurementRecord record = new MeasurementRecord();
            record.timestamp = System.currentTimeMillis();
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                record.data = cursor.getString(0);
            }
            return record;
        } catch (Exception e) {
            logger.error("DatabaseHelper", "Error reading settings", e);
            return null;
        }
    }

    public boolean insertSignalInfo(SignalRecord record) {
        try {
            record.id = getWritableDatabase().insertOrThrow(SIGNAL_TABLE, null, record.toContentValues());
            return record.id != -1;
        } catch (Exception e) {
            logger.error("DatabaseHelper", "Error inserting signal info", e);
            return false;
        }
    }

    /** Rewrites a saved signal record (for example with the data used since it was taken). */
    public boolean updateSignalInfo(SignalRecord record) {
        if (record == null || record.id < 0) {
            return false;
        }
        try {
            ContentValues values = record.toContentValues();
            values.remove("transmitted");
            return getWritableDatabase().update(SIGNAL_TABLE, values, "id = ?",
                    new String[]{Long.toString(record.id)}) > 0;
        } catch (Exception e) {
            logger.error("DatabaseHelper", "Error updating signal info", e);
            return false;
        }
    }

    public boolean insertNoNetworkInfo(NoNetworkSignalRecord record) {
        try {
            record.id = getWritableDatabase().insertOrThrow(NO_SIGNAL_TABLE, null, record.toContentValues());
            return record.id != -1;
        } catch (Exception e) {
            logger.error("DatabaseHelper", "Error inserting no signal info", e);
            return false;
        }
    }

    public boolean insertDiagnosticLog(NetworkDiagnosticLog log) {
        try {
            log.id = getWritableDatabase().insertOrThrow(DIAGNOSTIC_TABLE, null, log.toContentValues());
            return log.id != -1;
        } catch (Exception e) {
            logger.error("DatabaseHelper", "Error inserting network diagnostic log", e);
            return false;
        }
    }

    public boolean insert(WifiInfoSample sample) {
        ContentValues values = new ContentValues();
        values.put("time_stamp", sample.timeStamp);
        values.put("ssid", sample.ssid);
        values.put("ip_address", sample.ipAddress);
        values.put("connection_speed", sample.connectionSpeed);
        values.put("connected_wifi_band_frequency", sample.wifiBandFrequency);
        values.put("signal_strength_dbm", sample.wifiSignalStrength);
        values.put("locationTimeStamp", sample.locationTimeStamp);
        values.put("locationProvider", sample.locationProvider);
        values.put("latitude", sample.latitude);
        values.put("longitude", sample.longitude);
        values.put("accuracy", sample.accuracy);
        values.put("dataRx", sample.dataRx);
        values.put("dataTx", sample.dataTx);
        values.put("transmitted", 0);
        try {
            sample.rowId = getWritableDatabase().insertOrThrow(WIFI_TABLE, null, values);
            return true;
        } catch (Exception e) {
            logger.error("DatabaseHelper", "Error inserting wifi info", e);
            return false;
        }
    }

    /**
     * Stores one battery reading: charge or drain rate (minutes per percent), minutes it took,
     * direction (1 draining), level, temperature and voltage.
     */
    public void saveSample(LocationSample2 sample) {
        ContentValues values = new ContentValues();
        values.put("charge_reading", sample.latitude);
        values.put("drain_reading", sample.longitude);
        values.put("time_in_seconds", Math.round(sample.altitude * 60));
        values.put("charging_or_draining", sample.satelliteCount);
        values.put("battery_percentage", sample.accuracy);
        values.put("date_time", System.currentTimeMillis());
        values.put("temperature", sample.fixType);
        values.put("voltage", sample.sourceType);
        values.put("transmitted", 0);
        try {
            getWritableDatabase().insertOrThrow(BATTERY_TABLE, null, values);
        } catch (Exception e) {
            logger.error("DatabaseHelper", "Error inserting battery reading", e);
        }
    }

    /**
     * Average "charge" or "drain" rate (minutes per percent) of the battery readings of the last
     * window milliseconds; 0 when there are none.
     */
    public double estimateTime(long window, String kind) {
        String column = "charge".equals(kind) ? "charge_reading" : "drain_reading";
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT AVG(" + column + ") FROM " + BATTERY_TABLE + " WHERE date_time >= ? AND " + column + " != 0",
                new String[]{Long.toString(System.currentTimeMillis() - window)})) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getDouble(0) : 0;
        } catch (Exception e) {
            logger.error("DatabaseHelper", "Error estimating battery time", e);
            return 0;
        }
    }

    /** The stored traffic totals (a fresh record when none are stored). */
    public TrafficRecord getTrafficRecord() {
        TrafficRecord record = new TrafficRecord();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT data_total, data_wifi, data_mobile, signal_total, signal_count, duration FROM " + STATS_TABLE + " WHERE id = 1", null)) {
            if (cursor.moveToFirst()) {
                record.totalBytes = cursor.getLong(0);
                record.wifiBytes = cursor.getLong(1);
                record.mobileBytes = cursor.getLong(2);
                record.signalTotal = cursor.getLong(3);
                record.signalCount = cursor.getLong(4);
                record.elapsedTime = cursor.getLong(5);
            }
        } catch (Exception e) {
            logger.error("DatabaseHelper", "Error reading traffic totals", e);
        }
        return record;
    }

    public void updateTrafficRecord(TrafficRecord record) {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("data_total", record.totalBytes);
        values.put("data_wifi", record.wifiBytes);
        values.put("data_mobile", record.mobileBytes);
        values.put("signal_total", record.signalTotal);
        values.put("signal_count", record.signalCount);
        values.put("duration", record.elapsedTime);
        try {
            getWritableDatabase().insertWithOnConflict(STATS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            logger.error("DatabaseHelper", "Error saving traffic totals", e);
        }
    }

    /**
     * Drops the older half of the samples that were already sent, oldest first, when the
     * database has grown too large.
     */
    public void trimOldEntries() {
        String[] tables = {SIGNAL_TABLE, NO_SIGNAL_TABLE, WIFI_TABLE, LOCATION_TABLE, BATTERY_TABLE, DIAGNOSTIC_TABLE};
        try {
            SQLiteDatabase db = getWritableDatabase();
            for (String table : tables) {
                db.execSQL("DELETE FROM " + table + " WHERE id IN (SELECT id FROM " + table
                        + " WHERE transmitted = 1 ORDER BY id LIMIT (SELECT COUNT(*) / 2 FROM " + table + "))");
            }
        } catch (Exception e) {
            logger.error("DatabaseHelper", "Error trimming database", e);
        }
    }

    /*
     * Upload support: the samples not sent yet, as server messages, and marking them sent.
     */

    public List<MobileNetworkSignalInfoMessage> readSignalLogs(int limit, long[] lastId) {
        List<MobileNetworkSignalInfoMessage> result = new ArrayList<>();
        readUntransmitted(SIGNAL_TABLE, limit, lastId, MobileNetworkSignalInfoMessage.Builder.class, result);
        return result;
    }

    public List<NoNetworkSignalInfoMessage> readNoSignalLogs(int limit, long[] lastId) {
        List<NoNetworkSignalInfoMessage> result = new ArrayList<>();
        readUntransmitted(NO_SIGNAL_TABLE, limit, lastId, NoNetworkSignalInfoMessage.Builder.class, result);
        return result;
    }

    public List<WifiNetworkInfoMessage> readWifiLogs(int limit, long[] lastId) {
        List<WifiNetworkInfoMessage> result = new ArrayList<>();
        readUntransmitted(WIFI_TABLE, limit, lastId, WifiNetworkInfoMessage.Builder.class, result);
        return result;
    }

    public List<NetworkDiagnosticTestResultsMessage> readDiagnosticLogs(int limit, long[] lastId) {
        List<NetworkDiagnosticTestResultsMessage> result = new ArrayList<>();
        readUntransmitted(DIAGNOSTIC_TABLE, limit, lastId, NetworkDiagnosticTestResultsMessage.Builder.class, result);
        return result;
    }

    /**
     * Reads up to limit unsent rows, oldest first, each into a message whose builder fields carry
     * the column names (signal_strength_dbm is the wifi message's wifi_signal_strength; a message
     * field is read from its encoded bytes). The id of the last row read goes to lastId[0] (0 when
     * none).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <M> void readUntransmitted(String table, int limit, long[] lastId,
                                      Class<? extends Message.Builder> builderClass, List<M> into) {
        lastId[0] = 0;
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT * FROM " + table + " WHERE transmitted = 0 ORDER BY id LIMIT ?",
                new String[]{Integer.toString(limit)})) {
            while (cursor.moveToNext()) {
                Message.Builder builder = builderClass.getDeclaredConstructor().newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String column = cursor.getColumnName(i);
                    if (column.equals("id")) {
                        lastId[0] = cursor.getLong(i);
                        continue;
                    }
                    if (cursor.isNull(i)) {
                        continue;
                    }
                    Field field = builderField(builderClass, column.equals("signal_strength_dbm") ? "wifi_signal_strength" : column);
                    if (field == null) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(builder, cursor.getString(i));
                    } else if (type == Double.class) {
                        field.set(builder, cursor.getDouble(i));
                    } else if (type == Long.class) {
                        field.set(builder, cursor.getLong(i));
                    } else if (type == Integer.class) {
                        field.set(builder, cursor.getInt(i));
                    } else if (type == Boolean.class) {
                        field.set(builder, cursor.getInt(i) != 0);
                    } else if (Message.class.isAssignableFrom(type)) {
                        field.set(builder, ProtoAdapter.get((Class<Message>) type).decode(cursor.getBlob(i)));
                    }
                }
                into.add((M) builder.build());
            }
        } catch (Exception e) {
            logger.error("DatabaseHelper", "Error reading " + table, e);
        }
    }

    public static Field builderField(Class<?> builderClass, String name) {
        try {
            return builderClass.getField(name);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /** Marks the unsent rows up to lastId of the table as sent. */
    public int markTransmitted(String table, long lastId) {
        if (lastId <= 0) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("transmitted", 1);
        try {
            return getWritableDatabase().update(table, values, "transmitted = 0 AND id <= ?",
                    new String[]{Long.toString(lastId)});
        } catch (Exception e) {
            logger.error("DatabaseHelper", "Error marking " + table + " sent", e);
            return 0;
        }
    }
}
