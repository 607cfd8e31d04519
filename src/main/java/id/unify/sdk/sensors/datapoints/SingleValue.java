package id.unify.sdk.sensors.datapoints;

import android.hardware.SensorEvent;

import id.unify.sdk.common.CsvSerializer;
import id.unify.sdk.common.Utilities;

/** A sample that carries one value, such as a step count. */
public class SingleValue extends DataPoint {
    public final float value;

    public SingleValue(long timestampMicros, float value) {
        super(timestampMicros);
        this.value = value;
    }

    /** The event's boot-relative nanoseconds become an absolute timestamp; the first value is kept. */
    public SingleValue(SensorEvent event) {
        this(Utilities.transformTimestamp(event.timestamp), event.values[0]);
    }

    @Override
    public String getCsvHeader() {
        return CsvSerializer.serialize("timestamp", "data");
    }

    @Override
    public String toCsvLine() {
        return CsvSerializer.serialize(timestampMicros, value);
    }
}
