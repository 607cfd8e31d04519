/*
 * Logs at verbose level a snapshot of the SDK's stored data. It covers the collection-cycle
 * counter for each stats report key and the name, size and modification time of each file in the
 * app's files, databases and shared_prefs directories. It ends with the number of location points
 * held by LocationCollector. It needs M2SdkController.getContext() to return a context.
 */
package com.pelmelix.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class StorageDebugLogger {
    public static final String TAG = StorageDebugLogger.class.getSimpleName();
    public static AppLogger logger = AppLogger.getMainLogger();

    public static void logStoredFileInfo() {
        SharedPreferences statsPreferences = M2SdkController.getContext().getSharedPreferences("MonitoringStats", Context.MODE_PRIVATE);
        String statsReportKeysString = statsPreferences.getString("MONITORING_STATS_REPORT_KEYS", "");
        if(!statsReportKeysString.equalsIgnoreCase("")) {
            // The report keys are stored as one space-separated string. Each key is prefixed to
            // the metric's text to form the preference key, so key "a" reads "a" followed by that
            // metric name.
            ArrayList<String> statsReportKeys = new ArrayList<>(Arrays.asList(statsReportKeysString.split(" ")));
            for (int i = 0; i < statsReportKeys.size(); i++) {
                String key = statsReportKeys.get(i);
                int dataCollectionCycles = statsPreferences.getInt(key + MonitoringStatsManager.StatMetric.SERVICE_MONITORING_DATA_COLLECTION_CYCLES, 0);

                logger.verbose(TAG, "Data Collection Cycles", "Key: " + key + " - Cycles: " + dataCollectionCycles);
            }
        }

        // hh with a gives a 12-hour clock with an AM/PM marker. format accepts the long from
        // lastModified because DateFormat formats a Number as milliseconds since the epoch.
        Format dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.US);

        File localDataDir = M2SdkController.getContext().getFilesDir();
        File[] dataFiles = localDataDir.listFiles();
        logger.verbose(TAG, "Local File", localDataDir.getPath());
        // listFiles returns null when the directory does not exist or cannot be read, and in that
        // case only the path is logged.
        if (dataFiles != null) {
            for (File file : dataFiles) {
                logger.verbose(TAG, "Local File", file.getName() + ", " + file.length() + ", " + dateFormat.format(file.lastModified()));
            }
        }

        File localDatabasesDir = new File(M2SdkController.getContext().getDataDir(), "databases");
        File[] databaseFiles = localDatabasesDir.listFiles();
        logger.verbose(TAG, "Local File", localDatabasesDir.getPath());
        if (databaseFiles != null) {
            for (File file : databaseFiles) {
                logger.verbose(TAG, "Local File", file.getName() + ", " + file.length() + ", " + dateFormat.format(file.lastModified()));
            }
        }

        File localPrefsDir = new File(M2SdkController.getContext().getDataDir(), "shared_prefs");
        File[] prefsFiles = localPrefsDir.listFiles();
        logger.verbose(TAG, "Local File", localPrefsDir.getPath());
        if (prefsFiles != null) {
            for (File file : prefsFiles) {
                logger.verbose(TAG, "Local File", file.getName() + ", " + file.length() + ", " + dateFormat.format(file.lastModified()));
            }
        }

        logger.verbose(TAG, "Location points", Integer.toString(LocationCollector.getInstance().getLocations().size()));
    }
}
