package com.talvofen.speedcam.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.talvofen.speedcam.LandingActivity;
import com.talvofen.speedcam.R;
import com.talvofen.speedcam.export.POI;
import com.talvofen.speedcam.export.PoiType;
import com.talvofen.speedcam.provider.DatabaseHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The radar: fixes along a road heading north, two cameras in the POI database; the main screen
 * shows each hazard with its distance and limit, and a fix far from any POI raises none.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedCamDetectorServiceTest {

    private static final double LAT = 48.0;
    private static final double LON = 11.0;
    private static final double METERS_PER_DEGREE_LAT = 111_195d;

    private final Application app = ApplicationProvider.getApplicationContext();
    private SpeedCamDetectorService service;
    private LandingActivity screen;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the system creates the manifest's providers at process start; Robolectric only on first use
        Robolectric.setupContentProvider(PicassoProvider.class, "com.talvofen.speedcam.com.squareup.picasso");
        // camera 300 m ahead watching northbound traffic, 60 km/h; traffic-light camera 1 km
        // ahead watching both directions of the road; a red-light camera 200 m ahead watches only
        // southbound traffic, so it is never raised for this drive
        DatabaseHelper.addNewPOI(app, new POI(100, LON, latAt(200), PoiType.RED_LIGHT_CAMERA.getTypeValue(), 0, 1, 180, 0));
        DatabaseHelper.addNewPOI(app, new POI(101, LON, latAt(300), PoiType.STATIC_CAMERA.getTypeValue(), 60, 1, 0, 0));
        DatabaseHelper.addNewPOI(app, new POI(102, LON, latAt(1000), PoiType.TRAFFIC_LIGHT_CAMERA.getTypeValue(), 0, 2, 180, 0));

        // the radar is started as the main screen's button starts it
        SpeedCamDetectorService.start(app);
        Intent startIntent = shadowOf(app).getNextStartedService();
        ServiceController<SpeedCamDetectorService> controller = Robolectric.buildService(SpeedCamDetectorService.class, startIntent).create();
        service = controller.get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(SpeedCamDetectorService.makeIntent(app),
                new ComponentName(app, SpeedCamDetectorService.class), service.onBind(startIntent));
        screen = Robolectric.buildActivity(LandingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        controller.startCommand(0, 1);
    }

    @Test
    public void hazardsAheadAreShownWithTheirDistances() throws Exception {
        drive(0);
        // the POIs around are read once a fix is there
        ((SpeedCamDetectorService.MyBinder) service.onBind(null)).restartFindPoiInRadius();
        waitFor(() -> hazardShown() && text(R.id.hazard_type_name).equals(app.getString(R.string.poi_type_static_camera)));
        assertEquals(300, distanceShown(), 2);
        assertEquals("60 km/h", text(R.id.hazard_speed_limit_text));
        assertEquals("72", text(R.id.current_speed));

        drive(100);
        assertEquals(200, distanceShown(), 2);
        drive(400);
        assertEquals(100, distanceShown(), 2);
        drive(500);
        // the distance grows again: passed
        assertEquals(0, distanceShown(), 0);

        // alerts are at least 5 s apart; the next camera is 500 m ahead
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        drive(500);
        waitFor(() -> hazardShown() && text(R.id.hazard_type_name).equals(app.getString(R.string.poi_type_traffic_light_camera)));
        assertEquals(500, distanceShown(), 2);
        assertEquals(View.GONE, screen.findViewById(R.id.hazard_speed_limit_text).getVisibility());
    }

    @Test
    public void radarStartedBeforeTheFirstFixAlertsOnceFixesCome() throws Exception {
        // the detector's first checks run with no fix yet
        Thread.sleep(3500);
        drive(0);
        ((SpeedCamDetectorService.MyBinder) service.onBind(null)).restartFindPoiInRadius();
        waitFor(() -> hazardShown() && text(R.id.hazard_type_name).equals(app.getString(R.string.poi_type_static_camera)));
        assertEquals(300, distanceShown(), 2);
    }

    @Test
    public void noHazardFarFromAnyPoi() throws Exception {
        drive(50_000);
        ((SpeedCamDetectorService.MyBinder) service.onBind(null)).restartFindPoiInRadius();
        // detection runs every 2 s
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.hazard_block).getVisibility());
    }

    private static double latAt(double metersNorth) {
        return LAT + metersNorth / METERS_PER_DEGREE_LAT;
    }

    /** A fix heading north at 20 m/s, delivered as Play services delivers it. */
    private void drive(double metersNorth) throws Exception {
        Location location = new Location("fused");
        location.setLatitude(latAt(metersNorth));
        location.setLongitude(LON);
        // a bearing of exactly 0 reads as "no bearing", which skips detection
        location.setBearing(0.01f);
        location.setSpeed(20f);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        deliver(service, location);
    }

    /** Hands the service a fix through its own location callback, as Play services does. */
    public static void deliver(SpeedCamDetectorService service, Location location) throws Exception {
        Field field = SpeedCamDetectorService.class.getDeclaredField("mLocationCallback");
        field.setAccessible(true);
        ((LocationCallback) field.get(service)).onLocationResult(LocationResult.create(Collections.singletonList(location)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean hazardShown() {
        return screen.findViewById(R.id.hazard_block).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private float distanceShown() {
        String text = text(R.id.hazard_distance);
        assertTrue(text, text.endsWith(" m"));
        return Float.parseFloat(text.substring(0, text.length() - 2));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 160; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        assertNotNull("condition not met in time", null);
    }
}
