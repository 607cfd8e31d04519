package com.fendadex.logger

interface Logger {
    fun debug(tag: String?, message: String)
    fun info(tag: String?, message: String)
    fun warn(tag: String?, message: String)
    fun error(tag: String?, message: String, error: Throwable? = null)
}
