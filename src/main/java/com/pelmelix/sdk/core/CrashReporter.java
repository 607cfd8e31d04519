package com.pelmelix.sdk.core;

/**
 * Uncaught-exception handler of the SDK's threads: logs the crash (the logger sends an error
 * report when reporting is enabled) and then hands it to the handler that was in place before.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        AppLogger.getMainLogger().error("CrashReporter", "Uncaught exception in " + thread.getName(), throwable, true);
        if (previous != null && !(previous instanceof CrashReporter)) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
