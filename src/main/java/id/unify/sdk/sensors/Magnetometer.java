package id.unify.sdk.sensors;

import android.content.Context;
import android.hardware.SensorEvent;

import id.unify.sdk.SensorDataPoint3d;

/** The device's default magnetic field sensor. */
public class Magnetometer extends AndroidSensor {

    public Magnetometer(Context context) {
        super(context);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        onNewSensorDataPoint(new SensorDataPoint3d(sensorEvent));
    }

    @Override
    public String getName() {
        return "magnetometer";
    }

    @Override
    public int getSensorEnum() {
        return android.hardware.Sensor.TYPE_MAGNETIC_FIELD;
    }
}
