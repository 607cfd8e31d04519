package id.unify.sdk.sensors;

import android.content.Context;
import android.hardware.SensorEvent;

import id.unify.sdk.sensors.datapoints.SingleValue;

/** Samsung's grip sensor, on the devices that have one (a vendor sensor type). */
public class Grip extends AndroidSensor {
    /** Samsung grip sensor type (vendor range); absent on other devices, which leaves this unavailable. */
    static final int GRIP_SENSOR_TYPE = 65560;

    public Grip(Context context) {
        super(context);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        onNewSensorDataPoint(new SingleValue(sensorEvent));
    }

    @Override
    public String getName() {
        return "grip";
    }

    @Override
    public int getSensorEnum() {
        return GRIP_SENSOR_TYPE;
    }
}
