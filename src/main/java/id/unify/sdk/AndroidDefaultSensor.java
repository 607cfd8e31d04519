/*
 * Base for sensors backed by the platform's default sensor of the type given by getSensorEnum. The
 * constructor looks the sensor up, and start registers this object with SensorManager at the
 * requested rate. Points handed to onNewSensorDataPoint go to the listener given to start and are
 * dropped before the first start. stop and terminate both unregister; only stop clears the stored
 * rate.
 */
package id.unify.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

abstract class AndroidDefaultSensor implements SensorEventListener, UnifyIDSensor {
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Requested rate in samples per second, 0 when stopped. start compares against it to skip a
     * call with an unchanged rate.
     */
    private AtomicInteger sensorRate = new AtomicInteger(0);
    private SensorManager sensorManager;
    private Sensor sensor;

    private SensorDataPointListener sensorDataPointListener;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        UnifyIDLogger.safeLog("Android", "onAccuracyChanged " + getName() + " new accuracy = " + accuracy);
    }

    void onNewSensorDataPoint(SensorDataPoint point) {
        if (sensorDataPointListener == null) return;
        sensorDataPointListener.onNewSensorDataPoint(point);
    }

    private void unregisterSensorEventListener() {
        if (sensorManager == null || sensor == null) {
            return;
        }
        sensorManager.unregisterListener(this, sensor);
    }

    /**
     * Turns samples per second into the truncated microsecond period SensorManager expects. For
     * example, 50 gives 1E6 / 50 = 20000, and 3 gives 333333.
     */
    private int getRateInMicroSec() {
        return (int) (1E6 / sensorRate.get());
    }

    @Override
    public Map<String, String> getMetadata() {
        Map<String, String> metadata = new TreeMap<>();
        if (!isAvailable()) {
            return metadata;
        }
        return DeviceMetadata.getSensorMetadata(this.sensor);
    }

    @Override
    public boolean isAvailable() {
        return sensorManager != null && sensor != null;
    }

    /**
     * Unregisters before registering, so this listener is never registered twice. A repeat call
     * with the same rate returns early and keeps the earlier listener.
     */
    @Override
    public synchronized void start(SensorDataPointListener sensorDataPointListener, int rate) {
        // make started idempotent
        if (rate == sensorRate.get())
            return;

        sensorRate.set(rate);

        this.sensorDataPointListener = sensorDataPointListener;
        // make started idempotent
        unregisterSensorEventListener();

        sensorManager.registerListener(this, sensor, getRateInMicroSec());

        isRunning.set(true);
    }

    @Override
    public synchronized void stop() {
        unregisterSensorEventListener();
        isRunning.set(false);
        sensorRate.set(0);
    }

    /**
     * Unlike stop, keeps the stored rate, so a later start with that same rate returns early and
     * registers nothing.
     */
    @Override
    public void terminate() {
        isRunning.set(false);
        unregisterSensorEventListener();
    }

    @Override
    public boolean isRunning() {
        return isRunning.get();
    }

    /**
     * If the sensor service or the sensor is missing, the fields stay null and isAvailable reports
     * false.
     */
    AndroidDefaultSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(getSensorEnum());
        }
    }

    abstract int getSensorEnum();

    @Override
    public boolean isPermitted() {
        return true;
    }
}
