package com.pelmelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellInfo;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import com.pelmelix.sdk.core.DatabaseHelper2;
import com.pelmelix.sdk.core.SdkCore;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The SDK started as the app starts it collects mobile signal samples from the telephony, wifi
 * and location services, and its transmission alarm uploads them; a failed upload keeps them.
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

        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        ShadowTelephonyManager shadowTelephony = shadowOf(telephony);
        shadowTelephony.setNetworkOperator("310260");
        shadowTelephony.setSimOperator("310260");
        shadowTelephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowTelephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowTelephony.setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowTelephony.setServiceState(ServiceStateBuilder.newBuilder()
                .setVoiceRegState(ServiceState.STATE_IN_SERVICE).setDataRegState(ServiceState.STATE_IN_SERVICE).build());
        CellInfo cell = CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("310").setMnc("260")
                        .setCi(4242).setPci(7).setTac(99).setEarfcn(850).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRssi(-70).setRsrp(-95)
                        .setRsrq(-10).setRssnr(10).setCqi(10).setTimingAdvance(5).build())
                .build();
        shadowTelephony.setAllCellInfo(Collections.singletonList(cell));

        WifiInfo wifi = WifiInfo.class.getDeclaredConstructor().newInstance();
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);

        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.137);
        here.setLongitude(11.575);
        here.setAccuracy(8);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);

        try (StubServer server = StubServer.start()) {
            // First no server answers, then the replacement server does.
            System.setProperty("pelmelix.server.url", "http://127.0.0.1:1/");

            M2Sdk.initialize(app, "test-key");
            waitFor(() -> SdkCore.agent != null && SdkCore.statusReporter != null);
            M2Sdk.turnOnDataCollection(app);
            waitFor(() -> M2Sdk.isMonitoring() && unsentSignalRows() > 0);

            ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
            ShadowAlarmManager.ScheduledAlarm transmit = null;
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getAction().endsWith("TRANSMIT_DATA")) {
                    transmit = alarm;
                }
            }
            int collected = unsentSignalRows();
            alarms.fireAlarm(transmit);
            Thread.sleep(2000);
            ShadowLooper.idleMainLooper();
            assertTrue(PelmelixRoutes.uploads.isEmpty());
            assertTrue(unsentSignalRows() >= collected);

            System.setProperty("pelmelix.server.url", server.baseUrl());
            alarms.fireAlarm(transmit);
            waitFor(() -> !PelmelixRoutes.uploads.isEmpty());
            assertTrue(PelmelixRoutes.uploads.get(0).mobileSignal >= collected);
            assertEquals("test-key", PelmelixRoutes.uploads.get(0).apiKey);
            waitFor(() -> sentSignalRows() >= collected);
            assertFalse(PelmelixRoutes.otherRequests.isEmpty());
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
