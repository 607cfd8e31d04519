package com.pelmelix.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Network;

import com.pelmelix.sdk.events.TestBaseEvent;
import com.pelmelix.sdk.events.TestErrorEvent;
import com.pelmelix.sdk.model.M2SDKModel;
import com.pelmelix.sdk.utility.M2SdkLogger;
import com.pelmelix.sdk.utility.NetworkDiagnosticTools;
import com.pelmelix.sdk.utility.m_2;
import com.pelmelix.sdk.vo.DeviceBatteryInfo;
import com.pelmelix.sdk.vo.LocationEx;
import com.pelmelix.sdk.vo.MobileNetworkSignalInfo;
import com.pelmelix.sdk.vo.NetworkDiagnosticTestConfig;
import com.pelmelix.sdk.vo.NetworkDiagnosticTestResults;
import com.pelmelix.sdk.vo.NoNetworkSignalInfo;
import com.pelmelix.sdk.vo.l_2;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import n.a_2;
import n.b_2;

import o.e_2;
import o.f_2;

import org.greenrobot.eventbus.EventBus;

/**
 * M2 SDK Interface provides static methods to query the data collected by the SDK
 * and to run network diagnostic tests.
 *
 */
@SuppressWarnings("unused")
public class M2SdkInterface {

    private static final String TAG = "M2SdkInterface";
    private static M2SdkLogger logger = M2SdkLogger.getLogger();

    /**
     * Gets the current running test configuration.
     * @param context - Application Context
     * @return - The Data object containing the configuration of the currently running test
     */
    public static NetworkDiagnosticTestConfig getCurrentRunningTestConfiguration(Context context) {
        return m_2.a(context).h();
    }

    /**
     * Return the locations logged between two dates
     *
     * @param startDate - Start date
     * @param endDate  - End date
     * @return - Returns an ArrayList of locations between two dates
     */
    public static ArrayList<LocationEx> getLocationLogs(Calendar startDate, Calendar endDate) {
        // Both bounds are reduced to epoch milliseconds, so the Calendar time zones do not affect
        // which entries match.
        e_2 locationParser = new e_2(f_2.g());

        return locationParser.a(startDate.getTimeInMillis(), endDate.getTimeInMillis());
    }

    /**
     * Return the mobile signal entries between two timestamps
     *
     * @param subId - Subscription ID for multi-sim devices
     * @param startTime - Start time in milliseconds
     * @param endTime  - End time in milliseconds
     * @return - Returns an ArrayList of MobileNetworkSignalInfo objects between two timestamps
     */
    public static ArrayList<MobileNetworkSignalInfo> getMobileSignalEntries(int subId, long startTime, long endTime){
        // The overload without subId passes null in this position instead of a subscription ID.
        return f_2.g().a(Integer.valueOf(subId), startTime, endTime);
    }

    /**
     * Return the mobile signal entries matching the given filters
     *
     * @param latMin    Minimum latitude
     * @param latMax    Maximum latitude
     * @param longMin   Minimum longitude
     * @param longMax   Maximum longitude
     * @param networkType Network technology code
     * @param limit     Limit to the maximum number of rows to return
     * @param startTime Start time in milliseconds
     * @param endTime   End time in milliseconds
     * @return - Returns an ArrayList of MobileNetworkSignalInfo objects
     */
    public static ArrayList<MobileNetworkSignalInfo> getMobileSignalInfoEntries(float latMin,
                                                                                float latMax,
                                                                                float longMin,
                                                                                float longMax,
                                                                                String networkType,
                                                                                Integer limit,
                                                                                Long startTime,
                                                                                Long endTime) {
        // Passes null for the subscription ID, unlike the overload that takes subId.
        return f_2.g().a(null, latMin, latMax, longMin, longMax, networkType, limit, startTime, endTime);
    }

    /**
     * Return the network diagnostic test results matching the given filters
     *
     * @param startTime Lower bound of due date of tests
     * @param endTime Upper bound of due date of tests
     * @param status Status of test results
     * @param limit Limit to the maximum number of results to return
     * @return - A list of NetworkDiagnosticTestResults objects
     */
    public static List<NetworkDiagnosticTestResults> getNetworkDiagnosticTestResults(
            long startTime, long endTime, Integer status, Integer limit){
        return f_2.g().a(Long.valueOf(startTime), Long.valueOf(endTime), status, limit, null);
    }

    /**
     * Return the no signal entries between two timestamps
     *
     * @param subId int
     * @param startTime long
     * @param endTime long
     * @return - Returns an ArrayList of NoNetworkSignalInfo objects between two timestamps
     */
    public static ArrayList<NoNetworkSignalInfo> getNoSignalEntries(int subId, long startTime, long endTime) {
        return f_2.g().b(Integer.valueOf(subId), startTime, endTime);
    }

