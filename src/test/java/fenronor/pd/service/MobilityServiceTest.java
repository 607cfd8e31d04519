package fenronor.pd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.test.core.app.ApplicationProvider;

import com.talvofen.speedcam.partners.fenronor.ParkingManager;
import com.talvofen.speedcam.partners.fenronor.model.ParkingEvent;

import fenronor.pd.service.destination.DestinationPrediction;
import fenronor.pd.service.poi.POI;
import fenronor.pd.service.poi.PoiDB;
import fenronor.pd.service.util.Point;
import fenronor.pd.service.util.PointAndOrig;
import fenronor.pd.service.util.Polygon;

import java.sql.Timestamp;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobilityServiceTest {
    private static final double LAT = 32.0853;
    private static final double LON = 34.7818;

    private final Application app = ApplicationProvider.getApplicationContext();
    private final LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
    /** The start of the previous hour, so that the whole drive falls within one hour of the day. */
    private long time = (System.currentTimeMillis() / 3600000L - 1) * 3600000L;

    @Test
    public void driveThenStopIsReportedToTheAppAndFeedsPredictionAndPoi() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ParkingManager.manager.setAgreementAccepted(app, true);
        ParkingManager.manager.setFindMyCarEnabled(app, true);
        // the POIs an earlier update fetched around the destination
        Polygon mall = Polygon.Builder().addVerticesArray(Arrays.asList(new Point(LAT - 0.001, LON - 0.001),
                new Point(LAT + 0.001, LON - 0.001), new Point(LAT + 0.001, LON + 0.001),
                new Point(LAT - 0.001, LON + 0.001))).close().build();
        PoiDB pois = new PoiDB(app);
        pois.update(fix(LAT, LON, 0), Collections.singletonList(new POI(7, mall, new Point(LAT, LON), "mall")));
        pois.close();

        MobilityService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MobilityService.class, started).create().startCommand(0, 1);

        driveAndPark(LAT + 0.0003, LON);
        ParkingEvent parked = ParkingManager.manager.getParkingEvent(app);
        assertNotNull(parked);
        assertEquals(LAT + 0.0003, parked.lat, 1e-9);
        assertTrue(parked.driveDistance > 2000);
        // the parking notice is posted on a channel that exists, as Android 8+ asks
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification notice = shadowOf(nm).getNotification(85);
        assertNotNull(nm.getNotificationChannel(notice.getChannelId()));
        for (int i = 0; i < 100 && MobilityService.parkingPoi == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(7, MobilityService.parkingPoi.getId());

        // leaving clears the parking; parking again 40 m away joins the same destination
        drive(LAT - 0.03, LON);
        assertNull(ParkingManager.manager.getParkingEvent(app));
        driveAndPark(LAT, LON + 0.0003);
        assertNotNull(ParkingManager.manager.getParkingEvent(app));

        List<PointAndOrig> predicted = DestinationPrediction.getClosePredictedDestination(new Timestamp(time), app);
        assertEquals(1, predicted.size());
        assertEquals(2, predicted.get(0).count);
        assertEquals(LAT + 0.0003, predicted.get(0).point.getLat(), 1e-9);
    }

    /** About 3 km at 15 m/s from the south, then five still fixes a minute apart. */
    private void driveAndPark(double lat, double lon) {
        drive(lat, lon);
        for (int i = 0; i < 5; i++) {
            tick(60 * 1000L);
            send(fix(lat, lon, 0));
        }
    }

    private void drive(double lat, double lon) {
        for (int i = 20; i >= 0; i--) {
            tick(10 * 1000L);
            send(fix(lat - i * 0.00135, lon, 15));
        }
    }

    /** Moves the fix time and the device clock on together. */
    private void tick(long millis) {
        time += millis;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Location fix(double lat, double lon, float speed) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(speed);
        l.setAccuracy(8);
        l.setTime(time);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    private void send(Location l) {
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
