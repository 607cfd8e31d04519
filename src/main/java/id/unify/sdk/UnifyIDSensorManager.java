/*
 * Keeps one sensor object for each sensor type the device supports, held in a map keyed by type.
 * The constructor and each health check run the same fill pass over a fixed list of types,
 * building only sensors missing from the map and keeping only those that report themselves
 * available. getSensor returns null for any type not held. terminate stops every held sensor and
 * empties the map.
 */
package id.unify.sdk;

import android.content.Context;
import android.os.Build;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class UnifyIDSensorManager implements Checkable {
    private static final String TAG = "id.unify.sdk.UnifyIDSensorManager";
    private Map<ConfigProto.SensorType, UnifyIDSensor> sensorMap = new HashMap<>();
    private Context context;

    /**
     * The fill pass tries types in this order; a type left out of this array is never built.
     */
    private ConfigProto.SensorType[] types = new ConfigProto.SensorType[]{ConfigProto.SensorType.EVENTS, ConfigProto.SensorType.ACCELEROMETER,
            ConfigProto.SensorType.GYROSCOPE, ConfigProto.SensorType.MAGNETOMETER, ConfigProto.SensorType.LOCATION,
            ConfigProto.SensorType.BLUETOOTH, ConfigProto.SensorType.WIFI, ConfigProto.SensorType.ROTATION,
            ConfigProto.SensorType.GRIP, ConfigProto.SensorType.HRM_IR, ConfigProto.SensorType.STEP_COUNTER, 
            ConfigProto.SensorType.STEP_DETECTOR, ConfigProto.SensorType.COARSE_LOCATION};

    UnifyIDSensorManager(Context appContext) {
        context = appContext;
        // See if there are sensors necessary to create.
        this.initMissingSensor();

        // Only sensors the fill pass kept are in the map, so this logs just the available ones.
        for (UnifyIDSensor sensor:sensorMap.values()) {
            UnifyIDLogger.safeLog(TAG, String.format("%s sensor is available and added to the UnifyIDSensorManager", sensor.getName()));
        }
    }

    UnifyIDSensor getSensor(ConfigProto.SensorType type) {
        return sensorMap.get(type);
    }

    void terminate() {
        if (sensorMap == null) {
            return;
        }

        Collection<UnifyIDSensor> sensors = sensorMap.values();

        for (UnifyIDSensor sensor : sensors) {
            sensor.terminate();
        }
        // Clearing the values view removes every entry from sensorMap itself, so a later
        // doHealthCheck builds all sensors anew.
        sensors.clear();

    }

    /**
     * Only absent entries are built, so held sensors are untouched while unavailable ones are
     * retried on every call. For example, a sensor unavailable at startup gets a new instance at
     * each health check, which is then checked and terminated again if still unavailable.
     */
    private void initMissingSensor() {
        UnifyIDSensor sensor;
        for (ConfigProto.SensorType type : types) {
            if (sensorMap.get(type) == null) {
                switch (type) {
                case ACCELEROMETER:
                    sensor = new AccelerometerSensor(context);
                    break;
                case GYROSCOPE:
                    sensor = new GyroscopeSensor(context);
                    break;
                case MAGNETOMETER:
                    sensor = new MagnetometerSensor(context);
                    break;
                case ROTATION:
                    sensor = new RotationVectorSensor(context);
                    break;
                case GRIP:
                    sensor = new GripSensor(context);
                    break;
                case EVENTS:
                    sensor = new AndroidEventSensor(context);
                    break;
                case WIFI:
                    sensor = new WifiSensor(context);
                    break;
                case BLUETOOTH:
                    // Below Lollipop no sensor is built, so BLUETOOTH stays absent and getSensor
                    // returns null for it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        sensor = new BluetoothLeSensor(context);
                    } else {
                        sensor = null;
                    }
                    break;
                case LOCATION:
                    // location request priority: high accuracy
                    sensor = new LocationSensor(context, 100);
                    break;
                case COARSE_LOCATION:
                    // location request priority: low power
                    sensor = new LocationSensor(context, 104);
                    break;
                case HRM_IR:
                    sensor = new HrmLedIrSensor(context);
                    break;
                case STEP_COUNTER:
                    sensor = new StepCounterSensor(context);
                    break;
                case STEP_DETECTOR:
                    sensor = new StepDetectorSensor(context);
                    break;
                default:
                    sensor = null;
                }

                // A null sensor leaves the type absent without being put in the map.
                if (sensor != null) {
                    if (!sensor.isAvailable()) {
                        sensor.terminate();
                    } else {
                        sensorMap.put(type, sensor);
                    }
                }
            }
        }
    }

    /**
     * The health check only adds missing sensors; it never rechecks or removes ones already held.
     */
    @Override
    public void doHealthCheck() {
        this.initMissingSensor();
    }
}
