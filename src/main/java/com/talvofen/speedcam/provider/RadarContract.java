/*
 * Defines the names shared by the provider and the code that calls it: the authority, the base
 * content URI, table and column names, and one nested class per table. Each nested class holds
 * that table's path, CREATE statements, an optional default projection and its content URIs. The
 * provider registers each class's PATH with its UriMatcher and uses the Tables constants in its
 * SQL. The POI and country classes also define extra paths that are routes answered with fixed
 * SQL, not tables. No code here touches the database; the SQL strings and URIs do nothing until
 * other code executes or resolves them.
 */
package com.talvofen.speedcam.provider;

import android.content.ContentResolver;
import android.net.Uri;

public class RadarContract {

    /**
     * A separate copy of the provider's AUTHORITY; the two must stay equal or no URI built here
     * will match the provider.
     */
    static private final String AUTHORITY = "com.talvofen.speedcam.paid.contentprovider";

    /**
     * Content scheme plus AUTHORITY with an empty path; every nested CONTENT_URI appends exactly
     * one segment to it.
     */
    static private final Uri BASE_URI = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(AUTHORITY).build();

    /**
     * Package-private, so only classes in this package can reach the base URI through this method.
     */
    static Uri getBaseUri() {
        return BASE_URI;
    }

    public interface Values{
        String DEFAULT_COUNTRY_CODE = "-";
    }

    /**
     * Each nested class reuses one of these as its PATH, so a table's URI segment and its SQL name
     * are the same string.
     */
    public interface Tables{
        String POIS = "pois";
        String SERVER_POI_PENDING = "poi_pending";
        String RATING_POI_PENDING = "rating_poi_pending";
        String RATING_HISTORY = "rating_history";
        String DELETE_POI_PENDING = "delete_poi_pending";
        String EDITED_POI_PENDING = "edited_poi_pending";
        String COUNTRIES = "countries";
        String HISTORY = "history";
        String WAITING_POI = "waiting_poi";
    }

    /**
     * Column names shared across tables; a column keeps the same SQL name in every table that has
     * it.
     */
    public interface Columns{
        String COLUMN_ID = "_id";
        String COLUMN_COUNTRY_CODE = "country_code";
        String COLUMN_LATITUDE = "latitude";
        String COLUMN_LONGITUDE = "longitude";
        String COLUMN_TYPE = "type";
        String COLUMN_SPEEDLIMIT = "speedlimit";
        String COLUMN_DIRTYPE = "dirtype";
        String COLUMN_DIRECTION = "direction";
        String COLUMN_EDIT_CONVERT_TYPE = "edit_convert_type";
        /**
         * The four trig columns are NOT NULL in the POI table, so every insert into that table
         * must supply them.
         */
        String COLUMN_COSLAT = "coslat";
        String COLUMN_COSLNG = "coslng";
        String COLUMN_SINLAT = "sinlat";
        String COLUMN_SINLNG = "sinlng";
        String COLUMN_UPDATETIME = "update_datetime";
        /**
         * The SQL name behind the rating constant is poi_karma, so raw SQL and cursor lookups by
         * name must use that string.
         */
        String COLUMN_RATING = "poi_karma";
        String COLUMN_IS_MY_POI = "is_my_poi";
        String COLUMN_COUNTRY_NAME = "country_name";
        String COLUMN_VERSION = "version";
        String COLUMN_AMOUNT = "amount";
        String COLUMN_STATUS = "status";
        String COLUMN_CREATING_TS = "creatingTS";
        String COLUMN_COMMENT = "comment";
        String COLUMN_POI_ID = "poi_id";
        String COLUMN_LOCAL_ID = "local_id";
        String COLUMN_DISTANCE_TO = "distance_to";
        String COLUMN_HISTORY_ID = "history_id";
        String COLUMN_USER_ID = "user_id";
        String COLUMN_AMOUNT_ON_SERVER = "server_amount";
        String COLUMN_SERVER_UPDATETIME = "server_update_datetime";
        String COLUMN_IS_ONLINE_POI = "is_online_poi";
        String COLUMN_LINES_BITMAP = "lines_bitmap";
    }

    public static final class POIs {
        public static final String PATH = Tables.POIS;
        public static final String BULK_INSERT_PATH = "bulk_insert_pois";
        public static final String GET_IN_RADIUS_PATH = "pois_in_radius";

