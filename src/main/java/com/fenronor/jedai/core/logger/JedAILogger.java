/*
 * Wraps java.util.logging so that each logger name maps to one cached instance, held in a shared
 * registry, and repeated lookups for a name return the same object. Each method maps a level name
 * to a standard Level, with error mapped to SEVERE. The varargs forms pass their parameters along
 * so the handler's formatter can substitute them into the message.
 */
package com.fenronor.jedai.core.logger;

import com.fenronor.jedai.core.internal.LoggerRegistry;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class JedAILogger {
    private Logger logger;

    /**
     * Private, so instances come only from getLogger, which caches them by name.
     */
    private JedAILogger(final String name) {
        this.logger = Logger.getLogger(name);
    }

    /**
     * Keys by the fully qualified class name, so getLogger(Foo.class) and getLogger with that same
     * name string return one shared instance.
     */
    public static JedAILogger getLogger(final Class type) {
        return getLogger(type.getName());
    }

    public void info(final String message) {
        this.logger.log(Level.INFO, message);
    }

    public void info(final String message, final Object... params) {
        this.logger.log(Level.INFO, message, params);
    }

    public void fine(final String message) {
        this.logger.log(Level.FINE, message);
    }

    public void fine(final String message, final Object... params) {
        this.logger.log(Level.FINE, message, params);
    }

    public void finer(final String message) {
        this.logger.log(Level.FINER, message);
    }

    public void finer(final String message, final Object... params) {
        this.logger.log(Level.FINER, message, params);
    }

    public void finest(final String message) {
        this.logger.log(Level.FINEST, message);
    }

    public void finest(final String message, final Object... params) {
        this.logger.log(Level.FINEST, message, params);
    }

    public void warning(final String message) {
        this.logger.log(Level.WARNING, message);
    }

    public void warning(final String message, final Object... params) {
        this.logger.log(Level.WARNING, message, params);
    }

    public void error(final String message, final Object... params) {
        this.logger.log(Level.SEVERE, message, params);
    }

    public void error(final Throwable thrown, final String message, final Object... params) {
        // The record is built by hand because Logger.log has no overload taking both a Throwable
        // and a parameter array. The level check skips building it when SEVERE is filtered out,
        // and the logger name is set so handlers see the same source as the other methods.
        if (this.logger.isLoggable(Level.SEVERE)) {
            final LogRecord logRecord = new LogRecord(Level.SEVERE, message);
            logRecord.setThrown(thrown);
            logRecord.setParameters(params);
            logRecord.setLoggerName(this.logger.getName());
            this.logger.log(logRecord);
        }
    }

    public static JedAILogger getLogger(final String key) {
        // The shared registry is created on first use, so the first lookup from any class sets it
        // up.
        if (LoggerRegistry.instance == null) {
            LoggerRegistry.instance = new LoggerRegistry();
        }
        final LoggerRegistry loggerRegistry = LoggerRegistry.instance;
        // A cache hit returns at once without allocating.
        final JedAILogger logger = loggerRegistry.loggers.get(key);
        if (logger != null) {
            return logger;
        }
        final JedAILogger created = new JedAILogger(key);
        // putIfAbsent settles two callers that both missed the cache: the first insert wins and is
        // returned to both, and the other new instance is dropped.
        final JedAILogger existing = loggerRegistry.loggers.putIfAbsent(key, created);
        if (existing != null) {
            return existing;
        }
        return created;
    }
}
