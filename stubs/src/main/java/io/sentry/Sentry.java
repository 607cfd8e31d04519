package io.sentry;

import io.sentry.android.AndroidSentryClientFactory;
import io.sentry.event.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Sentry 1.x client (crash reporting service, not reachable here) with the members
 * the UnifyID SDK calls. Captured events are kept in memory (the last 100) instead of being sent.
 */
public final class Sentry {
    private static final int KEPT = 100;
    private static final Context CONTEXT = new Context();
    private static final List<Event> CAPTURED = new ArrayList<>();
    private static AndroidSentryClientFactory factory;

    private Sentry() {
    }

    public static synchronized void init(AndroidSentryClientFactory clientFactory) {
        factory = clientFactory;
    }

    public static Context getContext() {
        return CONTEXT;
    }

    public static synchronized void capture(Event event) {
        if (CAPTURED.size() == KEPT) {
            CAPTURED.remove(0);
        }
        CAPTURED.add(event);
    }

    public static synchronized List<Event> captured() {
        return Collections.unmodifiableList(new ArrayList<>(CAPTURED));
    }

    /** The tags attached to every event. */
    public static final class Context {
        private final Map<String, String> tags = new LinkedHashMap<>();

        public synchronized void addTag(String name, String value) {
            tags.put(name, value);
        }

        public synchronized Map<String, String> tags() {
            return new LinkedHashMap<>(tags);
        }
    }
}
