/*
 * Routes content-URI requests for the speed-camera data to tables in one SQLite database opened
 * through RadarSQLiteOpenHelper. A static UriMatcher maps each single-segment path from
 * RadarContract to an int code. Each of query, insert, update, delete and bulkInsert switches on
 * that code to pick a table or a hand-written SQL statement, and throws
 * UnsupportedOperationException for codes it has no case for. Query cursors are bound to the
 * requested URI, but only bulkInsert and the waiting-POI delete send change notifications, so
 * other writes do not refresh open cursors.
 */
package com.talvofen.speedcam.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.google.common.base.Joiner;
import com.talvofen.speedcam.db.RadarSQLiteOpenHelper;
import com.talvofen.speedcam.util.AppUtils;

public class RadarContentProvider extends ContentProvider {
    private static final String TAG = RadarContentProvider.class.getSimpleName();
    /**
     * Must equal the authority in RadarContract, because the contract builds its content URIs from
     * its own copy and only URIs with this authority match below.
     */
    public static final String AUTHORITY = "com.talvofen.speedcam.paid.contentprovider";

    /**
     * Every pattern is one exact path segment with no # or * wildcard, so a URI with an appended
     * id, such as the one insert returns, matches no code and every method rejects it.
     */
    private static final UriMatcher sUriMatcher;
    private static final int CODE_POIS = 10;
    private static final int CODE_BULK_INSERT_POIS = 20;
    private static final int CODE_GET_POIS_IN_RADIUS = 30;
    private static final int CODE_PENDING_POIS = 40;
    private static final int CODE_PENDING_RATING_POIS = 50;
    private static final int CODE_PENDING_DELETE_POI = 51;
    private static final int CODE_PENDING_EDIT_POI = 52;
    private static final int CODE_COUNTRIES = 60;
    private static final int CODE_COUNTRIES_RAW = 65;
    private static final int CODE_COUNTRIES_SYNC_DATES = 67;
    private static final int CODE_HISTORY = 80;
    private static final int CODE_WAIT_POI = 90;
    private static final int CODE_RATING_HISTORY = 100;
    static {
        // NO_MATCH is the code returned for the root and for any URI not registered below.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        sUriMatcher.addURI(AUTHORITY, RadarContract.POIs.PATH , CODE_POIS);
        // Bulk inserts have their own path; bulkInsert rejects the plain POI path.
        sUriMatcher.addURI(AUTHORITY, RadarContract.POIs.BULK_INSERT_PATH , CODE_BULK_INSERT_POIS);
        // Only query serves the radius path, and it reads its parameters from selectionArgs
        // instead of a selection.
        sUriMatcher.addURI(AUTHORITY, RadarContract.POIs.GET_IN_RADIUS_PATH , CODE_GET_POIS_IN_RADIUS);
        sUriMatcher.addURI(AUTHORITY, RadarContract.PoiPending.PATH, CODE_PENDING_POIS);
        sUriMatcher.addURI(AUTHORITY, RadarContract.RatingPoiPending.PATH, CODE_PENDING_RATING_POIS);
        sUriMatcher.addURI(AUTHORITY, RadarContract.DeletePoiPending.PATH, CODE_PENDING_DELETE_POI);
        sUriMatcher.addURI(AUTHORITY, RadarContract.EditedPoiPending.PATH, CODE_PENDING_EDIT_POI);
        sUriMatcher.addURI(AUTHORITY, RadarContract.Countries.PATH, CODE_COUNTRIES);
        // The raw and sync-dates paths are not tables; query and update answer them with fixed SQL
        // on the countries table.
        sUriMatcher.addURI(AUTHORITY, RadarContract.Countries.PATH_RAW, CODE_COUNTRIES_RAW);
        sUriMatcher.addURI(AUTHORITY, RadarContract.Countries.PATH_SYNC_DATES, CODE_COUNTRIES_SYNC_DATES);
        sUriMatcher.addURI(AUTHORITY, RadarContract.History.PATH, CODE_HISTORY);
        sUriMatcher.addURI(AUTHORITY, RadarContract.WaitingPoi.PATH, CODE_WAIT_POI);
        sUriMatcher.addURI(AUTHORITY, RadarContract.RatingHistory.PATH, CODE_RATING_HISTORY);
    }
    /**
     * Created once in onCreate; each request asks it for a database instead of keeping one open
     * here.
     */
    private RadarSQLiteOpenHelper mDbHelper;

