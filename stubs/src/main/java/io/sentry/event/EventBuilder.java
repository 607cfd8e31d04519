package io.sentry.event;

import io.sentry.event.interfaces.ExceptionInterface;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Sentry 1.x's EventBuilder: message, level, exception, tags and extras.
 */
public class EventBuilder {
    private String message;
    private Event.Level level = Event.Level.ERROR;
    private final Map<String, String> tags = new LinkedHashMap<>();
    private final Map<String, Object> extras = new LinkedHashMap<>();
    private Throwable exception;

    public EventBuilder withMessage(String message) {
        this.message = message;
        return this;
    }

    public EventBuilder withLevel(Event.Level level) {
        this.level = level;
        return this;
    }

    public EventBuilder withSentryInterface(ExceptionInterface exceptionInterface) {
        this.exception = exceptionInterface.getThrowable();
        return this;
    }

    public EventBuilder withTag(String name, String value) {
        tags.put(name, value);
        return this;
    }

    public EventBuilder withExtra(String name, Object value) {
        extras.put(name, value);
        return this;
    }

    public Event build() {
        return new Event(message, level, tags, extras, exception);
    }
}
