package id.unify.sdk.common;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of listeners keyed by their identity (so two equal-but-distinct listeners both stay),
 * safe to change while another thread takes a snapshot with {@link #toHashMap()}.
 */
public class IdentifiableListenerMap<T> {
    private final Map<Integer, T> listeners = new LinkedHashMap<>();

    public synchronized void put(T listener) {
        listeners.put(System.identityHashCode(listener), listener);
    }

    public synchronized void remove(T listener) {
        listeners.remove(System.identityHashCode(listener));
    }

    public synchronized HashMap<Integer, T> toHashMap() {
        return new HashMap<>(listeners);
    }
}
