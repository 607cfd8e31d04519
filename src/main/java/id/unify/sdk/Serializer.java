package id.unify.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Turns sensor data, either a stream or data points, into bytes for output; getFileExtension names
 * the resulting format.
 */
abstract class Serializer {
  /**
   * Serializes the sensor data read from the given stream.
   *
   * @param file a sensor data stream
   * @return the serialized data
   * @throws IOException
   */
  public abstract byte[] serialize(InputStream file, String sd) throws IOException;

  /**
   * Serializes the given sensor data points.
   *
   * @param sensorDataPointIterator the sensor data points
   * @return the serialized data
   */
  public abstract byte[] serialize(Iterator<SensorDataPoint> sensorDataPointIterator, String sd);

  public abstract String getFileExtension();
}
