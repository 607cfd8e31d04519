package com.talvofen.speedcam.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.talvofen.speedcam.PoiTestServer;
import com.talvofen.speedcam.controller.ServerPoiManager;
import com.talvofen.speedcam.entity.Rating;
import com.talvofen.speedcam.export.POIEdit;
import com.talvofen.speedcam.export.UserProfile;
import com.talvofen.speedcam.stubserver.PoiRoutes;
import com.talvofen.speedcam.util.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Edits, deletions and ratings of POIs as they reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoiServerRequestsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PoiTestServer.ensureStarted();
        PoiRoutes.DATA.reset();
        SharedPreferences.saveUserProfile(app, new UserProfile("uid-1", "Ann", "ann@example.org", 10, null, null,
                null, null, true, true, null, false, true, null));
    }

    @Test
    public void editAndDeleteReachTheServer() {
        ServerPoiManager.INSTANCE.editPoiOnServerAddToPending(app, new POIEdit(POIEdit.ConvertType.NORMAL_TO_NORMAL,
                42, 1, 52.5, 13.4, 60, 1, 90, 0, null, "uid-1"));
        DeletePoiService.start(app, 43, false, "gone");
        Intent delete = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(DeletePoiService.class, delete).create().get().onHandleIntent(delete);

        assertEquals(1, PoiRoutes.DATA.received("poi/edit").size());
        assertTrue(PoiRoutes.DATA.received("poi/edit").get(0).contains("\"poi_id\":42"));
        assertEquals(1, PoiRoutes.DATA.received("poi/delete").size());
        assertTrue(PoiRoutes.DATA.received("poi/delete").get(0).contains("\"poiId\":43"));
    }

    @Test
    public void ratingAHazardIsSent() {
        ServerRatingPoiService.start(app, 77, Rating.LIKE, true);
        Intent rate = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(ServerRatingPoiService.class, rate).create().get().onHandleIntent(rate);

        assertEquals(1, PoiRoutes.DATA.received("online-poi/rate").size());
        assertTrue(PoiRoutes.DATA.received("online-poi/rate").get(0).contains("\"onlinePoiId\":77"));
    }
}
