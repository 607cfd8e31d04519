package com.talvofen.speedcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.location.Location;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.squareup.picasso.PicassoProvider;
import com.talvofen.speedcam.entity.CountryItem;
import com.talvofen.speedcam.listener.AppSettings;
import com.talvofen.speedcam.provider.QueryHelper;
import com.talvofen.speedcam.provider.RadarContract;
import com.talvofen.speedcam.service.SpeedCamDetectorService;
import com.talvofen.speedcam.service.SpeedCamDetectorServiceTest;
import com.talvofen.speedcam.util.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's ways in: the POI database while none is installed, adding a POI and the
 * waiting POIs, the radar's autostart and the map's traffic setting.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private SpeedCamDetectorService service;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the system creates the manifest's providers at process start; Robolectric only on first use
        Robolectric.setupContentProvider(PicassoProvider.class, "com.talvofen.speedcam.com.squareup.picasso");
        service = Robolectric.buildService(SpeedCamDetectorService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(SpeedCamDetectorService.makeIntent(app),
                new ComponentName(app, SpeedCamDetectorService.class), service.onBind(null));
    }

    private ActivityController<LandingActivity> open() {
        ActivityController<LandingActivity> controller = Robolectric.buildActivity(LandingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void emptyPoiDatabaseLeadsToTheUpdatesUntilACountryIsInstalled() {
        ActivityController<LandingActivity> controller = open();
        LandingActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vg_db_empty).getVisibility());
        screen.findViewById(R.id.bt_get_updates).performClick();
        assertEquals(UpdatesActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // listed but not downloaded yet: still empty
        app.getContentResolver().insert(RadarContract.Countries.CONTENT_URI,
                QueryHelper.createContentValuesForInsertNewCountry("de", "Germany", 10, 1000L));
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vg_db_empty).getVisibility());

        // installed as DownloadService installs a country
        app.getContentResolver().update(RadarContract.Countries.CONTENT_URI,
                QueryHelper.createContentValuesForUpdateCountry("1000", 10, CountryItem.Status.UPDATED), "country_code=?", new String[]{"de"});
        controller.pause().stop().restart().start().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.vg_db_empty).getVisibility());
    }

    @Test
    public void poisAreAddedAtTheLastFixAndWaitInTheList() throws Exception {
        LandingActivity screen = open().get();
        View addPoi = screen.findViewById(R.id.add_poi_bt);
        assertFalse(addPoi.isEnabled());

        Location location = new Location("fused");
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        location.setBearing(90f);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        SpeedCamDetectorServiceTest.deliver(service, location);
        assertTrue(addPoi.isEnabled());

        // two POIs saved for later keep two rows of the waiting list
        for (int i = 1; i <= 2; i++) {
            addPoi.performClick();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            PoiEditorActivity editor = Robolectric.buildActivity(PoiEditorActivity.class, intent).setup().get();
            editor.findViewById(R.id.add_poi_later_bt).performClick();
            for (int t = 0; t < 200 && waitingPois() < i; t++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(i, waitingPois());
        }
        try (Cursor c = app.getContentResolver().query(RadarContract.WaitingPoi.CONTENT_URI, null, null, null, null)) {
            c.moveToFirst();
            assertEquals(52.5, c.getDouble(c.getColumnIndex("latitude")), 1e-9);
            assertEquals(13.4, c.getDouble(c.getColumnIndex("longitude")), 1e-9);
            assertEquals(90, c.getInt(c.getColumnIndex("direction")));
        }

        screen.findViewById(R.id.waiting_poi_bt).performClick();
        assertEquals(WaitingPoiActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private int waitingPois() {
        try (Cursor c = app.getContentResolver().query(RadarContract.WaitingPoi.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void radarStartsWithTheScreenWhenAutostartIsOn() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SettingsActivity.KEY_AUTOSTART, true).apply();
        LandingActivity screen = open().get();
        // the screen's binding is recorded too: the start is the intent that carries a command
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started.getExtras() == null);
        assertEquals(SpeedCamDetectorService.class.getName(), started.getComponent().getClassName());
        service.onStartCommand(started, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.radar_stop), ((Button) screen.findViewById(R.id.start_stop_bt)).getText().toString());
    }

    @Test
    public void trafficSettingIsAppliedToTheMap() {
        SharedPreferences.setTypeOfSettingsState(app, AppSettings.TypeOfSettings.ENABLE_ONLINE_MAP, true);
        LandingActivity screen = open().get();
        boolean[] traffic = new boolean[1];
        // Play services can't draw a map here: the map fragment's callback gets a map whose
        // delegate keeps the traffic layer's state
        screen.onMapReady(mapKeepingTraffic(traffic));
        assertFalse(traffic[0]);

        // the drawer's traffic row, as the user taps it
        ListView drawer = screen.findViewById(R.id.left_drawer);
        ListAdapter adapter = drawer.getAdapter();
        View trafficRow = null;
        for (int i = 0; i < adapter.getCount() && trafficRow == null; i++) {
            View row = adapter.getView(i, null, drawer);
            TextView title = row.findViewById(R.id.title);
            if (title != null && app.getString(R.string.settings_traffic_jam).contentEquals(title.getText())) {
                trafficRow = row;
            }
        }
        trafficRow.performClick();
        assertTrue(traffic[0]);

        // a map that becomes ready later shows it too
        boolean[] nextMapTraffic = new boolean[1];
        screen.onMapReady(mapKeepingTraffic(nextMapTraffic));
        assertTrue(nextMapTraffic[0]);
    }

    @Test
    public void drawerRowsShowALabelBesideEachControl() {
        SharedPreferences.setTypeOfSettingsState(app, AppSettings.TypeOfSettings.ENABLE_ONLINE_MAP, true);
        LandingActivity screen = open().get();
        ListView left = screen.findViewById(R.id.left_drawer);
        // the profile row (the first) shows the user, not settings
        for (int i = 1; i < left.getAdapter().getCount(); i++) {
            assertLabelledWithoutOverlap(left.getAdapter().getView(i, null, left));
        }
        // the POI types drawer's online hazards row
        ListView right = screen.findViewById(R.id.right_drawer);
        assertLabelledWithoutOverlap(right.getAdapter().getView(0, null, right));
    }

    private void assertLabelledWithoutOverlap(View row) {
        int width = (int) (300 * app.getResources().getDisplayMetrics().density);
        row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        List<Rect> shown = new ArrayList<>();
        boolean labelled = false;
        for (View view : leaves(row, new ArrayList<>())) {
            if (view instanceof TextView && !(view instanceof CompoundButton)) {
                labelled |= ((TextView) view).getText().length() > 0;
            }
            Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
            for (View v = view; v != row; v = (View) v.getParent()) {
                rect.offset(v.getLeft(), v.getTop());
            }
            for (Rect other : shown) {
                assertFalse(rect + " overlaps " + other, Rect.intersects(rect, other));
            }
            shown.add(rect);
        }
        assertTrue(labelled);
    }

    private static List<View> leaves(View view, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                leaves(((ViewGroup) view).getChildAt(i), found);
            }
        } else if (view.getWidth() > 0 && view.getHeight() > 0) {
            found.add(view);
        }
        return found;
    }

    private static GoogleMap mapKeepingTraffic(boolean[] traffic) {
        return new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(IGoogleMapDelegate.class.getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "setTrafficEnabled":
                            traffic[0] = (Boolean) args[0];
                            return null;
                        case "isTrafficEnabled":
                            return traffic[0];
                        default:
                            return null;
                    }
                }));
    }
}
