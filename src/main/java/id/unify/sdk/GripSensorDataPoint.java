package id.unify.sdk;

import id.unify.sdk.common.CsvSerializer;
import id.unify.sdk.sensors.datapoints.DataPoint;

/** A one-value vendor sensor sample (grip, and through HrmIrSensorDataPoint the HRM LED IR). */
public class GripSensorDataPoint extends DataPoint {
    public final float value;

    public GripSensorDataPoint(long timestampMicros, float value) {
        super(timestampMicros);
        this.value = value;
    }

    @Override
    public String getCsvHeader() {
        return CsvSerializer.serialize("timestamp", "value");
    }

    @Override
    public String toCsvLine() {
        return CsvSerializer.serialize(timestampMicros, value);
    }
}
