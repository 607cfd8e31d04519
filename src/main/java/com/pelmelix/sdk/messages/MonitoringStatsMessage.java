package com.pelmelix.sdk.messages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * A day's (or an hour's) monitoring counters of the SDK and a snapshot of the device state.
 * Protocol buffer message of the SDK's server API, encoded by Wire from the annotated fields.
 */
public final class MonitoringStatsMessage extends Message<MonitoringStatsMessage, MonitoringStatsMessage.Builder> {
    public static final ProtoAdapter<MonitoringStatsMessage> ADAPTER = ProtoAdapter.newMessageAdapter(MonitoringStatsMessage.class);

    private static final long serialVersionUID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer status_index;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer permissions_accepted;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer individual_permissions_accepted;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long system_clock_up_time;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long system_clock_elapsed_time;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer is_running;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer is_storage_full;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long database_size;

    @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long app_memory;

    @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long system_current_memory;

    @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long system_available_memory;

    @WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long system_available_internal_storage;

    @WireField(tag = 13, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long system_total_internal_storage;

    @WireField(tag = 14, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer count_installed_apps;

    @WireField(tag = 15, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String report_date;

    @WireField(tag = 16, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer initialize;

    @WireField(tag = 17, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer initialize_setupController;

    @WireField(tag = 18, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer initialize_controllerSetup;

    @WireField(tag = 19, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer initialize_resetController;

    @WireField(tag = 20, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer initialize_resetControllerFailed;

    @WireField(tag = 21, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer start;

    @WireField(tag = 22, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer stop;

    @WireField(tag = 23, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer initialSetup_start;

    @WireField(tag = 24, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer initialSetup_run;

    @WireField(tag = 25, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer initialSetup_storageFull;

    @WireField(tag = 26, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer initialSetup_complete;

    @WireField(tag = 27, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer startMonitoring;

    @WireField(tag = 28, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer startMonitoring_storageFull;

    @WireField(tag = 29, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer startMonitoring_startService;

    @WireField(tag = 30, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer stopMonitoring;

    @WireField(tag = 31, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_monitor;

    @WireField(tag = 32, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData;

    @WireField(tag = 33, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_onCreate;

    @WireField(tag = 34, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_onLowMemory;

    @WireField(tag = 35, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_onDestroy;

    @WireField(tag = 36, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_monitoring_initialize;

    @WireField(tag = 37, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_monitoring_validityCheckFailure;

    @WireField(tag = 38, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_monitoring_dataCollectionCycles;

    @WireField(tag = 39, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long service_monitoring_dataCollectionTime;

    @WireField(tag = 40, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long service_monitoring_upTime;

    @WireField(tag = 41, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_monitoring_purgeDatabase;

    @WireField(tag = 42, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_monitoring_purgeDatabase_logDataRecords;

    @WireField(tag = 43, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_monitoring_purgeDatabase_appUsageEventsRecords;

    @WireField(tag = 44, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_monitoring_purgeDatabase_systemCpuLogRecords;

    @WireField(tag = 45, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_monitoring_purgeDatabase_batteryLogRecords;

    @WireField(tag = 46, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_monitoring_purgeDatabase_wifiInfoLogRecords;

    @WireField(tag = 47, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_monitoring_purgeDatabase_mobileSignalInfoLogRecords;

    @WireField(tag = 48, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_monitoring_purgeDatabase_mobileInfoLogRecords;

    @WireField(tag = 49, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_monitoring_purgeDatabase_locationLogRecords;

    @WireField(tag = 50, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_monitoring_purgeDatabase_appSessions;

    @WireField(tag = 51, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_monitoring_purgeDatabase_appDataUsageEvents;

    @WireField(tag = 52, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_monitoring_purgeDatabase_noSignalRecords;

    @WireField(tag = 53, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_monitoring_updateDatabase;

    @WireField(tag = 54, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_monitoring_updateDatabase_logData_recordInsertAttempts;

    @WireField(tag = 55, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_monitoring_updateDatabase_logData_recordInsertsFailed;

    @WireField(tag = 56, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedLogsAccepted;

    @WireField(tag = 57, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedBatteryLogsAccepted;

    @WireField(tag = 58, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedCPULogs;

    @WireField(tag = 59, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedCPULogsAccepted;

    @WireField(tag = 60, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer receiver_onReceive;

    @WireField(tag = 61, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer receiver_packageChanged;

    @WireField(tag = 62, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer receiver_bootComplete;

    @WireField(tag = 63, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer receiver_connectionChanged;

    @WireField(tag = 64, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer logger_totalErrorCount;

    @WireField(tag = 65, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long system_uptime;

    @WireField(tag = 66, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer timeChangeBack;

    @WireField(tag = 67, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer timeChangeForward;

    @WireField(tag = 68, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedMobileLogs;

    @WireField(tag = 69, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedWifiLogs;

    @WireField(tag = 70, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedNoSignalLogs;

    @WireField(tag = 71, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedNetworkDiagnosticLogs;

    @WireField(tag = 72, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedNetworkPacket;

    @WireField(tag = 73, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedNetworkPacketAccepted;

    @WireField(tag = 74, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedLocationLogs;

    @WireField(tag = 75, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedLocationPacketSent;

    @WireField(tag = 76, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedLocationPacketAccepted;

    @WireField(tag = 77, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedAppSessions;

    @WireField(tag = 78, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedDataUsageEvents;

    @WireField(tag = 79, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedApplicationEventsPacket;

    @WireField(tag = 80, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedApplicationEventsPacketAccepted;

    @WireField(tag = 81, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer mnsi_collected;

    @WireField(tag = 82, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer location_collected;

    @WireField(tag = 83, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer systemBatteryInfo_collected;

    @WireField(tag = 84, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer appSessions_collected;

    @WireField(tag = 85, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer appDataUsageEvents_collected;

    @WireField(tag = 86, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedSystemCPULogs;

    @WireField(tag = 87, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedSystemCPULogPacket;

    @WireField(tag = 88, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedSystemCPULogPacketAccepted;

    @WireField(tag = 89, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedBatteryLogs;

    @WireField(tag = 90, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedBatteryLogsPacket;

    @WireField(tag = 91, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedBatteryLogsPacketAccepted;

    @WireField(tag = 92, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedAppDataLogs;

    @WireField(tag = 93, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedAppDataLogsPacket;

    @WireField(tag = 94, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedAppDataLogsPacketAccepted;

    @WireField(tag = 95, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedAppUsageEventsPacket;

    @WireField(tag = 96, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer service_transmitData_submittedAppUsageEventsPacketAccepted;

    @WireField(tag = 97, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ndt_checkForTestFull;

    @WireField(tag = 98, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ndt_checkForTestLatency;

    @WireField(tag = 99, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ndt_checkForTestDownload;

    @WireField(tag = 100, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ndt_checkForTestUpload;

    @WireField(tag = 101, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ndt_startTestFull;

    @WireField(tag = 102, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ndt_startTestLatency;

    @WireField(tag = 103, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ndt_startTestDownload;

    @WireField(tag = 104, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ndt_testCompletedFull;

    @WireField(tag = 105, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ndt_testCompletedLatency;

    @WireField(tag = 106, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ndt_testCompletedDownload;

    @WireField(tag = 107, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ndt_testCompletedUpload;

    public MonitoringStatsMessage(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.status_index = builder.status_index;
        this.permissions_accepted = builder.permissions_accepted;
        this.individual_permissions_accepted = builder.individual_permissions_accepted;
        this.system_clock_up_time = builder.system_clock_up_time;
        this.system_clock_elapsed_time = builder.system_clock_elapsed_time;
        this.is_running = builder.is_running;
        this.is_storage_full = builder.is_storage_full;
        this.database_size = builder.database_size;
        this.app_memory = builder.app_memory;
        this.system_current_memory = builder.system_current_memory;
        this.system_available_memory = builder.system_available_memory;
        this.system_available_internal_storage = builder.system_available_internal_storage;
        this.system_total_internal_storage = builder.system_total_internal_storage;
        this.count_installed_apps = builder.count_installed_apps;
        this.report_date = builder.report_date;
        this.initialize = builder.initialize;
        this.initialize_setupController = builder.initialize_setupController;
        this.initialize_controllerSetup = builder.initialize_controllerSetup;
        this.initialize_resetController = builder.initialize_resetController;
        this.initialize_resetControllerFailed = builder.initialize_resetControllerFailed;
        this.start = builder.start;
        this.stop = builder.stop;
        this.initialSetup_start = builder.initialSetup_start;
        this.initialSetup_run = builder.initialSetup_run;
        this.initialSetup_storageFull = builder.initialSetup_storageFull;
        this.initialSetup_complete = builder.initialSetup_complete;
        this.startMonitoring = builder.startMonitoring;
        this.startMonitoring_storageFull = builder.startMonitoring_storageFull;
        this.startMonitoring_startService = builder.startMonitoring_startService;
        this.stopMonitoring = builder.stopMonitoring;
        this.service_monitor = builder.service_monitor;
        this.service_transmitData = builder.service_transmitData;
        this.service_onCreate = builder.service_onCreate;
        this.service_onLowMemory = builder.service_onLowMemory;
        this.service_onDestroy = builder.service_onDestroy;
        this.service_monitoring_initialize = builder.service_monitoring_initialize;
        this.service_monitoring_validityCheckFailure = builder.service_monitoring_validityCheckFailure;
        this.service_monitoring_dataCollectionCycles = builder.service_monitoring_dataCollectionCycles;
        this.service_monitoring_dataCollectionTime = builder.service_monitoring_dataCollectionTime;
        this.service_monitoring_upTime = builder.service_monitoring_upTime;
        this.service_monitoring_purgeDatabase = builder.service_monitoring_purgeDatabase;
        this.service_monitoring_purgeDatabase_logDataRecords = builder.service_monitoring_purgeDatabase_logDataRecords;
        this.service_monitoring_purgeDatabase_appUsageEventsRecords = builder.service_monitoring_purgeDatabase_appUsageEventsRecords;
        this.service_monitoring_purgeDatabase_systemCpuLogRecords = builder.service_monitoring_purgeDatabase_systemCpuLogRecords;
        this.service_monitoring_purgeDatabase_batteryLogRecords = builder.service_monitoring_purgeDatabase_batteryLogRecords;
        this.service_monitoring_purgeDatabase_wifiInfoLogRecords = builder.service_monitoring_purgeDatabase_wifiInfoLogRecords;
        this.service_monitoring_purgeDatabase_mobileSignalInfoLogRecords = builder.service_monitoring_purgeDatabase_mobileSignalInfoLogRecords;
        this.service_monitoring_purgeDatabase_mobileInfoLogRecords = builder.service_monitoring_purgeDatabase_mobileInfoLogRecords;
        this.service_monitoring_purgeDatabase_locationLogRecords = builder.service_monitoring_purgeDatabase_locationLogRecords;
        this.service_monitoring_purgeDatabase_appSessions = builder.service_monitoring_purgeDatabase_appSessions;
        this.service_monitoring_purgeDatabase_appDataUsageEvents = builder.service_monitoring_purgeDatabase_appDataUsageEvents;
        this.service_monitoring_purgeDatabase_noSignalRecords = builder.service_monitoring_purgeDatabase_noSignalRecords;
        this.service_monitoring_updateDatabase = builder.service_monitoring_updateDatabase;
        this.service_monitoring_updateDatabase_logData_recordInsertAttempts = builder.service_monitoring_updateDatabase_logData_recordInsertAttempts;
        this.service_monitoring_updateDatabase_logData_recordInsertsFailed = builder.service_monitoring_updateDatabase_logData_recordInsertsFailed;
        this.service_transmitData_submittedLogsAccepted = builder.service_transmitData_submittedLogsAccepted;
        this.service_transmitData_submittedBatteryLogsAccepted = builder.service_transmitData_submittedBatteryLogsAccepted;
        this.service_transmitData_submittedCPULogs = builder.service_transmitData_submittedCPULogs;
        this.service_transmitData_submittedCPULogsAccepted = builder.service_transmitData_submittedCPULogsAccepted;
        this.receiver_onReceive = builder.receiver_onReceive;
        this.receiver_packageChanged = builder.receiver_packageChanged;
        this.receiver_bootComplete = builder.receiver_bootComplete;
        this.receiver_connectionChanged = builder.receiver_connectionChanged;
        this.logger_totalErrorCount = builder.logger_totalErrorCount;
        this.system_uptime = builder.system_uptime;
        this.timeChangeBack = builder.timeChangeBack;
        this.timeChangeForward = builder.timeChangeForward;
        this.service_transmitData_submittedMobileLogs = builder.service_transmitData_submittedMobileLogs;
        this.service_transmitData_submittedWifiLogs = builder.service_transmitData_submittedWifiLogs;
        this.service_transmitData_submittedNoSignalLogs = builder.service_transmitData_submittedNoSignalLogs;
        this.service_transmitData_submittedNetworkDiagnosticLogs = builder.service_transmitData_submittedNetworkDiagnosticLogs;
        this.service_transmitData_submittedNetworkPacket = builder.service_transmitData_submittedNetworkPacket;
        this.service_transmitData_submittedNetworkPacketAccepted = builder.service_transmitData_submittedNetworkPacketAccepted;
        this.service_transmitData_submittedLocationLogs = builder.service_transmitData_submittedLocationLogs;
        this.service_transmitData_submittedLocationPacketSent = builder.service_transmitData_submittedLocationPacketSent;
        this.service_transmitData_submittedLocationPacketAccepted = builder.service_transmitData_submittedLocationPacketAccepted;
        this.service_transmitData_submittedAppSessions = builder.service_transmitData_submittedAppSessions;
        this.service_transmitData_submittedDataUsageEvents = builder.service_transmitData_submittedDataUsageEvents;
        this.service_transmitData_submittedApplicationEventsPacket = builder.service_transmitData_submittedApplicationEventsPacket;
        this.service_transmitData_submittedApplicationEventsPacketAccepted = builder.service_transmitData_submittedApplicationEventsPacketAccepted;
        this.mnsi_collected = builder.mnsi_collected;
        this.location_collected = builder.location_collected;
        this.systemBatteryInfo_collected = builder.systemBatteryInfo_collected;
        this.appSessions_collected = builder.appSessions_collected;
        this.appDataUsageEvents_collected = builder.appDataUsageEvents_collected;
        this.service_transmitData_submittedSystemCPULogs = builder.service_transmitData_submittedSystemCPULogs;
        this.service_transmitData_submittedSystemCPULogPacket = builder.service_transmitData_submittedSystemCPULogPacket;
        this.service_transmitData_submittedSystemCPULogPacketAccepted = builder.service_transmitData_submittedSystemCPULogPacketAccepted;
        this.service_transmitData_submittedBatteryLogs = builder.service_transmitData_submittedBatteryLogs;
        this.service_transmitData_submittedBatteryLogsPacket = builder.service_transmitData_submittedBatteryLogsPacket;
        this.service_transmitData_submittedBatteryLogsPacketAccepted = builder.service_transmitData_submittedBatteryLogsPacketAccepted;
        this.service_transmitData_submittedAppDataLogs = builder.service_transmitData_submittedAppDataLogs;
        this.service_transmitData_submittedAppDataLogsPacket = builder.service_transmitData_submittedAppDataLogsPacket;
        this.service_transmitData_submittedAppDataLogsPacketAccepted = builder.service_transmitData_submittedAppDataLogsPacketAccepted;
        this.service_transmitData_submittedAppUsageEventsPacket = builder.service_transmitData_submittedAppUsageEventsPacket;
        this.service_transmitData_submittedAppUsageEventsPacketAccepted = builder.service_transmitData_submittedAppUsageEventsPacketAccepted;
        this.ndt_checkForTestFull = builder.ndt_checkForTestFull;
        this.ndt_checkForTestLatency = builder.ndt_checkForTestLatency;
        this.ndt_checkForTestDownload = builder.ndt_checkForTestDownload;
        this.ndt_checkForTestUpload = builder.ndt_checkForTestUpload;
        this.ndt_startTestFull = builder.ndt_startTestFull;
        this.ndt_startTestLatency = builder.ndt_startTestLatency;
        this.ndt_startTestDownload = builder.ndt_startTestDownload;
        this.ndt_testCompletedFull = builder.ndt_testCompletedFull;
        this.ndt_testCompletedLatency = builder.ndt_testCompletedLatency;
        this.ndt_testCompletedDownload = builder.ndt_testCompletedDownload;
        this.ndt_testCompletedUpload = builder.ndt_testCompletedUpload;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.status_index = status_index;
        builder.permissions_accepted = permissions_accepted;
        builder.individual_permissions_accepted = individual_permissions_accepted;
        builder.system_clock_up_time = system_clock_up_time;
        builder.system_clock_elapsed_time = system_clock_elapsed_time;
        builder.is_running = is_running;
        builder.is_storage_full = is_storage_full;
        builder.database_size = database_size;
        builder.app_memory = app_memory;
        builder.system_current_memory = system_current_memory;
        builder.system_available_memory = system_available_memory;
        builder.system_available_internal_storage = system_available_internal_storage;
        builder.system_total_internal_storage = system_total_internal_storage;
        builder.count_installed_apps = count_installed_apps;
        builder.report_date = report_date;
        builder.initialize = initialize;
        builder.initialize_setupController = initialize_setupController;
        builder.initialize_controllerSetup = initialize_controllerSetup;
        builder.initialize_resetController = initialize_resetController;
        builder.initialize_resetControllerFailed = initialize_resetControllerFailed;
        builder.start = start;
        builder.stop = stop;
        builder.initialSetup_start = initialSetup_start;
        builder.initialSetup_run = initialSetup_run;
        builder.initialSetup_storageFull = initialSetup_storageFull;
        builder.initialSetup_complete = initialSetup_complete;
        builder.startMonitoring = startMonitoring;
        builder.startMonitoring_storageFull = startMonitoring_storageFull;
        builder.startMonitoring_startService = startMonitoring_startService;
        builder.stopMonitoring = stopMonitoring;
        builder.service_monitor = service_monitor;
        builder.service_transmitData = service_transmitData;
        builder.service_onCreate = service_onCreate;
        builder.service_onLowMemory = service_onLowMemory;
        builder.service_onDestroy = service_onDestroy;
        builder.service_monitoring_initialize = service_monitoring_initialize;
        builder.service_monitoring_validityCheckFailure = service_monitoring_validityCheckFailure;
        builder.service_monitoring_dataCollectionCycles = service_monitoring_dataCollectionCycles;
        builder.service_monitoring_dataCollectionTime = service_monitoring_dataCollectionTime;
        builder.service_monitoring_upTime = service_monitoring_upTime;
        builder.service_monitoring_purgeDatabase = service_monitoring_purgeDatabase;
        builder.service_monitoring_purgeDatabase_logDataRecords = service_monitoring_purgeDatabase_logDataRecords;
        builder.service_monitoring_purgeDatabase_appUsageEventsRecords = service_monitoring_purgeDatabase_appUsageEventsRecords;
        builder.service_monitoring_purgeDatabase_systemCpuLogRecords = service_monitoring_purgeDatabase_systemCpuLogRecords;
        builder.service_monitoring_purgeDatabase_batteryLogRecords = service_monitoring_purgeDatabase_batteryLogRecords;
        builder.service_monitoring_purgeDatabase_wifiInfoLogRecords = service_monitoring_purgeDatabase_wifiInfoLogRecords;
        builder.service_monitoring_purgeDatabase_mobileSignalInfoLogRecords = service_monitoring_purgeDatabase_mobileSignalInfoLogRecords;
        builder.service_monitoring_purgeDatabase_mobileInfoLogRecords = service_monitoring_purgeDatabase_mobileInfoLogRecords;
        builder.service_monitoring_purgeDatabase_locationLogRecords = service_monitoring_purgeDatabase_locationLogRecords;
        builder.service_monitoring_purgeDatabase_appSessions = service_monitoring_purgeDatabase_appSessions;
        builder.service_monitoring_purgeDatabase_appDataUsageEvents = service_monitoring_purgeDatabase_appDataUsageEvents;
        builder.service_monitoring_purgeDatabase_noSignalRecords = service_monitoring_purgeDatabase_noSignalRecords;
        builder.service_monitoring_updateDatabase = service_monitoring_updateDatabase;
        builder.service_monitoring_updateDatabase_logData_recordInsertAttempts = service_monitoring_updateDatabase_logData_recordInsertAttempts;
        builder.service_monitoring_updateDatabase_logData_recordInsertsFailed = service_monitoring_updateDatabase_logData_recordInsertsFailed;
        builder.service_transmitData_submittedLogsAccepted = service_transmitData_submittedLogsAccepted;
        builder.service_transmitData_submittedBatteryLogsAccepted = service_transmitData_submittedBatteryLogsAccepted;
        builder.service_transmitData_submittedCPULogs = service_transmitData_submittedCPULogs;
        builder.service_transmitData_submittedCPULogsAccepted = service_transmitData_submittedCPULogsAccepted;
        builder.receiver_onReceive = receiver_onReceive;
        builder.receiver_packageChanged = receiver_packageChanged;
        builder.receiver_bootComplete = receiver_bootComplete;
        builder.receiver_connectionChanged = receiver_connectionChanged;
        builder.logger_totalErrorCount = logger_totalErrorCount;
        builder.system_uptime = system_uptime;
        builder.timeChangeBack = timeChangeBack;
        builder.timeChangeForward = timeChangeForward;
        builder.service_transmitData_submittedMobileLogs = service_transmitData_submittedMobileLogs;
        builder.service_transmitData_submittedWifiLogs = service_transmitData_submittedWifiLogs;
        builder.service_transmitData_submittedNoSignalLogs = service_transmitData_submittedNoSignalLogs;
        builder.service_transmitData_submittedNetworkDiagnosticLogs = service_transmitData_submittedNetworkDiagnosticLogs;
        builder.service_transmitData_submittedNetworkPacket = service_transmitData_submittedNetworkPacket;
        builder.service_transmitData_submittedNetworkPacketAccepted = service_transmitData_submittedNetworkPacketAccepted;
        builder.service_transmitData_submittedLocationLogs = service_transmitData_submittedLocationLogs;
        builder.service_transmitData_submittedLocationPacketSent = service_transmitData_submittedLocationPacketSent;
        builder.service_transmitData_submittedLocationPacketAccepted = service_transmitData_submittedLocationPacketAccepted;
        builder.service_transmitData_submittedAppSessions = service_transmitData_submittedAppSessions;
        builder.service_transmitData_submittedDataUsageEvents = service_transmitData_submittedDataUsageEvents;
        builder.service_transmitData_submittedApplicationEventsPacket = service_transmitData_submittedApplicationEventsPacket;
        builder.service_transmitData_submittedApplicationEventsPacketAccepted = service_transmitData_submittedApplicationEventsPacketAccepted;
        builder.mnsi_collected = mnsi_collected;
        builder.location_collected = location_collected;
        builder.systemBatteryInfo_collected = systemBatteryInfo_collected;
        builder.appSessions_collected = appSessions_collected;
        builder.appDataUsageEvents_collected = appDataUsageEvents_collected;
        builder.service_transmitData_submittedSystemCPULogs = service_transmitData_submittedSystemCPULogs;
        builder.service_transmitData_submittedSystemCPULogPacket = service_transmitData_submittedSystemCPULogPacket;
        builder.service_transmitData_submittedSystemCPULogPacketAccepted = service_transmitData_submittedSystemCPULogPacketAccepted;
        builder.service_transmitData_submittedBatteryLogs = service_transmitData_submittedBatteryLogs;
        builder.service_transmitData_submittedBatteryLogsPacket = service_transmitData_submittedBatteryLogsPacket;
        builder.service_transmitData_submittedBatteryLogsPacketAccepted = service_transmitData_submittedBatteryLogsPacketAccepted;
        builder.service_transmitData_submittedAppDataLogs = service_transmitData_submittedAppDataLogs;
        builder.service_transmitData_submittedAppDataLogsPacket = service_transmitData_submittedAppDataLogsPacket;
        builder.service_transmitData_submittedAppDataLogsPacketAccepted = service_transmitData_submittedAppDataLogsPacketAccepted;
        builder.service_transmitData_submittedAppUsageEventsPacket = service_transmitData_submittedAppUsageEventsPacket;
        builder.service_transmitData_submittedAppUsageEventsPacketAccepted = service_transmitData_submittedAppUsageEventsPacketAccepted;
        builder.ndt_checkForTestFull = ndt_checkForTestFull;
        builder.ndt_checkForTestLatency = ndt_checkForTestLatency;
        builder.ndt_checkForTestDownload = ndt_checkForTestDownload;
        builder.ndt_checkForTestUpload = ndt_checkForTestUpload;
        builder.ndt_startTestFull = ndt_startTestFull;
        builder.ndt_startTestLatency = ndt_startTestLatency;
        builder.ndt_startTestDownload = ndt_startTestDownload;
        builder.ndt_testCompletedFull = ndt_testCompletedFull;
        builder.ndt_testCompletedLatency = ndt_testCompletedLatency;
        builder.ndt_testCompletedDownload = ndt_testCompletedDownload;
        builder.ndt_testCompletedUpload = ndt_testCompletedUpload;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MonitoringStatsMessage, Builder> {
        public Integer status_index;
        public Integer permissions_accepted;
        public Integer individual_permissions_accepted;
        public Long system_clock_up_time;
        public Long system_clock_elapsed_time;
        public Integer is_running;
        public Integer is_storage_full;
        public Long database_size;
        public Long app_memory;
        public Long system_current_memory;
        public Long system_available_memory;
        public Long system_available_internal_storage;
        public Long system_total_internal_storage;
        public Integer count_installed_apps;
        public String report_date;
        public Integer initialize;
        public Integer initialize_setupController;
        public Integer initialize_controllerSetup;
        public Integer initialize_resetController;
        public Integer initialize_resetControllerFailed;
        public Integer start;
        public Integer stop;
        public Integer initialSetup_start;
        public Integer initialSetup_run;
        public Integer initialSetup_storageFull;
        public Integer initialSetup_complete;
        public Integer startMonitoring;
        public Integer startMonitoring_storageFull;
        public Integer startMonitoring_startService;
        public Integer stopMonitoring;
        public Integer service_monitor;
        public Integer service_transmitData;
        public Integer service_onCreate;
        public Integer service_onLowMemory;
        public Integer service_onDestroy;
        public Integer service_monitoring_initialize;
        public Integer service_monitoring_validityCheckFailure;
        public Integer service_monitoring_dataCollectionCycles;
        public Long service_monitoring_dataCollectionTime;
        public Long service_monitoring_upTime;
        public Integer service_monitoring_purgeDatabase;
        public Integer service_monitoring_purgeDatabase_logDataRecords;
        public Integer service_monitoring_purgeDatabase_appUsageEventsRecords;
        public Integer service_monitoring_purgeDatabase_systemCpuLogRecords;
        public Integer service_monitoring_purgeDatabase_batteryLogRecords;
        public Integer service_monitoring_purgeDatabase_wifiInfoLogRecords;
        public Integer service_monitoring_purgeDatabase_mobileSignalInfoLogRecords;
        public Integer service_monitoring_purgeDatabase_mobileInfoLogRecords;
        public Integer service_monitoring_purgeDatabase_locationLogRecords;
        public Integer service_monitoring_purgeDatabase_appSessions;
        public Integer service_monitoring_purgeDatabase_appDataUsageEvents;
        public Integer service_monitoring_purgeDatabase_noSignalRecords;
        public Integer service_monitoring_updateDatabase;
        public Integer service_monitoring_updateDatabase_logData_recordInsertAttempts;
        public Integer service_monitoring_updateDatabase_logData_recordInsertsFailed;
        public Integer service_transmitData_submittedLogsAccepted;
        public Integer service_transmitData_submittedBatteryLogsAccepted;
        public Integer service_transmitData_submittedCPULogs;
        public Integer service_transmitData_submittedCPULogsAccepted;
        public Integer receiver_onReceive;
        public Integer receiver_packageChanged;
        public Integer receiver_bootComplete;
        public Integer receiver_connectionChanged;
        public Integer logger_totalErrorCount;
        public Long system_uptime;
        public Integer timeChangeBack;
        public Integer timeChangeForward;
        public Integer service_transmitData_submittedMobileLogs;
        public Integer service_transmitData_submittedWifiLogs;
        public Integer service_transmitData_submittedNoSignalLogs;
        public Integer service_transmitData_submittedNetworkDiagnosticLogs;
        public Integer service_transmitData_submittedNetworkPacket;
        public Integer service_transmitData_submittedNetworkPacketAccepted;
        public Integer service_transmitData_submittedLocationLogs;
        public Integer service_transmitData_submittedLocationPacketSent;
        public Integer service_transmitData_submittedLocationPacketAccepted;
        public Integer service_transmitData_submittedAppSessions;
        public Integer service_transmitData_submittedDataUsageEvents;
        public Integer service_transmitData_submittedApplicationEventsPacket;
        public Integer service_transmitData_submittedApplicationEventsPacketAccepted;
        public Integer mnsi_collected;
        public Integer location_collected;
        public Integer systemBatteryInfo_collected;
        public Integer appSessions_collected;
        public Integer appDataUsageEvents_collected;
        public Integer service_transmitData_submittedSystemCPULogs;
        public Integer service_transmitData_submittedSystemCPULogPacket;
        public Integer service_transmitData_submittedSystemCPULogPacketAccepted;
        public Integer service_transmitData_submittedBatteryLogs;
        public Integer service_transmitData_submittedBatteryLogsPacket;
        public Integer service_transmitData_submittedBatteryLogsPacketAccepted;
        public Integer service_transmitData_submittedAppDataLogs;
        public Integer service_transmitData_submittedAppDataLogsPacket;
        public Integer service_transmitData_submittedAppDataLogsPacketAccepted;
        public Integer service_transmitData_submittedAppUsageEventsPacket;
        public Integer service_transmitData_submittedAppUsageEventsPacketAccepted;
        public Integer ndt_checkForTestFull;
        public Integer ndt_checkForTestLatency;
        public Integer ndt_checkForTestDownload;
        public Integer ndt_checkForTestUpload;
        public Integer ndt_startTestFull;
        public Integer ndt_startTestLatency;
        public Integer ndt_startTestDownload;
        public Integer ndt_testCompletedFull;
        public Integer ndt_testCompletedLatency;
        public Integer ndt_testCompletedDownload;
        public Integer ndt_testCompletedUpload;

        public Builder() {
        }

        public Builder status_index(Integer status_index) {
            this.status_index = status_index;
            return this;
        }

        public Builder permissions_accepted(Integer permissions_accepted) {
            this.permissions_accepted = permissions_accepted;
            return this;
        }

        public Builder individual_permissions_accepted(Integer individual_permissions_accepted) {
            this.individual_permissions_accepted = individual_permissions_accepted;
            return this;
        }

        public Builder system_clock_up_time(Long system_clock_up_time) {
            this.system_clock_up_time = system_clock_up_time;
            return this;
        }

        public Builder system_clock_elapsed_time(Long system_clock_elapsed_time) {
            this.system_clock_elapsed_time = system_clock_elapsed_time;
            return this;
        }

        public Builder is_running(Integer is_running) {
            this.is_running = is_running;
            return this;
        }

        public Builder is_storage_full(Integer is_storage_full) {
            this.is_storage_full = is_storage_full;
            return this;
        }

        public Builder database_size(Long database_size) {
            this.database_size = database_size;
            return this;
        }

        public Builder app_memory(Long app_memory) {
            this.app_memory = app_memory;
            return this;
        }

        public Builder system_current_memory(Long system_current_memory) {
            this.system_current_memory = system_current_memory;
            return this;
        }

        public Builder system_available_memory(Long system_available_memory) {
            this.system_available_memory = system_available_memory;
            return this;
        }

        public Builder system_available_internal_storage(Long system_available_internal_storage) {
            this.system_available_internal_storage = system_available_internal_storage;
            return this;
        }

        public Builder system_total_internal_storage(Long system_total_internal_storage) {
            this.system_total_internal_storage = system_total_internal_storage;
            return this;
        }

        public Builder count_installed_apps(Integer count_installed_apps) {
            this.count_installed_apps = count_installed_apps;
            return this;
        }

        public Builder report_date(String report_date) {
            this.report_date = report_date;
            return this;
        }

        public Builder initialize(Integer initialize) {
            this.initialize = initialize;
            return this;
        }

        public Builder initialize_setupController(Integer initialize_setupController) {
            this.initialize_setupController = initialize_setupController;
            return this;
        }

        public Builder initialize_controllerSetup(Integer initialize_controllerSetup) {
            this.initialize_controllerSetup = initialize_controllerSetup;
            return this;
        }

        public Builder initialize_resetController(Integer initialize_resetController) {
            this.initialize_resetController = initialize_resetController;
            return this;
        }

        public Builder initialize_resetControllerFailed(Integer initialize_resetControllerFailed) {
            this.initialize_resetControllerFailed = initialize_resetControllerFailed;
            return this;
        }

        public Builder start(Integer start) {
            this.start = start;
            return this;
        }

        public Builder stop(Integer stop) {
            this.stop = stop;
            return this;
        }

        public Builder initialSetup_start(Integer initialSetup_start) {
            this.initialSetup_start = initialSetup_start;
            return this;
        }

        public Builder initialSetup_run(Integer initialSetup_run) {
            this.initialSetup_run = initialSetup_run;
            return this;
        }

        public Builder initialSetup_storageFull(Integer initialSetup_storageFull) {
            this.initialSetup_storageFull = initialSetup_storageFull;
            return this;
        }

        public Builder initialSetup_complete(Integer initialSetup_complete) {
            this.initialSetup_complete = initialSetup_complete;
            return this;
        }

        public Builder startMonitoring(Integer startMonitoring) {
            this.startMonitoring = startMonitoring;
            return this;
        }

        public Builder startMonitoring_storageFull(Integer startMonitoring_storageFull) {
            this.startMonitoring_storageFull = startMonitoring_storageFull;
            return this;
        }

        public Builder startMonitoring_startService(Integer startMonitoring_startService) {
            this.startMonitoring_startService = startMonitoring_startService;
            return this;
        }

        public Builder stopMonitoring(Integer stopMonitoring) {
            this.stopMonitoring = stopMonitoring;
            return this;
        }

        public Builder service_monitor(Integer service_monitor) {
            this.service_monitor = service_monitor;
            return this;
        }

        public Builder service_transmitData(Integer service_transmitData) {
            this.service_transmitData = service_transmitData;
            return this;
        }

        public Builder service_onCreate(Integer service_onCreate) {
            this.service_onCreate = service_onCreate;
            return this;
        }

        public Builder service_onLowMemory(Integer service_onLowMemory) {
            this.service_onLowMemory = service_onLowMemory;
            return this;
        }

        public Builder service_onDestroy(Integer service_onDestroy) {
            this.service_onDestroy = service_onDestroy;
            return this;
        }

        public Builder service_monitoring_initialize(Integer service_monitoring_initialize) {
            this.service_monitoring_initialize = service_monitoring_initialize;
            return this;
        }

        public Builder service_monitoring_validityCheckFailure(Integer service_monitoring_validityCheckFailure) {
            this.service_monitoring_validityCheckFailure = service_monitoring_validityCheckFailure;
            return this;
        }

        public Builder service_monitoring_dataCollectionCycles(Integer service_monitoring_dataCollectionCycles) {
            this.service_monitoring_dataCollectionCycles = service_monitoring_dataCollectionCycles;
            return this;
        }

        public Builder service_monitoring_dataCollectionTime(Long service_monitoring_dataCollectionTime) {
            this.service_monitoring_dataCollectionTime = service_monitoring_dataCollectionTime;
            return this;
        }

        public Builder service_monitoring_upTime(Long service_monitoring_upTime) {
            this.service_monitoring_upTime = service_monitoring_upTime;
            return this;
        }

        public Builder service_monitoring_purgeDatabase(Integer service_monitoring_purgeDatabase) {
            this.service_monitoring_purgeDatabase = service_monitoring_purgeDatabase;
            return this;
        }

        public Builder service_monitoring_purgeDatabase_logDataRecords(Integer service_monitoring_purgeDatabase_logDataRecords) {
            this.service_monitoring_purgeDatabase_logDataRecords = service_monitoring_purgeDatabase_logDataRecords;
            return this;
        }

        public Builder service_monitoring_purgeDatabase_appUsageEventsRecords(Integer service_monitoring_purgeDatabase_appUsageEventsRecords) {
            this.service_monitoring_purgeDatabase_appUsageEventsRecords = service_monitoring_purgeDatabase_appUsageEventsRecords;
            return this;
        }

        public Builder service_monitoring_purgeDatabase_systemCpuLogRecords(Integer service_monitoring_purgeDatabase_systemCpuLogRecords) {
            this.service_monitoring_purgeDatabase_systemCpuLogRecords = service_monitoring_purgeDatabase_systemCpuLogRecords;
            return this;
        }

        public Builder service_monitoring_purgeDatabase_batteryLogRecords(Integer service_monitoring_purgeDatabase_batteryLogRecords) {
            this.service_monitoring_purgeDatabase_batteryLogRecords = service_monitoring_purgeDatabase_batteryLogRecords;
            return this;
        }

        public Builder service_monitoring_purgeDatabase_wifiInfoLogRecords(Integer service_monitoring_purgeDatabase_wifiInfoLogRecords) {
            this.service_monitoring_purgeDatabase_wifiInfoLogRecords = service_monitoring_purgeDatabase_wifiInfoLogRecords;
            return this;
        }

        public Builder service_monitoring_purgeDatabase_mobileSignalInfoLogRecords(Integer service_monitoring_purgeDatabase_mobileSignalInfoLogRecords) {
            this.service_monitoring_purgeDatabase_mobileSignalInfoLogRecords = service_monitoring_purgeDatabase_mobileSignalInfoLogRecords;
            return this;
        }

        public Builder service_monitoring_purgeDatabase_mobileInfoLogRecords(Integer service_monitoring_purgeDatabase_mobileInfoLogRecords) {
            this.service_monitoring_purgeDatabase_mobileInfoLogRecords = service_monitoring_purgeDatabase_mobileInfoLogRecords;
            return this;
        }

        public Builder service_monitoring_purgeDatabase_locationLogRecords(Integer service_monitoring_purgeDatabase_locationLogRecords) {
            this.service_monitoring_purgeDatabase_locationLogRecords = service_monitoring_purgeDatabase_locationLogRecords;
            return this;
        }

        public Builder service_monitoring_purgeDatabase_appSessions(Integer service_monitoring_purgeDatabase_appSessions) {
            this.service_monitoring_purgeDatabase_appSessions = service_monitoring_purgeDatabase_appSessions;
            return this;
        }

        public Builder service_monitoring_purgeDatabase_appDataUsageEvents(Integer service_monitoring_purgeDatabase_appDataUsageEvents) {
            this.service_monitoring_purgeDatabase_appDataUsageEvents = service_monitoring_purgeDatabase_appDataUsageEvents;
            return this;
        }

        public Builder service_monitoring_purgeDatabase_noSignalRecords(Integer service_monitoring_purgeDatabase_noSignalRecords) {
            this.service_monitoring_purgeDatabase_noSignalRecords = service_monitoring_purgeDatabase_noSignalRecords;
            return this;
        }

        public Builder service_monitoring_updateDatabase(Integer service_monitoring_updateDatabase) {
            this.service_monitoring_updateDatabase = service_monitoring_updateDatabase;
            return this;
        }

        public Builder service_monitoring_updateDatabase_logData_recordInsertAttempts(Integer service_monitoring_updateDatabase_logData_recordInsertAttempts) {
            this.service_monitoring_updateDatabase_logData_recordInsertAttempts = service_monitoring_updateDatabase_logData_recordInsertAttempts;
            return this;
        }

        public Builder service_monitoring_updateDatabase_logData_recordInsertsFailed(Integer service_monitoring_updateDatabase_logData_recordInsertsFailed) {
            this.service_monitoring_updateDatabase_logData_recordInsertsFailed = service_monitoring_updateDatabase_logData_recordInsertsFailed;
            return this;
        }

        public Builder service_transmitData_submittedLogsAccepted(Integer service_transmitData_submittedLogsAccepted) {
            this.service_transmitData_submittedLogsAccepted = service_transmitData_submittedLogsAccepted;
            return this;
        }

        public Builder service_transmitData_submittedBatteryLogsAccepted(Integer service_transmitData_submittedBatteryLogsAccepted) {
            this.service_transmitData_submittedBatteryLogsAccepted = service_transmitData_submittedBatteryLogsAccepted;
            return this;
        }

        public Builder service_transmitData_submittedCPULogs(Integer service_transmitData_submittedCPULogs) {
            this.service_transmitData_submittedCPULogs = service_transmitData_submittedCPULogs;
            return this;
        }

        public Builder service_transmitData_submittedCPULogsAccepted(Integer service_transmitData_submittedCPULogsAccepted) {
            this.service_transmitData_submittedCPULogsAccepted = service_transmitData_submittedCPULogsAccepted;
            return this;
        }

        public Builder receiver_onReceive(Integer receiver_onReceive) {
            this.receiver_onReceive = receiver_onReceive;
            return this;
        }

        public Builder receiver_packageChanged(Integer receiver_packageChanged) {
            this.receiver_packageChanged = receiver_packageChanged;
            return this;
        }

        public Builder receiver_bootComplete(Integer receiver_bootComplete) {
            this.receiver_bootComplete = receiver_bootComplete;
            return this;
        }

        public Builder receiver_connectionChanged(Integer receiver_connectionChanged) {
            this.receiver_connectionChanged = receiver_connectionChanged;
            return this;
        }

        public Builder logger_totalErrorCount(Integer logger_totalErrorCount) {
            this.logger_totalErrorCount = logger_totalErrorCount;
            return this;
        }

        public Builder system_uptime(Long system_uptime) {
            this.system_uptime = system_uptime;
            return this;
        }

        public Builder timeChangeBack(Integer timeChangeBack) {
            this.timeChangeBack = timeChangeBack;
            return this;
        }

        public Builder timeChangeForward(Integer timeChangeForward) {
            this.timeChangeForward = timeChangeForward;
            return this;
        }

        public Builder service_transmitData_submittedMobileLogs(Integer service_transmitData_submittedMobileLogs) {
            this.service_transmitData_submittedMobileLogs = service_transmitData_submittedMobileLogs;
            return this;
        }

        public Builder service_transmitData_submittedWifiLogs(Integer service_transmitData_submittedWifiLogs) {
            this.service_transmitData_submittedWifiLogs = service_transmitData_submittedWifiLogs;
            return this;
        }

        public Builder service_transmitData_submittedNoSignalLogs(Integer service_transmitData_submittedNoSignalLogs) {
            this.service_transmitData_submittedNoSignalLogs = service_transmitData_submittedNoSignalLogs;
            return this;
        }

        public Builder service_transmitData_submittedNetworkDiagnosticLogs(Integer service_transmitData_submittedNetworkDiagnosticLogs) {
            this.service_transmitData_submittedNetworkDiagnosticLogs = service_transmitData_submittedNetworkDiagnosticLogs;
            return this;
        }

        public Builder service_transmitData_submittedNetworkPacket(Integer service_transmitData_submittedNetworkPacket) {
            this.service_transmitData_submittedNetworkPacket = service_transmitData_submittedNetworkPacket;
            return this;
        }

        public Builder service_transmitData_submittedNetworkPacketAccepted(Integer service_transmitData_submittedNetworkPacketAccepted) {
            this.service_transmitData_submittedNetworkPacketAccepted = service_transmitData_submittedNetworkPacketAccepted;
            return this;
        }

        public Builder service_transmitData_submittedLocationLogs(Integer service_transmitData_submittedLocationLogs) {
            this.service_transmitData_submittedLocationLogs = service_transmitData_submittedLocationLogs;
            return this;
        }

        public Builder service_transmitData_submittedLocationPacketSent(Integer service_transmitData_submittedLocationPacketSent) {
            this.service_transmitData_submittedLocationPacketSent = service_transmitData_submittedLocationPacketSent;
            return this;
        }

        public Builder service_transmitData_submittedLocationPacketAccepted(Integer service_transmitData_submittedLocationPacketAccepted) {
            this.service_transmitData_submittedLocationPacketAccepted = service_transmitData_submittedLocationPacketAccepted;
            return this;
        }

        public Builder service_transmitData_submittedAppSessions(Integer service_transmitData_submittedAppSessions) {
            this.service_transmitData_submittedAppSessions = service_transmitData_submittedAppSessions;
            return this;
        }

        public Builder service_transmitData_submittedDataUsageEvents(Integer service_transmitData_submittedDataUsageEvents) {
            this.service_transmitData_submittedDataUsageEvents = service_transmitData_submittedDataUsageEvents;
            return this;
        }

        public Builder service_transmitData_submittedApplicationEventsPacket(Integer service_transmitData_submittedApplicationEventsPacket) {
            this.service_transmitData_submittedApplicationEventsPacket = service_transmitData_submittedApplicationEventsPacket;
            return this;
        }

        public Builder service_transmitData_submittedApplicationEventsPacketAccepted(Integer service_transmitData_submittedApplicationEventsPacketAccepted) {
            this.service_transmitData_submittedApplicationEventsPacketAccepted = service_transmitData_submittedApplicationEventsPacketAccepted;
            return this;
        }

        public Builder mnsi_collected(Integer mnsi_collected) {
            this.mnsi_collected = mnsi_collected;
            return this;
        }

        public Builder location_collected(Integer location_collected) {
            this.location_collected = location_collected;
            return this;
        }

        public Builder systemBatteryInfo_collected(Integer systemBatteryInfo_collected) {
            this.systemBatteryInfo_collected = systemBatteryInfo_collected;
            return this;
        }

        public Builder appSessions_collected(Integer appSessions_collected) {
            this.appSessions_collected = appSessions_collected;
            return this;
        }

        public Builder appDataUsageEvents_collected(Integer appDataUsageEvents_collected) {
            this.appDataUsageEvents_collected = appDataUsageEvents_collected;
            return this;
        }

        public Builder service_transmitData_submittedSystemCPULogs(Integer service_transmitData_submittedSystemCPULogs) {
            this.service_transmitData_submittedSystemCPULogs = service_transmitData_submittedSystemCPULogs;
            return this;
        }

        public Builder service_transmitData_submittedSystemCPULogPacket(Integer service_transmitData_submittedSystemCPULogPacket) {
            this.service_transmitData_submittedSystemCPULogPacket = service_transmitData_submittedSystemCPULogPacket;
            return this;
        }

        public Builder service_transmitData_submittedSystemCPULogPacketAccepted(Integer service_transmitData_submittedSystemCPULogPacketAccepted) {
            this.service_transmitData_submittedSystemCPULogPacketAccepted = service_transmitData_submittedSystemCPULogPacketAccepted;
            return this;
        }

        public Builder service_transmitData_submittedBatteryLogs(Integer service_transmitData_submittedBatteryLogs) {
            this.service_transmitData_submittedBatteryLogs = service_transmitData_submittedBatteryLogs;
            return this;
        }

        public Builder service_transmitData_submittedBatteryLogsPacket(Integer service_transmitData_submittedBatteryLogsPacket) {
            this.service_transmitData_submittedBatteryLogsPacket = service_transmitData_submittedBatteryLogsPacket;
            return this;
        }

        public Builder service_transmitData_submittedBatteryLogsPacketAccepted(Integer service_transmitData_submittedBatteryLogsPacketAccepted) {
            this.service_transmitData_submittedBatteryLogsPacketAccepted = service_transmitData_submittedBatteryLogsPacketAccepted;
            return this;
        }

        public Builder service_transmitData_submittedAppDataLogs(Integer service_transmitData_submittedAppDataLogs) {
            this.service_transmitData_submittedAppDataLogs = service_transmitData_submittedAppDataLogs;
            return this;
        }

        public Builder service_transmitData_submittedAppDataLogsPacket(Integer service_transmitData_submittedAppDataLogsPacket) {
            this.service_transmitData_submittedAppDataLogsPacket = service_transmitData_submittedAppDataLogsPacket;
            return this;
        }

        public Builder service_transmitData_submittedAppDataLogsPacketAccepted(Integer service_transmitData_submittedAppDataLogsPacketAccepted) {
            this.service_transmitData_submittedAppDataLogsPacketAccepted = service_transmitData_submittedAppDataLogsPacketAccepted;
            return this;
        }

        public Builder service_transmitData_submittedAppUsageEventsPacket(Integer service_transmitData_submittedAppUsageEventsPacket) {
            this.service_transmitData_submittedAppUsageEventsPacket = service_transmitData_submittedAppUsageEventsPacket;
            return this;
        }

        public Builder service_transmitData_submittedAppUsageEventsPacketAccepted(Integer service_transmitData_submittedAppUsageEventsPacketAccepted) {
            this.service_transmitData_submittedAppUsageEventsPacketAccepted = service_transmitData_submittedAppUsageEventsPacketAccepted;
            return this;
        }

        public Builder ndt_checkForTestFull(Integer ndt_checkForTestFull) {
            this.ndt_checkForTestFull = ndt_checkForTestFull;
            return this;
        }

        public Builder ndt_checkForTestLatency(Integer ndt_checkForTestLatency) {
            this.ndt_checkForTestLatency = ndt_checkForTestLatency;
            return this;
        }

        public Builder ndt_checkForTestDownload(Integer ndt_checkForTestDownload) {
            this.ndt_checkForTestDownload = ndt_checkForTestDownload;
            return this;
        }

        public Builder ndt_checkForTestUpload(Integer ndt_checkForTestUpload) {
            this.ndt_checkForTestUpload = ndt_checkForTestUpload;
            return this;
        }

        public Builder ndt_startTestFull(Integer ndt_startTestFull) {
            this.ndt_startTestFull = ndt_startTestFull;
            return this;
        }

        public Builder ndt_startTestLatency(Integer ndt_startTestLatency) {
            this.ndt_startTestLatency = ndt_startTestLatency;
            return this;
        }

        public Builder ndt_startTestDownload(Integer ndt_startTestDownload) {
            this.ndt_startTestDownload = ndt_startTestDownload;
            return this;
        }

        public Builder ndt_testCompletedFull(Integer ndt_testCompletedFull) {
            this.ndt_testCompletedFull = ndt_testCompletedFull;
            return this;
        }

        public Builder ndt_testCompletedLatency(Integer ndt_testCompletedLatency) {
            this.ndt_testCompletedLatency = ndt_testCompletedLatency;
            return this;
        }

        public Builder ndt_testCompletedDownload(Integer ndt_testCompletedDownload) {
            this.ndt_testCompletedDownload = ndt_testCompletedDownload;
            return this;
        }

        public Builder ndt_testCompletedUpload(Integer ndt_testCompletedUpload) {
            this.ndt_testCompletedUpload = ndt_testCompletedUpload;
            return this;
        }

        @Override
        public MonitoringStatsMessage build() {
            return new MonitoringStatsMessage(this, buildUnknownFields());
        }
    }
}
