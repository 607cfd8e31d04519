package com.talvofen.speedcam.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InAppPurchaseWorkerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void resetStore() {
        BillingClient.Testing.reset();
    }

    private void runWorker() throws Exception {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);
        ListenableWorker.Result result = new InAppPurchaseWorker(app, params).startWork().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ListenableWorker.Result.success(), result);
    }

    @Test
    public void backgroundRestoreFollowsTheStorePurchases() throws Exception {
        prefs.edit().putBoolean("ads_disabled_by_inapp", true).commit();
        runWorker();
        assertFalse("a lapsed subscription brings the ads back", prefs.getBoolean("ads_disabled_by_inapp", true));

        BillingClient.Testing.addPurchase(new Purchase("{\"productId\":\"remove_ads_subscription_12\","
                + "\"purchaseToken\":\"token-2\",\"purchaseState\":0,\"acknowledged\":true}", "signature"));
        runWorker();
        assertTrue(prefs.getBoolean("ads_disabled_by_inapp", false));
    }
}
