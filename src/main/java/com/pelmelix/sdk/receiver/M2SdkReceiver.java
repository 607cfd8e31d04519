package com.pelmelix.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmelix.sdk.core.AppLogger;
import com.pelmelix.sdk.core.DatabaseHelper2;
import com.pelmelix.sdk.core.HttpConnectionUtils;
import com.pelmelix.sdk.core.MonitoringServiceHelper;
import com.pelmelix.sdk.core.MonitoringStatsManager;
import com.pelmelix.sdk.core.MonitoringStatsManager.StatMetric;
import com.pelmelix.sdk.core.NetworkLogsSubmitter;
import com.pelmelix.sdk.core.SdkCore;
import com.pelmelix.sdk.core.SdkModel;
import com.pelmelix.sdk.messages.ApiRequestMessage;
import com.pelmelix.sdk.messages.ApiResponseMessage;
import com.pelmelix.sdk.messages.MobileNetworkSignalInfoMessage;
import com.pelmelix.sdk.messages.NetworkDiagnosticTestResultsMessage;
import com.pelmelix.sdk.messages.NetworkInfoMessage;
import com.pelmelix.sdk.messages.NoNetworkSignalInfoMessage;
import com.pelmelix.sdk.messages.WifiNetworkInfoMessage;

import java.util.List;

/**
 * The SDK's alarms: transmitting the collected network logs, checking that collection still runs,
 * submitting the monitoring stats and recording device uptime; and restarting collection after
 * boot.
 */
public class M2SdkReceiver extends BroadcastReceiver {
    public static final String ACTION_TRANSMIT_DATA = "com.pelmelix.m2appinsight.sdk.action.TRANSMIT_DATA";
    public static final String ACTION_TRANSMISSION = "com.pelmelix.m2appinsight.sdk.action.ACTION_TRANSMISSION";
    public static final String ACTION_CHECK_RUNNING = "com.pelmelix.m2appinsight.sdk.action.CHECK_RUNNING";
    public static final String ACTION_SUBMIT_MONITORING_STATS = "com.pelmelix.m2appinsight.sdk.action.ACTION_SUBMIT_MONITORING_STATS";
    public static final String ACTION_RECORD_DEVICE_UPTIME = "com.pelmelix.m2appinsight.sdk.action.ACTION_RECORD_DEVICE_UPTIME";

    /** Most records of each kind sent in one upload. */
    public static final int MAX_RECORDS = 500;
    public static final long UPTIME_INTERVAL = 15 * 60 * 1000;

