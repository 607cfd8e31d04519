package com.zalrobex.weplansdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import androidx.test.core.app.ApplicationProvider;

import com.zalrobex.weplansdk.service.TardisService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

/** The SDK starts from its provider when the app process starts, and its service collects. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeplanSdkProviderTest {

    @Test
    public void providerStartsTardisWhichCollects() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        WeplanSdk.enable(app, "client-1", "secret-1");
        Shadows.shadowOf(app).clearStartedServices();

        Robolectric.setupContentProvider(WeplanSdkProvider.class, "com.talvofen.speedcam.weplansdk");

        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(TardisService.class.getName(), started.getComponent().getClassName());
        assertEquals("client-1", started.getStringExtra("tardisClientId"));
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobs.getPendingJob(270787));

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        ServiceController<TardisService> service = Robolectric.buildService(TardisService.class, started);
        service.create().startCommand(0, 1);
        long deadline = System.currentTimeMillis() + 5000;
        Object level;
        while ((level = CacheInitializer.INSTANCE.getCache().get(DataCollaboratorsProvider.KEY_BATTERY)) == null
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(42, level);
        service.destroy();
        assertTrue(WeplanSdk.isEnabled(app));
    }
}
