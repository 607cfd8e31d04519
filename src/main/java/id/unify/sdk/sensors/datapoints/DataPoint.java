package id.unify.sdk.sensors.datapoints;

/**
 * One sample of a sensor: its row id once stored (0 before) and its timestamp in microseconds, and
 * its CSV form (a header line naming the columns, and one line of values).
 */
public abstract class DataPoint {
    public long id;
    public final long timestampMicros;

    protected DataPoint(long timestampMicros) {
        this.timestampMicros = timestampMicros;
    }

    public void setId(long id) {
        this.id = id;
    }

    public abstract String getCsvHeader();

    public abstract String toCsvLine();

    @Override
    public String toString() {
        return toCsvLine();
    }
}
