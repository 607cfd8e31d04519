package com.talvofen.speedcam.coins

import android.content.Context
import android.util.Log

/**
 * Placeholder from the app-paid branch, only so that the rewarded-ad code compiles: drop it for
 * the real coins helper of the branch that owns coins. It credits nothing.
 */
fun updateCoinsForUserProfileAndSyncWithBe(context: Context, amount: Int) {
    Log.w("CoinUtils", "placeholder: $amount coins not credited")
}