        /**
         * Here _id is an ordinary INTEGER column, not a PRIMARY KEY, and this class declares no
         * unique index for the table. is_my_poi defaults to 0, the value the provider's radius
         * query checks when it excludes the user's own POIs.
         */
        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.POIS + " ("
                + Columns.COLUMN_LOCAL_ID + " TEXT, "
                + Columns.COLUMN_ID + " INTEGER, "
                + Columns.COLUMN_COUNTRY_CODE + " TEXT NOT NULL, "
                + Columns.COLUMN_LATITUDE + " REAL NOT NULL, "
                + Columns.COLUMN_LONGITUDE + " REAL NOT NULL, "
                + Columns.COLUMN_TYPE + " INTEGER, "
                + Columns.COLUMN_SPEEDLIMIT + " INTEGER, "
                + Columns.COLUMN_DIRTYPE + " INTEGER, "
                + Columns.COLUMN_DIRECTION + " INTEGER, "
                + Columns.COLUMN_COSLAT + " REAL NOT NULL, "
                + Columns.COLUMN_COSLNG + " REAL NOT NULL, "
                + Columns.COLUMN_SINLAT + " REAL NOT NULL, "
                + Columns.COLUMN_SINLNG + " REAL NOT NULL, "
                + Columns.COLUMN_UPDATETIME + " DATE, "
                + Columns.COLUMN_RATING + " INTEGER, "
                + Columns.COLUMN_IS_MY_POI + " INTEGER DEFAULT 0 "
                + ");";

        /**
         * A ready projection of eight columns that leaves out rating, is_my_poi, local_id,
         * country_code and the trig columns.
         */
        public static final String[] POIS_MAIN_COLUMNS = {
                Columns.COLUMN_ID,
                Columns.COLUMN_LATITUDE,
                Columns.COLUMN_LONGITUDE,
                Columns.COLUMN_TYPE,
                Columns.COLUMN_SPEEDLIMIT,
                Columns.COLUMN_DIRTYPE,
                Columns.COLUMN_DIRECTION,
                Columns.COLUMN_UPDATETIME

        };

        /**
         * Three URIs on one base: the POI table itself, the bulk-insert route and the radius-query
         * route.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, PATH);
        public static final Uri BULK_INSERT_CONTENT_URI = Uri.withAppendedPath(BASE_URI, BULK_INSERT_PATH);
        public static final Uri GET_IN_RADIUS_CONTENT_URI = Uri.withAppendedPath(BASE_URI, GET_IN_RADIUS_PATH);

    }

    public static final class PoiPending {
        public static final String PATH = Tables.SERVER_POI_PENDING;

        /**
         * _id is INTEGER PRIMARY KEY and so aliases the rowid. An insert without it gets the next
         * rowid; an insert that reuses one replaces the old row under the provider's
         * CONFLICT_REPLACE.
         */
        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.SERVER_POI_PENDING + " ("
                + Columns.COLUMN_ID + " INTEGER PRIMARY KEY, "
                + Columns.COLUMN_LATITUDE + " REAL NOT NULL, "
                + Columns.COLUMN_LONGITUDE + " REAL NOT NULL, "
                + Columns.COLUMN_TYPE + " INTEGER, "
                + Columns.COLUMN_SPEEDLIMIT + " INTEGER, "
                + Columns.COLUMN_DIRTYPE + " INTEGER, "
                + Columns.COLUMN_DIRECTION + " INTEGER, "
                + Columns.COLUMN_COUNTRY_CODE + " TEXT, "
                + Columns.COLUMN_COMMENT + " TEXT, "
                + Columns.COLUMN_CREATING_TS + " DATE "
                +     ");";

