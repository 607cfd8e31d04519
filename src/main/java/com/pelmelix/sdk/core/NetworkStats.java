package com.pelmelix.sdk.core;

/**
 * Running battery and signal figures of one collection session: the plug state seen first
 * (sampleCount), the lowest level (minSignal), the level used so far (averageSignal), the time
 * on battery (duration since startTime) and the sum and count of signal readings.
 */
public class NetworkStats {
    public int sampleCount = 0;
    public int minSignal = -1;
    public double averageSignal = 0;
    public long duration = 0;
    public long startTime = -1;
    public long signalTotal = 0;
    public long signalCount = 0;

    public void reset() {
        sampleCount = 0;
        minSignal = -1;
        averageSignal = 0;
        duration = 0;
        startTime = -1;
        signalTotal = 0;
        signalCount = 0;
    }
}
