package com.zalrobex.weplansdk

import android.content.Context

/**
 * Keeps the SDK process's application context for parts started without one.
 */
object ContextInitializer {
    @Volatile
    var appContext: Context? = null
        private set

    fun init(context: Context) {
        appContext = context.applicationContext
    }
}
