package com.zalrobex.weplansdk

interface EventListener<T> {
    fun onNewEvent(event: T)
}
