package io.sentry.event.interfaces;

/** Stand-in for Sentry's exception interface: wraps the reported throwable. */
public class ExceptionInterface {
    private final Throwable throwable;

    public ExceptionInterface(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
