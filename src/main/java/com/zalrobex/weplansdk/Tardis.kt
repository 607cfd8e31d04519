package com.zalrobex.weplansdk

import com.zalrobex.utils.logger.Logger
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * The SDK's collection loop: after the collaborators accept the client, collects once at once and
 * then every 15 minutes, calling onUpdate after each round, until stop.
 */
class Tardis(private val generatorProvider: DataCollaboratorsProvider) {
    private var executor: ScheduledExecutorService? = null

    @Synchronized
    fun start(onUpdate: () -> Unit) {
        if (executor != null) return
        if (!generatorProvider.init()) return
        executor = Executors.newSingleThreadScheduledExecutor().also {
            it.scheduleWithFixedDelay({
                try {
                    generatorProvider.collect()
                    onUpdate()
                } catch (e: Exception) {
                    Logger.Log.error(e, "Error collecting data")
                }
            }, 0, PERIOD_MINUTES, TimeUnit.MINUTES)
        }
    }

    @Synchronized
    fun stop() {
        executor?.shutdownNow()
        executor = null
    }

    companion object {
        const val PERIOD_MINUTES = 15L
    }
}
