package com.pelmelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.AccessNetworkConstants;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import com.pelmelix.sdk.core.DatabaseHelper2;
import com.pelmelix.sdk.core.SdkModel;
import com.pelmelix.sdk.receiver.M2SdkReceiver;
import com.talvofen.speedcam.R;
import com.talvofen.speedcam.partners.fenronor.PartnersUtils;
import com.talvofen.speedcam.stubserver.PelmelixRoutes;
import com.talvofen.speedcam.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ServiceStateBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiManager;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

/**
 * The SDK started as the app starts it collects mobile signal samples from the telephony, wifi
 * and location services and runs a network diagnostic test, and its transmission alarm uploads
 * them; a failed upload keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class M2SdkTest {

    @Test
    public void collectsSamplesAndUploadsThem_keepingThemWhenTheUploadFails() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);

        // One SIM, subscription 1 in slot 0, which is also the data SIM.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        ShadowTelephonyManager shadowTelephony = shadowOf(telephony);
        shadowTelephony.setTelephonyManagerForSubscriptionId(1, telephony);
        shadowTelephony.setNetworkOperator("310260");
        shadowTelephony.setSimOperator("310260");
        shadowTelephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowTelephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowTelephony.setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        CellIdentityLte identity = CellIdentityLteBuilder.newBuilder().setMcc("310").setMnc("260")
                .setCi(4242).setPci(7).setTac(99).setEarfcn(850).build();
        CellInfo cell = CellInfoLteBuilder.newBuilder().setRegistered(true).setCellIdentity(identity)
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRssi(-70).setRsrp(-95)
                        .setRsrq(-10).setRssnr(10).setCqi(10).setTimingAdvance(5).build())
                .build();
        shadowTelephony.setAllCellInfo(Collections.singletonList(cell));
        ServiceState serviceState = ServiceStateBuilder.newBuilder()
                .setVoiceRegState(ServiceState.STATE_IN_SERVICE).setDataRegState(ServiceState.STATE_IN_SERVICE).build();
        serviceState.addNetworkRegistrationInfo(new NetworkRegistrationInfo.Builder()
                .setDomain(NetworkRegistrationInfo.DOMAIN_PS)
                .setTransportType(AccessNetworkConstants.TRANSPORT_TYPE_WWAN)
                .setRegistrationState(NetworkRegistrationInfo.REGISTRATION_STATE_HOME)
                .setAccessNetworkTechnology(TelephonyManager.NETWORK_TYPE_LTE)
                .setAvailableServices(Collections.singletonList(NetworkRegistrationInfo.SERVICE_TYPE_DATA))
                .setCellIdentity(identity).build());
        shadowTelephony.setServiceState(serviceState);
        shadowTelephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE));

        // Connected to a wifi network as well.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        ShadowWifiManager shadowWifi = shadowOf(app.getSystemService(WifiManager.class));
        shadowWifi.setConnectionInfo(new WifiInfo.Builder()
                .setSsid("HomeNet".getBytes(StandardCharsets.UTF_8)).setBssid("02:00:00:00:00:01").setRssi(-55).build());
        shadowWifi.setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:01", "[WPA2]", -55, 5180)));

        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.137);
        here.setLongitude(11.575);
        here.setAccuracy(8);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);

        // Robolectric has no /data mount whose free space the SDK could measure: 1 GB free.
        SdkModel.getInstance().freeStorage = 1024;
        SdkModel.getInstance().storageCheckTime = SystemClock.elapsedRealtime();

        try (StubServer server = StubServer.start()) {
            System.setProperty("pelmelix.server.url", server.baseUrl());

            // As SCApplication starts it: initialize, then turn on data collection at once.
            PartnersUtils.loadPelmeLixSDK(app);
            waitFor(M2Sdk::isMonitoring);
            here.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(here);
            ShadowLooper.idleMainLooper();
            shadowTelephony.setSignalStrength(SignalStrengthBuilder.newBuilder()
                    .setCellSignalStrengths(Collections.singletonList(((CellInfoLte) cell).getCellSignalStrength())).build());
            waitFor(() -> unsentSignalRows() > 0);
            // A minute on: the buffered wifi samples are written to the database.
            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
            waitFor(() -> count("SELECT COUNT(*) FROM wifi_info_tbl WHERE transmitted = 0") > 0);
            // The first signal sample started a network diagnostic test against the server.
            waitFor(() -> count("SELECT COUNT(*) FROM network_diagnostic_tbl WHERE transmitted = 0") == 1);

            // A few minutes' drive, enough samples for the upload to go compressed.
            for (int minute = 1; minute <= 3; minute++) {
                ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
                here.setLatitude(here.getLatitude() + 0.001);
                here.setTime(System.currentTimeMillis());
                shadowOf(locations).simulateLocation(here);
                shadowTelephony.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                        Collections.singletonList(CellSignalStrengthLteBuilder.newBuilder().setRssi(-70)
                                .setRsrp(-95 - minute).setRsrq(-10).setRssnr(10).setCqi(10).setTimingAdvance(5).build())).build());
                ShadowLooper.idleMainLooper();
            }

            // No server: the transmission fails and every sample stays unsent.
            System.setProperty("pelmelix.server.url", "http://127.0.0.1:1/");
            int collected = unsentSignalRows();
            assertFalse(M2SdkReceiver.transmitData(app));
            assertEquals(collected, unsentSignalRows());

            // The transmission alarm the SDK scheduled, with the replacement server up.
            System.setProperty("pelmelix.server.url", server.baseUrl());
            ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getAction().endsWith("TRANSMIT_DATA")) {
                    alarms.fireAlarm(alarm);
                }
            }
            waitFor(() -> !PelmelixRoutes.uploads.isEmpty());
            PelmelixRoutes.Upload upload = PelmelixRoutes.uploads.get(0);
            assertTrue(upload.mobileSignal >= collected);
            assertTrue(upload.wifi > 0);
            assertEquals(1, upload.diagnosticTests);
            assertEquals(app.getString(R.string.pelmelix_sdk_key), upload.apiKey);
            waitFor(() -> sentSignalRows() >= collected
                    && count("SELECT COUNT(*) FROM network_diagnostic_tbl WHERE transmitted = 1") == 1);
            // Console logging is off, so none of the SDK's log lines left the app as a broadcast.
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                assertFalse("com.pelmelix.sdk.LogData".equals(sent.getAction()));
            }
        } finally {
            System.clearProperty("pelmelix.server.url");
            M2Sdk.turnOffDataCollection();
        }
    }

    private static int unsentSignalRows() {
        return count("SELECT COUNT(*) FROM mobile_signal_info_tbl WHERE transmitted = 0");
    }

    private static int sentSignalRows() {
        return count("SELECT COUNT(*) FROM mobile_signal_info_tbl WHERE transmitted = 1");
    }

    private static int count(String sql) {
        try (Cursor c = DatabaseHelper2.getInstance().getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("condition not reached");
    }
}
