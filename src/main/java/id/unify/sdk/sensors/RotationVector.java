package id.unify.sdk.sensors;

import android.content.Context;
import android.hardware.SensorEvent;

import id.unify.sdk.SensorDataPoint4d;

/** The device's default rotation vector sensor. */
public class RotationVector extends AndroidSensor {

    public RotationVector(Context context) {
        super(context);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        onNewSensorDataPoint(new SensorDataPoint4d(sensorEvent));
    }

    @Override
    public String getName() {
        return "rotation";
    }

    @Override
    public int getSensorEnum() {
        return android.hardware.Sensor.TYPE_ROTATION_VECTOR;
    }
}