    @Override
    public boolean onCreate() {
        // Constructing the helper does not open the database; SQLiteOpenHelper opens, creates or
        // upgrades it on the first getReadableDatabase or getWritableDatabase call.
        mDbHelper = new RadarSQLiteOpenHelper(getContext());
        return true;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        Log.d(TAG, "bulkInsert uri:" + uri.toString());
        int matchInt = sUriMatcher.match(uri);
        int rowsInserted = 0;
        switch (matchInt){
            case CODE_BULK_INSERT_POIS:
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    Log.i(TAG, "RadarContentProvider values:" + values.length);
                    int size = values.length;
                    for ( int i = 0; i < size; i++ ) {
                        // POIs.PATH is the same string as the POI table name, so these rows land
                        // in the same table as the plain POI URI. A result of -1 is not counted:
                        // three values where the second returns -1 give rowsInserted 2.
                        if ( db.insertWithOnConflict(RadarContract.POIs.PATH, null, values[i], SQLiteDatabase.CONFLICT_REPLACE) > 0 ) {
                            rowsInserted++;
                        }
                    }
                    // Must run after the loop and before endTransaction; without it endTransaction
                    // rolls back every row inserted above.
                    db.setTransactionSuccessful();
                    // Notifies observers of the bulk-insert URI itself, which is a different URI
                    // from the plain POI one.
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db.endTransaction();
                }
                break;
            default:
                throw new UnsupportedOperationException("No match uri for bulkInsert: " + uri);
        }

        return rowsInserted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // A null database gives the caller a null cursor instead of an exception.
        if (db == null) return null;

