package com.samsung.android.sdk.sensorextension;

/**
 * Stand-in for the Samsung Sensor Extension SDK's sensor description (Ssensor; the SDK is not
 * served), under the getter names the UnifyID SDK calls: a name, b vendor, c version, d type,
 * e maximum range, f resolution, g power, h min delay, i FIFO max event count.
 */
public class a_2 {
    private final String name;
    private final String vendor;
    private final int version;
    private final int type;
    private final float maximumRange;
    private final float resolution;
    private final float power;
    private final int minDelay;
    private final int fifoMaxEventCount;

    public a_2(String name, String vendor, int version, int type, float maximumRange,
               float resolution, float power, int minDelay, int fifoMaxEventCount) {
        this.name = name;
        this.vendor = vendor;
        this.version = version;
        this.type = type;
        this.maximumRange = maximumRange;
        this.resolution = resolution;
        this.power = power;
        this.minDelay = minDelay;
        this.fifoMaxEventCount = fifoMaxEventCount;
    }

    public String a() { return name; }
    public String b() { return vendor; }
    public int c() { return version; }
    public int d() { return type; }
    public float e() { return maximumRange; }
    public float f() { return resolution; }
    public float g() { return power; }
    public int h() { return minDelay; }
    public int i() { return fifoMaxEventCount; }
}
