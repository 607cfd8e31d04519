package com.talvofen.speedcam.coins

import android.content.Context
import android.util.Log
import com.talvofen.speedcam.coins.model.Inventory
import com.talvofen.speedcam.util.SharedPreferences

/** Applies on the device what a purchased (or restored) inventory gives. */
class PurchasingHandler {

    /** Ads stay off until the inventory's end; an inactive one changes nothing. */
    fun disableAdsAccordingInventory(context: Context, inventory: Inventory) {
        Log.d(TAG, "disableAdsAccordingInventory $inventory")
        if (!inventory.active) return
        SharedPreferences.setAdsDisabledEndTime(context, inventory.endDate ?: 0L)
    }

    fun enableVoiceNotificationAccordingInventory(context: Context, inventory: Inventory) {
        Log.d(TAG, "enableVoiceNotificationAccordingInventory $inventory")
        if (!inventory.active) return
        SharedPreferences.setVoiceSpeechEnabled(context, true)
    }

    companion object {
        const val TAG = "PurchasingHandler"
    }
}
