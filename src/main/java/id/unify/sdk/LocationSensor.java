/*
 * Turns location results into LocationDataPoints for a listener. The constructor starts a
 * dedicated HandlerThread, obtains the client from i.a, and builds one LocationRequest and one
 * callback, all kept for the object's life. start records the listener and passes the request, the
 * callback and the thread's looper to the client; each result with a location goes through
 * onNewSensorDataPoint to the listener. locationUpdateStarted is set right after updates are
 * requested and is cleared only in the completion callback of the removal task, so isRunning stays
 * true until that removal completes.
 */
package id.unify.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.HandlerThread;

import com.google.android.gms.d.c_2;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.e;
import com.google.android.gms.location.g;
import com.google.android.gms.location.i;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

class LocationSensor implements UnifyIDSensor {

  private static final String TAG = LocationSensor.class.getSimpleName();
  /**
   * Both interval constants are in milliseconds and are cast to long when initLocationRequest
   * builds the request.
   */
  private final int NORMAL_INTERVAL_MS = 1000; // milliseconds
  private final int FAST_INTERVAL_MS = 500; // 0.5 seconds

  private Context context;
  private SensorDataPointListener sensorDataPointListener;

  private e fusedLocationProviderClient;
  private LocationRequest locationRequest;
  private g locationCallback;
  private AtomicBoolean locationUpdateStarted = new AtomicBoolean(false);
  private int priority;
  private HandlerThread locationUpdateThread;

  LocationSensor(Context context, int priority) {
    this.context = context;
    this.priority = priority;
    // The thread is started first because startLocationUpdates later passes its looper to the
    // client.
    startLocationUpdateThread();
    fusedLocationProviderClient = i.a(context);
    initLocationRequest();
    initLocationCallBack();
  }

  private void startLocationUpdateThread() {
    locationUpdateThread = new HandlerThread("locationUpdateThread");
    locationUpdateThread.start();
  }

  private void stopLocationUpdateThread() {
    if (locationUpdateThread == null) {
      return;
    }

    // quitSafely, available from API 18, lets messages that are already due be handled before the
    // looper stops; older releases fall back to quit, which drops pending messages.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      locationUpdateThread.quitSafely();
    } else {
      locationUpdateThread.quit();
    }
  }

  private void initLocationRequest() {
    locationRequest = LocationRequest.a();
    locationRequest.a((long) NORMAL_INTERVAL_MS);
    locationRequest.b((long) FAST_INTERVAL_MS);
    locationRequest.a(priority);
  }

  private void initLocationCallBack() {
    locationCallback = new g() {
      @Override
      public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);
        Location lastLocation = locationResult.a();
        // A result without a location is skipped, so the listener never gets a point built from
        // null.
        if (lastLocation == null) {
          return;
        }
        LocationDataPoint locationDataPoint = new LocationDataPoint(lastLocation);
        onNewSensorDataPoint(locationDataPoint);
      }
    };
  }

  void onNewSensorDataPoint(SensorDataPoint sensorDataPoint) {
    // Points arriving before a listener is set are dropped
    if (sensorDataPointListener == null) {
      return;
    }
    sensorDataPointListener.onNewSensorDataPoint(sensorDataPoint);
  }

  @SuppressLint("MissingPermission")
  private void startLocationUpdates() {
    if (!isAvailable() || !isPermitted()) {
      UnifyIDLogger.safeLog(TAG, "Start location updates but user didn't or turned off permission, so let's exit early");
      return;
    }

    // The started flag is set only after this call returns, so an exception thrown here leaves
    // isRunning false.
    fusedLocationProviderClient.a(locationRequest, locationCallback, locationUpdateThread.getLooper());
    locationUpdateStarted.set(true);
    UnifyIDLogger.safeLog(TAG, "Location service started with priority: "+priority);
  }

  private void stopLocationUpdates() {
    fusedLocationProviderClient.a(locationCallback)
        .a(new c_2<Void>() {
          @Override
          public void onComplete(com.google.android.gms.d.g<Void> task) {
            locationUpdateStarted.set(false);
          }
        });
  }

  @Override
  public boolean isAvailable() {
    // Availability requires only that a location system service exists; whether location is
    // switched on in settings is not checked here.
    return context.getSystemService(Context.LOCATION_SERVICE) != null;
  }

  @Override
  public boolean isPermitted() {
    int permissionCheckFine = android.support.v4.a.c_2.a(context, Manifest.permission.ACCESS_FINE_LOCATION);
    int permissionCheckCoarse = android.support.v4.a.c_2.a(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    // Either the coarse or the fine permission is enough.
    return (permissionCheckCoarse == PackageManager.PERMISSION_GRANTED) ||
        (permissionCheckFine == PackageManager.PERMISSION_GRANTED);
  }

  @Override
  public Map<String, String> getMetadata() {
    Map<String, String> meta = new TreeMap<>();

    // With no request the map is empty; otherwise each request value is stored as a string.
    if (locationRequest == null) {
      return meta;
    }

    meta.put("interval", Long.toString(locationRequest.c()));
    meta.put("fastestInterval", Long.toString(locationRequest.e()));
    meta.put("priority", Integer.toString(locationRequest.b()));
    meta.put("smallestDisplacement", Float.toString(locationRequest.f()));

    return meta;
  }

  @Override
  public synchronized void start(SensorDataPointListener listener, int sensorRate) {
    // Because the started flag clears only after removal completes, a start called right after
    // stop may return here and keep the old listener.
    if (isRunning()) {
      return;
    }

    sensorDataPointListener = listener;
    startLocationUpdates();
  }

  @Override
  public synchronized void stop() {
    // Calling stop when updates never started, for example after permission was refused, does
    // nothing.
    if (!isRunning()) {
      return;
    }

    stopLocationUpdates();
  }

  @Override
  public boolean isRunning() {
    return locationUpdateStarted.get();
  }

  @Override
  public void terminate() {
    // Unlike stop, removal here runs regardless of the started flag, and the handler thread is
    // quit right after the removal is requested.
    stopLocationUpdates();
    stopLocationUpdateThread();
  }

  @Override
  public String getName() {
    return Identifier.LOCATION_DATA_COLLECTOR.getSensorName();
  }
}
