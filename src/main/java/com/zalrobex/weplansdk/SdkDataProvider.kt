package com.zalrobex.weplansdk

import android.content.Context

/**
 * The SDK's data repositories. The account is the Weplan account the SDK registered for this
 * device, kept in the SDK preferences; it is valid once it has an account id.
 */
class SdkDataProvider private constructor(private val context: Context) {

    class AccountState(val weplanAccountId: Int, val optIn: Boolean) {
        fun isValid(): Boolean = weplanAccountId > 0
    }

    class AccountRepository(private val context: Context) {
        fun getAccountExtra(): () -> AccountState = {
            val prefs = WeplanSdk.prefs(context)
            AccountState(prefs.getInt(KEY_ACCOUNT_ID, 0), prefs.getBoolean(KEY_OPT_IN, true))
        }

        fun setOptIn(optIn: Boolean) {
            WeplanSdk.prefs(context).edit().putBoolean(KEY_OPT_IN, optIn).apply()
        }
    }

    fun getAccountRepository() = AccountRepository(context)

    companion object {
        private const val KEY_ACCOUNT_ID = "weplan_account_id"
        private const val KEY_OPT_IN = "opt_in"

        @Volatile
        private var instance: SdkDataProvider? = null

        fun get(context: Context): SdkDataProvider =
            instance ?: synchronized(this) { instance ?: SdkDataProvider(context.applicationContext).also { instance = it } }
    }
}