        Cursor cursor = null;
        switch (sUriMatcher.match(uri)) {
            case CODE_POIS:
                Log.d(TAG, "query CODE_POIS");
                cursor = db.query(
                        RadarContract.Tables.POIS,      /* Table to Query */
                        projection, /* Columns to return */
                        selection,        /* Columns for the "where" clause */
                        selectionArgs,        /* Values for the "where" clause */
                        null,       /* columns to group by */
                        null,       /* columns to filter by row groups */
                        sortOrder   /* sort order */
                );
                break;
            case CODE_GET_POIS_IN_RADIUS:
                // For the radius URI, selectionArgs is a fixed five-slot list, not bind values:
                // latitude, longitude, radius in km, a type-filter string and an exclude-my-POIs
                // flag. Fewer than five entries throw ArrayIndexOutOfBoundsException, and
                // non-numeric coordinates or radius throw NumberFormatException.
                double lat = Double.parseDouble(selectionArgs[0]);
                double lng = Double.parseDouble(selectionArgs[1]);
                double radiKm = Double.parseDouble(selectionArgs[2]);
                String filterArrStr = selectionArgs[3];
                // AppUtils turns the filter string into type codes; when it yields none, the
                // clause is empty and no type filter is applied.
                String filterWhereClause = buildFilterWhereClause(AppUtils.createIntArrayFromString(filterArrStr));
                // Boolean.parseBoolean is true only for "true" in any letter case; any other
                // value, null included, keeps the user's own POIs in the result.
                boolean excludeMyPoi = Boolean.parseBoolean(selectionArgs[4]);
                Log.d(TAG, "===========filterWhereClause:" + filterWhereClause);
                Log.d(TAG, "CODE_GET_POI_IN_RADIUS  lat:" + lat + ", lon:" + lng + ", radiusKm:" + radiKm + ", sortOrder:" + sortOrder + ", excludeMyPois: " + excludeMyPoi);

                // All values are concatenated into the SQL text and rawQuery gets no bind args, so
                // projection and selectionArgs play no further part. The QueryHelper expression is
                // aliased distance, and the WHERE keeps rows whose distance is at least the value
                // from convertKmToPartialDistance.
                StringBuilder sql = new StringBuilder();
                // With excludeMyPoi true and types {1, 3}, the tail reads "WHERE distance >=X AND
                // is_my_poi=0 AND (type=1 OR type=3) ". sortOrder is appended as is, so it must
                // bring its own leading space and ORDER BY keyword, for example " ORDER BY
                // distance DESC".
                sql.append("SELECT ")
                        .append(RadarContract.Columns.COLUMN_ID)
                        .append(",").append(RadarContract.Columns.COLUMN_LATITUDE)
                        .append(",").append(RadarContract.Columns.COLUMN_LONGITUDE)
                        .append(",").append(RadarContract.Columns.COLUMN_TYPE)
                        .append(",").append(RadarContract.Columns.COLUMN_SPEEDLIMIT)
                        .append(",").append(RadarContract.Columns.COLUMN_DIRTYPE)
                        .append(",").append(RadarContract.Columns.COLUMN_DIRECTION)
                        .append(",").append(RadarContract.Columns.COLUMN_UPDATETIME)
                        .append(",").append(RadarContract.Columns.COLUMN_RATING)
                        .append(",").append(RadarContract.Columns.COLUMN_IS_MY_POI)
                        .append(",").append(RadarContract.Columns.COLUMN_LOCAL_ID)
                        .append(",").append(QueryHelper.buildDistanceQuery(lat,lng))
                        .append(" AS distance ")
                        .append(" FROM ").append(RadarContract.POIs.PATH)
                        .append(" WHERE  distance >=")
                        .append(QueryHelper.convertKmToPartialDistance(radiKm))
                        .append(excludeMyPoi ? " AND " +  RadarContract.Columns.COLUMN_IS_MY_POI + "=0" : "")
                        .append(filterWhereClause)
                        .append(sortOrder != null ? sortOrder : "");
                Log.d(TAG, "CODE_GET_POIS_IN_RADIUS sql : " + sql.toString());
                cursor = db.rawQuery(sql.toString(), null);
                break;
            case CODE_PENDING_POIS:
                cursor = db.query(
                        RadarContract.Tables.SERVER_POI_PENDING,      /* Table to Query */
                        projection, /* Columns to return */
                        selection,        /* Columns for the "where" clause */
                        selectionArgs,        /* Values for the "where" clause */
                        null,       /* columns to group by */
                        null,       /* columns to filter by row groups */
                        sortOrder   /* sort order */
                );
                break;
            case CODE_PENDING_RATING_POIS:
                cursor = db.query(
                        RadarContract.Tables.RATING_POI_PENDING,      /* Table to Query */
                        projection, /* Columns to return */
                        selection,        /* Columns for the "where" clause */
                        selectionArgs,        /* Values for the "where" clause */
                        null,       /* columns to group by */
                        null,       /* columns to filter by row groups */
                        sortOrder   /* sort order */
                );
                break;
            case CODE_COUNTRIES:
                cursor = db.query(
                        RadarContract.Tables.COUNTRIES,      /* Table to Query */
                        projection, /* Columns to return */
                        selection,        /* Columns for the "where" clause */
                        selectionArgs,        /* Values for the "where" clause */
                        null,       /* columns to group by */
                        null,       /* columns to filter by row groups */
                        sortOrder   /* sort order */
                );
                break;
            case CODE_COUNTRIES_RAW:
                // Ignores projection, selection and sortOrder, and binds selectionArgs[0] as the
                // country code. Since country_code is the primary key, the cursor holds at most
                // one row.
                String rawSql = "SELECT country_code FROM countries WHERE country_code=?";
                cursor = db.rawQuery(rawSql, selectionArgs);
                break;
            case CODE_HISTORY:
                Log.d(TAG, "query CODE_HISTORY");
                // Ignores every argument and returns all history rows joined to their POI through
                // history.poi_id = pois._id. History rows with no matching POI are dropped by the
                // inner join. SELECT * returns the columns of both tables, so a name found in
                // both, such as update_datetime, appears twice.
                StringBuilder rawQuery = new StringBuilder(" SELECT * FROM history AS a  INNER JOIN pois AS b ON a.poi_id=b._id");
                cursor = db.rawQuery(rawQuery.toString(), null);
                break;
            case CODE_PENDING_DELETE_POI:
                cursor = db.query(
                        RadarContract.Tables.DELETE_POI_PENDING,      /* Table to Query */
                        projection, /* Columns to return */
                        selection,        /* Columns for the "where" clause */
                        selectionArgs,        /* Values for the "where" clause */
                        null,       /* columns to group by */
                        null,       /* columns to filter by row groups */
                        sortOrder   /* sort order */
                );
                break;
            case CODE_PENDING_EDIT_POI:
                cursor = db.query(
                        RadarContract.Tables.EDITED_POI_PENDING,      /* Table to Query */
                        projection, /* Columns to return */
                        selection,        /* Columns for the "where" clause */
                        selectionArgs,        /* Values for the "where" clause */
                        null,       /* columns to group by */
                        null,       /* columns to filter by row groups */
                        sortOrder   /* sort order */
                );
                break;
            case CODE_WAIT_POI:
                cursor = db.query(
                        RadarContract.Tables.WAITING_POI,      /* Table to Query */
                        projection, /* Columns to return */
                        selection,        /* Columns for the "where" clause */
                        selectionArgs,        /* Values for the "where" clause */
                        null,       /* columns to group by */
                        null,       /* columns to filter by row groups */
                        sortOrder   /* sort order */
                );
                break;
            case CODE_RATING_HISTORY:
                cursor = db.query(
                        RadarContract.Tables.RATING_HISTORY,      /* Table to Query */
                        projection, /* Columns to return */
                        selection,        /* Columns for the "where" clause */
                        selectionArgs,        /* Values for the "where" clause */
                        null,       /* columns to group by */
                        null,       /* columns to filter by row groups */
                        sortOrder   /* sort order */
                );
                break;
            default:
                throw new UnsupportedOperationException("No match uri for query: " + uri);
        }

