package com.talvofen.speedcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.talvofen.speedcam.util.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubscrActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetStore() {
        BillingClient.Testing.reset();
    }

    private SubscrActivity open(SubscrActivity.TargetMode mode) {
        Intent intent = new Intent(context, SubscrActivity.class).putExtra("EXTRA_MODE", mode);
        ActivityController<SubscrActivity> controller = Robolectric.buildActivity(SubscrActivity.class, intent).setup();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return controller.get();
    }

    @Test
    public void unpaidUserSeesTheStoreOfferOnThePaywall() throws Exception {
        BillingClient.Testing.addOffer(new SkuDetails("{\"productId\":\"remove_ads_subscription\",\"type\":\"subs\","
                + "\"price\":\"4,99 €\",\"subscriptionPeriod\":\"P1M\",\"freeTrialPeriod\":\"P1W\"}"));
        SharedPreferences.setSubscriptionFirstTimeShowed(context, true);

        List<String> texts = ComposeTexts.of(open(SubscrActivity.TargetMode.APP_LAUNCHED));

        assertTrue(texts.toString(), texts.contains("4,99 € per 1 month after a 1 week free trial"));
        assertTrue(texts.toString(), texts.contains(context.getString(R.string.start_free_trial).toUpperCase()));
    }

    @Test
    public void unpaidUserWithoutAnOfferIsSentToTheLandingScreen() {
        SubscrActivity activity = open(SubscrActivity.TargetMode.APP_LAUNCHED);

        assertTrue(activity.isFinishing());
        assertEquals(LandingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restoredPurchaseDisablesAdsAndShowsTheSubscription() throws Exception {
        BillingClient.Testing.addPurchase(new Purchase("{\"productId\":\"remove_ads_subscription\","
                + "\"purchaseToken\":\"token-1\",\"purchaseState\":0,\"acknowledged\":false}", "signature"));

        List<String> texts = ComposeTexts.of(open(SubscrActivity.TargetMode.TRY_TO_RESTORE));

        assertEquals(context.getString(R.string.ads_successfully_restored), ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ads_disabled_by_inapp", false));
        assertTrue(texts.toString(), texts.contains(context.getString(R.string.your_have_active_subscription).toUpperCase()));
    }
}
