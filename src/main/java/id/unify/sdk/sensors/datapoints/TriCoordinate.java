package id.unify.sdk.sensors.datapoints;

import android.hardware.SensorEvent;

import id.unify.sdk.common.CsvSerializer;
import id.unify.sdk.common.Utilities;

/** A three-axis sample (accelerometer, gyroscope, magnetometer). */
public class TriCoordinate extends DataPoint {
    public final float x;
    public final float y;
    public final float z;

    public TriCoordinate(long timestampMicros, float x, float y, float z) {
        super(timestampMicros);
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public TriCoordinate(SensorEvent event) {
        this(Utilities.transformTimestamp(event.timestamp), event.values[0], event.values[1], event.values[2]);
    }

    @Override
    public String getCsvHeader() {
        return CsvSerializer.serialize("timestamp", "x", "y", "z");
    }

    @Override
    public String toCsvLine() {
        return CsvSerializer.serialize(timestampMicros, x, y, z);
    }
}
