package id.unify.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import id.unify.sdk.common.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Starts the trigger when steps arrive and stops it after a pause, or after a maximum walk length.
 * All times are in nanoseconds since boot.
 */
class StepDetectionTrigger extends UnifyIDTrigger {
  private static final String TAG = "StepDetectionTrigger";
  private SensorManager sensorManager;
  private Sensor stepCounterSensor;
  /**
   * The first event after registering is ignored, so a walk starts only from the second reported
   * value.
   */
  private Boolean firstValue = true;
  private SensorEventListener stepCounterEventListener;
  // Time of the last detected step, in nanoseconds.
  private long lastTimestamp = 0;
  // Time of the first step of the current walk, in nanoseconds.
  private long initialTime = 0;
  private Timer timer;

  // Range of time that we'll consider steps to be part of the same `walk`.
  private final long marginMs = 2000;
  // Amount of time that we'll wait after the last step we see to stop the services
  private final long delayMs = 3000;
  // Max timer window.
  private final long marginMaxMs = 30000;
  // Sampling period passed to the sensor manager.
  private static final int SENSOR_SPEED = 20000; // In microseconds

  /**
   * With no sensor service or no step counter, the constructor returns without registering a
   * listener. isAvailable then reports false, and terminate skips unregistering.
   */
  StepDetectionTrigger(Context applicationContext) {
    timer = new Timer();
    // Set up sensor and listener for step counter
    sensorManager = (SensorManager) applicationContext
        .getSystemService(Context.SENSOR_SERVICE);

    if (sensorManager == null) {
      return;
    }
    stepCounterSensor = sensorManager.
        getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
    if (stepCounterSensor == null) {
      return;
    }

    initializeStepCounter();
    sensorManager.registerListener(stepCounterEventListener, stepCounterSensor,
        SENSOR_SPEED);
  }

  private void initializeStepCounter() {
    stepCounterEventListener = new SensorEventListener() {
      @Override
      public void onSensorChanged(SensorEvent event) {
        if (firstValue) {
          firstValue = false;
          return;
        }

        // This must be set before stepStart, which copies it into initialTime as the walk's first
        // step.
        lastTimestamp = getLastTimestamp();

        if (!isStarted()) {
          stepStart();
        }
        // Every step schedules its own check 3000 ms later. Checks queued by earlier steps stay
        // pending and run as well.
        scheduleCheckIfShouldStop(delayMs);
      }

      @Override
      public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };
  }

  /**
   * Schedule a check whether the step detection trigger should be stopped.
   * If it should, its stop method is called.
   * @param delay delay time
   */
  private void scheduleCheckIfShouldStop(long delay) {
    timer.schedule(new TimerTask() {
        @Override
        public void run() {
          checkIfShouldStop();
        }
      }, delay);
  }

  private void checkIfShouldStop() {
    if (!isStarted()) {
      return;
    }
    // The check stops the walk when the last step is more than 2000 ms (2,000,000,000 ns) old.
    // Otherwise it stops once the walk has lasted over 30000 ms, even if steps continue. The next
    // step then starts a new walk.
    long currentTimestamp = getLastTimestamp();
    if (currentTimestamp > lastTimestamp + marginMs * 1000L * 1000L) {
      Logger.safeLog(TAG,
          "Last step was " + (currentTimestamp - lastTimestamp) / 1E09 +
              " seconds ago, stopping.");
      stepStop();
    } else if (currentTimestamp > initialTime + marginMaxMs * 1000L * 1000L) {
      Logger.safeLog(TAG,
          "First step was " + (currentTimestamp - initialTime) / 1E09 +
              " seconds ago, stopping.");
      stepStop();
    }
  }

  private long getLastTimestamp() {
    // elapsedRealtime is in milliseconds and keeps counting through sleep. Multiplying by
    // 1,000,000 gives nanoseconds, to match the margins above.
    return SystemClock.elapsedRealtime() * 1000L * 1000L; // In nano seconds
  }

  private void stepStart() {
    initialTime = lastTimestamp;
    triggerStart();
  }

  private void stepStop() {
    triggerStop();
  }

  @Override
  public Identifier getIdentifier() {
    return Identifier.STEP_DETECTION_TRIGGER;
  }

  @Override
  boolean isAvailable() {
    return sensorManager != null && stepCounterSensor != null;
  }

  @Override
  public void terminate() {
    // Cancelling the timer drops all pending stop checks. A Timer cannot be scheduled again after
    // cancel, so this object is not reusable.
    timer.cancel();
    if (sensorManager != null && stepCounterSensor != null) {
      sensorManager.unregisterListener(stepCounterEventListener, stepCounterSensor);
    }
  }
}
