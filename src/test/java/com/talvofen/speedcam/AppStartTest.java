package com.talvofen.speedcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.talvofen.speedcam.keystore.EncryptionUtils;
import com.talvofen.speedcam.service.SpeedCamDetectorService;
import com.talvofen.speedcam.stubserver.PoiRoutes;
import com.talvofen.speedcam.stubserver.StubServer;
import com.talvofen.speedcam.util.SharedPreferences;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Starts the app as the launcher does: SCApplication from the manifest, the manifest's providers,
 * then SplashActivity, which binds the radar service, asks WorkManager for the app token and the
 * initial job and, after its animations, opens the main screen. Prints the providers' start-up,
 * the token, and the screen that ends up shown with its visible texts (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        StubServer.shared(); // the app's server, at the address the test run gives
        SCApplication app = ApplicationProvider.getApplicationContext();
        startProcess(app);
        printLog("AppInitProvider");
        // the remote config answers the app's defaults (res/xml), and its listener starts the partners
        assertTrue(FirebaseRemoteConfig.getInstance().getBoolean("allowPaywall"));
        assertEquals(3, FirebaseRemoteConfig.getInstance().getLong("ads_applovin_app_open_frequency"));

        // Robolectric does not connect bindService by itself: the real service answers the bind
        SpeedCamDetectorService service = Robolectric.buildService(SpeedCamDetectorService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                SpeedCamDetectorService.makeIntent(app),
                new ComponentName(app, SpeedCamDetectorService.class),
                service.onBind(SpeedCamDetectorService.makeIntent(app)));

        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class).setup();
        Activity splash = splashController.get();
        // text slide (0.4 s delay + 1.2 s), logo fade-in (0.8 s), then 200 ms before the next screen;
        // the user leaves the splash and comes back within those 200 ms
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("SplashScreen").stream()
                .noneMatch(item -> item.msg.equals("myFadeInAnimation onAnimationEnd")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        splashController.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opened no screen", next);
        assertTrue("the splash finishes", splash.isFinishing());
        printLog("PartnersUtils");
        assertTrue(ShadowLog.getLogsForTag("PartnersUtils").stream()
                .anyMatch(item -> item.msg.startsWith("tryToStartPartnersServices")));

        // the splash's jobs run on WorkManager: the token from the server, then the push token sent
        WorkInfo initial = awaitWork(app, "InitialWorker");
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork(app, "TokenWorker").getState());
        printLog("TokenWorker");
        String token = EncryptionUtils.decrypt(app, SharedPreferences.getEncodedToken(app));
        System.out.println("App token from the server: " + token);
        assertEquals(48, token.length());
        assertEquals(WorkInfo.State.SUCCEEDED, initial.getState());
        assertTrue(PoiRoutes.DATA.received("device/info").get(0).contains(SharedPreferences.getFcm(app)));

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

    /**
     * What the system does as the app's process starts, where Robolectric leaves it out: the
     * process is the app's main one (named after the package) on a validated network, the two
     * things WorkManager waits for before it runs work, and each provider that the manifest
     * declares is created, higher initOrder first, else in the manifest's order (Robolectric
     * creates a provider only on its first use).
     */
    public static void startProcess(Application app) throws Exception {
        app.getApplicationInfo().processName = app.getPackageName();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);

        List<ProviderInfo> providers = new ArrayList<>(Arrays.asList(app.getPackageManager().getPackageInfo(
                app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers));
        providers.sort(Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
        for (ProviderInfo info : providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    /** The unique work's state once it has ended (WorkManager's own threads run it). */
    private static WorkInfo awaitWork(SCApplication app, String name) throws Exception {
        for (int i = 0; i < 600; i++) {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
            if (!infos.isEmpty() && infos.get(0).getState().isFinished()) {
                return infos.get(0);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        throw new AssertionError(name + " did not end");
    }

    private static void printLog(String tag) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            System.out.println(tag + ": " + item.msg);
        }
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
