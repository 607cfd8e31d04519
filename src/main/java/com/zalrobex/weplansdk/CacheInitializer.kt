package com.zalrobex.weplansdk

import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK process's in-memory cache, emptied when the service (re)starts.
 */
object CacheInitializer {
    val cache = ConcurrentHashMap<String, Any>()

    fun init() {
        cache.clear()
    }
}
