package id.unify.sdk.sensors;

import android.content.Context;
import android.hardware.SensorEvent;

import id.unify.sdk.GripSensorDataPoint;
import id.unify.sdk.common.Utilities;

/** Samsung's grip sensor, on the devices that have one (a vendor sensor type). */
public class Grip extends AndroidSensor {
    /** Samsung grip sensor type (vendor range); absent on other devices, which leaves this unavailable. */
    static final int GRIP_SENSOR_TYPE = 65560;

    public Grip(Context context) {
        super(context);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        onNewSensorDataPoint(new GripSensorDataPoint(Utilities.transformTimestamp(sensorEvent.timestamp), sensorEvent.values[0]));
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
