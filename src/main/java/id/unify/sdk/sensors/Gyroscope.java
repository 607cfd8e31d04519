package id.unify.sdk.sensors;

import android.content.Context;
import android.hardware.SensorEvent;

import id.unify.sdk.sensors.datapoints.TriCoordinate;

/** The device's default gyroscope. */
public class Gyroscope extends AndroidSensor {

    public Gyroscope(Context context) {
        super(context);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        onNewSensorDataPoint(new TriCoordinate(sensorEvent));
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
