package com.fendadex.logger

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Passes each line to every logger it holds; addLogger appends.
 */
class CompositeLogger(loggers: List<Logger>) : Logger {
    private val loggers = CopyOnWriteArrayList(loggers)

    fun addLogger(logger: Logger) {
        loggers.add(logger)
    }

    override fun debug(tag: String?, message: String) = loggers.forEach { it.debug(tag, message) }

    override fun info(tag: String?, message: String) = loggers.forEach { it.info(tag, message) }

    override fun warn(tag: String?, message: String) = loggers.forEach { it.warn(tag, message) }

    override fun error(tag: String?, message: String, error: Throwable?) = loggers.forEach { it.error(tag, message, error) }
}
