package com.samsung.android.sdk.sensorextension;

/**
 * Stand-in for the Samsung Sensor Extension SDK's sensor description (the SDK is not served),
 * with the getters the UnifyID SDK reads.
 */
public class Ssensor {
    private final String name;
    private final String vendor;
    private final int version;
    private final int type;
    private final float maxRange;
    private final float resolution;
    private final float power;
    private final int minDelay;
    private final int fifoMaxEventCount;

    public Ssensor(String name, String vendor, int version, int type, float maxRange, float resolution,
                   float power, int minDelay, int fifoMaxEventCount) {
        this.name = name;
        this.vendor = vendor;
        this.version = version;
        this.type = type;
        this.maxRange = maxRange;
        this.resolution = resolution;
        this.power = power;
        this.minDelay = minDelay;
        this.fifoMaxEventCount = fifoMaxEventCount;
    }

    public String getName() { return name; }
    public String getVendor() { return vendor; }
    public int getVersion() { return version; }
    public int getType() { return type; }
    public float getMaxRange() { return maxRange; }
    public float getResolution() { return resolution; }
    public float getPower() { return power; }
    public int getMinDelay() { return minDelay; }
    public int getFifoMaxEventCount() { return fifoMaxEventCount; }
}
