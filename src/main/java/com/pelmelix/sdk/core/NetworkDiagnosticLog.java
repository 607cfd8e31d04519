package com.pelmelix.sdk.core;

/**
 * Results of one network diagnostic test: when, for which test type and trigger, and the latency,
 * download and upload parts.
 */
public class NetworkDiagnosticLog {
    public long id = -1;
    public long timestamp;
    public int testType;
    public int trigger;
    public CellInfo2 latency;
    public BandwidthTestData download;
    public BandwidthTestData upload;
    public String error;
}
