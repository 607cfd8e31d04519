package id.unify.sdk.sensors;

import java.util.Map;

/** A source of data points that a DataCollector starts at a rate and stops. */
public interface Sensor {
    String getName();

    boolean isAvailable();

    boolean isPermitted();

    boolean isRunning();

    Map<String, String> getMetadata();

    /** Starts delivering data points to the listener; rate is in samples per second. */
    void start(DataPointListener dataPointListener, int rate);

    void stop();

    void terminate();
}
