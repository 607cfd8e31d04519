package io.sentry.event;

import java.util.Collections;
import java.util.Map;

/** Stand-in for a Sentry 1.x event: message, level, tags, extras and the exception if any. */
public class Event {
    public enum Level { FATAL, ERROR, WARNING, INFO, DEBUG }

    private final String message;
    private final Level level;
    private final Map<String, String> tags;
    private final Map<String, Object> extras;
    private final Throwable exception;

    Event(String message, Level level, Map<String, String> tags, Map<String, Object> extras,
          Throwable exception) {
        this.message = message;
        this.level = level;
        this.tags = Collections.unmodifiableMap(tags);
        this.extras = Collections.unmodifiableMap(extras);
        this.exception = exception;
    }

    public String getMessage() {
        return message;
    }

    public Level getLevel() {
        return level;
    }

    public Map<String, String> getTags() {
        return tags;
    }

    public Map<String, Object> getExtra() {
        return extras;
    }

    public Throwable getException() {
        return exception;
    }
}
