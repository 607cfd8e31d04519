package com.talvofen.speedcam.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.talvofen.speedcam.PoiTestServer;
import com.talvofen.speedcam.entity.CountryItem;
import com.talvofen.speedcam.provider.RadarContract;
import com.talvofen.speedcam.stubserver.PoiRoutes;
import com.talvofen.speedcam.util.UpdatesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {

    private final BlockingQueue<CountryItem.Status> finished = new ArrayBlockingQueue<>(4);
    private DownloadService service;

    @Before
    public void setUp() throws Exception {
        PoiTestServer.ensureStarted();
        PoiRoutes.DATA.reset();
        PoiRoutes.DATA.addCountry("de", "Germany", 5000L, Arrays.asList(
                new PoiRoutes.Poi(11, 52.5, 13.4, 1, 50, 0, 90, 100L),
                new PoiRoutes.Poi(12, 48.1, 11.6, 2, 60, 0, 180, 100L)));
        assertTrue(UpdatesHelper.fetchServerCountries(RuntimeEnvironment.getApplication()));
        service = Robolectric.setupService(DownloadService.class);
        service.setListener((status, countryCode, progress) -> {
            if (status == CountryItem.Status.UPDATED || status == CountryItem.Status.DOWNLOAD_FAILED) {
                finished.add(status);
            }
        });
    }

    @Test
    public void downloadedCountryPoisGoIntoTheDatabase() throws Exception {
        service.addToDownloadQueue("de");
        assertEquals(CountryItem.Status.UPDATED, finished.poll(20, TimeUnit.SECONDS));
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(RadarContract.POIs.CONTENT_URI,
                null, "country_code=?", new String[]{"de"}, "_id")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(52.5, c.getDouble(c.getColumnIndex("latitude")), 1e-9);
            assertEquals(50, c.getInt(c.getColumnIndex("speedlimit")));
        }
        // Swiping the app's task away after the update leaves the finished country as it is.
        service.onTaskRemoved(null);
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(RadarContract.Countries.CONTENT_URI,
                null, "country_code=?", new String[]{"de"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(CountryItem.Status.UPDATED.name(), c.getString(c.getColumnIndex("status")));
            assertEquals(2, c.getInt(c.getColumnIndex("amount")));
        }
    }

    @Test
    public void failedDownloadIsReported() throws Exception {
        PoiRoutes.DATA.setFileStatus(500);
        service.addToDownloadQueue("de");
        assertEquals(CountryItem.Status.DOWNLOAD_FAILED, finished.poll(20, TimeUnit.SECONDS));
        // A failed country ("zz" has no data file) does not hold up the next one in the queue.
        PoiRoutes.DATA.setFileStatus(200);
        service.addToDownloadQueue("zz");
        service.addToDownloadQueue("de");
        assertEquals(CountryItem.Status.DOWNLOAD_FAILED, finished.poll(20, TimeUnit.SECONDS));
        assertEquals(CountryItem.Status.UPDATED, finished.poll(20, TimeUnit.SECONDS));
    }
}
