package com.fendadex.background.worker

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.fendadex.FendaDex
import com.fendadex.RustyKt
import com.fendadex.background.BackgroundProcessing
import com.fendadex.data.AuthKeys
import java.util.concurrent.TimeUnit

/**
 * Background processing through WorkManager: a periodic worker that keeps libpeer started.
 */
internal class LibpeerWorkerBackgroundProcessing(
    private val context: Context,
    private val auth: AuthKeys
) : BackgroundProcessing {

    override fun enable() {
        val request = PeriodicWorkRequest.Builder(LibpeerWorker::class.java, 15, TimeUnit.MINUTES).build()
        WorkManager.getInstance(context.applicationContext)
            .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    override fun disable() {
        WorkManager.getInstance(context.applicationContext).cancelUniqueWork(WORK_NAME)
    }

    class LibpeerWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork(): Result {
            val libPeer = RustyKt.getInstance(applicationContext) ?: return Result.failure()
            FendaDex.logger.debug("LibpeerWorker", "keeping libpeer started")
            libPeer.start()
            return Result.success()
        }
    }

    companion object {
        const val WORK_NAME = "fendadex_libpeer_worker"
    }
}
