package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.logger.Logger

/**
 * Carries out what the host app asks of the running SDK.
 */
class SdkActionExecutor(private val context: Context) {
    fun execute(action: SdkAction, wpMessageAction: Int, priority: Int) {
        Logger.Log.info("Execute %s (action %s, priority %s)", action.name, wpMessageAction, priority)
        when (action) {
            SdkAction.OptIn -> setOptIn(true)
            SdkAction.OptOut -> setOptIn(false)
            else -> Logger.Log.info("Nothing to execute for %s", action.name)
        }
    }

    private fun setOptIn(optIn: Boolean) {
        SdkDataProvider.get(context).getAccountRepository().setOptIn(optIn)
        EventDetectorProvider.get(context).getOptInDetector()
            .notify(if (optIn) OptInStatus.OptIn else OptInStatus.OptOut)
    }
}
