package com.zalrobex.weplansdk

import android.os.Build

enum class TaskType { JobScheduler, Alarm }

/**
 * Periodic work runs through JobScheduler from Android 8, through alarms before.
 */
object TaskTypeProvider {
    fun get(): TaskType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) TaskType.JobScheduler else TaskType.Alarm
}
