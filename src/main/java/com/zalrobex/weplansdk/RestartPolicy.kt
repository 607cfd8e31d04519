package com.zalrobex.weplansdk

import android.os.Build

/**
 * When the SDK has to restart itself. From Android 8 the system stops background services, so
 * the periodic restart job and the restart scheduler are needed there; the screen-off task always runs.
 */
object RestartPolicy {
    fun isRestartNeeded(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun isSchedulerEnabled(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun isScreenOffTaskDisabled(): Boolean = false
}
