package com.samsung.android.sdk.sensorextension;

/** Stand-in for the Samsung Sensor Extension SDK's listener interface. */
public interface SsensorEventListener {
    void OnSensorChanged(SsensorEvent event);

    void OnAccuracyChanged(Ssensor sensor, int accuracy);
}
