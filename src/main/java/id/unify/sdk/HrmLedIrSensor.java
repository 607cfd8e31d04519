/*
 * Streams readings from the sensor extension's sensor type 2 to a DataPointListener. The
 * constructor sets up the extension once and nulls its handles on any failure, so isAvailable then
 * stays false for the object's life. start registers this object with the extension at a rate
 * converted to a microsecond period, and OnSensorChanged turns each type-2 event into an
 * HrmIrSensorDataPoint for the listener. isRunning and sensorRate are atomics shared by the
 * synchronized start and stop and by the readers; stop resets the rate to 0, so a later start with
 * any positive rate registers again.
 */
package id.unify.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.samsung.android.sdk.sensorextension.Sextension;
import com.samsung.android.sdk.sensorextension.Ssensor;
import com.samsung.android.sdk.sensorextension.SsensorEvent;
import com.samsung.android.sdk.sensorextension.SsensorEventListener;
import com.samsung.android.sdk.sensorextension.SsensorManager;

import id.unify.sdk.common.DeviceMetadata;
import id.unify.sdk.common.Logger;
import id.unify.sdk.common.Utilities;
import id.unify.sdk.sensors.DataPointListener;
import id.unify.sdk.sensors.Sensor;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

class HrmLedIrSensor implements SsensorEventListener, Sensor {
  private static final String TAG = HrmLedIrSensor.class.getSimpleName();

  private Context context;
  private Sextension ssensorExtension;
  private SsensorManager ssensorManager;
  private Ssensor ssensor;
  private DataPointListener sensorDataPointListener;
  private AtomicBoolean isRunning = new AtomicBoolean(false);
  private AtomicInteger sensorRate = new AtomicInteger(0);

  HrmLedIrSensor(Context context) {
    this.context = context;

    // Throwable is caught, not only Exception, so errors raised while loading or initializing the
    // extension also leave all three handles null instead of failing construction.
    try {
      ssensorExtension = new Sextension();
      ssensorExtension.initialize(context);
      ssensorManager = new SsensorManager(context, ssensorExtension);
      // Sensor type 2 is the HRM LED IR sensor
      ssensor = ssensorManager.getDefaultSensor(2);
    } catch (Throwable e) {
      Logger.safeLog(TAG, e.getMessage());
      Logger.safeLog(TAG, "vendor is not Samsung or device does not support samsung sdk, or SDK version does not match");
      ssensorExtension = null;
      ssensorManager = null;
      ssensor = null;
    }
  }

  // Un-register from the sensor manager
  private void unregisterSelf() {
    // Without a manager or sensor nothing was registered; this returns before isRunning is
    // cleared, which stop then does itself.
    if (!isAvailable()) {
      return;
    }

    if (ssensorManager == null) {
      return;
    }

    try {
      ssensorManager.unregisterListener(this, ssensor);
    } catch (IllegalArgumentException e) {
      Logger.safeLog(TAG, e.toString());
    }

    Logger.safeLog(TAG, "Stopped listening to samsung sensor events");
    isRunning.set(false);
  }

  private int getRateInMicroSec() {
    // Converts a rate in events per second to a period. start calls this only after storing a rate
    // greater than the previous one, which is at least 0, so the divisor is positive. Example:
    // rate 50 gives 1000000 / 50 = 20000 microseconds, and rate 3 gives 333333 after truncation.
    return (int) (1000000.00000 / sensorRate.get());
  }

  /**
   * @return true if the sensor is available
   */
  @Override
  public boolean isAvailable() {
    return ssensorManager != null && ssensor != null;
  }

  @Override
  public boolean isPermitted() {
    // BODY_SENSORS is checked only on API 20 (KITKAT_WATCH) and above; the short-circuit skips the
    // check on older releases, which always report not permitted.
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) &&
            (ContextCompat.checkSelfPermission(context, Manifest.permission.BODY_SENSORS) == PackageManager.PERMISSION_GRANTED);
  }

  @Override
  public Map<String, String> getMetadata() {
    TreeMap<String, String> meta = new TreeMap<>();

    // An unavailable sensor yields an empty map instead of passing a null sensor to
    // DeviceMetadata.
    if (!isAvailable()) {
      return meta;
    }

    return DeviceMetadata.getSensorMetadata(ssensor);
  }

  @Override
  public synchronized void start(DataPointListener sensorDataPointListener, int sensorRate) {

    // Only a strictly higher rate re-registers; an equal or lower request returns at once and
    // keeps the earlier listener and rate. Example: while running at 50, start(listener, 20) is
    // ignored and start(listener, 100) re-registers at 10000 microseconds.
    if (!(sensorRate > this.sensorRate.get())) {
      return;
    }

    // The new rate and listener are stored before the availability and permission check, so they
    // stay stored even when registration is then skipped.
    this.sensorRate.set(sensorRate);
    this.sensorDataPointListener = sensorDataPointListener;

    // The old registration is removed before registering again at the new period.
    unregisterSelf();

    if (!isAvailable() || !isPermitted()) {
      return;
    }

    ssensorManager.registerListener(this, ssensor, getRateInMicroSec());
    isRunning.set(true);
  }

  @Override
  public synchronized void stop() {
    unregisterSelf();
    isRunning.set(false);
    sensorRate.set(0);
  }

  @Override
  public boolean isRunning() {
    return isRunning.get();
  }

  @Override
  public void terminate() {
    unregisterSelf();
  }

  @Override
  public void OnSensorChanged(SsensorEvent samsungSensorEvent) {
    // Events of any other sensor type are dropped; for a type-2 event, values[0] is taken as the
    // single reading.
    if (samsungSensorEvent.sensor.getType() != 2) {
      // ignore all other events
      return;
    }

    HrmIrSensorDataPoint sensorDataPoint = new HrmIrSensorDataPoint(
            Utilities.transformTimestamp(samsungSensorEvent.timestamp), samsungSensorEvent.values[0]);
    sensorDataPointListener.onNewSensorDataPoint(sensorDataPoint);
  }

  @Override
  public void OnAccuracyChanged(Ssensor sensor, int accuracy) {
    Logger.safeLog("Android", "onAccuracyChanged " + sensor.getName() + " new accuracy = " + accuracy);
  }

  @Override
  public String getName() {
    return Identifier.HRM_LED_IR_SENSOR_DATA_COLLECTOR.getSensorName();
  }

}
