/*
 * Runs as a scheduled job that re-initializes the SDK from the service's base context. onStartJob
 * returns false to report the work finished, while onStopJob returns true to ask for rescheduling.
 */
package com.zalrobex.weplansdk

import android.app.job.JobParameters
import android.app.job.JobService
import com.zalrobex.utils.logger.Logger

class RestartSdkJobService: JobService() {
    override fun onStartJob(params: JobParameters?): Boolean {
        Logger.Log.info("Restarting SDK through JobService")
        SdkInitializer.initialize(baseContext)
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        return true
    }
}
