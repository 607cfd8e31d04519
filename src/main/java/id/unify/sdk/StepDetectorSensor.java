package id.unify.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * For details @see <a href="https://developer.android.com/guide/topics/sensors/sensors_motion#sensors-motion-detector">
 * Step Detector sensors </a>.
 * For dangerous sensors details, @see <a href="https://developer.android.com/reference/android/hardware/Sensor.html">
 * Dangerous Permission </a>.
 */
class StepDetectorSensor extends AndroidDefaultSensor {

  /**
   * Registration and delivery come from AndroidDefaultSensor. This class only supplies the name
   * and sensor type.
   */
  StepDetectorSensor(Context context) {
    super(context);
  }

  @Override
  public String getName() {
    return "step_detector";
  }

  @Override
  int getSensorEnum() {
    return Sensor.TYPE_STEP_DETECTOR;
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    // Every step detector event is recorded as one SingleDataPoint, with no filtering or merging.
    onNewSensorDataPoint(new SingleDataPoint(event));
  }
}
