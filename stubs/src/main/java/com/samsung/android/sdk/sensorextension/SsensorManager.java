package com.samsung.android.sdk.sensorextension;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Samsung Sensor Extension SDK's sensor manager: holds the registered listeners
 * per sensor. It knows no vendor sensors, so getDefaultSensor answers null.
 */
public class SsensorManager {
    private final Map<SsensorEventListener, Ssensor> listeners = new HashMap<>();

    public SsensorManager(Context context, Sextension extension) {
        if (!extension.isInitialized()) {
            throw new IllegalStateException("Sextension is not initialized");
        }
    }

    public Ssensor getDefaultSensor(int type) {
        return null;
    }

    public synchronized boolean registerListener(SsensorEventListener listener, Ssensor sensor, int rateMicros) {
        if (sensor == null) {
            return false;
        }
        listeners.put(listener, sensor);
        return true;
    }

    public synchronized void unregisterListener(SsensorEventListener listener, Ssensor sensor) {
        if (listeners.get(listener) != sensor) {
            throw new IllegalArgumentException("listener is not registered for " + sensor);
        }
        listeners.remove(listener);
    }
}
