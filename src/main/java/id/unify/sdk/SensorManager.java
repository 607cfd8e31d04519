package id.unify.sdk;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.location.LocationRequest;

import id.unify.sdk.ConfigProto.SensorType;
import id.unify.sdk.common.Logger;
import id.unify.sdk.common.Utilities;
import id.unify.sdk.sensors.Accelerometer;
import id.unify.sdk.sensors.Event;
import id.unify.sdk.sensors.Grip;
import id.unify.sdk.sensors.Gyroscope;
import id.unify.sdk.sensors.Location;
import id.unify.sdk.sensors.Magnetometer;
import id.unify.sdk.sensors.RotationVector;
import id.unify.sdk.sensors.Sensor;
import id.unify.sdk.sensors.StepCounter;
import id.unify.sdk.sensors.StepDetector;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Initializes sensors and keeps track of them.
 *
 */
class SensorManager {
    private static final String TAG = SensorManager.class.getName();
    /**
     * This order is the order in which initSensors builds sensors. LOCATION and COARSE_LOCATION
     * are both listed, and each can hold its own Location instance.
     */
    static SensorType[] TYPES = { SensorType.EVENTS, SensorType.ACCELEROMETER, SensorType.GYROSCOPE,
            SensorType.MAGNETOMETER, SensorType.LOCATION, SensorType.BLUETOOTH, SensorType.WIFI,
            SensorType.ROTATION, SensorType.GRIP, SensorType.HRM_IR, SensorType.STEP_COUNTER,
            SensorType.STEP_DETECTOR, SensorType.COARSE_LOCATION
    };

    private Map<SensorType, Sensor> sensorMap = new HashMap<>();
    private Context context;

    /**
     * Leaves the map empty, so getSensor returns null for every type and terminate does nothing.
     */
    SensorManager() {
        // no action
    }

    SensorManager(Context context) {
        this.context = context;
        // Only sensors that were built and reported available end up in the map, so only those are
        // logged.
        initSensors();
        for (Sensor sensor : sensorMap.values()) {
            Logger.safeLog(TAG, String.format(
                    "%s sensor is available and added to the SensorManager", sensor.getName()));
        }
    }

    /**
     * Returns the associated sensor given the sensor type.
     *
     * @param type the {@link SensorType} of the sensor you want
     * @return a {@link Sensor} object that is registered in the SensorManager
     */
    Sensor getSensor(SensorType type) {
        // Returns null for a type that was skipped, unsupported at this API level, or unavailable.
        return sensorMap.get(type);
    }

    /**
     * Terminates all sensors and clears {@link #sensorMap}
     */
    synchronized void terminate() {
        if (sensorMap == null) {
            return;
        }
        // values() is a live view of the map, so clearing it after terminating every sensor also
        // empties sensorMap.
        Collection<Sensor> sensors = sensorMap.values();
        for (Sensor sensor : sensors) {
            sensor.terminate();
        }
        sensors.clear();
    }

    private synchronized void initSensors() {
        for (SensorType s : TYPES) {
            // A type already in the map is not built again, so a repeated call keeps the existing
            // instances.
            if (sensorMap.get(s) != null) {
                continue;
            }
            Sensor sensor;
            switch (s) {
            case ACCELEROMETER:
                sensor = new Accelerometer(context);
                break;
            case ROTATION:
                sensor = new RotationVector(context);
                break;
            case GYROSCOPE:
                sensor = new Gyroscope(context);
                break;
            case MAGNETOMETER:
                sensor = new Magnetometer(context);
                break;
            case LOCATION:
                sensor = getLocationSensor(context, LocationRequest.PRIORITY_HIGH_ACCURACY);
                break;
            case COARSE_LOCATION:
                sensor = getLocationSensor(context, LocationRequest.PRIORITY_LOW_POWER);
                break;
            case BLUETOOTH:
                // Below the version threshold the type is never constructed, so it stays out of
                // the map without being probed.
                if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.LOLLIPOP)) {
                    sensor = new BluetoothLeSensor(context);
                } else {
                    sensor = null; // not supported at this API level
                }
                break;
            case WIFI:
                sensor = new WifiSensor(context);
                break;
            case EVENTS:
                sensor = new Event(context);
                break;
            case GRIP:
                sensor = new Grip(context);
                break;
            case HRM_IR:
                sensor = new HrmLedIrSensor(context);
                break;
            case STEP_COUNTER:
                if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.KITKAT)) {
                    sensor = new StepCounter(context);
                } else {
                    sensor = null; // not supported at this API level
                }
                break;
            case STEP_DETECTOR:
                if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.KITKAT)) {
                    sensor = new StepDetector(context);
                } else {
                    sensor = null; // not supported at this API level
                }
                break;
            default:
                sensor = null;
            }

            // A sensor that was built but reports itself unavailable is terminated at once and
            // never enters the map.
            if (sensor != null) {
                if (!sensor.isAvailable()) {
                    sensor.terminate();
                } else {
                    sensorMap.put(s, sensor);
                }
            }
        }
    }

    /**
     * Returns null on any failure, and initSensors treats that like an unsupported type. Throwable
     * is caught so that an Error from the Location constructor does not abort setup of the
     * remaining sensors.
     */
    private Sensor getLocationSensor(Context context, int mode) {
        Sensor sensor = null;
        try {
            sensor = new Location(context, mode);
        } catch (NoClassDefFoundError e) {
            // if Google location is not available, NoClassDefFound is thrown
            Logger.safeLog(TAG, "Google location is likely not available");
        } catch (Throwable e) {
            Logger.reportException(e, "Failed to initialize location sensor.");
        }
        return sensor;
    }

    /**
     * Gets the name string of a sensor give the sensor type.
     *
     * @param type {@link SensorType} of the desired sensor
     * @return the string name you can use to locate a sensor directory (e.g., in case of
     * {@link SensorType#LOCATION} it will return "location")
     */
    public static String getSensorName(SensorType type) {
        // The result doubles as a directory name. Both location types map to "location", so their
        // data are not told apart by name. Any type not listed gives null.
        switch (type) {
        case ACCELEROMETER:
            return "accelerometer";
        case ROTATION:
            return "rotation";
        case GYROSCOPE:
            return "gyroscope";
        case MAGNETOMETER:
            return "magnetometer";
        case LOCATION:
            return "location"; // both gps and coarse location reports "location"
        case COARSE_LOCATION:
            return "location";
        case BLUETOOTH:
            return "bluetooth";
        case WIFI:
            return "wifi";
        case EVENTS:
            return "events";
        case GRIP:
            return "grip";
        case HRM_IR:
            return "hrm_ir";
        case STEP_COUNTER:
            return "step_counter";
        case STEP_DETECTOR:
            return "step_detector";
        default:
            return null;
        }
    }
}
