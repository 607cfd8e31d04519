/*
 * Streams fused location fixes to a DataPointListener. The constructor starts a dedicated
 * HandlerThread and builds a request with a 1000 ms interval, a 500 ms fastest interval and the
 * caller's priority. start registers the callback on that thread's looper, and the last location
 * of each result is converted and forwarded. isRunning reflects the locationUpdateStarted flag,
 * which is set once updates are requested and cleared only when the removal task completes.
 * terminate stops updates and quits the thread.
 */
package id.unify.sdk.sensors;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.HandlerThread;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;

import id.unify.sdk.common.Logger;
import id.unify.sdk.common.Utilities;
import id.unify.sdk.sensors.datapoints.DataPoint;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class Location implements Sensor {

    private static final String TAG = Location.class.getSimpleName();
    private final int NORMAL_INTERVAL_MS = 1000;
    private final int FAST_INTERVAL_MS = 500;

    /**
     * Owns the looper on which location callbacks run, which keeps them off the main thread.
     */
    private HandlerThread locationUpdateThread;

    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private Context context;
    private DataPointListener dataPointListener;
    private int priority;

    private AtomicBoolean locationUpdateStarted = new AtomicBoolean(false);

    public Location(Context context, int priority) {
        this.context = context;
        this.priority = priority;
        startLocationUpdateThread();
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        initLocationRequest();
        initLocationCallBack();
    }

    private void startLocationUpdateThread() {
        locationUpdateThread = new HandlerThread("locationUpdateThread");
        locationUpdateThread.start();
    }

    private void stopLocationUpdateThread() {
        if (locationUpdateThread != null) {
            if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                // quitSafely lets messages that are already due be handled before the looper
                // stops, whereas plain quit drops pending messages.
                locationUpdateThread.quitSafely();
            } else {
                locationUpdateThread.quit();
            }
        }
    }

    private void initLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setInterval((long) NORMAL_INTERVAL_MS);
        locationRequest.setFastestInterval((long) FAST_INTERVAL_MS);
        locationRequest.setPriority(priority);
    }

    private void initLocationCallBack() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                android.location.Location androidLocation = locationResult.getLastLocation();
                if (androidLocation == null) return;
                id.unify.sdk.sensors.datapoints.Location unifyLocation = new id.unify.sdk.sensors.datapoints.Location(androidLocation);
                onNewSensorDataPoint(unifyLocation);
            }
        };
    }

    public void onNewSensorDataPoint(DataPoint dataPoint) {
        // Fixes delivered before a listener is set are dropped.
        if (dataPointListener == null) return;
        dataPointListener.onNewSensorDataPoint(dataPoint);
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Without a granted location permission, no request is made and the started flag stays
        // false, so isRunning remains false.
        if (!isPermitted()) {
            Logger.safeLog(TAG, "Start location updates but user didn't or turned off permission, so let's exit early");
            return;
        }
        // Callbacks are posted to locationUpdateThread's looper, so onLocationResult and the
        // listener call run on that thread.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, locationUpdateThread.getLooper());
        locationUpdateStarted.set(true);
        Logger.safeLog(TAG, "Location service started with priority: " + priority);
    }

    private void stopLocationUpdates() {
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // The flag is cleared only when removal completes, so isRunning stays true
                        // between stop and completion, and a start in that window returns without
                        // registering again.
                        locationUpdateStarted.set(false);
                    }
                });
    }

    @Override
    public boolean isAvailable() {
        boolean coarseLocationDefined = Utilities.isPermissionDefinedInManifest(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean fineLocationDefined = Utilities.isPermissionDefinedInManifest(context, Manifest.permission.ACCESS_FINE_LOCATION);
        // Available when either location permission is declared in the manifest and the location
        // system service exists. Whether a permission is actually granted is checked separately by
        // isPermitted.
        boolean locationDefined = coarseLocationDefined || fineLocationDefined;
        boolean locationAvailableFromService = context.getSystemService(Context.LOCATION_SERVICE) != null;
        return locationDefined && locationAvailableFromService;
    }

    @Override
    public boolean isPermitted() {
        boolean fine = Utilities.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarse = Utilities.isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        return fine || coarse;
    }

    @Override
    public Map<String, String> getMetadata() {
        Map<String, String> metadataMap = new TreeMap<>();
        if (locationRequest == null) {
            return metadataMap;
        }
        // With the constructor's request this yields interval "1000", fastestInterval "500", the
        // given priority and the request's default smallest displacement.
        metadataMap.put("interval", Long.toString(locationRequest.getInterval()));
        metadataMap.put("fastestInterval", Long.toString(locationRequest.getFastestInterval()));
        metadataMap.put("priority", Integer.toString(locationRequest.getPriority()));
        metadataMap.put("smallestDisplacement", Float.toString(locationRequest.getSmallestDisplacement()));
        return metadataMap;
    }

    @Override
    public synchronized void start(DataPointListener dataPointDataPointListener, int sensorRate) {
        // The rate argument is not used, since the request's fixed intervals govern update
        // frequency. A start while already running keeps the existing listener.
        if (isRunning()) {
            return;
        }
        dataPointListener = dataPointDataPointListener;
        startLocationUpdates();
    }

    @Override
    public synchronized void stop() {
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
        // Unlike stop, this skips the running check, so removal is requested even if updates never
        // started.
        stopLocationUpdates();
        stopLocationUpdateThread();
    }

    @Override
    public String getName() {
        return "location";
    }
}
