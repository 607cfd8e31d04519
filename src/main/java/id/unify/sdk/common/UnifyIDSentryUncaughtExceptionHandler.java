package id.unify.sdk.common;

/**
 * Default uncaught-exception handler that reports the crash through {@link Logger} and then hands
 * it to the handler that was the default before (if any).
 */
public class UnifyIDSentryUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    private UnifyIDSentryUncaughtExceptionHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static void setup(Thread.UncaughtExceptionHandler previous) {
        Thread.setDefaultUncaughtExceptionHandler(new UnifyIDSentryUncaughtExceptionHandler(previous));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            Logger.reportIndirectException(throwable, "Uncaught exception in thread " + thread.getName());
        } catch (RuntimeException ignored) {
            // the logger was never initialised; the previous handler still gets the crash
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
