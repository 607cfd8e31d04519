package com.zalrobex.weplansdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Process;

import androidx.test.core.app.ApplicationProvider;

import com.zalrobex.weplansdk.service.TardisService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.Callable;

/**
 * The SDK starts from its provider when the app process starts: nothing while it is disabled, its
 * service once the app enables it, which then collects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeplanSdkProviderTest {

    @Test
    public void providerStartsNothingWhileDisabled_tardisCollectsOnceEnabled() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The app starts with the SDK disabled. A device runs each service the provider starts and
        // destroys one that stops itself; none may end the app's process.
        Robolectric.setupContentProvider(WeplanSdkProvider.class, "com.talvofen.speedcam.weplansdk");
        for (Intent intent; (intent = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            ServiceController<TardisService> early = Robolectric.buildService(TardisService.class, intent);
            early.create().startCommand(0, 1);
            waitFor(() -> Shadows.shadowOf(early.get()).isStoppedBySelf());
            early.destroy();
        }
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        WeplanSdk.enable(app, "client-1", "secret-1");
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(TardisService.class.getName(), started.getComponent().getClassName());
        assertEquals("client-1", started.getStringExtra("tardisClientId"));
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobs.getPendingJob(270787));

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        ServiceController<TardisService> service = Robolectric.buildService(TardisService.class, started);
        service.create().startCommand(0, 1);
        waitFor(() -> CacheInitializer.INSTANCE.getCache().get(DataCollaboratorsProvider.KEY_BATTERY) != null);
        assertEquals(42, CacheInitializer.INSTANCE.getCache().get(DataCollaboratorsProvider.KEY_BATTERY));
        service.destroy();
        assertTrue(WeplanSdk.isEnabled(app));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
