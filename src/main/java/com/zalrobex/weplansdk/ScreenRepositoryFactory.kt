package com.zalrobex.weplansdk

import android.content.Context
import android.os.PowerManager

/**
 * Reads whether the screen is on now.
 */
object ScreenRepositoryFactory {
    class ScreenRepository(private val context: Context) {
        fun getCurrentState(): ScreenState {
            val power = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return ScreenState.UNKNOWN
            return if (power.isInteractive) ScreenState.ACTIVE else ScreenState.INACTIVE
        }
    }

    fun create(context: Context) = ScreenRepository(context)
}
