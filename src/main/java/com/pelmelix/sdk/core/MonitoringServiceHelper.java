/*
 * Runs the SDK's background chores: initialization, restarting data collection, boot handling,
 * cancelling a transmit alarm, copying the database in or out, recording uptime and flushing
 * statistics. Most chores have a direct method plus an Async wrapper that posts it to one shared
 * HandlerThread. Queued chores therefore run one at a time in posting order, so an initialize
 * posted first finishes before a later collection start or check. Each wrapper gives the task only
 * the application context, so the queued work does not keep the caller's own context alive.
 */
package com.pelmelix.sdk.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.pelmelix.sdk.messages.ApiResponseMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MonitoringServiceHelper {
    public static final String TAG = MonitoringServiceHelper.class.getSimpleName();
    public static final AppLogger logger = AppLogger.getMainLogger();

    /**
     * Both fields are null until getHandler first runs, and getHandler replaces them together.
     */
    public static Handler handler;
    public static HandlerThread handlerThread;
    /**
     * Synchronized so that two first callers cannot create two threads. A thread that has stopped
     * is replaced by a new one, and getLooper blocks until the new looper is ready, so the
     * returned handler can post at once.
     */
    public static synchronized Handler getHandler() {
        if (handlerThread == null || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread("SdkIntentServiceHelperThread", Process.THREAD_PRIORITY_FOREGROUND);
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            handler = new Handler(looper);
        }
        return handler;
    }

    public static void initialize(Context context, final String apiKey) {
        logger.debug(TAG, "Initialize: " + apiKey);
        final Context appContext = context.getApplicationContext();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                doInitialize(appContext, apiKey);
            }
        });
    }

    public static void doInitialize(Context context, final String apiKey) {
        logger.verbose(TAG, "handleInitialize");
        AppLogger appLogger = AppLogger.getMainLogger();
        // The state stays at START_INITIALIZE if no agent can be created; it moves to INITIALIZED
        // only in the branch below.
        SdkModel.getInstance().setState(ActionType.START_INITIALIZE);

        SdkCore.agent = SdkAgent.getInstance(context, apiKey);

        SdkCore.statusReporter = MonitoringStatsManager.getInstance(context);
        SdkCore.statusReporter.incrementCounter(MonitoringStatsManager.StatMetric.INITIALIZE);

        if(SdkCore.agent != null) {
            appLogger.info(TAG, "Initialize", apiKey, context.toString());
            SdkModel.getInstance().setState(ActionType.INITIALIZED);

            // The database is opened before collection starts, and collection is skipped while the
            // agent reports an opt-out.
            DatabaseHelper2.getInstance().open();

            if (!SdkCore.agent.isOptedOut()) {
                SdkCore.startDataCollection(context);
            }
        }
        else {
            appLogger.info(TAG, "Error initializing", apiKey);
        }

        // API key verification and device sync run whether or not the agent was created; a failed
        // sync is only logged at debug level.
        if(ApiKeyVerifier.getInstance().verifyApiKey(context).success) {
            //verification OK, sync the device
            ApiResponseMessage deviceSyncResponse = new DeviceSyncer().syncDevice(context);
            if(!deviceSyncResponse.success) {
                appLogger.debug(TAG, "Could not sync device at this time.", deviceSyncResponse.details);
            }
        }
    }

    /**
     * Starts data collection on the same thread, so it runs after an initialize posted before it.
     */
    public static void startDataCollectionAsync(Context context) {
        final Context appContext = context.getApplicationContext();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                SdkCore.startDataCollection(appContext);
            }
        });
    }

    public static void checkRunningAsync(Context context) {
        final Context appContext = context.getApplicationContext();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                checkRunning(appContext);
            }
        });
    }

    /**
     * Starts data collection again if the SDK is initialized and monitoring is automatic.
     *
     * @param context
     */
    public static void checkRunning(Context context) {
        logger.verbose(TAG, "handleCheckRunning");
        M2SdkController m2SdkController = null;
        // Any failure to get the controller is printed and leaves it null, so the check then does
        // nothing. Collection restarts only when the controller is both initialized and set to
        // automatic monitoring.
        try {
            m2SdkController = M2SdkController.getInstance(context);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        if(m2SdkController != null) {
            if(m2SdkController.isInitialized()) {
                if(m2SdkController.isMonitoringAutomatic()) {
                    m2SdkController.startDataCollection(context);
                }
            }
        }
    }

    public static void removeOldAlarm(Context context) {
        AppLogger.getMainLogger().debug(TAG, "Remove Old Alarm");
        // The intent is rebuilt with the same component, action and request code 0 because
        // AlarmManager.cancel matches a pending alarm by these intent fields, ignoring extras,
        // rather than by object identity.
        Intent data = new Intent(context, M2SdkService.class);
        data.setAction("com.pelmelix.m2appmonitor.transmit_data");
        PendingIntent sdkIntent = PendingIntent.getService(
                context, 0, data,
                PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sdkIntent);
    }

    public static void removeOldAlarmAsync(Context context) {
        final Context appContext = context.getApplicationContext();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                removeOldAlarm(appContext);
            }
        });
    }

    public static void scheduleBootCompleted(Context context) {
        final Context appContext = context.getApplicationContext();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                handleBootCompleted(appContext);
            }
        });
    }

    public static void exportDatabase(Context context, String dbName) {
        logger.verbose(TAG, "handleExportDatabase");

        try {
            // getExternalFilesDir returns null when shared storage is unavailable. The resulting
            // exception, like any copy failure, is caught and only logged at verbose level.
            String path = context.getExternalFilesDir(null).getPath();
            M2SdkController.getInstance(context).copyDatabase(path);
        } catch(Exception ex) {
            logger.verbose(TAG, "Error - " + ex.getMessage());
        }
    }

    public static void exportDatabaseAsync(Context context) {
        final Context appContext = context.getApplicationContext();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                exportDatabase(appContext, "appMonitor");
            }
        });
    }

    /**
     * Works in the reverse direction to exportDatabase: the file Overwrite.db in the app's
     * external files directory is written over the database named dbName, which is created first
     * if absent. Opening FileOutputStream without append truncates the old contents.
     */
    public static void copyDatabase(Context context, String dbName) {
        File home = context.getExternalFilesDir(null);
        if (home == null) {
            return;
        }
        File dbFile = new File(home, "Overwrite.db");
        File appDB = context.getDatabasePath(dbName);
        try {
            if (!appDB.exists()) {
                appDB.createNewFile();
            }
            try (InputStream in = new FileInputStream(dbFile);
                 OutputStream out = new FileOutputStream(appDB)) {

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop. Each write copies only
                // the len bytes just read, so a short final block adds no stale bytes from the
                // previous pass.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyDatabaseAsync(Context context) {
        final Context appContext = context.getApplicationContext();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                copyDatabase(appContext, "appMonitor");
            }
        });
    }

    public static void recordElapsedTime(Context context) {
        MonitoringStatsManager statsManager = MonitoringStatsManager.getInstance(context);
        SharedPreferences statsPreferences = context.getSharedPreferences("MonitoringStats", Context.MODE_PRIVATE);

        // elapsedRealtime counts milliseconds since boot, including deep sleep, so it restarts
        // from zero after a reboot.
        long currentTime = SystemClock.elapsedRealtime();
        long previousTime = statsPreferences.getLong("PREVIOUS_ELAPSED_TIME", -1);
        long timeSinceLastCheck = 0;
        // No stored value, or a stored 0, adds nothing. A negative difference means the clock
        // restarted: with a previous reading of 50000 and a current one of 20000 the difference is
        // -30000, so the 20000 ms since the reboot are added instead.
        if (previousTime > 0) {
            timeSinceLastCheck = currentTime - previousTime;
            if(timeSinceLastCheck < 0) {
                timeSinceLastCheck = currentTime;
            }
        }
        // Stores this reading as the start of the next interval; apply writes it asynchronously.
        statsPreferences.edit().putLong("PREVIOUS_ELAPSED_TIME", currentTime).apply();

        statsManager.addToTime(MonitoringStatsManager.StatMetric.SYSTEM_UP_TIME, timeSinceLastCheck);
    }

    public static void recordElapsedTimeAsync(Context context) {
        final Context appContext = context.getApplicationContext();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                recordElapsedTime(appContext);
            }
        });
    }

    public static void flushStats(Context context) {
        // Only hands off to the stats manager's own asynchronous submission; the Async variant
        // below also moves that hand-off onto the helper thread.
        MonitoringStatsManager.getInstance(context).submitStatsAsync();
    }

    public static void flushStatsAsync(Context context) {
        final Context appContext = context.getApplicationContext();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                flushStats(appContext);
            }
        });
    }

    /**
     * Handles a completed boot: if the SDK is initialized, data collection is started again when
     * monitoring is automatic, and the boot event is counted.
     */
    public static void handleBootCompleted(Context context) {
        logger.verbose(TAG, "handleBootCompleted");
        M2SdkController m2SdkController = null;
        try {
            m2SdkController = M2SdkController.getInstance(context);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        if (m2SdkController != null) {
            if(m2SdkController.isInitialized()) {
                if (m2SdkController.isMonitoringAutomatic()) {
                    m2SdkController.startDataCollection(context);
                }
                // The boot is counted whenever the SDK is initialized, even when monitoring is not
                // automatic.
                MonitoringStatsManager.getInstance(context).incrementCounter(MonitoringStatsManager.StatMetric.RECEIVER_ON_RECEIVE_BOOT_COMPLETE);
            }
        }
    }
}
