package id.unify.sdk.sensors.datapoints;

import id.unify.sdk.common.CsvSerializer;
import id.unify.sdk.common.Utilities;

/** A named event with its attributes (often JSON), stamped when it is made. */
public class Event extends DataPoint {
    public final String name;
    public final String attributes;

    public Event(String name, String attributes) {
        this(Utilities.getCurrentTimestamp(), name, attributes);
    }

    public Event(long timestampMicros, String name, String attributes) {
        super(timestampMicros);
        this.name = name;
        this.attributes = attributes;
    }

    @Override
    public String getCsvHeader() {
        return CsvSerializer.serialize("timestamp", "type", "data");
    }

    @Override
    public String toCsvLine() {
        return CsvSerializer.serialize(timestampMicros, name, attributes);
    }
}
