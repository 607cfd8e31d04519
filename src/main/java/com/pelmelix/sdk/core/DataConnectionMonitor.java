package com.pelmelix.sdk.core;

/**
 * Whether a network diagnostic test is using the data connection right now, so that no second
 * one is started.
 */
public class DataConnectionMonitor {
    public static DataConnectionMonitor instance;

    public volatile boolean testRunning;

    public static synchronized DataConnectionMonitor getInstance() {
        if (instance == null) {
            instance = new DataConnectionMonitor();
        }
        return instance;
    }

    public boolean isTestRunning() {
        return testRunning;
    }

    public void setTestRunning(boolean running) {
        testRunning = running;
    }
}
