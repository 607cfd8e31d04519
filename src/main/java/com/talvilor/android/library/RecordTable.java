package com.talvilor.android.library;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.LinkedList;
import java.util.UUID;

final class RecordTable extends DatabaseBase {
    static final String bodyColumn;
    static final String createTableSql;
    static final String deviceColumn;
    static final String idColumn;
    static final String labelColumn;
    static final String nameColumn;
    static final String sizeColumn;
    static final String sourceColumn;
    static final String stateColumn;
    static final String statusColumn;
    static final String tableName;
    static final String timestampColumn;
    static final String tokenColumn;
    static final String typeColumn;
    static {
        tableName = new String(new byte[]{});
        idColumn = new String(new byte[]{105, 100});
        timestampColumn = new String(new byte[]{101, 116});
        tokenColumn = new String(new byte[]{115, 104});
        bodyColumn = new String(new byte[]{98, 104});
        deviceColumn = new String(new byte[]{115, 120});
        statusColumn = new String(new byte[]{99, 102});
        nameColumn = new String(new byte[]{99, 115});
        typeColumn = new String(new byte[]{108, 97});
        sizeColumn = new String(new byte[]{108, 111});
        labelColumn = new String(new byte[]{115, 100});
        sourceColumn = new String(new byte[]{104, 97});
        stateColumn = new String(new byte[]{118, 97});
        createTableSql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(RecordTable.tableName).append(" (").append(RecordTable.idColumn).append(" TEXT PRIMARY KEY,").append(RecordTable.timestampColumn).append(" LONG,s TEXT,").append(RecordTable.tokenColumn).append(" TEXT,b TEXT,").append(RecordTable.bodyColumn).append(" TEXT,r TEXT,f TEXT,").append(RecordTable.deviceColumn).append(" TEXT,").append(RecordTable.statusColumn).append(" TEXT,").append(RecordTable.nameColumn).append(" TEXT,").append(RecordTable.typeColumn).append(" TEXT,").append(RecordTable.sizeColumn).append(" TEXT,c TEXT,").append(RecordTable.labelColumn).append(" TEXT,").append(RecordTable.sourceColumn).append(" TEXT,").append(RecordTable.stateColumn).append(" TEXT,t TEXT,p TEXT)").toString();
    }

    RecordTable(AppComponents components) {
        super(components);
    }

    private static CacheRecord readRow(Cursor cursor) {
        return new CacheRecord(cursor.getString(cursor.getColumnIndex(RecordTable.idColumn)), cursor.getLong(cursor.getColumnIndex(RecordTable.timestampColumn)), cursor.getString(cursor.getColumnIndex("")), cursor.getString(cursor.getColumnIndex(RecordTable.tokenColumn)), cursor.getString(cursor.getColumnIndex("")), cursor.getString(cursor.getColumnIndex(RecordTable.bodyColumn)), cursor.getString(cursor.getColumnIndex("")), cursor.getString(cursor.getColumnIndex("")), cursor.getString(cursor.getColumnIndex(RecordTable.statusColumn)), cursor.getString(cursor.getColumnIndex(RecordTable.deviceColumn)), cursor.getString(cursor.getColumnIndex(RecordTable.statusColumn)), cursor.getString(cursor.getColumnIndex("")), cursor.getString(cursor.getColumnIndex("")), cursor.getString(cursor.getColumnIndex(RecordTable.labelColumn)), cursor.getString(cursor.getColumnIndex(RecordTable.sourceColumn)), cursor.getString(cursor.getColumnIndex(RecordTable.stateColumn)), cursor.getString(cursor.getColumnIndex(RecordTable.typeColumn)), cursor.getString(cursor.getColumnIndex(RecordTable.sizeColumn)), cursor.getString(cursor.getColumnIndex("")));
    }

    final LinkedList loadAll() {
        LinkedList list = new LinkedList();
        Cursor cursor = this.helper.query(RecordTable.tableName, new String[]{"*"}, null);

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    list.add(RecordTable.readRow(cursor));
                }
            }
            catch (Throwable e) {
                try {
                    cursor.close();
                }
                catch (Throwable e2) {
                    e.addSuppressed(e2);
                }
                throw e;
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    final void insert2(CacheRecord cacheRecord) {
        ContentValues values = new ContentValues();
        String id = UUID.randomUUID().toString();
        values.put(RecordTable.idColumn, id);
        values.put(RecordTable.timestampColumn, cacheRecord.getTimestamp());
        values.put("", cacheRecord.getSummary());
        values.put(tokenColumn, cacheRecord.getToken());
        values.put("", cacheRecord.getAction());
        values.put(bodyColumn, cacheRecord.getBody());
        values.put("", cacheRecord.getPayload());
        values.put("", cacheRecord.getStatus());
        values.put(statusColumn, cacheRecord.getStatus());
        values.put(deviceColumn, cacheRecord.getDevice());
        values.put(nameColumn, cacheRecord.getDevice());
        values.put(typeColumn, cacheRecord.getType());
        values.put(sizeColumn, cacheRecord.getSize());
        values.put("", cacheRecord.getCategory());
        values.put(labelColumn, cacheRecord.getLabel());
        values.put(sourceColumn, cacheRecord.getSource());
        values.put(stateColumn, cacheRecord.getState());
        values.put("", cacheRecord.getTitle());
        values.put("", cacheRecord.getOrigin());
        this.helper.getWritableDatabase().insert(RecordTable.tableName, null, values);
        cacheRecord.setId(id);
    }
}
