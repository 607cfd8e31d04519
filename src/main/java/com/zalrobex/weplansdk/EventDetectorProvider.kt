package com.zalrobex.weplansdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Event sources shared inside the SDK process: opt-in changes, and screen on/off from the
 * system broadcasts.
 */
class EventDetectorProvider private constructor(private val context: Context) {

    open class EventDetector<T> {
        private val listeners = CopyOnWriteArrayList<EventListener<T>>()

        fun addListener(listener: EventListener<T>) {
            if (!listeners.contains(listener)) listeners.add(listener)
        }

        fun removeListener(listener: EventListener<T>) {
            listeners.remove(listener)
        }

        fun listen(onEvent: (T) -> Unit): EventListener<T> =
            object : EventListener<T> {
                override fun onNewEvent(event: T) = onEvent(event)
            }.also { addListener(it) }

        fun notify(event: T) {
            listeners.forEach { it.onNewEvent(event) }
        }
    }

    inner class ScreenDetector : EventDetector<ScreenState>() {
        private val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    Intent.ACTION_SCREEN_ON -> notify(ScreenState.ACTIVE)
                    Intent.ACTION_SCREEN_OFF -> notify(ScreenState.INACTIVE)
                }
            }
        }

        init {
            context.registerReceiver(receiver, IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_SCREEN_OFF)
            })
        }
    }

    private val optInDetector = EventDetector<OptInStatus>()
    private val screenDetector by lazy { ScreenDetector() }

    fun getOptInDetector(): EventDetector<OptInStatus> = optInDetector

    fun getScreenDetector(): EventDetector<ScreenState> = screenDetector

    companion object {
        @Volatile
        private var instance: EventDetectorProvider? = null

        fun get(context: Context): EventDetectorProvider =
            instance ?: synchronized(this) { instance ?: EventDetectorProvider(context.applicationContext).also { instance = it } }
    }
}
