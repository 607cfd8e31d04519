package com.pelmelix.sdk.core;

/**
 * The SDK's life-cycle state names, and one change between two of them (old to new) as sent to
 * the service and its state listeners.
 */
public class ActionType {
    public static final String UNINITIALIZED = "UNINITIALIZED";
    public static final String START_INITIALIZE = "START_INITIALIZE";
    public static final String INITIALIZED = "INITIALIZED";
    public static final String INITIAL_SETUP = "INITIAL_SETUP";
    public static final String START = "START";
    public static final String STARTED = "STARTED";
    public static final String STOPPED = "STOPPED";
    public static final String CYCLE_STARTED = "CYCLE_STARTED";
    public static final String CYCLE_SCHEDULED = "CYCLE_SCHEDULED";

    public final String from;
    public final String to;

    public ActionType(String from, String to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public String toString() {
        return from + " -> " + to;
    }
}
