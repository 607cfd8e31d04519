package id.unify.sdk;

import android.hardware.SensorEvent;

import id.unify.sdk.common.CsvSerializer;
import id.unify.sdk.common.Utilities;
import id.unify.sdk.sensors.datapoints.DataPoint;

/** A three-axis sample (accelerometer, gyroscope, magnetometer): values x, y, z. */
public class SensorDataPoint3d extends DataPoint {
    public final float[] values;

    public SensorDataPoint3d(long timestampMicros, float x, float y, float z) {
        super(timestampMicros);
        this.values = new float[]{x, y, z};
    }

    public SensorDataPoint3d(SensorEvent event) {
        this(Utilities.transformTimestamp(event.timestamp), event.values[0], event.values[1], event.values[2]);
    }

    @Override
    public String getCsvHeader() {
        return CsvSerializer.serialize("timestamp", "x", "y", "z");
    }

    @Override
    public String toCsvLine() {
        return CsvSerializer.serialize(timestampMicros, values[0], values[1], values[2]);
    }
}
