/*
 * Keeps per-day counters and accumulated times for SDK lifecycle and collection events in a
 * private SharedPreferences file, and turns each day's values into an ApiRequestMessage report.
 * Recording methods call rotateDateKey first, which notices a new day, writes the previous day's
 * report to a private file through saveReport, and adds the day key to a space-separated key list.
 * Two repeating alarms aimed at M2SdkReceiver are scheduled here: one on an 8-hour cycle starting
 * at a per-device time of day, and one every 15 minutes. submitStatsAsync later sends the stored
 * report files, deleting each one that is accepted, and purges counters older than ten days. The
 * single instance and the static enabled switch are shared by all callers.
 */
package com.pelmelix.sdk.core;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.pelmelix.sdk.messages.ApiRequestMessage;
import com.pelmelix.sdk.messages.ApiResponseMessage;
import com.pelmelix.sdk.messages.MonitoringStatsMessage;
import com.pelmelix.sdk.receiver.M2SdkReceiver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * <p>This class stores and transmits monitoring stats report</p>
 *
 */
public class MonitoringStatsManager  {

    /**
     * Static switch shared by all callers. When false, the recording methods, scheduleAlarms and
     * submitStatsAsync return without touching storage, while building, saving and cancelling
     * still run.
     */
    public static boolean enabled = true;

    /**
     * Named counters. Each constant's label is the suffix of its preferences key, and the same
     * label with colons turned into underscores is the name of the report builder field that
     * receives its value.
     */
    public enum StatMetric  {

