package id.unify.sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A trigger: something on the device (steps, the screen) that starts and stops; its listener is
 * told when it starts.
 */
abstract class UnifyIDTrigger {
    interface Listener {
        void onTriggerStart(UnifyIDTrigger trigger);
    }

    private final AtomicBoolean started = new AtomicBoolean(false);
    private volatile Listener listener;

    void setListener(Listener listener) {
        this.listener = listener;
    }

    boolean isStarted() {
        return started.get();
    }

    void triggerStart() {
        Listener current = listener;
        if (!started.getAndSet(true) && current != null) {
            current.onTriggerStart(this);
        }
    }

    void triggerStop() {
        started.set(false);
    }

    abstract Identifier getIdentifier();

    abstract boolean isAvailable();

    abstract void terminate();
}
