package id.unify.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * For details @see <a href="https://developer.android.com/guide/topics/sensors/sensors_motion#sensors-motion-stepcounter">
 * Step Counter sensors </a>.
 * For dangerous sensors details, @see <a href="https://developer.android.com/reference/android/hardware/Sensor.html">
 * Dangerous Permission </a>.
 */
class StepCounterSensor extends AndroidDefaultSensor {

  /**
   * Registration and delivery come from AndroidDefaultSensor. This class only supplies the name
   * and sensor type.
   */
  StepCounterSensor(Context context) {
    super(context);
  }

  @Override
  public String getName() {
    return "step_counter";
  }

  @Override
  int getSensorEnum() {
    return Sensor.TYPE_STEP_COUNTER;
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    // Every step counter event is recorded as is. Unlike StepDetectionTrigger, the first event is
    // not skipped.
    onNewSensorDataPoint(new SingleDataPoint(event));
  }
}
