package com.fendadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.fendadex.core.FendaDexError;
import com.fendadex.data.Environment;
import com.fendadex.foreground.LibpeerService;
import com.talvofen.speedcam.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** FendaDex asks the semaphore for a permit before it starts libpeer, and acts on the answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FendaDexTest {

    private static Object start(FendaDex sdk) throws InterruptedException {
        AtomicReference<Object> outcome = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        sdk.start(new FendaDex.StartHandler() {
            @Override public void onSuccess() { outcome.set("ok"); done.countDown(); }
            @Override public void onFailure(Throwable error) { outcome.set(error); done.countDown(); }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return outcome.get();
    }

    @Test
    public void permitStartsLibpeerAndRefusalFails() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        try (StubServer server = StubServer.start()) {
            System.setProperty("fendadex.semaphore.url", server.baseUrl() + "fendadex");

            FendaDex granted = FendaDex.create(app, "pk-test", true, Environment.production(), false);
            assertEquals("ok", start(granted));
            assertTrue(granted.isInitialized());
            Intent started = Shadows.shadowOf(app).getNextStartedService();
            assertEquals(LibpeerService.class.getName(), started.getComponent().getClassName());

            // a second start while the first one's permit is still being asked for is answered too
            FendaDex twice = FendaDex.create(app, "pk-test", true, Environment.production(), false);
            CountDownLatch both = new CountDownLatch(2);
            FendaDex.StartHandler counting = new FendaDex.StartHandler() {
                @Override public void onSuccess() { both.countDown(); }
                @Override public void onFailure(Throwable error) { }
            };
            twice.start(counting);
            twice.start(counting);
            assertTrue(both.await(20, TimeUnit.SECONDS));

            FendaDex noKey = FendaDex.create(app, "", true, Environment.production(), false);
            Object refused = start(noKey);
            assertTrue(refused instanceof FendaDexError);
            assertTrue(!noKey.isInitialized());
        } finally {
            System.clearProperty("fendadex.semaphore.url");
        }
    }
}
