package id.unify.sdk.sensors;

import android.content.Context;
import android.hardware.SensorEvent;

import id.unify.sdk.SensorDataPoint3d;

/** The device's default gyroscope. */
public class Gyroscope extends AndroidSensor {

    public Gyroscope(Context context) {
        super(context);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        onNewSensorDataPoint(new SensorDataPoint3d(sensorEvent));
    }

    @Override
    public String getName() {
        return "gyroscope";
    }

    @Override
    public int getSensorEnum() {
        return android.hardware.Sensor.TYPE_GYROSCOPE;
    }
}
