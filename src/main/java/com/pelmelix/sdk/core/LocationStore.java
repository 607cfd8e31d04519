package com.pelmelix.sdk.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmelix.sdk.vo.LocationEx;

import java.util.ArrayList;

/**
 * SQLite access to location_tbl through the given open helper.
 */
public class LocationStore {
    public SQLiteOpenHelper database;
    public AppLogger log = AppLogger.getMainLogger();

    public static final String TAG = "p0";

    public LocationStore(SQLiteOpenHelper database) {
        this.database = database;
    }

    /**
     * Returns the new row id and also stores it in location.id. Returns -1 when the database
     * cannot be opened or the insert fails.
     */
    public long insertLocation(final LocationEx location) {
        final SQLiteDatabase db;
        long botKey = -1;

        try {
            db = database.getWritableDatabase();
        } catch (SQLiteException ex) {
            log.error(TAG, "Error getting DB to insert a location", ex);
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("timeZoneId", location.timeZoneId);
        values.put("timeZoneOffset", location.timeZoneOffset);
        values.put("timeStamp", location.getTime());
        values.put("provider", location.getProvider());
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        values.put("accuracy", location.getAccuracy());
        values.put("transmitted", location.transmitted);

        // Altitude, bearing and speed are left out of the insert when the location lacks them.
        if (location.hasAltitude()) {
            values.put("altitude", location.getAltitude());
        }

        if (location.hasBearing()) {
            values.put("bearing", location.getBearing());
        }

        if (location.hasSpeed()) {
            values.put("speed", location.getSpeed());
        }

        values.put("indoorOutdoorWeight", location.indoorOutdoorWeight);

        try {
            botKey = db.insertOrThrow("location_tbl", null, values);
            location.id = botKey;
        } catch (SQLException e) {
            log.error(TAG, "Error Inserting location - " + e.getMessage());
        }
        return botKey;
    }

    /**
     * A null argument skips its filter. translated true or false becomes transmitted = 1 or 0. The
     * timestamp filter joins with AND or WHERE depending on whether the first filter was added.
     * For example, (10, false, 500) builds "SELECT * FROM location_tbl WHERE transmitted = 0 AND
     * timeStamp >= 500 ORDER BY id ASC LIMIT 10". Returns an empty list when no rows match and
     * null on SQLiteException.
     */
    public synchronized ArrayList<LocationEx> queryLocations(Integer limit, Boolean translated,  Long timestamp) {
        SQLiteDatabase db = database.getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM location_tbl");

        if (translated != null) {
            int offset = translated ? 1 : 0;
            sb.append(" WHERE transmitted = " + offset);
        }
        if (timestamp != null) {
            sb.append((translated != null ? " AND" : " WHERE") + " timeStamp >= " + timestamp);
        }

        sb.append(" ORDER BY id ASC ");

        if (limit != null) {
            sb.append("LIMIT " +  limit);
        }
        ArrayList<LocationEx> locations = null;
        try {
            String query = sb.toString();
            locations = new ArrayList<>();
            Cursor cur = db.rawQuery(query, null);
            if (cur.moveToFirst()) {
                do {
                    LocationEx location = new LocationEx("db");
                    // The first eight columns are read by position. The table order must stay id,
                    // transmitted, timeStamp, timeZoneId, timeZoneOffset, provider, latitude,
                    // longitude.
                    location.id = cur.getInt(0);
                    location.transmitted = cur.getInt(1);
                    location.setTime(cur.getLong(2));
                    location.timeZoneId = cur.getString(3);
                    location.timeZoneOffset = cur.getInt(4);
                    location.setProvider((cur.getString(5)));
                    location.setLatitude(cur.getDouble(6));
                    location.setLongitude((cur.getDouble(7)));

                    // Optional columns are read by name and applied only when non-null.
                    Float accuracy = CursorValues.readFloat(cur, DatabaseColumns.LocationColumns.COL_ACCURACY);
                    if (accuracy != null) {
                        location.setAccuracy(accuracy);
                    }
                    Double altitude = CursorValues.readDouble(cur, DatabaseColumns.LocationColumns.COL_ALTITUDE);
                    if (altitude != null) {
                        location.setAltitude(altitude);
                    }
                    Float bearing = CursorValues.readFloat(cur, DatabaseColumns.LocationColumns.COL_BEARING);
                    if (bearing != null) {
                        location.setBearing(bearing);
                    }
                    Float speed = CursorValues.readFloat(cur, DatabaseColumns.LocationColumns.COL_SPEED);
                    if (speed != null) {
                        location.setSpeed(speed);
                    }

                    Float indoor_outdoor_weight = CursorValues.readFloat(cur, DatabaseColumns.LocationColumns.COL_INDOOR_OUTDOOR_WEIGHT);
                    if (indoor_outdoor_weight != null) {
                        location.indoorOutdoorWeight = indoor_outdoor_weight;
                    }

                    locations.add(location);

                } while (cur.moveToNext());
            }
            cur.close();
        } catch (SQLiteException ex) {
            log.error(TAG, "SQLiteException", ex);
            locations = null;
        }

        return locations;
    }

    // Marks the locations whose ids lie in the given range as transmitted.
    public synchronized int markTransmitted(long previousLastLocationID, long lastLocationID) {
        // Both bounds are inclusive, so (5, 9) marks ids 5 through 9. Returns 0 when the first id
        // exceeds the second or when the update fails.
        int updated = 0;
        if (previousLastLocationID <= lastLocationID) {
            try {
                SQLiteDatabase db = database.getWritableDatabase();
                ContentValues newValues = new ContentValues(1);
                newValues.put("transmitted", 1);
                updated = db.update("location_tbl", newValues, "id >= ? AND id <= ?",
                        new String[]{Long.toString(previousLastLocationID), Long.toString(lastLocationID)});
                log.verbose(TAG, "LocationLog Entries Marked (" + previousLastLocationID + " - " +lastLocationID + "): " + updated);
                return updated;
            } catch (SQLiteException ex) {
                log.error(TAG, "SQLiteException", ex);
            }
        }
        return updated;
    }
}
