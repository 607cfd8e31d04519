package com.pelmelix.sdk.core;

/**
 * Callback for events pushed from the SDK.
 */
public interface SdkCallback {

    /**
     * Every method is abstract, so an implementation has to provide all ten, even those it
     * ignores.
     */
    void onCycleComplete();

    void onStatusChanged(String filterName, int type, boolean isActive);

    void onTrafficUpdate(double totalWifiBytes, double totalMobileBytes, double rxThroughput, double txThroughput);

    void onSignalUpdate(double signalStrength, int networkGeneration, int latency, double throughput);

    void onSignalSample(BandwidthTestData data);

    void onSdkEvent(CellInfo2 data);

    void onSampleRecorded(int type, long latencyDL, long latencyUL, double values);

    void onStorageInfo(NetworkDiagnosticLog data);

    void onStop();

    void onSignalLost(BandwidthTestData data);
}
