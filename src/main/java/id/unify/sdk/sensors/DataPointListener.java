package id.unify.sdk.sensors;

import id.unify.sdk.sensors.datapoints.DataPoint;

/** Receives the data points that a sensor produces. */
public interface DataPointListener {
    void onNewSensorDataPoint(DataPoint dataPoint);
}
