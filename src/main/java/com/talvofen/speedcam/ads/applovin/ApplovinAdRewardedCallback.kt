/*
 * Receives the amount a user earned after watching a rewarded ad.
 */
package com.talvofen.speedcam.ads.applovin

interface ApplovinAdRewardedCallback {
    fun onRewarded(amount: Int)
}
