package com.talvofen.speedcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.talvofen.speedcam.service.SpeedCamDetectorService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does: SCApplication from the manifest, then SplashActivity,
 * which binds the radar service and, after its animations, opens the main screen. Prints the
 * screen that ends up shown with its visible texts (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheMainScreen() {
        SCApplication app = ApplicationProvider.getApplicationContext();
        // the system creates the manifest's providers at process start; Robolectric only on first use
        Robolectric.setupContentProvider(PicassoProvider.class, "com.talvofen.speedcam.com.squareup.picasso");

        // Robolectric does not connect bindService by itself: the real service answers the bind
        SpeedCamDetectorService service = Robolectric.buildService(SpeedCamDetectorService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                SpeedCamDetectorService.makeIntent(app),
                new ComponentName(app, SpeedCamDetectorService.class),
                service.onBind(SpeedCamDetectorService.makeIntent(app)));

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // text slide (0.4 s delay + 1.2 s), logo fade-in (0.8 s), then 200 ms before the next screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opened no screen", next);
        assertTrue("the splash finishes", splash.isFinishing());

        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(LandingActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = new ArrayList<>();
        collectTexts(shown.getWindow().getDecorView(), texts);
        System.out.println("Screen shown: " + shown.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        assertTrue(texts.contains(app.getString(R.string.radar_start)));
    }

    private static void collectTexts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
