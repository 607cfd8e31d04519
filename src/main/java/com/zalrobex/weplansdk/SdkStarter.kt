package com.zalrobex.weplansdk

import android.content.Context
import android.content.Intent
import android.os.Build
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.service.TardisService

/**
 * Starts TardisService with the stored credentials, only while the SDK is enabled, and reports
 * start-up errors to the log.
 */
object SdkStarter {
    @Volatile
    private var appContext: Context? = null

    @JvmStatic
    fun start(context: Context) {
        if (!WeplanSdk.isEnabled(context)) return
        val credentials = SdkRepositoryProvider.get(context).getCredentialsRepository().getCredentials()
        val intent = TardisService.createIntent(context, credentials?.clientId.orEmpty(), credentials?.clientSecret.orEmpty())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ForegroundPolicy.isRequired(context)) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /** Asks the service to log that it is kept alive, without starting a new run. */
    fun startOverlay() {
        val context = appContext ?: return
        if (WeplanSdk.isEnabled(context)) {
            context.startService(Intent(context, TardisService::class.java).setAction(TardisIntentAction.getHoldOnAction()))
        }
    }

    fun report(message: String, error: Throwable) {
        Logger.Log.error(error, message)
    }

    fun reportError(message: String, error: Throwable) {
        Logger.Log.tag("Error").error(error, message)
    }
}
