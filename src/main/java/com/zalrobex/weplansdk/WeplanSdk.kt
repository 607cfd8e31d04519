package com.zalrobex.weplansdk

import android.content.Context
import android.content.SharedPreferences

/**
 * The host app's entry: enable(context, clientId, clientSecret) turns the SDK on and starts it,
 * disable turns it off. The state lives in the "weplan_sdk" preferences, which every SDK process reads.
 */
object WeplanSdk {
    private const val PREFS = "weplan_sdk"
    private const val KEY_ENABLED = "enabled"
    internal const val KEY_NOTIFICATION = "notification_enabled"

    internal fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun enable(context: Context, clientId: String, clientSecret: String) {
        SdkRepositoryProvider.get(context).getCredentialsRepository().save(clientId, clientSecret)
        prefs(context).edit().putBoolean(KEY_ENABLED, true).apply()
        SdkInitializer.initialize(context)
    }

    @JvmStatic
    fun disable(context: Context) {
        prefs(context).edit().putBoolean(KEY_ENABLED, false).apply()
        context.stopService(android.content.Intent(context, com.zalrobex.weplansdk.service.TardisService::class.java))
    }

    @JvmStatic
    fun isEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_ENABLED, false)

    object Settings {
        /**
         * Whether the SDK shows its notification while the screen is off. reload re-reads the
         * value another process may have written.
         */
        class Notification(private val context: Context) {
            @Volatile
            private var enabled: Boolean = read()

            private fun read() = prefs(context).getBoolean(KEY_NOTIFICATION, true)

            fun isEnabled(): Boolean = enabled

            fun reload() {
                enabled = read()
            }

            fun setEnabled(value: Boolean) {
                prefs(context).edit().putBoolean(KEY_NOTIFICATION, value).apply()
                enabled = value
            }
        }
    }
}
