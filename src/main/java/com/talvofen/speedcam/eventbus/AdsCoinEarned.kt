/*
 * Event payload holding the last ad coin amount earned, default zero.
 */
package com.talvofen.speedcam.eventbus

data class AdsCoinEarned(
    val lastEarnedAmount: Int = 0
)
