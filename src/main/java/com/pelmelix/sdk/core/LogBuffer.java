package com.pelmelix.sdk.core;

/**
 * Collects the text messages a network test part (for example a {@link Pinger}) reports, so the
 * test can log or inspect them afterwards.
 */
public class LogBuffer {
    public final StringBuilder text = new StringBuilder();

    public synchronized void append(String message) {
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(message);
    }

    @Override
    public synchronized String toString() {
        return text.toString();
    }
}
