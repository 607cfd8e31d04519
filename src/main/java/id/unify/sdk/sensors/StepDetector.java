/*
 * Step-detector sensor: each event from the default TYPE_STEP_DETECTOR sensor is wrapped in a
 * SingleValue DataPoint and forwarded through the AndroidSensor base to the listener set in start.
 */
package id.unify.sdk.sensors;

import android.content.Context;
import android.hardware.SensorEvent;

import id.unify.sdk.sensors.datapoints.SingleValue;

public class StepDetector extends AndroidSensor {

    public StepDetector(Context context) {
        super(context);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        onNewSensorDataPoint(new SingleValue(sensorEvent));
    }

    @Override
    public String getName() {
        return "step_detector";
    }

    @Override
    public int getSensorEnum() {
        return android.hardware.Sensor.TYPE_STEP_DETECTOR;
    }
}
