package com.samsung.android.sdk.sensorextension;

/** Stand-in for the Samsung Sensor Extension SDK's sensor event: sensor, timestamp (ns since boot), values. */
public class SsensorEvent {
    public final Ssensor sensor;
    public final long timestamp;
    public final float[] values;

    public SsensorEvent(Ssensor sensor, long timestamp, float[] values) {
        this.sensor = sensor;
        this.timestamp = timestamp;
        this.values = values;
    }
}
