package com.talvofen.speedcam.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.talvofen.speedcam.R;
import com.talvofen.speedcam.entity.SpeedUnit;
import com.talvofen.speedcam.entity.promo.PromoType;
import com.talvofen.speedcam.export.UserProfile;
import com.talvofen.speedcam.export.leaderboard.LBResponse;
import com.talvofen.speedcam.export.leaderboard.LBType;
import com.talvofen.speedcam.loaders.LeaderBoardLoader;
import com.talvofen.speedcam.nework.AuthConnection;
import com.talvofen.speedcam.stubserver.AccountRoutes;
import com.talvofen.speedcam.stubserver.StubServer;
import com.talvofen.speedcam.util.AuthUtils;
import com.talvofen.speedcam.util.SharedPreferences;
import com.talvofen.speedcam.worker.TokenWorker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/** Sign-in, the app token, profile and settings sync, the leaderboard and promo codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountSyncTest {

    private static StubServer server;

    /**
     * One server for the account tests, left running: RadarNetwork keeps the address it first
     * reads, so a later server on another port would not be reached by PromoCodeConnection.
     */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("speedcam.server.url", server.baseUrl());
        }
        return server;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server();
    }

    /** The token as the app gets it: TokenWorker run as WorkManager runs it. */
    public static void fetchToken(Context ctx) {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);
        assertTrue(new TokenWorker(ctx, params).doWork() instanceof ListenableWorker.Result.Success);
    }

    /** Signs in with the sign-in stand-in, then on the server as AuthActivity does. */
    public static UserProfile signIn(Context ctx, String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String idToken = user.getIdToken(true).getResult().getToken();
        UserProfile profile = new AuthConnection().signUpUser(new UserProfile(user.getUid(), user.getDisplayName(),
                user.getEmail(), null, idToken, null, null, 0, 0, "3.3.10"), ctx);
        SharedPreferences.saveUserProfile(ctx, profile);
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

    @Test
    public void signInSyncLeaderboardAndPromo() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        fetchToken(ctx);

        UserProfile bob = signIn(ctx, "bob@example.org");
        UserProfile ann = signIn(ctx, "ann@example.org");
        assertNotNull(ann);
        assertTrue(AuthUtils.isUserLoggedIn(ctx));
        assertEquals(Integer.valueOf(0), ann.rating);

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
