/*
 * Base for sensors backed by the Android SensorManager. A subclass supplies the hardware sensor
 * type, receives raw readings in onSensorChanged, and passes converted DataPoints to
 * onNewSensorDataPoint, which forwards them to the listener given in start. The constructor looks
 * up the default sensor once, and isAvailable reports whether that lookup succeeded. start and
 * stop hold the lock and keep the running flag and stored rate in step with listener registration.
 */
package id.unify.sdk.sensors;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import id.unify.sdk.common.DeviceMetadata;
import id.unify.sdk.common.Logger;
import id.unify.sdk.sensors.datapoints.DataPoint;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AndroidSensor implements SensorEventListener, Sensor {

    private SensorManager sensorManager;
    private android.hardware.Sensor sensor;
    private DataPointListener dataPointListener;

    private AtomicBoolean isRunning = new AtomicBoolean(false);
    private AtomicInteger sensorRate = new AtomicInteger(0);

    public AndroidSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // Left null when the device has no default sensor of this type.
            sensor = sensorManager.getDefaultSensor(getSensorEnum());
        }
    }

    public abstract int getSensorEnum();

    @Override
    public void onAccuracyChanged(android.hardware.Sensor sensor, int i) {
        Logger.safeLog("Android", "onAccuracyChanged " + getName() + " new accuracy = " + i);
    }

    public void onNewSensorDataPoint(DataPoint dataPoint) {
        // Readings that arrive before start has set a listener are dropped.
        if (dataPointListener == null) return;
        dataPointListener.onNewSensorDataPoint(dataPoint);
    }

    private void unregisterSensorEventListener() {
        if (sensorManager == null || sensor == null) {
            return;
        }
        sensorManager.unregisterListener(this, sensor);
    }

    private int getRateInMicroSec() {
        // Converts Hz to a sampling period in microseconds: for example, 50 Hz gives 1e6 / 50 =
        // 20000. The division is done in double, so a rate of 0 yields Infinity, which the int
        // cast turns into Integer.MAX_VALUE.
        return (int) (1e6 / sensorRate.get());
    }

    @Override
    public boolean isAvailable() {
        return sensorManager != null && sensor != null;
    }

    @Override
    public boolean isPermitted() {
        return true;
    }

    public Map<String, String> getMetadata() {
        Map<String, String> metadataMap = new TreeMap<>();
        if (!isAvailable()) {
            return metadataMap;
        }
        return DeviceMetadata.getSensorMetadata(sensor);
    }

    public synchronized void start(DataPointListener dataPointDataPointListener, int sensorRateHz) {
        sensorRate.set(sensorRateHz);
        dataPointListener = dataPointDataPointListener;
        sensorManager.registerListener(this, sensor, getRateInMicroSec());
        isRunning.set(true);
    }

    public synchronized void stop() {
        unregisterSensorEventListener();
        isRunning.set(false);
        sensorRate.set(0);
    }

    public void terminate() {
        isRunning.set(false);
        unregisterSensorEventListener();
    }

    public boolean isRunning() {
        return isRunning.get();
    }
}
