package com.zalrobex.weplansdk

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context

/**
 * Schedules one restart of the SDK through RestartSdkJobService, at least 5 minutes from now.
 */
class RestartScheduler private constructor(private val context: Context) {
    fun schedule() {
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        scheduler.schedule(
            JobInfo.Builder(JOB_ID, ComponentName(context, RestartSdkJobService::class.java))
                .setMinimumLatency(5 * 60 * 1000L)
                .build()
        )
    }

    companion object {
        private const val JOB_ID = 270788

        fun get(context: Context) = RestartScheduler(context.applicationContext)
    }
}
