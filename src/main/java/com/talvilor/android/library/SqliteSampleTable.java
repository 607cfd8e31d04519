package com.talvilor.android.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.UUID;

final class SqliteSampleTable extends DatabaseBase {

    static final String tableName = new String(new byte[] { 83, 72 });
    static final String idColumn = new String(new byte[] { 105, 100 });
    static final String timeColumn = new String(new byte[] { 101, 116 });
    static final String coordColumn = new String(new byte[] { 99, 111 });
    static final String speedColumn = new String(new byte[] { 115, 100 });
    static final String latColumn = new String(new byte[] { 108, 97 });
    static final String lonColumn = new String(new byte[] { 108, 111 });
    static final String hashColumn = new String(new byte[] { 104, 97 });
    static final String valueColumn = new String(new byte[] { 118, 97 });
    static final String createTableSql = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (").append(idColumn).append(" TEXT PRIMARY KEY,").append(timeColumn).append(" LONG,").append("s").append(" TEXT,").append("b").append(" TEXT,").append("c").append(" TEXT,").append("l").append(" TEXT,").append("f").append(" TEXT,").append(coordColumn).append(" TEXT,").append(speedColumn).append(" TEXT,").append(latColumn).append(" TEXT,").append(lonColumn).append(" TEXT,").append(hashColumn).append(" TEXT,").append(valueColumn).append(" TEXT,").append("t").append(" TEXT,").append("p").append(" TEXT)").toString();

    SqliteSampleTable(AppComponents owner) {
        super(owner);
    }

    private static EncryptedWifiRecord readRow(Cursor cursor) {
        return new EncryptedWifiRecord(cursor.getString(cursor.getColumnIndex(idColumn)), cursor.getLong(cursor.getColumnIndex(timeColumn)), cursor.getString(cursor.getColumnIndex("")), cursor.getString(cursor.getColumnIndex("")), cursor.getString(cursor.getColumnIndex("")), cursor.getString(cursor.getColumnIndex("")), cursor.getString(cursor.getColumnIndex("")), cursor.getString(cursor.getColumnIndex("")), cursor.getString(cursor.getColumnIndex(coordColumn)), cursor.getString(cursor.getColumnIndex(speedColumn)), cursor.getString(cursor.getColumnIndex(latColumn)), cursor.getString(cursor.getColumnIndex(lonColumn)), cursor.getString(cursor.getColumnIndex(hashColumn)), cursor.getString(cursor.getColumnIndex(valueColumn)), cursor.getString(cursor.getColumnIndex("")));
    }

    final void insertRecord(EncryptedWifiRecord row) {
        ContentValues values = new ContentValues();
        String pk1 = UUID.randomUUID().toString();
        values.put(idColumn, pk1);
        values.put(timeColumn, Long.valueOf(row.getTimestamp()));
        values.put("", row.getFirstText());
        values.put("", row.getSecondText());
        values.put("", row.getThirdText());
        values.put("", row.getFourthText());
        values.put("", row.getFifthText());
        values.put(coordColumn, row.getCoord());
        values.put(speedColumn, row.getSpeed());
        values.put(latColumn, row.getLat());
        values.put(lonColumn, row.getLon());
        values.put(hashColumn, row.getHash());
        values.put(valueColumn, row.getValue());
        values.put("", row.getSixthText());
        values.put("", row.getSeventhText());
        this.helper.getWritableDatabase().insert(tableName, null, values);
        row.setId(pk1);
    }

    final LinkedList getAllRecords() {
        LinkedList<EncryptedWifiRecord> list = new LinkedList<>();
        Cursor cursor = this.helper.query(tableName, new String[]{"*"}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    list.add(readRow(cursor));
                }
            } catch (Throwable error) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    final EncryptedWifiRecord getLatestRecord() {
        SQLiteOpenHelper helper = this.helper;
        String format = String.format("%s DESC", "");
        Cursor cursor = helper.getReadableDatabase().query(true, tableName, new String[]{"*"}, null, null, null, null, format, "1");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    EncryptedWifiRecord record = readRow(cursor);
                    cursor.close();
                    return record;
                }
            } catch (Throwable error) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }
}
