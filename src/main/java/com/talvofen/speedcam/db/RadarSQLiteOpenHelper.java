package com.talvofen.speedcam.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talvofen.speedcam.provider.DatabaseHelper;
import com.talvofen.speedcam.provider.RadarContract;

/**
 * Opens (and creates) the app's POI database with the tables RadarContract describes.
 */
public class RadarSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = RadarSQLiteOpenHelper.class.getSimpleName();

    private static final int DB_VERSION = 1;

    public RadarSQLiteOpenHelper(Context context) {
        super(context, DatabaseHelper.DB_FILENAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate");
        db.execSQL(RadarContract.POIs.SQL_CREATE);
        db.execSQL(RadarContract.PoiPending.SQL_CREATE);
        db.execSQL(RadarContract.RatingPoiPending.SQL_CREATE);
        db.execSQL(RadarContract.RatingHistory.SQL_CREATE);
        db.execSQL(RadarContract.Countries.SQL_CREATE);
        db.execSQL(RadarContract.History.SQL_CREATE);
        db.execSQL(RadarContract.DeletePoiPending.SQL_CREATE);
        db.execSQL(RadarContract.DeletePoiPending.CREATE_TABLE_UNIQUE_INDEX);
        db.execSQL(RadarContract.EditedPoiPending.SQL_CREATE);
        db.execSQL(RadarContract.EditedPoiPending.CREATE_TABLE_UNIQUE_INDEX);
        db.execSQL(RadarContract.WaitingPoi.SQL_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade " + oldVersion + " -> " + newVersion);
        // every table is created with IF NOT EXISTS, so this only adds tables that are missing
        onCreate(db);
    }
}
