package com.pelmelix.sdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

/**
 * Logs table row counts on its own thread, separate from the service's worker thread.
 */
public class DatabaseStatsLogger {
    public static HandlerThread statusThread;
    public static Handler handler;

    public static AppLogger logger = AppLogger.getMainLogger();

    /**
     * Synchronized so that only one status thread is created. It is recreated if the thread has
     * died.
     */
    public static synchronized Handler getHandler() {
        if (statusThread == null || !statusThread.isAlive()) {
            statusThread = new HandlerThread("SdkStatusThread", Process.THREAD_PRIORITY_FOREGROUND);
            statusThread.start();
            Looper serviceLooper = statusThread.getLooper();
            handler = new Handler(serviceLooper);
        }
        return handler;
    }

    public static void logTableCountsAsync(Context context) {
        // Make sure we pass the application context so the handler doesn't hold onto a window
        // context and leak
        final Context appContext = context.getApplicationContext();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                logTableCounts(appContext);
            }
        });
    }

    /**
     * Range is suppressed because getColumnIndex can return -1. Here the names come from the
     * cursor itself, so each one is found.
     */
    @SuppressLint("Range")
    public static void logTableCounts(Context context) {
        DatabaseHelper2 dbHelper = DatabaseHelper2.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Returns one row with one column per table. Each column name is the subquery text.
        String query =
                "SELECT\n" +
                        "(select count(*) from android_metadata),\n" +
                        "(select count(*) from battery_tbl),\n" +
                        "(select count(*) from deviceinfo_tbl),\n" +
                        "(select count(*) from devicestats_tbl),\n" +
                        "(select count(*) from location_tbl),\n" +
                        "(select count(*) from mobile_signal_info_tbl),\n" +
                        "(select count(*) from no_signal_tbl),\n" +
                        "(select count(*) from wifi_info_tbl);";

        Cursor cursor = db.rawQuery(query, null);
        StringBuilder tableInfo = new StringBuilder();
        // An empty result leaves the logged text empty rather than "None".
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                for (String columnName : cursor.getColumnNames()) {
                    tableInfo.append(columnName).append(" = ").append(cursor.getInt(cursor.getColumnIndex(columnName))).append("\n");
                }
            }
            cursor.close();
        } else {
            tableInfo.append("None");
        }
        logger.info("Stats", "Table Counts", tableInfo.toString());
    }
}