    public static AppLogger logger = AppLogger.getMainLogger();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        switch (action) {
            case ACTION_TRANSMIT_DATA:
            case ACTION_TRANSMISSION:
                final PendingResult pending = goAsync();
                new Thread("M2SdkTransmit") {
                    @Override
                    public void run() {
                        try {
                            transmitData(appContext);
                        } finally {
                            pending.finish();
                        }
                    }
                }.start();
                break;
            case ACTION_CHECK_RUNNING:
                MonitoringServiceHelper.checkRunningAsync(appContext);
                break;
            case ACTION_SUBMIT_MONITORING_STATS:
                MonitoringStatsManager.getInstance(appContext).submitStatsAsync();
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                MonitoringServiceHelper.handleBootCompleted(appContext);
                break;
            case ACTION_RECORD_DEVICE_UPTIME:
                MonitoringStatsManager stats = MonitoringStatsManager.getInstance(appContext);
                stats.checkTimeChange();
                stats.addToTime(StatMetric.SYSTEM_UP_TIME, UPTIME_INTERVAL);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the network logs not sent yet (mobile signal, no signal, wifi, diagnostic tests; up to
     * MAX_RECORDS of each) in one request to process_network_logs. Only when the server accepts
     * them are they marked as sent; otherwise they stay for the next transmission.
     *
     * @return whether there was nothing to send or the server accepted the logs
     */
    public static synchronized boolean transmitData(Context context) {
        MonitoringStatsManager stats = MonitoringStatsManager.getInstance(context);
        stats.incrementCounter(StatMetric.SERVICE_TRANSMIT_DATA);
        context.getSharedPreferences("EulaSettings", Context.MODE_PRIVATE).edit()
                .putLong("LastTransmitTime", System.currentTimeMillis()).apply();

        DatabaseHelper2 database = DatabaseHelper2.getInstance(context);
        long[] lastSignal = new long[1];
        long[] lastNoSignal = new long[1];
        long[] lastWifi = new long[1];
        long[] lastTest = new long[1];
        List<MobileNetworkSignalInfoMessage> signal = database.readSignalLogs(MAX_RECORDS, lastSignal);
        List<NoNetworkSignalInfoMessage> noSignal = database.readNoSignalLogs(MAX_RECORDS, lastNoSignal);
        List<WifiNetworkInfoMessage> wifi = database.readWifiLogs(MAX_RECORDS, lastWifi);
        List<NetworkDiagnosticTestResultsMessage> tests = database.readDiagnosticLogs(MAX_RECORDS, lastTest);
        if (signal.isEmpty() && noSignal.isEmpty() && wifi.isEmpty() && tests.isEmpty()) {
            logger.verbose("M2SdkReceiver", "Transmit data - nothing to send");
            return true;
        }

        NetworkInfoMessage networkInfo = new NetworkInfoMessage.Builder()
                .mobileNetworkSignalInfoLogs(signal)
                .noNetworkSignalInfoLogs(noSignal)
                .wifi_network_info(wifi)
                .networkDiagnosticTestResults(tests)
                .build();
        ApiRequestMessage request = HttpConnectionUtils.buildRequestBuilder(context)
                .device_id(SdkModel.getInstance().getDeviceId())
                .persistent_mode(SdkCore.isDataPending())
                .message_create_time(System.currentTimeMillis())
                .network_info(networkInfo)
                .build();

        stats.incrementCounter(StatMetric.SERVICE_TRANSMIT_DATA_SUBMITTED_NETWORK_PACKET_SENT);
        ApiResponseMessage response = new NetworkLogsSubmitter().submit(context, ApiRequestMessage.ADAPTER.encode(request));
        if (response == null || !Boolean.TRUE.equals(response.success)) {
            logger.info("M2SdkReceiver", "Transmit data failed, logs kept",
                    response == null ? "no response" : String.valueOf(response.details));
            return false;
        }

        stats.incrementCounter(StatMetric.SERVICE_TRANSMIT_DATA_SUBMITTED_NETWORK_PACKET_ACCEPTED);
        if (!signal.isEmpty()) {
            database.markTransmitted(DatabaseHelper2.SIGNAL_TABLE, lastSignal[0]);
            stats.incrementCounter(StatMetric.SERVICE_TRANSMIT_DATA_SUBMITTED_MOBILE_LOGS);
        }
        if (!noSignal.isEmpty()) {
            database.markTransmitted(DatabaseHelper2.NO_SIGNAL_TABLE, lastNoSignal[0]);
            stats.incrementCounter(StatMetric.SERVICE_TRANSMIT_DATA_SUBMITTED_NO_SIGNAL_LOGS);
        }
        if (!wifi.isEmpty()) {
            database.markTransmitted(DatabaseHelper2.WIFI_TABLE, lastWifi[0]);
            stats.incrementCounter(StatMetric.SERVICE_TRANSMIT_DATA_SUBMITTED_WIFI_LOGS);
        }
        if (!tests.isEmpty()) {
            database.markTransmitted(DatabaseHelper2.DIAGNOSTIC_TABLE, lastTest[0]);
            stats.incrementCounter(StatMetric.SERVICE_TRANSMIT_DATA_SUBMITTED_NETWORK_DIAGNOSTIC_LOGS);
        }
        return true;
    }
}
