package jp.co.agoop.networkconnectivity.lib.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stand-in for the agoop network-connectivity SDK's permit-log provider (the SDK can't be had
 * here): the app subclasses it so the SDK's processes can read whether the user permits logging.
 * It keeps that one flag ("permit", 1 or 0, default 0) in the app's preferences; update sets it,
 * query returns it in a one-row cursor.
 */
public abstract class AbstractPermitLogProvider extends ContentProvider {

    public static final String COLUMN_PERMIT = "permit";
    private static final String PREFS = "agoop_permit_log";

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {COLUMN_PERMIT});
        cursor.addRow(new Object[] {prefs().getInt(COLUMN_PERMIT, 0)});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (values == null || !values.containsKey(COLUMN_PERMIT)) {
            return 0;
        }
        Integer permit = values.getAsInteger(COLUMN_PERMIT);
        prefs().edit().putInt(COLUMN_PERMIT, permit != null && permit == 1 ? 1 : 0).apply();
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return update(uri, values, null, null) == 1 ? uri : null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd.agoop.permit";
    }
}
