package com.talvofen.speedcam.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvofen.speedcam.AppStartTest;
import com.talvofen.speedcam.CoinsActivity;
import com.talvofen.speedcam.R;
import com.talvofen.speedcam.service.AccountSyncTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The coins screen shows the signed-in user's coins and spends them on an inventory. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoinsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AccountSyncTest.server();
    }

    @Test
    public void showsCoinsAndBuysAnInventory() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppStartTest.startProcess(RuntimeEnvironment.getApplication());
        AccountSyncTest.fetchToken(ctx);
        AccountSyncTest.signIn(ctx, "dora@example.org");
        assertTrue(AccountSyncTest.awaitSync(ctx, () -> CoinUtilsKt.updateCoinsForUserProfileAndSyncWithBe(ctx, 30)));

        CoinsActivity activity = Robolectric.buildActivity(CoinsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView total = activity.findViewById(R.id.total_coins);
        assertEquals("30", total.getText().toString());

        // ads are not allowed, so only the rating inventory is offered (voice is bought elsewhere)
        ViewGroup items = activity.findViewById(R.id.coins_items_container);
        assertEquals(1, items.getChildCount());
        assertEquals(activity.getString(R.string.coin_spending_increase_my_rating),
                ((TextView) items.getChildAt(0).findViewById(R.id.tv_cost_title)).getText().toString());
        assertTrue(((TextView) items.getChildAt(0).findViewById(R.id.tv_cost)).getText().toString().contains("10"));

        items.getChildAt(0).findViewById(R.id.tv_purchase_bt).performClick();
        for (int i = 0; i < 500 && !"20".contentEquals(total.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("20", total.getText().toString());
    }
}
