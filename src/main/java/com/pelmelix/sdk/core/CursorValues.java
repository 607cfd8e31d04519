package com.pelmelix.sdk.core;

import android.database.Cursor;

/**
 * Reads optional columns of the SDK's tables by name: null when the column is missing or its
 * value is NULL.
 */
public class CursorValues {

    public static int index(Cursor cursor, Enum<?> column) {
        String name = column.name().substring("COL_".length());
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (cursor.getColumnName(i).replace("_", "").equalsIgnoreCase(name.replace("_", ""))) {
                return i;
            }
        }
        return -1;
    }

    public static Float readFloat(Cursor cursor, Enum<?> column) {
        int i = index(cursor, column);
        return i < 0 || cursor.isNull(i) ? null : cursor.getFloat(i);
    }

    public static Double readDouble(Cursor cursor, Enum<?> column) {
        int i = index(cursor, column);
        return i < 0 || cursor.isNull(i) ? null : cursor.getDouble(i);
    }
}
