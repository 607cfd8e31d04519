package id.unify.sdk.db_utilities;

import id.unify.sdk._exceptions.NotImplementedException;

import java.util.HashMap;
import java.util.Map;

/**
 * The CREATE TABLE statement of each sensor table, per database version. Every table has an
 * autoincrement id and a timestamp (microseconds) and the sensor's own columns. Versions before
 * {@link #FIRST_VERSION} are not known any more: a table coming from one counts as changed.
 */
public class TableSchemaProvider {
    static final int FIRST_VERSION = 9;

    private static final Map<String, String> COLUMNS = new HashMap<>();

    static {
        String triCoordinate = "x REAL, y REAL, z REAL";
        COLUMNS.put("events", "type TEXT, data TEXT");
        COLUMNS.put("accelerometer", triCoordinate);
        COLUMNS.put("gyroscope", triCoordinate);
        COLUMNS.put("magnetometer", triCoordinate);
        COLUMNS.put("rotation", "x REAL, y REAL, z REAL, w REAL");
        COLUMNS.put("grip", "value REAL");
        COLUMNS.put("hrm_ir", "value REAL");
        COLUMNS.put("step_counter", "data REAL");
        COLUMNS.put("step_detector", "data REAL");
        COLUMNS.put("location", "latitude REAL, longitude REAL, altitude REAL, horizontal_accuracy REAL, "
                + "vertical_accuracy REAL, speed REAL, bearing REAL, floor INTEGER, satellite_count INTEGER");
        COLUMNS.put("wifi", "frequency INTEGER, rssi INTEGER, mac_address TEXT, network_name TEXT");
        COLUMNS.put("bluetooth", "address TEXT, name TEXT, rssi INTEGER, services_uuid TEXT, "
                + "advertise_flags INTEGER, manufacturer_specific_data TEXT, service_data TEXT, "
                + "tx_power_level INTEGER, appearance TEXT, connected TEXT");
    }

    public String getSchema(String tableName, int version) throws NotImplementedException {
        String columns = COLUMNS.get(tableName);
        if (columns == null || version < FIRST_VERSION) {
            throw new NotImplementedException("No schema for table " + tableName + " at version " + version);
        }
        return "CREATE TABLE IF NOT EXISTS " + tableName
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER, " + columns + ")";
    }

    public boolean detectSchemaIfChangedBetweenVersions(String tableName, int oldVersion, int newVersion)
            throws NotImplementedException {
        String newSchema = getSchema(tableName, newVersion);
        if (oldVersion < FIRST_VERSION) {
            return true;
        }
        return !newSchema.equals(getSchema(tableName, oldVersion));
    }
}
