package com.fendadex.background

/**
 * Keeps libpeer running without a foreground service.
 */
interface BackgroundProcessing {
    fun enable()
    fun disable()
}
