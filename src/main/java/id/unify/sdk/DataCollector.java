package id.unify.sdk;

import id.unify.sdk.common.Logger;
import id.unify.sdk.sensors.DataPointListener;
import id.unify.sdk.sensors.Sensor;
import id.unify.sdk.sensors.datapoints.DataPoint;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * DataCollector knows how to setup sensors and collect data (data points) from sensors and
 * put them into SensorDataDatabaseBuffer.
 */
class DataCollector implements DataPointListener {
    Sensor sensor;
    private static final String KEY_SAMPLING_PERIOD_US = "samplingPeriodUs";
    private SensorDataDatabaseBuffer sensorDataDatabaseBuffer;
    private AtomicInteger rate = new AtomicInteger(0);

    DataCollector(Sensor sensor, SensorDataDatabaseBuffer sensorDataDatabaseBuffer) {
        this.sensor = sensor;
        this.sensorDataDatabaseBuffer = sensorDataDatabaseBuffer;
    }

    SensorDataDatabaseBuffer getCollectorBuffer() {
        return sensorDataDatabaseBuffer;
    }

    boolean isCollecting() {
        return sensor.isRunning();
    }

    /**
     * Start the collector if the rate is not negative and the sensor is permitted.
     *
     * @param rate sensor rate
     */
    void start(int rate) {
        // A negative rate or an unpermitted sensor is ignored, leaving the previous rate and
        // running state unchanged.
        if (rate < 0 || !sensor.isPermitted()) {
            return;
        }

        sensor.start(this, rate);
        // The rate is recorded only after the sensor start call returns.
        this.rate.set(rate);
    }

    void stop() {
        sensor.stop();
        // After stop the rate reads 0, the same value as a collector started at rate 0.
        rate.set(0);
    }

    int getCurrentRate() {
        return this.rate.get();
    }

    void terminate() {
        Logger.safeLog(sensor.getName(), "Stopping data collection");
        this.stop();
    }

    /**
     * Handle incoming data points from sensors.
     */
    @Override
    public void onNewSensorDataPoint(DataPoint sensorData) {
        // Every data point is appended without filtering.
        sensorDataDatabaseBuffer.append(sensorData);
    }
}