    /**
     * Returns whether initial permissions and setup has been completed
     *
     * @return Whether initial permissions and setup has been completed
     */
    public static boolean isInitialSetupComplete() {
        // Any exception from reading the settings is printed and reported as false. Callers cannot
        // tell incomplete setup apart from a read failure.
        try {
            a_2 settings = a_2.d();
            return settings.k();
        }catch (Exception error){
            error.printStackTrace();
        }
        return false;
    }

    /**
     * Dump debug info to the console
     */
    public static void printDebug() {

        // Print monitoring service stats
        SharedPreferences monitoringStats = a_2.a().getSharedPreferences("MonitoringStats",
                Context.MODE_PRIVATE);

        // Keys are kept as one space-separated string, and an empty string means none are
        // recorded. Two spaces in a row would give an empty key, which reads the bare suffix.
        String monitoringKeys = monitoringStats.getString("MONITORING_STATS_REPORT_KEYS", "");
        if (!monitoringKeys.equalsIgnoreCase("")){
            String[] keysArray = monitoringKeys.split(" ");
            ArrayList<String> monitoringKeyList = new ArrayList<>( Arrays.asList(keysArray) );

            for (int i = 0; i < monitoringKeyList.size(); i++){
                String phoneKey = monitoringKeyList.get(i);
                // getInt is widened to long, and a missing counter reads as 0.
                long collectionCycles = monitoringStats.getInt(phoneKey
                        + com.pelmelix.sdk.utility.f_2.b_2.SERVICE_MONITORING_DATA_COLLECTION_CYCLES, 0);

                logger.v(TAG, "Data Collection Cycles", "Key: " + phoneKey + " - Cycles: " + collectionCycles);
            }
        }

        // Print local file info
        Format formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.US);
        // The same listing is repeated for the files, databases and shared_prefs directories. The
        // last two are resolved under getDataDir, which exists only from API level 24.
        File filesDir = a_2.a().getFilesDir();
        File[] contents = filesDir.listFiles();

        logger.v(TAG, "Local File", filesDir.getPath());
        // listFiles returns null when the directory is missing or cannot be read. In that case
        // only the path is logged.
        if(contents != null) {
            for (File item : contents) {
                // Logs name, size in bytes and last-modified time. The pattern hh with a gives a
                // 12-hour clock, and Locale.US fixes the AM/PM text.
                logger.v(TAG, "Local File", item.getName() + ", " + item.length() + ", " + formatter.format(item.lastModified()));
            }
        }

        // SQLite Database
        filesDir = new File(a_2.a().getDataDir(), "databases");
        contents = filesDir.listFiles();
        logger.v(TAG, "Local File", filesDir.getPath());
        if(contents != null) {
            for (File item : contents) {
                logger.v(TAG, "Local File", item.getName() + ", " + item.length() + ", " + formatter.format(item.lastModified()));
            }
        }

        // Shared preferences
        filesDir = new File(a_2.a().getDataDir(), "shared_prefs");
        contents = filesDir.listFiles();
        logger.v(TAG, "Local File", filesDir.getPath());
        if(contents != null) {
            for (File item : contents) {
                logger.v(TAG, "Local File", item.getName() + ", " + item.length() + ", " + formatter.format(item.lastModified()));
            }
        }

