/*
 * Pairs a long timestamp with a double value. The no-argument constructor starts both at zero.
 */
package com.pelmelix.sdk.core;

public class TimedSample {
    public long timestamp;
    public double value;

    // Construct an default timestamp
    public TimedSample() {
        timestamp = 0;
        value = 0.0;
    }

    public TimedSample(long timestamp, double value) {
        this.timestamp = timestamp;
        this.value = value;
    }

}
