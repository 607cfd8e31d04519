package id.unify.sdk.common.serializer;

import id.unify.sdk.sensors.datapoints.DataPoint;

import java.util.Iterator;

/**
 * A base class that can be extended in order to serialize the data
 */
public abstract class Serializer {

    /**
     * Serializes a collection of datapoints for a particular sensor
     *
     * @param iterator   an iterator over the datapoints to be serialized
     * @param sensorName name that identifies the sensor
     * @return the serialized data
     */
    public abstract byte[] serialize(Iterator<DataPoint> iterator, String sensorName);

    /**
     * Returns the file extension to be used for serialized files
     *
     * @return the file extension, starting with a dot
     */
    public abstract String getFileExtension();

}
