package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.logger.Logger

/**
 * initialize starts the SDK if the host enabled it; init records the credentials the running
 * service uses.
 */
object SdkInitializer {
    @JvmStatic
    fun initialize(context: Context?) {
        if (context == null) return
        if (WeplanSdk.isEnabled(context)) {
            SdkStarter.start(context)
        } else {
            Logger.Log.info("WeplanSDK not enabled, not starting")
        }
    }

    fun init(context: Context, clientId: String, clientSecret: String, taskType: TaskType) {
        Logger.Log.tag("Init").info("Init with task type %s", taskType.name)
        if (clientId.isNotEmpty()) {
            SdkRepositoryProvider.get(context).getCredentialsRepository().save(clientId, clientSecret)
        }
    }
}
