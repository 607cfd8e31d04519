package id.unify.sdk.sensors;

import android.content.Context;
import android.hardware.SensorEvent;

import id.unify.sdk.sensors.datapoints.SingleValue;

/** Samsung's heart-rate monitor infrared LED, on the devices that have one (a vendor sensor type). */
public class HrmLedIr extends AndroidSensor {
    /** Samsung HRM LED IR sensor type (vendor range); absent on other devices, which leaves this unavailable. */
    static final int HRM_LED_IR_SENSOR_TYPE = 65562;

    public HrmLedIr(Context context) {
        super(context);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        onNewSensorDataPoint(new SingleValue(sensorEvent));
    }

    @Override
    public String getName() {
        return "hrm_ir";
    }

    @Override
    public int getSensorEnum() {
        return HRM_LED_IR_SENSOR_TYPE;
    }
}
