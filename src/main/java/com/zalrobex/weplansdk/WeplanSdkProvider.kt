/*
 * Uses a content provider's onCreate as a startup hook that starts and initializes the SDK when
 * the app process launches. After that it may schedule a periodic restart job and it starts the
 * overlay listener. Starting and the extras sit in try blocks, so their failures are logged or
 * reported instead of being thrown out of onCreate. The data methods return fixed values without
 * touching any data.
 */
package com.zalrobex.weplansdk

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.zalrobex.utils.logger.Logger

class WeplanSdkProvider : ContentProvider() {

    /**
     * Schedules only when RestartPolicy asks for it, and any exception is reported rather than
     * rethrown.
     */
    private fun scheduleRestartIfNeeded() {
        try {
            if (RestartPolicy.isRestartNeeded()) {
                scheduleRestartJob()
            }
        } catch (e: Exception) {
            SdkStarter.report("Error scheduling Sdk Restart", e)
        }
    }

    private fun startOverlayListener() {
        try {
            SdkStarter.startOverlay()
        } catch (e: Exception) {
            SdkStarter.report("Error adding overlay listener", e)
        }
    }

    /**
     * Cancels any job with the same id before scheduling, so repeated process starts replace the
     * job instead of adding copies; nothing happens when context is null. The job repeats every 15
     * × 60 × 1000 = 900000 ms on any network, needs no charging, and is kept across reboots
     * through setPersisted.
     */
    private fun scheduleRestartJob() = context?.run jobContext@{
        (this.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler)
            .apply { cancel(RESTART_SDK_JOB_ID) }
            .run {
                Logger.Log.info("Initialize RestartSdkJobService")
                schedule(
                    JobInfo.Builder(
                        RESTART_SDK_JOB_ID,
                        ComponentName(this@jobContext, RestartSdkJobService::class.java)
                    )
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setPeriodic(15 * 60 * 1000L)
                        .setPersisted(true)
                        .setRequiresCharging(false)
                        .build()
                )
            }
    }

    private companion object {
        const val RESTART_SDK_JOB_ID = 270787
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        return Uri.parse("")
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null;
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return -1;
    }

    override fun onCreate(): Boolean {
        Logger.Log.info("Initializing WeplanSDK from ContentProvider")
        try {
            context?.let {
                SdkStarter.start(it)
            }
        } catch (e: Exception) {
            Logger.Log.error(e, "Error initializing StatsController")
        }
        SdkInitializer.initialize(context)
        try {
            scheduleRestartIfNeeded()
            startOverlayListener()
        } catch (e: Exception) {
            Logger.Log.error(e, "Error initializing extras")
        }
        // Returning true tells the system the provider loaded, whatever the outcome of the steps
        // above.
        return true
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }

    override fun getType(uri: Uri): String? {
        return "weplanSdk"
    }

}
