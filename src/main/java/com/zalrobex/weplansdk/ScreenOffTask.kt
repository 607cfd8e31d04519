package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.logger.Logger

/**
 * Runs when the screen goes off: makes sure a restart is scheduled before the system may stop the SDK.
 */
object ScreenOffTask {
    fun run(context: Context) {
        Logger.Log.info("Screen off task")
        if (RestartPolicy.isSchedulerEnabled()) {
            RestartScheduler.get(context).schedule()
        }
    }
}
