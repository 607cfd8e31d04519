package io.sentry.event;

import io.sentry.event.interfaces.ExceptionInterface;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Sentry 1.x's EventBuilder under the names the SDK calls: a(String) message,
 * a(Level), a(ExceptionInterface), a(String, String) tag, a(String, Object) extra, a() build.
 */
public class EventBuilder {
    private String message;
    private Event.Level level = Event.Level.ERROR;
    private final Map<String, String> tags = new LinkedHashMap<>();
    private final Map<String, Object> extras = new LinkedHashMap<>();
    private Throwable exception;

    public EventBuilder a(String message) {
        this.message = message;
        return this;
    }

    public EventBuilder a(Event.Level level) {
        this.level = level;
        return this;
    }

    public EventBuilder a(ExceptionInterface exceptionInterface) {
        this.exception = exceptionInterface.getThrowable();
        return this;
    }

    public EventBuilder a(String name, String value) {
        tags.put(name, value);
        return this;
    }

    public EventBuilder a(String name, Object value) {
        extras.put(name, value);
        return this;
    }

    public Event a() {
        return new Event(message, level, tags, extras, exception);
    }
}
