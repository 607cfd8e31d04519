package id.unify.sdk;

/**
 * Adds no state of its own and shares GripSensorDataPoint's timestamp and value.
 */
class HrmIrSensorDataPoint extends GripSensorDataPoint {

  /**
   * Instantiates a new data point object.
   *
   * @param timestampMicros the timestamp of the point, in micro seconds.
   * @param value           the measurement value of the point.
   */
  HrmIrSensorDataPoint(long timestampMicros, float value) {
    super(timestampMicros, value);
  }
}
