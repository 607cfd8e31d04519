package com.zalrobex.weplansdk

import android.content.Context

/**
 * The SDK's settings repositories; the client credentials live in the SDK preferences.
 */
class SdkRepositoryProvider private constructor(private val context: Context) {

    class CredentialsRepository(private val context: Context) {
        fun getCredentials(): SdkConfigReadable? {
            val prefs = WeplanSdk.prefs(context)
            val id = prefs.getString(KEY_CLIENT_ID, null) ?: return null
            val secret = prefs.getString(KEY_CLIENT_SECRET, null).orEmpty()
            return object : SdkConfigReadable {
                override val clientId: String = id
                override val clientSecret: String = secret
            }
        }

        fun save(clientId: String, clientSecret: String) {
            WeplanSdk.prefs(context).edit()
                .putString(KEY_CLIENT_ID, clientId)
                .putString(KEY_CLIENT_SECRET, clientSecret)
                .apply()
        }
    }

    fun getCredentialsRepository() = CredentialsRepository(context)

    companion object {
        private const val KEY_CLIENT_ID = "client_id"
        private const val KEY_CLIENT_SECRET = "client_secret"

        fun get(context: Context) = SdkRepositoryProvider(context.applicationContext)
    }
}