        /**
         * Lists all ten columns of the table, in a different order from the CREATE statement.
         */
        public static final String[] POI_PENDING_MAIN_COLUMNS = {
                Columns.COLUMN_ID,
                Columns.COLUMN_COUNTRY_CODE,
                Columns.COLUMN_LATITUDE,
                Columns.COLUMN_LONGITUDE,
                Columns.COLUMN_TYPE,
                Columns.COLUMN_SPEEDLIMIT,
                Columns.COLUMN_DIRTYPE,
                Columns.COLUMN_DIRECTION,
                Columns.COLUMN_COMMENT,
                Columns.COLUMN_CREATING_TS
        };

        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, PATH);
    }

    public static final class RatingPoiPending {
        public static final String PATH = Tables.RATING_POI_PENDING;

        /**
         * poi_id is the key, so at most one pending rating is held per POI; under the provider's
         * CONFLICT_REPLACE a newer rating overwrites the older one.
         */
        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.RATING_POI_PENDING + " ("
                + Columns.COLUMN_POI_ID + " INTEGER PRIMARY KEY , "
                + Columns.COLUMN_RATING + " INTEGER "
                +    ");";

        public static final String[] RATING_POI_PENDING_MAIN_COLUMNS = {
                Columns.COLUMN_POI_ID,
                Columns.COLUMN_RATING,
        };

        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, PATH);
    }

    public static final class RatingHistory {
        public static final String PATH = Tables.RATING_HISTORY;

        /**
         * Keyed by poi_id alone, so there is one row per POI id whatever is_online_poi says.
         * BOOLEAN is not a native SQLite type; the column gets NUMERIC affinity, and Android binds
         * Java booleans as 1 or 0.
         */
        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.RATING_HISTORY + " ("
                + Columns.COLUMN_POI_ID + " INTEGER PRIMARY KEY, "
                + Columns.COLUMN_IS_ONLINE_POI + " BOOLEAN NOT NULL, "
                + Columns.COLUMN_RATING + " INTEGER NOT NULL, "
                + Columns.COLUMN_UPDATETIME + " DATE "
                +     ");";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, PATH);
    }

    public static final class Countries {
        public static final String PATH = Tables.COUNTRIES;
        /**
         * Both extra paths are routes only; the provider answers them with fixed SQL on the
         * countries table.
         */
        public static final String PATH_RAW = "countries_raw";
        public static final String PATH_SYNC_DATES = "countries_sync_dates";

        /**
         * country_code is the primary key, so the provider's CONFLICT_IGNORE insert leaves an
         * existing country row unchanged; amount and server_amount start at 0 when omitted.
         */
        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.COUNTRIES + " ("
                + Columns.COLUMN_COUNTRY_CODE + " TEXT PRIMARY KEY, "
                + Columns.COLUMN_COUNTRY_NAME + " TEXT, "
                + Columns.COLUMN_VERSION + " TEXT, "
                + Columns.COLUMN_AMOUNT + " INTEGER DEFAULT 0, "
                + Columns.COLUMN_AMOUNT_ON_SERVER + " INTEGER DEFAULT 0, "
                + Columns.COLUMN_STATUS + " TEXT, "
                + Columns.COLUMN_UPDATETIME + " DATE, "
                + Columns.COLUMN_SERVER_UPDATETIME + " DATE "
                +     ");";

        /**
         * Covers all eight columns of the countries table, in CREATE order.
         */
        public static final String[] CAMERAS_MAIN_COLUMNS = {
                Columns.COLUMN_COUNTRY_CODE,
                Columns.COLUMN_COUNTRY_NAME,
                Columns.COLUMN_VERSION,
                Columns.COLUMN_AMOUNT,
                Columns.COLUMN_AMOUNT_ON_SERVER,
                Columns.COLUMN_STATUS,
                Columns.COLUMN_UPDATETIME,
                Columns.COLUMN_SERVER_UPDATETIME
        };

        /**
         * With the two below, these are the only country URIs the provider accepts, and update
         * handles each of the three differently.
         */
        public static final Uri SYNC_DATES_CONTENT_URI = Uri.withAppendedPath(BASE_URI, RadarContract.Countries.PATH_SYNC_DATES);
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, PATH);
        public static final Uri RAW_CONTENT_URI = Uri.withAppendedPath(BASE_URI, PATH_RAW);
    }

    public static final class History {
        public static final String PATH = Tables.HISTORY;

        /**
         * history_id is the key and poi_id is not unique, so one POI can have many history rows;
         * the provider joins poi_id to pois._id when it reads them. distance_to is NOT NULL, so
         * every insert must supply it.
         */
        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.HISTORY + " ("
                + Columns.COLUMN_HISTORY_ID + " INTEGER PRIMARY KEY, "
                + Columns.COLUMN_POI_ID + " INTEGER, "
                + Columns.COLUMN_DISTANCE_TO + " REAL NOT NULL, "
                + Columns.COLUMN_UPDATETIME + " DATE "
                +     ");";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, PATH);
    }

    public static final class DeletePoiPending {
        public static final String PATH = Tables.DELETE_POI_PENDING;

        /**
         * This table has no primary key; uniqueness comes only from CREATE_TABLE_UNIQUE_INDEX,
         * which must run after this statement for the constraint to exist.
         */
        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.DELETE_POI_PENDING + " ("
                + Columns.COLUMN_POI_ID + " INTEGER NOT NULL, "
                + Columns.COLUMN_IS_ONLINE_POI + " BOOLEAN NOT NULL, "
                + Columns.COLUMN_USER_ID + " TEXT NOT NULL, "
                + Columns.COLUMN_COMMENT + " TEXT ); ";

        /**
         * With this index, a second pending delete for the same poi_id and is_online_poi pair
         * replaces the first under the provider's CONFLICT_REPLACE. The same POI id with a
         * different is_online_poi value is stored as a separate row.
         */
        public static final String CREATE_TABLE_UNIQUE_INDEX = "CREATE UNIQUE INDEX IF NOT EXISTS " + Tables.DELETE_POI_PENDING + "_unique"
                + " ON " + Tables.DELETE_POI_PENDING + " (" + Columns.COLUMN_POI_ID + ", " + Columns.COLUMN_IS_ONLINE_POI + ");";

        public static final String[] MAIN_COLUMNS = {
                Columns.COLUMN_POI_ID,
                Columns.COLUMN_IS_ONLINE_POI,
                Columns.COLUMN_USER_ID,
                Columns.COLUMN_COMMENT

        };

        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, PATH);
    }

    public static final class EditedPoiPending {
        public static final String PATH = Tables.EDITED_POI_PENDING;

        /**
         * _id aliases the rowid, while the unique index below keys rows by poi_id and
         * edit_convert_type; lines_bitmap is the only column declared NULL explicitly.
         */
        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.EDITED_POI_PENDING + " ("
                + Columns.COLUMN_ID + " INTEGER PRIMARY KEY, "
                + Columns.COLUMN_POI_ID + " INTEGER NOT NULL, "
                + Columns.COLUMN_LATITUDE + " REAL NOT NULL, "
                + Columns.COLUMN_LONGITUDE + " REAL NOT NULL, "
                + Columns.COLUMN_TYPE + " INTEGER, "
                + Columns.COLUMN_SPEEDLIMIT + " INTEGER, "
                + Columns.COLUMN_DIRTYPE + " INTEGER, "
                + Columns.COLUMN_DIRECTION + " INTEGER, "
                + Columns.COLUMN_EDIT_CONVERT_TYPE + " TEXT, "
                + Columns.COLUMN_LINES_BITMAP + " INTEGER NULL, "
                + Columns.COLUMN_USER_ID + " TEXT,  "
                + Columns.COLUMN_CREATING_TS + " DATE"
                + ");";

        /**
         * SQLite treats NULLs as distinct in a unique index, so rows with a null edit_convert_type
         * never conflict, even for the same poi_id. For non-null values, one pending edit per POI
         * and convert type is kept.
         */
        public static final String CREATE_TABLE_UNIQUE_INDEX = "CREATE UNIQUE INDEX IF NOT EXISTS " + Tables.EDITED_POI_PENDING + "_unique"
                + " ON " + Tables.EDITED_POI_PENDING + " (" + Columns.COLUMN_POI_ID + ", " + Columns.COLUMN_EDIT_CONVERT_TYPE + ");";

        /**
         * Lists all twelve columns of the table, in CREATE order.
         */
        public static final String[] EDITED_POI_PENDING_MAIN_COLUMNS = {
                Columns.COLUMN_ID,
                Columns.COLUMN_POI_ID,
                Columns.COLUMN_LATITUDE,
                Columns.COLUMN_LONGITUDE,
                Columns.COLUMN_TYPE,
                Columns.COLUMN_SPEEDLIMIT,
                Columns.COLUMN_DIRTYPE,
                Columns.COLUMN_DIRECTION,
                Columns.COLUMN_EDIT_CONVERT_TYPE,
                Columns.COLUMN_LINES_BITMAP,
                Columns.COLUMN_USER_ID,
                Columns.COLUMN_CREATING_TS

        };

        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, PATH);

    }

    public static final class WaitingPoi {
        public static final String PATH = Tables.WAITING_POI;

        /**
         * _id is the key. The provider inserts here with CONFLICT_IGNORE, so an insert that reuses
         * an _id keeps the first row, and deletes from this table are the only deletes that send a
         * change notification.
         */
        public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + Tables.WAITING_POI + " ("
                + Columns.COLUMN_ID + " INTEGER PRIMARY KEY, "
                + Columns.COLUMN_LATITUDE + " REAL NOT NULL, "
                + Columns.COLUMN_LONGITUDE + " REAL NOT NULL, "
                + Columns.COLUMN_DIRECTION + " INTEGER, "
                + Columns.COLUMN_COUNTRY_CODE + " TEXT, "
                + Columns.COLUMN_COMMENT + " TEXT, "
                + Columns.COLUMN_CREATING_TS + " DATE "
                +     ");";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, PATH);
    }

}