        // Logs only the count of location points, not the points themselves.
        logger.v(TAG, "Location points", Integer.toString(com.pelmelix.sdk.utility.e_2.a().b().size()));

    }

    /**
     * Force run a throughput test with the specified configurations
     * @param context - Application Context
     * @param configuration - Test configuration
     * @param testLocation - Location at when the test should be report to be ran at. If null, test will not be ran
     * @param testNetwork - Network on which the test is to be measured on
     * @return - Test object ID if the test is started, -1 if the test should not run
     */
    public static long runManualThroughputTest(Context context, NetworkDiagnosticTestConfig configuration,
                                               Location testLocation, Network testNetwork){
        NetworkDiagnosticTools ndt = NetworkDiagnosticTools.getInstance();

        // With no location, an error event carrying the configuration's trigger is posted and -1
        // is returned. Any test already running is left untouched.
        if (testLocation == null){
            logger.d("Throughput", "Test location is null, do not run manual test");

            TestErrorEvent error = new TestErrorEvent(-1L, System.currentTimeMillis(), -1, 0, "Location null",
                    -1, -1, configuration.getTrigger());
            EventBus.getDefault().post(error);

            return -1L;
        } else {
            // A running test is force-stopped first, so the manual test replaces it rather than
            // overlapping it.
            if (ndt.isTestRunning()){
                ndt.forceStopTest();
            }

            logger.d("Throughput", "Run manual test");

            b_2 dataUsage = b_2.b(context);

            // Create a copy of the executed test configuration
            NetworkDiagnosticTestConfig configCopy = new NetworkDiagnosticTestConfig(configuration.testType,
                    configuration.maxDataSize, configuration.LatencyAlgorithm, configuration.bandwidthAlgorithm);
            // Only the four fields passed to the constructor above are carried into the copy. A
            // signal snapshot is then taken, and that same object is both recorded and handed to
            // the test.
            MobileNetworkSignalInfo dataCollected = dataUsage.a(dataUsage.f(), dataUsage.e());

            dataUsage.a(dataUsage.f(), dataCollected, true);

            // Per the method contract, this returns the ID of the started test object.
            return m_2.a(context).a(configCopy, dataCollected, testLocation, testNetwork);
        }
    }

    /**
     * Same query as the subId overload, with null in the subscription position.
     */
    public static ArrayList<MobileNetworkSignalInfo> getMobileSignalEntries(long startTime, long endTime){
        return f_2.g().a(null, startTime, endTime);
    }

    /**
     * Same filters as the overload without subId, but this one passes the subscription ID instead
     * of null.
     */
    public static ArrayList<MobileNetworkSignalInfo> getMobileSignalInfoEntries(int subId, float latMin,
                                                                                float latMax, float longMin, float longMax, String networkType,
                                                                                Integer limit, Long startTime, Long endTime){
        return f_2.g().a(Integer.valueOf(subId), latMin, latMax, longMin, longMax, networkType, limit, startTime, endTime);
    }

    public static NetworkDiagnosticTestResults getNetworkDiagnosticTestResults(long timeReference){
        return f_2.g().b(timeReference);
    }

    public static ArrayList<NoNetworkSignalInfo> getNoSignalEntries(long startTime, long endTime) {
        return f_2.g().b(null, startTime, endTime);
    }

    public static int checkEarliestRunDate(boolean foregroundTest){
        return f_2.g().a(foregroundTest);
    }

    public static int checkLatestRunDate(boolean foregroundTest){
        return f_2.g().b(foregroundTest);
    }

    /**
     * Exports the collected data into a zip file
     * @param  startTime
     * @param  endTime
     * @param  tableNames The names of the tables to export
     * @return The exported zip file
     */
    public static File exportRawDataToZipFile(long startTime, long endTime, List<String> tableNames)
    {
        // Build and write to zip file
        o.a_2 dataRecorder = new o.a_2();
        return dataRecorder.a(startTime, endTime, tableNames);
    }

    /**
     * Returns current NetworkDiagnosticTestResults object associated with currently
     * running test
     * @return - NetworkDiagnosticTestResults
     */
    public static NetworkDiagnosticTestResults getCurrentNDTTestObject() {
        // Uses the context obtained from a_2.a() rather than one supplied by the caller, as do
        // getLastNDTEvent and updateNDTObjectLocation.
        return m_2.a(a_2.a()).i();
    }

    /**
     * Returns both battery percentage and whether device is currently charging
     * @return - DeviceBatteryInfo object
     */
    public static DeviceBatteryInfo getDeviceBatteryInfo(){
        // Returns the model's field directly, so callers share that object with the model rather
        // than receiving a copy.
        return M2SDKModel.getInstance().deviceBatteryInfo;
    }

    /**
     * Returns General Device Information
     * @return - u.b_2
     */
    public static u.b_2 getDeviceInfo(){
        return f_2.g().d();
    }

    /**
     * Returns the earliest date/time collection date when data was collected
     *
     * @return - The earliest date/time in milliseconds
     */
    public static long getEarliestRunDate(){
        return f_2.g().f();
    }

    /**
     * Returns a list of exportable tables
     *
     * @return - A list of table names
     */
    public static List<String> getExportableTableNames(){
        return o.a_2.d();
    }

    /**
     * Returns most recent Speed Test event information
     * @return TestBaseEvent
     */
    public static TestBaseEvent getLastNDTEvent() {
        return m_2.a(a_2.a()).l();
    }

    public static List<l_2> getWifiNetworkInfo(){
        return f_2.g().a(null, Boolean.FALSE);
    }

    /**
     * Updates the location of the NetworkDiagnosticTestResults record
     * @param recordTimeStamp
     * @param location
     */
    public static void updateNDTObjectLocation(long recordTimeStamp, Location location) {
        m_2.a(a_2.a()).a(recordTimeStamp, location);
    }

}
