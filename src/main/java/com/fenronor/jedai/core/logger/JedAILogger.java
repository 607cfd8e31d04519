package com.fenronor.jedai.core.logger;

import com.fenronor.jedai.core.internal.LoggerRegistry;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class JedAILogger {
    private Logger logger;

    private JedAILogger(final String str) {
        this.logger = Logger.getLogger(str);
    }

    public static JedAILogger getLogger(final Class klass) {
        return getLogger(klass.getName());
    }

    public void info(final String str) {
        this.logger.log(Level.INFO, str);
    }

    public void info(final String str, final Object... objArr) {
        this.logger.log(Level.INFO, str, objArr);
    }

    public void fine(final String str) {
        this.logger.log(Level.FINE, str);
    }

    public void fine(final String str, final Object... objArr) {
        this.logger.log(Level.FINE, str, objArr);
    }

    public void finer(final String str) {
        this.logger.log(Level.FINER, str);
    }

    public void finer(final String str, final Object... objArr) {
        this.logger.log(Level.FINER, str, objArr);
    }

    public void finest(final String str) {
        this.logger.log(Level.FINEST, str);
    }

    public void finest(final String str, final Object... objArr) {
        this.logger.log(Level.FINEST, str, objArr);
    }

    public void warning(final String str) {
        this.logger.log(Level.WARNING, str);
    }

    public void warning(final String str, final Object... objArr) {
        this.logger.log(Level.WARNING, str, objArr);
    }

    public void error(final String str, final Object... objArr) {
        this.logger.log(Level.SEVERE, str, objArr);
    }

    public void error(final Throwable th, final String str, final Object... objArr) {
        if (this.logger.isLoggable(Level.SEVERE)) {
            final LogRecord logRecord = new LogRecord(Level.SEVERE, str);
            logRecord.setThrown(th);
            logRecord.setParameters(objArr);
            logRecord.setLoggerName(this.logger.getName());
            this.logger.log(logRecord);
        }
    }

    public static JedAILogger getLogger(final String key) {
        if (LoggerRegistry.instance == null) {
            LoggerRegistry.instance = new LoggerRegistry();
        }
        final LoggerRegistry loggerRegistry = LoggerRegistry.instance;
        final JedAILogger logger = loggerRegistry.loggers.get(key);
        if (logger != null) {
            return logger;
        }
        final JedAILogger obj = new JedAILogger(key);
        final JedAILogger logger2 = loggerRegistry.loggers.putIfAbsent(key, obj);
        if (logger2 != null) {
            return logger2;
        }
        return obj;
    }
}
