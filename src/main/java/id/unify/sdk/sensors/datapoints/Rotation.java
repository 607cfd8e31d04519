package id.unify.sdk.sensors.datapoints;

import android.hardware.SensorEvent;

import id.unify.sdk.common.CsvSerializer;
import id.unify.sdk.common.Utilities;

/** A rotation-vector sample: x, y, z and the scalar w (computed when the sensor leaves it out). */
public class Rotation extends DataPoint {
    public final float x;
    public final float y;
    public final float z;
    public final float w;

    public Rotation(long timestampMicros, float x, float y, float z, float w) {
        super(timestampMicros);
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Rotation(SensorEvent event) {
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
        return CsvSerializer.serialize(timestampMicros, x, y, z, w);
    }
}
