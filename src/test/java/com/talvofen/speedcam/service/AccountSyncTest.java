package com.talvofen.speedcam.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.firebase.ui.auth.KickoffActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.talvofen.speedcam.AppStartTest;
import com.talvofen.speedcam.AuthActivity;
import com.talvofen.speedcam.LandingActivity;
import com.talvofen.speedcam.R;
import com.talvofen.speedcam.entity.SpeedUnit;
import com.talvofen.speedcam.entity.promo.PromoType;
import com.talvofen.speedcam.export.UserProfile;
import com.talvofen.speedcam.export.leaderboard.LBResponse;
import com.talvofen.speedcam.export.leaderboard.LBType;
import com.talvofen.speedcam.export.crypto.CryptoUtils;
import com.talvofen.speedcam.loaders.LeaderBoardLoader;
import com.talvofen.speedcam.stubserver.AccountRoutes;
import com.talvofen.speedcam.stubserver.StubServer;
import com.talvofen.speedcam.util.AuthUtils;
import com.talvofen.speedcam.util.SharedPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Sign-in, the app token, profile and settings sync, the leaderboard and promo codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountSyncTest {

    private static StubServer server;

    /** The app's server, shared by the tests: RadarNetwork keeps the address it first reads. */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.shared();
        }
        return server;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server();
    }

    /** The token as the app gets it: CryptoUtils has WorkManager run TokenWorker. */
    public static void fetchToken(Context ctx) throws InterruptedException {
        CryptoUtils.requestRemoteSecureToken(ctx);
        for (int i = 0; i < 500 && SharedPreferences.getEncodedToken(ctx) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(SharedPreferences.getEncodedToken(ctx));
    }

    /**
     * Signs in as a user does, on AuthActivity with its own views: its sign-in button opens the
     * sign-in screen, whose result AuthActivity takes to the server with the push token.
     */
    public static UserProfile signIn(Context ctx, String email) throws InterruptedException {
        ActivityController<AuthActivity> controller = Robolectric.buildActivity(AuthActivity.class).setup();
        AuthActivity auth = controller.get();
        auth.findViewById(R.id.sign_in_button).performClick();
        Intent signInIntent = shadowOf(auth).getNextStartedActivityForResult().intent;
        Activity form = Robolectric.buildActivity(KickoffActivity.class, signInIntent).setup().get();
        ViewGroup fields = (ViewGroup) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText(email);
        ((EditText) fields.getChildAt(1)).setText("secret");
        fields.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(auth).receiveResult(signInIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        String id = FirebaseAuth.getInstance().getCurrentUser().getUid();
        UserProfile profile = AuthUtils.getLoggedUser(ctx);
        for (int i = 0; i < 500 && (profile == null || !id.equals(profile.firebaseId)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            profile = AuthUtils.getLoggedUser(ctx);
        }
        controller.pause().stop().destroy();
        return profile;
    }

    static boolean sync(Context ctx, SyncUserManager.Mode mode) throws InterruptedException {
        return awaitSync(ctx, () -> SyncUserManager.start(ctx, mode));
    }

    /** Runs start, which starts SyncUserManager, and waits for the sync's finish broadcast. */
    public static boolean awaitSync(Context ctx, Runnable start) throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result.set(intent.getBooleanExtra(SyncUserManager.EXTRA_RESULT_IS_SUCCESS, false));
            }
        };
        LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver, new IntentFilter(SyncUserManager.ACTION_SYNC_FINISHED));
        start.run();
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(receiver);
        return Boolean.TRUE.equals(result.get());
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void signInSyncLeaderboardAndPromo() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        AppStartTest.startProcess(ctx);
        fetchToken(ctx);

        UserProfile bob = signIn(ctx, "bob@example.org");
        UserProfile ann = signIn(ctx, "ann@example.org");
        assertEquals("ann@example.org", ann.email);
        assertTrue(AuthUtils.isUserLoggedIn(ctx));
        assertEquals(Integer.valueOf(0), ann.rating);
        assertNotNull(ann.fcm);
        assertEquals(SharedPreferences.getFcm(ctx), ann.fcm);

        // settings go up with the profile ...
        SharedPreferences.setSpeedUnit(ctx, SpeedUnit.IMPERIAL);
        assertTrue(sync(ctx, SyncUserManager.Mode.SYNC_USER_SETTINGS));
        assertFalse(AuthUtils.getLoggedUser(ctx).userSettings.isMetricSystem);

        // ... and come back down when the user signs in on a fresh device
        SharedPreferences.setSpeedUnit(ctx, SpeedUnit.METRIC);
        UserProfile again = signIn(ctx, "ann@example.org");
        SharedPreferences.applyUserProfileSettings(ctx, again);
        assertEquals(SpeedUnit.IMPERIAL, SharedPreferences.getSpeedUnit(ctx));

        // a name change is sent with UPDATE_USER
        again.displayedName = "Ann R.";
        SharedPreferences.saveUserProfile(ctx, again);
        assertTrue(sync(ctx, SyncUserManager.Mode.UPDATE_USER));

        // the signed-in user is shown in the main screen's drawer
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView drawer = landing.findViewById(R.id.left_drawer);
        List<String> profileRow = new ArrayList<>();
        texts(drawer.getAdapter().getView(0, null, drawer), profileRow);
        assertTrue(profileRow.toString(), profileRow.contains("Ann R."));

        AccountRoutes.setRating(server, bob.firebaseId, 40);
        AccountRoutes.setRating(server, ann.firebaseId, 7);
        LBResponse top = new LeaderBoardLoader(ctx, LBType.TOP, 0, 50, true).loadInBackground();
        assertEquals(bob.firebaseId, top.list.get(0).firebaseId);
        assertEquals("Ann R.", top.list.get(1).displayedName);
        assertEquals(Integer.valueOf(7), top.list.get(1).rating);

        // promo codes: a valid one switches ads off, a wrong one is refused with the server's reason
        AccountRoutes.addPromoCode(server, "RADAR-2027", "REMOVE_ADS");
        PromoActivationService service = Robolectric.buildService(PromoActivationService.class).create().get();
        service.onHandleIntent(new Intent().putExtra("extra_promo_code", "RADAR-2027"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedPreferences.isPromoCodeActivated(ctx, PromoType.REMOVE_ADS));
        assertEquals(ctx.getString(R.string.promo_code_activated_remove_ads), ShadowToast.getTextOfLatestToast());

        service.onHandleIntent(new Intent().putExtra("extra_promo_code", "RADAR-0000"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SharedPreferences.isPromoCodeActivated(ctx, PromoType.VOICE_SPEAK_OUT));
        assertEquals("Promo code RADAR-0000 is not valid", ShadowToast.getTextOfLatestToast());
    }
}
