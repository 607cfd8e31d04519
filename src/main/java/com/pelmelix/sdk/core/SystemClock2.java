package com.pelmelix.sdk.core;

/**
 * Clock backed by the system wall-clock time.
 */
public enum SystemClock2 implements Clock {
    /**
     * Single shared instance. now() returns epoch milliseconds.
     */
    INSTANCE;

    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
