package id.unify.sdk;

import android.hardware.SensorEvent;

import id.unify.sdk.common.CsvSerializer;
import id.unify.sdk.common.Utilities;
import id.unify.sdk.sensors.datapoints.DataPoint;

/** A rotation-vector sample: values x, y, z and the scalar w (computed when the sensor leaves it out). */
public class SensorDataPoint4d extends DataPoint {
    public final float[] values;

    public SensorDataPoint4d(long timestampMicros, float x, float y, float z, float w) {
        super(timestampMicros);
        this.values = new float[]{x, y, z, w};
    }

    public SensorDataPoint4d(SensorEvent event) {
        this(Utilities.transformTimestamp(event.timestamp), event.values[0], event.values[1], event.values[2],
                event.values.length > 3 ? event.values[3] : scalar(event.values));
    }

    private static float scalar(float[] v) {
        double rest = 1 - v[0] * v[0] - v[1] * v[1] - v[2] * v[2];
        return rest > 0 ? (float) Math.sqrt(rest) : 0f;
    }

    @Override
    public String getCsvHeader() {
        return CsvSerializer.serialize("timestamp", "x", "y", "z", "w");
    }

    @Override
    public String toCsvLine() {
        return CsvSerializer.serialize(timestampMicros, values[0], values[1], values[2], values[3]);
    }
}