        INITIALIZE ("initialize"),
        SETUP_CONTROLLER ("initialize:setupController"),
        CONTROLLER_SETUP ("initialize:controllerSetup"),
        RESET_CONTROLLER ("initialize:resetController"),
        RESET_CONTROLLER_FAILED ("initialize:resetControllerFailed"),
        START ("start"),
        STOP ("stop"),
        INITIAL_SETUP_START ("initialSetup:start"),
        INITIAL_SETUP_RUN ("initialSetup:run"),
        INITIAL_SETUP_STORAGE_FULL ("initialSetup:storageFull"),
        INITIAL_SETUP_COMPLETE ("initialSetup:complete"),
        START_MONITORING ("startMonitoring"),
        START_MONITORING_STORAGE_FULL("startMonitoring:storageFull"),
        START_MONITORING_START_SERVICE("startMonitoring:startService"),
        STOP_MONITORING ("stopMonitoring"),
        SERVICE_MONITOR ("service:monitor"),
        SERVICE_TRANSMIT_DATA ("service:transmitData"),
        SERVICE_ON_CREATE ("service:onCreate"),
        SERVICE_LOW_MEMORY ("service:onLowMemory"),
        SERVICE_ON_DESTROY ("service:onDestroy"),
        SERVICE_MONITORING_INITIALIZE ("service:monitoring:initialize"),
        SERVICE_MONITORING_VALIDITY_CHECK_FAILURE ("service:monitoring:validityCheckFailure"),
        SERVICE_MONITORING_DATA_COLLECTION_CYCLES ("service:monitoring:dataCollectionCycles"),
        SERVICE_MONITORING_DATA_COLLECTION_TIME ("service:monitoring:dataCollectionTime"),
        SERVICE_MONITORING_UP_TIME ("service:monitoring:upTime"),
        SERVICE_MONITORING_PURGE_DATABASE ("service:monitoring:purgeDatabase"),
        SERVICE_MONITORING_PURGE_DATABASE_LOGDATARECORDS ("service:monitoring:purgeDatabase:logDataRecords"),
        SERVICE_MONITORING_PURGE_DATABASE_APPUSAGEEVENTSRECORDS ("service:monitoring:purgeDatabase:appUsageEventsRecords"),
        SERVICE_MONITORING_PURGE_DATABASE_SYSTEMCPULOGRECORDS ("service:monitoring:purgeDatabase:systemCpuLogRecords"),
        SERVICE_MONITORING_PURGE_DATABASE_BATTERYLOGRECORDS ("service:monitoring:purgeDatabase:batteryLogRecords"),
        SERVICE_MONITORING_PURGE_DATABASE_WIFIINFOLOGRECORDS ("service:monitoring:purgeDatabase:wifiInfoLogRecords"),
        SERVICE_MONITORING_PURGE_DATABASE_MOBILESIGNALINFOLOGRECORDS ("service:monitoring:purgeDatabase:mobileSignalInfoLogRecords"),
        SERVICE_MONITORING_PURGE_DATABASE_MOBILEINFOLOGRECORDS ("service:monitoring:purgeDatabase:mobileInfoLogRecords"),
        SERVICE_MONITORING_PURGE_DATABASE_LOCATIONLOGRECORDS ("service:monitoring:purgeDatabase:locationLogRecords"),
        SERVICE_MONITORING_PURGE_DATABASE_APP_SESSIONS ("service:monitoring:purgeDatabase:appSessions"),
        SERVICE_MONITORING_PURGE_DATABASE_APP_DATA_USAGE_EVENTS ("service:monitoring:purgeDatabase:appDataUsageEvents"),
        SERVICE_MONITORING_PURGE_DATABASE_NO_SIGNAL_RECORDS ("service:monitoring:purgeDatabase:noSignalRecords"),
        SERVICE_MONITORING_UPDATE_DATABASE ("service:monitoring:updateDatabase"),
        SERVICE_MONITORING_UPDATE_DATABASE_LOGDATA_RECORD_INSERT_ATTEMPTS ("service:monitoring:updateDatabase:logData:recordInsertAttempts"),
        SERVICE_MONITORING_UPDATE_DATABASE_LOGDATA_RECORD_INSERTS_FAILED ("service:monitoring:updateDatabase:logData:recordInsertsFailed"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_APP_DATA_LOGS_ACCEPTED ("service:transmitData:submittedLogsAccepted"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_BATTERY_LOGS_ACCEPTED ("service:transmitData:submittedBatteryLogsAccepted"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_CPU_LOGS ("service:transmitData:submittedCPULogs"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_CPU_LOGS_ACCEPTED ("service:transmitData:submittedCPULogsAccepted"),
        RECEIVER_ON_RECEIVE ("receiver:onReceive"),
        RECEIVER_ON_RECEIVE_PACKAGE_CHANGED ("receiver:packageChanged"),
        RECEIVER_ON_RECEIVE_BOOT_COMPLETE ("receiver:bootComplete"),
        RECEIVER_ON_RECEIVE_CONNECTION_CHANGED ("receiver:connectionChanged"),
        LOGGER_TOTEL_ERROR_COUNT ("logger:totalErrorCount"),
        SYSTEM_UP_TIME ("system:uptime"),
        TIME_CHANGE_BACK ("timeChangeBack"),
        TIME_CHANGE_FORWARD ("timeChangeForward"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_MOBILE_LOGS ("service:transmitData:submittedMobileLogs"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_WIFI_LOGS ("service:transmitData:submittedWifiLogs"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_NO_SIGNAL_LOGS ("service:transmitData:submittedNoSignalLogs"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_NETWORK_DIAGNOSTIC_LOGS ("service:transmitData:submittedNetworkDiagnosticLogs"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_NETWORK_PACKET_SENT ("service:transmitData:submittedNetworkPacket"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_NETWORK_PACKET_ACCEPTED ("service:transmitData:submittedNetworkPacketAccepted"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_LOCATION_LOGS ("service:transmitData:submittedLocationLogs"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_LOCATION_PACKET_SENT ("service:transmitData:submittedLocationPacketSent"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_LOCATION_PACKET_ACCEPTED ("service:transmitData:submittedLocationPacketAccepted"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_APP_SESSIONS ("service:transmitData:submittedAppSessions"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_DATA_USAGE_EVENTS ("service:transmitData:submittedDataUsageEvents"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_APPLICATION_EVENTS_PACKET_SENT ("service:transmitData:submittedApplicationEventsPacket"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_APPLICATION_EVENTS_PACKET_ACCEPTED ("service:transmitData:submittedApplicationEventsPacketAccepted"),
        MNSI_COLLECTED ("mnsi:collected"),
        LOCATION_COLLECTED ("location:collected"),
        SYSTEM_BATTERY_INFO_COLLECTED ("systemBatteryInfo:collected"),
        APP_SESSIONS_COLLECTED ("appSessions:collected"),
        APP_DATA_USAGE_EVENTS_COLLECTED ("appDataUsageEvents:collected"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_SYSTEM_CPU_LOGS ("service:transmitData:submittedSystemCPULogs"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_SYSTEM_CPU_LOGS_PACKET_SENT ("service:transmitData:submittedSystemCPULogPacket"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_SYSTEM_CPU_LOGS_PACKET_ACCEPTED ("service:transmitData:submittedSystemCPULogPacketAccepted"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_BATTERY_LOGS ("service:transmitData:submittedBatteryLogs"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_BATTERY_LOGS_PACKET_SENT ("service:transmitData:submittedBatteryLogsPacket"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_BATTERY_LOGS_PACKET_ACCEPTED ("service:transmitData:submittedBatteryLogsPacketAccepted"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_APP_DATA_LOGS ("service:transmitData:submittedAppDataLogs"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_APP_DATA_LOGS_PACKET_SENT ("service:transmitData:submittedAppDataLogsPacket"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_APP_DATA_LOGS_PACKET_ACCEPTED ("service:transmitData:submittedAppDataLogsPacketAccepted"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_APP_USAGE_EVENTS_PACKET_SENT ("service:transmitData:submittedAppUsageEventsPacket"),
        SERVICE_TRANSMIT_DATA_SUBMITTED_APP_USAGE_EVENTS_PACKET_ACCEPTED ("service:transmitData:submittedAppUsageEventsPacketAccepted"),
        NDT_CHECK_FOR_TEST_FULL ("ndt:checkForTestFull"),
        NDT_CHECK_FOR_TEST_LATENCY ("ndt:checkForTestLatency"),
        NDT_CHECK_FOR_TEST_DOWNLOAD ("ndt:checkForTestDownload"),
        NDT_CHECK_FOR_TEST_UPLOAD ("ndt:checkForTestUpload"),
        NDT_START_TEST_FULL("ndt:startTestFull"),
        NDT_START_TEST_LATENCY("ndt:startTestLatency"),
        NDT_START_TEST_DOWNLOAD("ndt:startTestDownload"),
        NDT_START_TEST_UPLOAD("ndt:startTestUpload"),
        NDT_TEST_COMPLETED_FULL("ndt:testCompletedFull"),
        NDT_TEST_COMPLETED_LATENCY("ndt:testCompletedLatency"),
        NDT_TEST_COMPLETED_DOWNLOAD("ndt:testCompletedDownload"),
        NDT_TEST_COMPLETED_UPLOAD("ndt:testCompletedUpload")
        ;

        /**
         * Because toString returns this label, concatenating a constant with a string, as the key
         * code does, inserts the label rather than the constant name.
         */
        public String label;

        StatMetric(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }

        /**
         * Returns a new hand-written array of constants. A constant added to the enum appears here
         * only if it is also added to this list, whereas the report and purge loops iterate
         * values().
         */
        public static StatMetric[] getAll()    {
            return new StatMetric[]{INITIALIZE, SETUP_CONTROLLER, CONTROLLER_SETUP,
                    RESET_CONTROLLER, RESET_CONTROLLER_FAILED, START, STOP,
                    INITIAL_SETUP_START, INITIAL_SETUP_RUN, INITIAL_SETUP_STORAGE_FULL, INITIAL_SETUP_COMPLETE,
                    START_MONITORING, START_MONITORING_STORAGE_FULL, START_MONITORING_START_SERVICE, STOP_MONITORING,
                    SERVICE_MONITOR, SERVICE_TRANSMIT_DATA, SERVICE_ON_CREATE, SERVICE_LOW_MEMORY, SERVICE_ON_DESTROY,
                    SERVICE_MONITORING_INITIALIZE, SERVICE_MONITORING_VALIDITY_CHECK_FAILURE,
                    SERVICE_MONITORING_DATA_COLLECTION_CYCLES, SERVICE_MONITORING_DATA_COLLECTION_TIME,
                    SERVICE_MONITORING_UP_TIME,
                    SERVICE_MONITORING_PURGE_DATABASE, SERVICE_MONITORING_PURGE_DATABASE_LOGDATARECORDS,
                    SERVICE_MONITORING_PURGE_DATABASE_APPUSAGEEVENTSRECORDS,
                    SERVICE_MONITORING_PURGE_DATABASE_SYSTEMCPULOGRECORDS,
                    SERVICE_MONITORING_PURGE_DATABASE_BATTERYLOGRECORDS,
                    SERVICE_MONITORING_PURGE_DATABASE_WIFIINFOLOGRECORDS,
                    SERVICE_MONITORING_PURGE_DATABASE_MOBILESIGNALINFOLOGRECORDS,
                    SERVICE_MONITORING_PURGE_DATABASE_MOBILEINFOLOGRECORDS,
                    SERVICE_MONITORING_PURGE_DATABASE_LOCATIONLOGRECORDS,
                    SERVICE_MONITORING_PURGE_DATABASE_APP_SESSIONS,
                    SERVICE_MONITORING_PURGE_DATABASE_APP_DATA_USAGE_EVENTS,
                    SERVICE_MONITORING_PURGE_DATABASE_NO_SIGNAL_RECORDS,
                    SERVICE_MONITORING_UPDATE_DATABASE,
                    SERVICE_MONITORING_UPDATE_DATABASE_LOGDATA_RECORD_INSERT_ATTEMPTS,
                    SERVICE_MONITORING_UPDATE_DATABASE_LOGDATA_RECORD_INSERTS_FAILED,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_APP_DATA_LOGS_ACCEPTED,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_BATTERY_LOGS_ACCEPTED, SERVICE_TRANSMIT_DATA_SUBMITTED_CPU_LOGS,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_CPU_LOGS_ACCEPTED,
                    RECEIVER_ON_RECEIVE, RECEIVER_ON_RECEIVE_PACKAGE_CHANGED, RECEIVER_ON_RECEIVE_BOOT_COMPLETE,
                    RECEIVER_ON_RECEIVE_CONNECTION_CHANGED,
                    LOGGER_TOTEL_ERROR_COUNT, SYSTEM_UP_TIME,
                    TIME_CHANGE_BACK, TIME_CHANGE_FORWARD,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_MOBILE_LOGS,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_WIFI_LOGS,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_NO_SIGNAL_LOGS,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_NETWORK_DIAGNOSTIC_LOGS,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_NETWORK_PACKET_SENT,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_NETWORK_PACKET_ACCEPTED,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_LOCATION_LOGS,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_LOCATION_PACKET_SENT,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_LOCATION_PACKET_ACCEPTED,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_APP_SESSIONS,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_DATA_USAGE_EVENTS,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_APPLICATION_EVENTS_PACKET_SENT,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_APPLICATION_EVENTS_PACKET_ACCEPTED,
                    MNSI_COLLECTED,
                    LOCATION_COLLECTED,
                    SYSTEM_BATTERY_INFO_COLLECTED,
                    APP_SESSIONS_COLLECTED,
                    APP_DATA_USAGE_EVENTS_COLLECTED,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_SYSTEM_CPU_LOGS,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_SYSTEM_CPU_LOGS_PACKET_SENT,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_SYSTEM_CPU_LOGS_PACKET_ACCEPTED,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_BATTERY_LOGS,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_BATTERY_LOGS_PACKET_SENT,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_BATTERY_LOGS_PACKET_ACCEPTED,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_APP_DATA_LOGS,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_APP_DATA_LOGS_PACKET_SENT,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_APP_DATA_LOGS_PACKET_ACCEPTED,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_APP_USAGE_EVENTS_PACKET_SENT,
                    SERVICE_TRANSMIT_DATA_SUBMITTED_APP_USAGE_EVENTS_PACKET_ACCEPTED,
                    NDT_CHECK_FOR_TEST_FULL,
                    NDT_CHECK_FOR_TEST_LATENCY,
                    NDT_CHECK_FOR_TEST_DOWNLOAD,
                    NDT_CHECK_FOR_TEST_UPLOAD,
                    NDT_START_TEST_FULL,
                    NDT_START_TEST_LATENCY,
                    NDT_START_TEST_DOWNLOAD,
                    NDT_START_TEST_UPLOAD,
                    NDT_TEST_COMPLETED_FULL,
                    NDT_TEST_COMPLETED_LATENCY,
                    NDT_TEST_COMPLETED_DOWNLOAD,
                    NDT_TEST_COMPLETED_UPLOAD
            };
        }

    }

    /**
     * Used both as the PendingIntent request code and as an intent extra. This keeps the report
     * alarm distinct from the uptime alarm and lets cancel match the same intent again.
     */
    private static final int ALARM_FLAG = 789452;
    private static final int ALARM_FLAG_UPTIME = 145638; //Flag for recording device uptime
    /**
     * Metrics stored with putLong rather than putInt. buildReport reads these back with getLong,
     * so this set must match the three metrics that incrementCounter routes to addToTime.
     */
    public static StatMetric longMetrics[] =
            {StatMetric.SERVICE_MONITORING_DATA_COLLECTION_TIME,
                    StatMetric.SERVICE_MONITORING_UP_TIME,
                    StatMetric.SYSTEM_UP_TIME};

    /**
     * Metrics that keep a per-hour counter beside their daily one, stored under the daily key plus
     * a colon and the two-digit hour.
     */
    public static final StatMetric hourlyMetricArray[] =
            {StatMetric.MNSI_COLLECTED,
                    StatMetric.LOCATION_COLLECTED,
                    StatMetric.SYSTEM_BATTERY_INFO_COLLECTED,
                    StatMetric.APP_SESSIONS_COLLECTED,
                    StatMetric.APP_DATA_USAGE_EVENTS_COLLECTED};
    /**
     * Fixed-size list view over the array, used for contains checks in addToCount and
     * removeStatsFor and iterated by the hourly report.
     */
    public static final List<StatMetric> hourlyMetrics = Arrays.asList(hourlyMetricArray);

    /**
     * Set by the constructor itself, so a second direct construction is refused. getInstance
     * returns null if construction threw.
     */
    public static MonitoringStatsManager instance = null;

    /**
     * Synchronized, so concurrent first calls create at most one instance. The context matters
     * only on the first successful call; later arguments are ignored.
     */
    public static synchronized MonitoringStatsManager getInstance(Context context)  {
        if (instance == null) {
            try {
                instance = new MonitoringStatsManager(context);
            } catch (Exception ex)  {
                ex.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Application context taken in the constructor, so this long-lived singleton does not keep the
     * caller's activity or service alive.
     */
    public Context context;
    /**
     * Private preferences file holding the counters, hourly buckets, report key list, last known
     * key, recorded time, status index and daily alarm time.
     */
    public SharedPreferences prefs;
    /**
     * Milliseconds after local midnight at which the 8-hour report alarm cycle starts. It is drawn
     * once and persisted.
     */
    public int alarmTimeInDay;
    /**
     * Source of wall time for the hourly bucket and the time-change checks. The day key and the
     * report timestamps read Calendar and System directly instead.
     */
    public Clock clock = SystemClock2.INSTANCE;

    /**
     * Day prefix currently receiving counts, in the form yyyy-MM-dd followed by a colon. It stays
     * empty until rotateDateKey first loads or creates it.
     */
    public String currentKey = "";

    /**
     * Formats the present day, taken from the default Calendar, into the colon-terminated prefix
     * used for keys.
     */
    public String getCurrentDate() {
        Date calendar = Calendar.getInstance().getTime();
        return formatDate(calendar);
    }

    /**
     * Two-digit 24-hour value, 00 to 23, of the clock's present time, used as the hourly bucket
     * suffix.
     */
    public String getCurrentHour()  {
        return formatHour(new Date(clock.now()));
    }

    /**
     * Creates a new formatter on each call, so no SimpleDateFormat instance, which is not
     * thread-safe, is shared. Locale.US keeps ASCII digits, so purgeOldReports can parse the parts
     * back by position, and the trailing colon separates the date from the label when the two are
     * concatenated.
     */
    public String formatDate(Date date) {
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd:", Locale.US);
        return dateFormat.format(date);
    }

    /**
     * HH gives hours 00 to 23 with a leading zero, which is the same text removeStatsFor rebuilds
     * with %02d.
     */
    public String formatHour(Date date) {
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("HH", Locale.US);
        return dateFormat.format(date);
    }

    /**
     * Daily key for a metric on a given day: the date prefix followed by the label, for example
     * the prefix followed by start for START.
     */
    public String dateMetricKey(StatMetric metric, Date date)  {
        return formatDate(date) + metric;
    }

    /**
     * Hourly key: the daily key, a colon, then the hour of date. This matches what addToCount
     * writes for hourly metrics.
     */
    public String hourlyMetricKey(StatMetric metric, Date date) {
        return dateMetricKey(metric, date) + ":" + formatHour(date);
    }

    /**
     * Raises the persisted report sequence number by one. apply writes asynchronously, so true
     * only means the edit was queued.
     */
    public boolean incrementStatusIndex()  {
        if (enabled) {
            try {
                // A missing value reads as 0, so the first stored index is 1.
                int statusIndex = prefs.getInt("STATUS_INDEX", 0) + 1;
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putInt("STATUS_INDEX", statusIndex);
                prefsEditor.apply();
                return true;
            }   catch (Exception e)    {
                return false;
            }
        }
        return false;
    }

    /**
     * The three time metrics go through addToTime because they are stored as longs. For them, an
     * increment of 1 adds one millisecond, not one event.
     */
    public boolean incrementCounter(StatMetric metric) {
        if (StatMetric.SERVICE_MONITORING_DATA_COLLECTION_TIME == metric ||
                StatMetric.SYSTEM_UP_TIME == metric ||
                StatMetric.SERVICE_MONITORING_UP_TIME == metric)   {
            return addToTime(metric, 1);
        } else {
            return addToCount(metric, 1);
        }
    }

    /**
     * Adds value milliseconds to a long counter for the current day. Rotating first means a value
     * recorded just after midnight lands under the new day, after the finished day has been saved.
     */
    public boolean addToTime(StatMetric metric, long value) {
        if (enabled) {
            rotateDateKey();
            String id = metric.toString();
            try {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                // The key is the day prefix plus the label, for example the prefix followed by
                // service:monitoring:upTime.
                String key = currentKey + id;
                // Reading with getLong a key that was written as an int throws ClassCastException,
                // which lands in the catch and returns false.
                long current = prefs.getLong(key, 0);
                current += value;
                prefsEditor.putLong(key, current);
                prefsEditor.apply();
                return true;
            } catch (Exception e) {
                return false;
            }
        } else  {
            return false;
        }
    }

    /**
     * Adds value to the current day's integer counter. For hourly metrics it also adds to the
     * bucket for the clock's current hour, in the same editor, so both values are applied
     * together.
     */
    public boolean addToCount(StatMetric metric, int value) {
        if (enabled) {
            rotateDateKey();
            String id = metric.toString();
            try {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                String key = currentKey + id;
                int current = prefs.getInt(key, 0);
                current += value;
                prefsEditor.putInt(key, current);
                if (hourlyMetrics.contains(metric)) {
                    // For example, a MNSI_COLLECTED count made at 14:xx goes to the prefix
                    // followed by mnsi:collected:14.
                    String hourKey = key + ":" + getCurrentHour();
                    int hourlyCurrent = prefs.getInt(hourKey, 0);
                    hourlyCurrent += value;
                    prefsEditor.putInt(hourKey, hourlyCurrent);
                }
                prefsEditor.apply();
                return true;
            } catch (Exception e) {
                return false;
            }
        } else  {
            return false;
        }
    }

    /**
     * Reads only hourly bucket keys, so it returns 0 for metrics that have no hourly counter. The
     * bucket is chosen by the hour of date.
     */
    public int getStatCount(StatMetric metric, Date date)  {
        return prefs.getInt(hourlyMetricKey(metric, date), 0);
    }

    /**
     * Called before each counter write. On first use it restores the day in progress from
     * LAST_KNOWN_KEY, so a process restart keeps adding to the day that was open.
     */
    public final void rotateDateKey()  {
        String newKey = getCurrentDate();
        if (currentKey.equalsIgnoreCase(""))    {
            currentKey = prefs.getString("LAST_KNOWN_KEY", "");
        }
        // Three cases. If nothing is stored, the current day starts. If a different day is stored,
        // that day's report is saved to a file before switching. If it is the same day, the method
        // returns without any write.
        if (currentKey.equalsIgnoreCase(""))    {
            currentKey = newKey;
        } else if (!currentKey.equalsIgnoreCase(newKey))    {
            // The finished day's counters are built into a report and written to a file named
            // after that day, which submitStoredFiles sends later.
            saveReport(currentKey, false);
            currentKey = newKey;
        } else  {
            return;
        }
        // The new day key joins the stored key list, so purgeOldReports can later find and delete
        // its counters.
        addReportKey(currentKey);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("LAST_KNOWN_KEY", currentKey);
        prefsEditor.apply();
    }

    /**
     * Wall-clock time persisted by the last enabled checkTimeChange call, or 0 if there was none.
     */
    public long getRecordedTime()  {
        return prefs.getLong("RECORDED_TIME", 0);
    }

    /**
     * Elapsed-realtime reading from the previous checkTimeChange call. It is kept only in memory,
     * so the first call after a process start just sets the baseline.
     */
    public long lastElapsedTime = 0;

    /**
     * Compares how far the wall clock moved with how far the monotonic elapsed clock moved since
     * the previous call, so clock changes are counted, and adds service uptime from the elapsed
     * clock.
     */
    public void checkTimeChange()  {
        if (enabled) {
            long recordedTime = getRecordedTime();
            long currentTime = clock.now();
            if (currentTime < recordedTime) {
                //Previous update time is greater than current. Count a backward time change.
                incrementCounter(StatMetric.TIME_CHANGE_BACK);
            }

            long elapsedTime = SystemClock.elapsedRealtime();
            if (lastElapsedTime != 0) {
                // controlTime is the wall-clock gap minus the elapsed gap. For example, if wall
                // time moved 30 minutes while elapsed time moved 15, controlTime is 15 minutes,
                // which is above the 10-minute threshold, so one forward change is counted.
                long controlTime = currentTime - recordedTime;
                long passedTime = elapsedTime - lastElapsedTime;
                controlTime -= passedTime;
                long THRESHOLD = 1000 * 60 * 10;    //10 minute threshold
                if ((controlTime - THRESHOLD) > 0) {
                    incrementCounter(StatMetric.TIME_CHANGE_FORWARD);
                }
                // Uptime is added only when elapsed time grew, and by less than 20 minutes
                // (1,200,000 ms). A 15-minute gap adds 900,000 ms; a 25-minute gap adds nothing.
                if (elapsedTime > lastElapsedTime)  {
                    long newUptime = elapsedTime - lastElapsedTime;
                    final long MAX_ADD = 1000 * 60 * 20;    //20 minutes
                    if (newUptime < MAX_ADD) {
                        addToTime(StatMetric.SERVICE_MONITORING_UP_TIME, newUptime);
                    }
                }
            }
            // Baseline and recorded time are refreshed on every enabled call, including calls that
            // counted a change, so the next call measures from here.
            lastElapsedTime = elapsedTime;
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putLong("RECORDED_TIME", currentTime);
            prefsEditor.apply();
        }
    }

    /**
     * Returns today's local midnight plus alarmTimeInDay. For example, 19,800,000 ms gives 05:30
     * today. The result can be earlier than now.
     */
    public long getAlarmStartMillis()  {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);   //midnight
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.add(Calendar.MILLISECOND, alarmTimeInDay);
        return now.getTimeInMillis();
    }

    /**
     * Field initialisers run before the constructor body, so the constructor can log immediately.
     */
    public AppLogger logger = AppLogger.getMainLogger();

    /**
     * Throws if an instance already exists. Otherwise it registers itself as the instance first,
     * loads or draws the daily alarm time, and schedules alarms unless the user has opted out of
     * data collection.
     */
    public MonitoringStatsManager(Context context) throws Exception  {
        logger.debug("MonitoringStats", "MonitoringStats constructor: " + context);
        if (instance != null)   {
            throw new Exception("This is a singleton.  Only one instance should be created.");
        }
        instance = this;
        this.context = context.getApplicationContext();

        prefs = context.getSharedPreferences("MonitoringStats", Context.MODE_PRIVATE);
        alarmTimeInDay = prefs.getInt("ALARM_TIME_IN_DAY", 0);
        // On first run, draws a random hour from 0 to 23 and a minute from 0 to 59 and converts
        // them to milliseconds. For example, hour 5 and minute 30 give 330 minutes, or 19,800,000
        // ms. The maximum, 86,340,000 ms, fits in an int, and the value is stored so the device
        // keeps the same time on later runs.
        if (alarmTimeInDay == 0)   {
            Random random = new Random();
            alarmTimeInDay = random.nextInt(24);
            alarmTimeInDay *= 60;
            alarmTimeInDay += random.nextInt(60);
            alarmTimeInDay *= 1000 * 60;
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putInt("ALARM_TIME_IN_DAY", alarmTimeInDay);
            prefsEditor.apply();
        }

        if (!M2SdkController.isOptedOutOfDataCollection())    {
            logger.verbose("MonitoringStats", "User has opted in, ok to reset alarms");
            scheduleAlarms();
        }
    }

    /**
     * Cancels and re-registers both repeating alarms, so repeated calls do not stack duplicates.
     * Returns the report alarm's first trigger time, or 0 when disabled.
     */
    public long scheduleAlarms()   {
        if (enabled) {
            logger.verbose("MonitoringStats", "Reset monitoring stats alarms");
            long startMillis = getAlarmStartMillis();
            long currentTime = System.currentTimeMillis();

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            PendingIntent statsIntent = createAlarmIntent(context, ALARM_FLAG, "com.pelmelix.m2appinsight.sdk.action.ACTION_SUBMIT_MONITORING_STATS");
            alarmManager.cancel(statsIntent);

            // 8 hours is 28,800,000 ms, so starting from the daily time the report alarm fires
            // three times a day. RTC alarms do not wake a sleeping device; they are delivered when
            // it next wakes.
            final int STATS_INTERVAL = 8 * 60 * 60 * 1000;      //Interval of 8 hours
            alarmManager.setRepeating(AlarmManager.RTC, startMillis, STATS_INTERVAL, statsIntent);

            PendingIntent uptimeIntent = createAlarmIntent(context, ALARM_FLAG_UPTIME, "com.pelmelix.m2appinsight.sdk.action.ACTION_RECORD_DEVICE_UPTIME");
            alarmManager.cancel(uptimeIntent);

            final int UPTIME_INTERVAL = 15 * 60 * 1000;         //Interval of 15 minutes
            // The uptime alarm first fires one interval, 900,000 ms, from now rather than at a
            // fixed time of day.
            alarmManager.setRepeating(AlarmManager.RTC, currentTime + UPTIME_INTERVAL, UPTIME_INTERVAL, uptimeIntent);
            return startMillis;
        } else  {
            return 0;
        }
    }

    /**
     * Cancels by building PendingIntents equal to the scheduled ones: same receiver, action and
     * request code.
     */
    public void cancelAlarms() {
        logger.verbose("MonitoringStats", "Cancel monitoring stats alarms");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent statsIntent = createAlarmIntent(context, ALARM_FLAG, "com.pelmelix.m2appinsight.sdk.action.ACTION_SUBMIT_MONITORING_STATS");
        alarmManager.cancel(statsIntent);
        PendingIntent uptimeIntent = createAlarmIntent(context, ALARM_FLAG_UPTIME, "com.pelmelix.m2appinsight.sdk.action.ACTION_RECORD_DEVICE_UPTIME");
        alarmManager.cancel(uptimeIntent);
    }

    /**
     * flag is used as both the request code and an extra. PendingIntents with different request
     * codes are kept separate, so the two alarms do not replace each other. FLAG_MUTABLE states
     * mutability explicitly, which newer Android versions require.
     */
    public final PendingIntent createAlarmIntent(Context context, int flag, String action)  {
        Intent intent = new Intent(context, M2SdkReceiver.class);
        intent.putExtra("ALARM_FLAG", flag);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, flag,
                intent, PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Guard against building a report while another build is in progress. It is cleared in
     * buildReport's finally block.
     */
    public boolean buildingReport = false;


    /**
     * Keeps a space-separated list of day keys in preferences. The key is added when the list is
     * empty or does not already contain the current day key.
     */
    public final void addReportKey(String key)   {
        String storedKeys = prefs.getString("MONITORING_STATS_REPORT_KEYS", "");
        if (!storedKeys.equalsIgnoreCase("")) {
            // The containment check is a substring test against currentKey. rotateDateKey passes
            // currentKey as key, so on that path the two are the same value.
            if (!storedKeys.contains(currentKey)) {
                storedKeys = storedKeys + " " + key;
            }
        } else  {
            storedKeys = key;
        }
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("MONITORING_STATS_REPORT_KEYS", storedKeys);
        prefsEditor.apply();
    }

    /**
     * Removes the first entry equal to key from the space-separated list. The substring pre-check
     * skips the split and the write when key is absent.
     */
    public final void removeReportKey(String key)   {
        String storedKeys = prefs.getString("MONITORING_STATS_REPORT_KEYS", "");
        if (!storedKeys.equalsIgnoreCase("") && storedKeys.contains(key)) {
            List<String> items = new ArrayList<>(Arrays.asList(storedKeys.split(" ")));
            items.remove(key);
            storedKeys = TextUtils.join(" ", items);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("MONITORING_STATS_REPORT_KEYS", storedKeys);
            prefsEditor.apply();
        }
    }

    /**
     * Builds the daily report for key, or for the day in progress when key is empty, from stored
     * counters plus a snapshot of device and SDK state taken now. Returns null while another build
     * is running, and each completed call advances the status index.
     */
    public ApiRequestMessage buildReport(String key)  {

        if (buildingReport) {
            return null;
        }

        long startProcessingTime = SystemClock.elapsedRealtime();

        buildingReport = true;
        try {

            if (key.equalsIgnoreCase(""))    {
                key = currentKey;
            }

            M2SdkController controller = null;
            Calendar timestamp = Calendar.getInstance();
            long timestampMS = timestamp.getTimeInMillis();

            // A failure to obtain the controller is logged and tolerated; storage-full is then
            // reported as 0.
            try {
                controller = M2SdkController.getInstance(context);

            } catch (Exception e) {
                logger.error("MonitoringStats", "Error creating controller", e);
            }

            SdkModel model = SdkModel.getInstance();
            ApiRequestMessage.Builder builder = HttpConnectionUtils.buildRequestBuilder(context);
            builder.device_id(model.getDeviceId()).persistent_mode(SdkCore.isDataPending())
                    .android_version(Build.VERSION.SDK_INT)
                    .message_create_time(timestamp.getTimeInMillis());

            MonitoringStatsMessage.Builder monitoringStatsBuilder = new MonitoringStatsMessage.Builder();
            // The report carries the index as it was before the increment, so consecutive reports
            // get consecutive numbers starting at 0.
            monitoringStatsBuilder.status_index = prefs.getInt("STATUS_INDEX", 0);
            incrementStatusIndex();

            if (M2SdkController.hasRequiredPermissions(context)) {
                monitoringStatsBuilder.permissions_accepted = 1;
            } else {
                monitoringStatsBuilder.permissions_accepted = 0;
            }

            monitoringStatsBuilder.individual_permissions_accepted = PermissionChecker.getPermissionFlags(context);
            //Android timekeeping
            timestamp.set(Calendar.HOUR_OF_DAY, 0);   //midnight
            timestamp.set(Calendar.MINUTE, 0);
            timestamp.set(Calendar.SECOND, 0);
            timestamp.set(Calendar.MILLISECOND, 0);
            // Local midnight of today, in milliseconds.
            long timestampStartTime = timestamp.getTimeInMillis();

            long upTimeMillis = SystemClock.uptimeMillis();
            long elapsedTime = SystemClock.elapsedRealtime();
            monitoringStatsBuilder.system_clock_up_time = upTimeMillis;

            // timestampStartTime minus timestampMS is the negative of the time since midnight, so
            // this sum is elapsed realtime plus time since midnight. For example, 3 hours since
            // boot at 10:00 gives 13 hours, or 46,800,000 ms. The field stays unset if the result
            // is not positive.
            long additionalOffLineTime = elapsedTime - (timestampStartTime - timestampMS);
            if (additionalOffLineTime > 0)  {
                monitoringStatsBuilder.system_clock_elapsed_time = additionalOffLineTime;
            }

            if (M2SdkService.isCollecting()) {
                monitoringStatsBuilder.is_running = 1;
            } else {
                monitoringStatsBuilder.is_running = 0;
            }
            if (controller != null) {
                if (controller.isStorageFull()) {
                    monitoringStatsBuilder.is_storage_full = 1;
                } else {
                    monitoringStatsBuilder.is_storage_full = 0;
                }
            } else  {
                monitoringStatsBuilder.is_storage_full = 0;
            }

            monitoringStatsBuilder.database_size = DatabaseHelper2.getInstance().getDatabaseSize();
            // getAppMemoryUsage returns bytes, or -1 when process memory could not be read.
            monitoringStatsBuilder.app_memory = (long) getAppMemoryUsage();

            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memInfo);
                    long availableMemory = memInfo.availMem;
                    long totalMemory = memInfo.totalMem;
                    // Used memory is total minus available. Any exception here leaves both fields
                    // unset rather than failing the report.
                    monitoringStatsBuilder.system_current_memory = totalMemory - availableMemory;
                    monitoringStatsBuilder.system_available_memory = availableMemory;
                }
            } catch (Exception ex)  {
                //ignore
            }

            // Available space counts only the blocks free to apps, and total counts all blocks.
            // Both are multiplied by the block size to give bytes.
            File dataDirectory = Environment.getDataDirectory();
            StatFs dataStorageStats = new StatFs(dataDirectory.getPath());
            long blockSize = dataStorageStats.getBlockSizeLong();
            long blockCount = dataStorageStats.getAvailableBlocksLong();

            monitoringStatsBuilder.system_available_internal_storage = blockCount * blockSize;
            blockCount = dataStorageStats.getBlockCountLong();
            monitoringStatsBuilder.system_total_internal_storage = blockCount * blockSize;

            int thirdPartyAppCount = 0;
            PackageManager packageManager = context.getPackageManager();
            List<ApplicationInfo> allInstalledApps = packageManager
                    .getInstalledApplications(PackageManager.GET_META_DATA);
            //Count all third party apps
            for (ApplicationInfo applicationInfo : allInstalledApps) {
                // UIDs from 10000 upward are Android application UIDs, so apps running under
                // system UIDs are not counted. Only packages visible to this app can appear in the
                // list.
                if (applicationInfo.uid >= 10000) {
                    ++thirdPartyAppCount;
                }
            }
            monitoringStatsBuilder.count_installed_apps = thirdPartyAppCount;

            List<StatMetric> longSet = Arrays.asList(longMetrics);

            // Copies each counter of the report's day into the builder by reflection. The label
            // with colons turned into underscores names the field, so service:monitoring:upTime
            // becomes service_monitoring_upTime. Metrics with no such field, or whose stored value
            // has the other type, are skipped, and absent counters read as 0.
            for (StatMetric metric : StatMetric.values())  {
                try {
                    Field field = MonitoringStatsMessage.Builder.class.getDeclaredField(metric.toString().replace(":", "_"));
                    if (longSet.contains(metric)) {
                        field.set(monitoringStatsBuilder, prefs.getLong(key + metric, 0));
                    } else {
                        field.set(monitoringStatsBuilder, prefs.getInt(key + metric, 0));
                    }
                } catch (NoSuchFieldException | IllegalAccessException | ClassCastException e) {
                    //Ignore if error
                }
            }
            // Drops the trailing colon from the day key, leaving yyyy-MM-dd.
            monitoringStatsBuilder.report_date = key.substring(0, key.length() - 1);

            builder.monitoring_stats = monitoringStatsBuilder.build();
            ApiRequestMessage request = builder.build();

            return request;
        } finally {
            // Cleared in finally, so an exception during the build does not block later reports.
            buildingReport = false;
        }
    }

    /**
     * Returns the process's total PSS, reported in kilobytes and multiplied by 1024 to give bytes.
     * Returns -1 when the activity service is unavailable or does not return exactly one entry.
     */
    public int getAppMemoryUsage() {
        int appMemory = -1;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            int pid[] = new int[1];
            pid[0] = android.os.Process.myPid();
            Debug.MemoryInfo[] procMemInfo = activityManager.getProcessMemoryInfo(pid);
            if (procMemInfo.length == 1) {
                appMemory = procMemInfo[0].getTotalPss();
                appMemory *= 1024;
            }
        }
        return appMemory;
    }


    /**
     * Deletes the counters and list entry of each listed day whose midnight lies more than ten
     * days before now. Keys are parsed by character position, which depends on the yyyy-MM-dd:
     * format written by formatDate.
     */
    public final void purgeOldReports()  {
        //Get report keys
        String storedKeys = prefs.getString("MONITORING_STATS_REPORT_KEYS", "");
        if (!storedKeys.equalsIgnoreCase("")) {
            List<String> items = new ArrayList<>(Arrays.asList(storedKeys.split(" ")));
            for (int i = 0; i < items.size(); ++i)  {
                String key = items.get(i);
                String yearString = key.substring(0, 4);
                String monthString = key.substring(5, 7);
                String dayString = key.substring(8, 10);
                long currentTime = System.currentTimeMillis();
                Calendar cal = Calendar.getInstance();
                cal.set(Integer.parseInt(yearString), Integer.parseInt(monthString) - 1,
                        Integer.parseInt(dayString), 0, 0, 0);
                // Ten days is 864,000,000 ms, which still fits in int arithmetic.
                final long TEN_DAYS = 1000 * 60 * 60 * 24 * 10;
                long endDayTime = cal.getTimeInMillis();
                // For example, with now at noon, a day whose midnight is 11 days earlier is
                // removed, while one 9 days earlier is kept.
                if ((currentTime - TEN_DAYS) > endDayTime) {
                    removeStatsFor(key);
                    removeReportKey(key);
                }
            }
        }
    }

    /**
     * Removes each metric's daily key for the given day, plus all 24 hourly buckets for hourly
     * metrics. Removing a key that does not exist has no effect.
     */
    public final void removeStatsFor(String key) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        for (StatMetric metric : StatMetric.values())   {
            prefsEditor.remove(key + metric);
            if (hourlyMetrics.contains(metric)) {
                for (int i = 0; i < 24; ++i) {
                    // Hourly keys use the two-digit "HH" hour
                    prefsEditor.remove(key + metric + ":" +
                            String.format(Locale.US, "%02d", i));
                }
            }
        }
        prefsEditor.apply();
    }

    /**
     * Changes the static switch, so it affects every user of the class. Alarms that are already
     * scheduled stay scheduled.
     */
    public void setEnabled(boolean enable) {
        logger.verbose("MonitoringStats", "Set enable monitoring stats: " + enable);
        enabled = enable;
    }

    /**
     * Builds the report for the given day and only writes it to the log, Base64-encoded; nothing
     * is transmitted or saved. Building still advances the status index.
     */
    public void sendDailyReport(Date date)  {
        ApiRequestMessage request = null;
        String dateString = formatDate(date);
        request = buildReport(dateString);

        if (request != null) {
            AppLogger.getMainLogger().info("MonitoringStats", "Broadcast Stats", formatDate(date));
            AppLogger.getMainLogger().debug("MonitoringStats", "Stats", Base64.encodeToString(ApiRequestMessage.ADAPTER.encode(request), Base64.DEFAULT));
        }
    }

    /**
     * Builds a request holding only the hourly counts for the hour of date, read through
     * getStatCount. Here report_date includes the time of day as well as the date.
     */
    public final ApiRequestMessage buildHourlyRequest(Date date) {
        Calendar timestamp = Calendar.getInstance();

        SdkModel model = SdkModel.getInstance();
        ApiRequestMessage.Builder builder = HttpConnectionUtils.buildRequestBuilder(context);
        builder.device_id(model.getDeviceId()).persistent_mode(SdkCore.isDataPending())
                .android_version(Build.VERSION.SDK_INT)
                .message_create_time(timestamp.getTimeInMillis());

        MonitoringStatsMessage.Builder monitoringStatsBuilder = new MonitoringStatsMessage.Builder();

        //Android timekeeping
        timestamp.set(Calendar.HOUR_OF_DAY, 0);   //midnight
        timestamp.set(Calendar.MINUTE, 0);
        timestamp.set(Calendar.SECOND, 0);
        timestamp.set(Calendar.MILLISECOND, 0);

        // Any metric without a matching builder field, or whose value cannot be set, is skipped.
        for (StatMetric metric : hourlyMetrics) {
              try {
                Field field = MonitoringStatsMessage.Builder.class.getDeclaredField(metric.toString().replace(":", "_"));
                 field.set(monitoringStatsBuilder, getStatCount(metric, date));
            } catch (Exception ex) {
                  //Ignore
            }
        }
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        monitoringStatsBuilder.report_date = dateFormat.format(date);
        builder.monitoring_stats = monitoringStatsBuilder.build();

        return builder.build();
    }

    /**
     * Builds the report for key and writes its encoded bytes to a private file named key plus
     * MonitoringStats, with -TEST appended in test mode. Returns null when the build was skipped
     * or the write failed.
     */
    public final ApiRequestMessage saveReport(String key, boolean test)   {
        ApiRequestMessage request = buildReport(key);
        if (request != null) {
            byte bytes[] = ApiRequestMessage.ADAPTER.encode(request);
            try {
                String testKey = "";
                if (test) {
                    testKey = "-TEST";
                }
                // MODE_PRIVATE replaces any existing file with the same name, so saving the same
                // day twice keeps only the newest report.
                FileOutputStream stream = context.openFileOutput(key + "MonitoringStats" + testKey, Context.MODE_PRIVATE);
                BufferedOutputStream outputStream = new BufferedOutputStream(stream);
                try {
                    outputStream.write(bytes);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            } catch (Exception e) {
                request = null;
                logger.warn("MonitoringStats", "Error writing Monitoring Stats report to file", e.getLocalizedMessage());
            }
        }
        return request;
    }

    /**
     * Like sendDailyReport, this only logs the encoded hourly request.
     */
    public void sendHourlyReport(Date date)  {
        ApiRequestMessage request = buildHourlyRequest(date);
        if (request != null) {
            AppLogger.getMainLogger().info("MonitoringStats", "Broadcast Stats", formatDate(date));
            AppLogger.getMainLogger().debug("MonitoringStats", "Hourly Stats", Base64.encodeToString(ApiRequestMessage.ADAPTER.encode(request), Base64.DEFAULT));
        }
    }

    /**
     * Runs submission and then purging on a new thread, so the caller does not wait. Nothing
     * happens when the switch is off.
     */
    public void submitStatsAsync()    {
        if (enabled) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    //Submit stored files
                    submitStoredFiles();
                    purgeOldReports();
                }
            });
            thread.start();
        }
    }

    /**
     * Sends each file in the app's files directory whose name contains MonitoringStats, including
     * -TEST files. A file is deleted only when the submitter reports success, so a failed file is
     * tried again on the next run.
     */
    public final void submitStoredFiles() {
        File filesDir = context.getFilesDir();
        File files[] = filesDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().contains("MonitoringStats")) {
                    // The whole file is read into one array sized from its length.
                    byte bytes[] = new byte[(int) file.length()];
                    try {
                        BufferedInputStream input = new BufferedInputStream(new FileInputStream(file));
                        input.read(bytes, 0, bytes.length);
                        input.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ApiResponseMessage response = new MonitoringStatsSubmitter().submit(
                            context, bytes);
                    if (!response.success) {
                        logger.warn("MonitoringStats", "Error submitting Monitoring Stats", response.details);
                    } else {
                        file.delete();
                    }
                }
            }
        }
    }

}