        if (cursor != null) {
            // Ties the cursor to the requested URI, so it refreshes only when notifyChange is sent
            // for that URI.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * Builds an " AND (type=... OR type=...) " clause for the given POI types.
     *
     * @param arr POI types to match; an empty array gives ""
     * @return the clause to append to the WHERE part
     */
    private String buildFilterWhereClause(Integer[] arr){
        // Example: {2, 5} gives " AND (type=2 OR type=5) ", and {2} gives " AND (type=2) ". The
        // leading AND needs a WHERE clause before it. A null array, or a null element passed to
        // Joiner, throws NullPointerException.
        if ( arr.length == 0 ) return "";

        return  " AND (" + RadarContract.Columns.COLUMN_TYPE + "=" + Joiner.on(" OR " + RadarContract.Columns.COLUMN_TYPE + "=")
                .join(arr) + ") ";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        if (db == null) return null;
        long insertedId;

        switch (sUriMatcher.match(uri)) {
            case CODE_POIS:
                insertedId = db.insertWithOnConflict(RadarContract.Tables.POIS, null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case CODE_PENDING_POIS:
                insertedId = db.insertWithOnConflict(RadarContract.Tables.SERVER_POI_PENDING, null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case CODE_PENDING_RATING_POIS:
                insertedId = db.insertWithOnConflict(RadarContract.Tables.RATING_POI_PENDING, null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case CODE_COUNTRIES:
                insertedId = db.insertWithOnConflict(RadarContract.Tables.COUNTRIES, null,
                        values, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case CODE_HISTORY:
                insertedId = db.insertWithOnConflict(RadarContract.Tables.HISTORY, null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case CODE_PENDING_DELETE_POI:
                insertedId = db.insertWithOnConflict(RadarContract.Tables.DELETE_POI_PENDING, null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case CODE_PENDING_EDIT_POI:
                insertedId = db.insertWithOnConflict(RadarContract.Tables.EDITED_POI_PENDING, null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case CODE_WAIT_POI:
                insertedId = db.insertWithOnConflict(RadarContract.Tables.WAITING_POI, null,
                        values, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case CODE_RATING_HISTORY:
                insertedId = db.insertWithOnConflict(RadarContract.Tables.RATING_HISTORY, null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            default:
                throw new UnsupportedOperationException("No match uri to insert: " + uri);
        }

        return ContentUris.withAppendedId(uri, insertedId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsDeleted;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        switch (sUriMatcher.match(uri)) {
            case CODE_POIS:
                rowsDeleted = db.delete(RadarContract.Tables.POIS,
                        selection, selectionArgs);
                break;
            case CODE_PENDING_POIS:
                rowsDeleted = db.delete(RadarContract.Tables.SERVER_POI_PENDING,
                        selection, selectionArgs);
                break;
            case CODE_PENDING_RATING_POIS:
                rowsDeleted = db.delete(RadarContract.Tables.RATING_POI_PENDING,
                        selection, selectionArgs);
                break;
            case CODE_HISTORY:
                rowsDeleted = db.delete(RadarContract.Tables.HISTORY,
                        selection, selectionArgs);
                break;
            case CODE_PENDING_DELETE_POI:
                rowsDeleted = db.delete(RadarContract.Tables.DELETE_POI_PENDING,
                        selection, selectionArgs);
                break;
            case CODE_PENDING_EDIT_POI:
                rowsDeleted = db.delete(RadarContract.Tables.EDITED_POI_PENDING,
                        selection, selectionArgs);
                break;
            case CODE_WAIT_POI:
                rowsDeleted = db.delete(RadarContract.Tables.WAITING_POI,
                        selection, selectionArgs);
                // Sent even when no row was deleted, so cursors opened on the waiting-POI URI
                // re-query after every such call.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new UnsupportedOperationException("No match uri to delete: " + uri);
        }
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int rowsEffected = 0;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        switch (sUriMatcher.match(uri)) {
            case CODE_POIS:
                rowsEffected = db.updateWithOnConflict(RadarContract.Tables.POIS, values, selection,
                        selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case CODE_COUNTRIES:
                rowsEffected = db.updateWithOnConflict(RadarContract.Tables.COUNTRIES, values,
                        selection, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case CODE_COUNTRIES_RAW:
                // selectionArgs must hold, in order, the new server_amount, the new
                // server_update_datetime and the country code; fewer than three entries throw
                // ArrayIndexOutOfBoundsException before any SQL runs.
                db.execSQL(" UPDATE " + RadarContract.Tables.COUNTRIES + " SET server_amount=?" +
                        ", server_update_datetime=?" +
                        " WHERE country_code=?", new Object[]{selectionArgs[0], selectionArgs[1], selectionArgs[2]});
                // TODO handle rowsEffected
                break;
            case CODE_COUNTRIES_SYNC_DATES:
                // Copies server_update_datetime into update_datetime only for the country named in
                // selectionArgs[0]; rows of other countries are untouched.
                db.execSQL(" UPDATE " + RadarContract.Tables.COUNTRIES +
                        " SET update_datetime=server_update_datetime WHERE country_code=?",
                        new Object[]{selectionArgs[0]});
                // TODO handle rowsEffected
                break;
            default:
                throw new UnsupportedOperationException("No match uri for update: " + uri);
        }
        return rowsEffected;
    }
}
