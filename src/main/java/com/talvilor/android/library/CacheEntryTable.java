package com.talvilor.android.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

final class CacheEntryTable extends DatabaseBase {
  private static final String TABLE_NAME = new String(new byte[] {});
  private static final String KEY_COLUMN = new String(new byte[] {});
  private static final String VALUE_COLUMN = new String(new byte[] {});
  private static final String CREATE_TABLE_SQL;
  
  CacheEntryTable(AppComponents helper) {
    super(helper);
  }
  
  final CacheEntry find(String s)
  {
    try (Cursor cursor = helper.query(TABLE_NAME, new String[] {"*"}, String.format("", KEY_COLUMN, s))) {
      
      return cursor.moveToFirst() ? new CacheEntry(cursor.getString(cursor.getColumnIndex(KEY_COLUMN)), 
          cursor.getLong(cursor.getColumnIndex(VALUE_COLUMN))) : null;

    } 

  }
  
  final void createTable(SQLiteDatabase db) {
    db.execSQL(CREATE_TABLE_SQL);
  }
  
  final void upgradeTable(SQLiteDatabase db, int oldVersion) {
    if(oldVersion < 3)
      db.execSQL(CREATE_TABLE_SQL);
  }
  
  final void save(CacheEntry entry) {
    ContentValues contentValues = new ContentValues();
    contentValues.put(KEY_COLUMN, entry.getKey());
    contentValues.put(VALUE_COLUMN, entry.getValue());      
    helper.getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
  }
  
  static {
    CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
        + TABLE_NAME + " (" 
        + KEY_COLUMN + " TEXT PRIMARY KEY," 
        + VALUE_COLUMN + " LONG)";
  }
}
