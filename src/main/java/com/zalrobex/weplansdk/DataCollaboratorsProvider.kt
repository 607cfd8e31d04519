package com.zalrobex.weplansdk

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.exception.SdkException

/**
 * What the Tardis collects, for the client the service was started for. Without a client id
 * nothing is collected and the init callback gets the error.
 */
class DataCollaboratorsProvider(
    private val context: Context,
    private val clientId: String,
    private val initCallback: SdkInitCallback
) {
    /** Battery level (percent) and the time it was read, kept in the SDK cache. */
    private fun collectBattery() {
        val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return
        val level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        if (level >= 0 && scale > 0) {
            CacheInitializer.cache[KEY_BATTERY] = level * 100 / scale
            CacheInitializer.cache[KEY_BATTERY_TIME] = WeplanDateUtils.nowMillis()
        }
    }

    /** Checks the client and tells the host app the outcome; true when collection may start. */
    fun init(): Boolean =
        if (clientId.isEmpty()) {
            initCallback.onSdkError(SdkException.MissingCredentials())
            false
        } else {
            initCallback.onSdkInitialized()
            true
        }

    fun collect() {
        collectBattery()
    }

    companion object {
        const val KEY_BATTERY = "battery_level"
        const val KEY_BATTERY_TIME = "battery_time"
    }
}
