package com.talvofen.speedcam.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.talvofen.speedcam.AppStartTest;
import com.talvofen.speedcam.coins.model.InventoryType;
import com.talvofen.speedcam.service.AccountSyncTest;
import com.talvofen.speedcam.util.AuthUtils;
import com.talvofen.speedcam.util.SharedPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Coins earned from a rewarded ad, spent on inventories, and inventories restored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoinsViewModelTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AccountSyncTest.server();
    }

    private static CoinsViewModel.CoinsViewState purchase(Context ctx, InventoryType type) throws InterruptedException {
        CoinsViewModel viewModel = new CoinsViewModel();
        viewModel.purchaseInventory(ctx, type);
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CoinsViewModel.CoinsViewState state = viewModel.getUiState().getValue();
            if (state != null && !state.isLoading()) {
                return state;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no purchase result");
    }

    private static int coins(Context ctx) {
        return AuthUtils.getLoggedUser(ctx).coins.totalCoins;
    }

    @Test
    public void earnSpendAndRestoreCoins() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppStartTest.startProcess(RuntimeEnvironment.getApplication());
        AccountSyncTest.fetchToken(ctx);
        AccountSyncTest.signIn(ctx, "carl@example.org");
        SharedPreferences.clearVoiceSpeechFeature(ctx);

        // a rewarded ad's 20 coins are added and sent to the server
        assertTrue(AccountSyncTest.awaitSync(ctx, () -> CoinUtilsKt.updateCoinsForUserProfileAndSyncWithBe(ctx, 20)));
        assertEquals(20, coins(ctx));

        CoinsViewModel.CoinsViewState bought = purchase(ctx, InventoryType.ENABLE_VOICE_NOTIFICATION);
        assertNull(bought.getPurchaseError());
        assertEquals(InventoryType.ENABLE_VOICE_NOTIFICATION, bought.getPurchasedInventory().getType());
        assertEquals(10, coins(ctx));
        assertTrue(SharedPreferences.isVoiceSpeechEnabled(ctx));

        CoinsViewModel.CoinsViewState refused = purchase(ctx, InventoryType.DISABLE_ADS_WEEK);
        assertNull(refused.getPurchasedInventory());
        assertEquals(402, refused.getPurchaseError().getHttpCode());
        assertTrue(refused.getPurchaseError().getMessage().startsWith("Not enough coins"));
        assertEquals(10, coins(ctx));

        // on another sign-in the bought inventory is applied again
        SharedPreferences.clearVoiceSpeechFeature(ctx);
        new CoinsViewModel().restoreAllInventories(ctx);
        for (int i = 0; i < 500 && !SharedPreferences.isVoiceSpeechEnabled(ctx); i++) {
            Thread.sleep(10);
        }
        assertTrue(SharedPreferences.isVoiceSpeechEnabled(ctx));
    }
}
