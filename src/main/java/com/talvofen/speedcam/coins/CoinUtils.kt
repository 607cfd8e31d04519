package com.talvofen.speedcam.coins

import android.content.Context
import android.util.Log
import com.talvofen.speedcam.export.RadarCoins
import com.talvofen.speedcam.service.SyncUserManager
import com.talvofen.speedcam.util.SharedPreferences

/**
 * Adds coins the user earned (a rewarded ad) to the stored profile and sends the profile to the
 * server. Without a signed-in user the coins are not kept.
 */
fun updateCoinsForUserProfileAndSyncWithBe(context: Context, amount: Int) {
    val userProfile = SharedPreferences.getUserProfileLiveData(context).value
    Log.d("CoinUtils", "updateCoinsForUserProfileAndSyncWithBe amount $amount user ${userProfile?.firebaseId}")
    if (userProfile == null || amount <= 0) return
    val coins = userProfile.coins ?: RadarCoins()
    userProfile.coins = RadarCoins(coins.totalCoins + amount, coins.spendCoins, amount)
    SharedPreferences.saveUserProfile(context, userProfile)
    SyncUserManager.start(context, SyncUserManager.Mode.UPDATE_USER)
}
