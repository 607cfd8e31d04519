package com.samsung.android.sdk.sensorextension;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the Samsung Sensor Extension SDK's entry point (the SDK is not served): initialize
 * refuses, as the real SDK does, on a device that is not Samsung's; on Samsung devices the
 * stand-in offers no vendor sensors (see SsensorManager).
 */
public class Sextension {
    private boolean initialized;

    public void initialize(Context context) {
        if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new IllegalStateException("This device is not supported: " + Build.MANUFACTURER);
        }
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
