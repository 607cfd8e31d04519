package com.fendadex

import android.content.Context

/**
 * Stand-in for the libpeer native library's Kotlin binding (the .so can't be had here). It keeps
 * the library's process-wide state: the key and device it was initialised with and whether it runs.
 */
class RustyKt {
    val peerVersion: String get() = "1.5.0"
    val platform: String get() = "android"

    val isRunning: Boolean get() = synchronized(lock) { running }

    fun init(key: String, uuid: String) = synchronized(lock) {
        initKey = key
        initUuid = uuid
    }

    fun start() = synchronized(lock) {
        check(initKey != null) { "libpeer not initialized" }
        running = true
    }

    fun stop() = synchronized(lock) {
        running = false
    }

    companion object {
        private val lock = Any()
        private var initKey: String? = null
        private var initUuid: String? = null
        private var running = false

        @JvmStatic
        fun getInstance(context: Context): RustyKt? = RustyKt()
    }
}
