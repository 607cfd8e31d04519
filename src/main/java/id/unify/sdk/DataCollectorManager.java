package id.unify.sdk;

import android.content.Context;

import id.unify.sdk.ConfigProto.SensorType;
import id.unify.sdk.common.Identifier;
import id.unify.sdk.common.Logger;
import id.unify.sdk.db_utilities.table_editors.AbstractEditor;
import id.unify.sdk.db_utilities.table_editors.EventEditor;
import id.unify.sdk.db_utilities.table_editors.LocationEditor;
import id.unify.sdk.db_utilities.table_editors.SingleValueEditor;
import id.unify.sdk.sensors.Sensor;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * One DataCollector, with its database buffer, for each sensor the SensorManager has; a new client
 * config starts each collector at its configured rate (rate 0 stops it).
 */
class DataCollectorManager implements ClientConfigListener, TriggerListener {
    private static final String TAG = "DataCollectorManager";
    private final Map<SensorType, DataCollector> dataCollectorMap = new EnumMap<>(SensorType.class);

    DataCollectorManager(Context context, SensorManager sensorManager) {
        for (SensorType type : SensorManager.TYPES) {
            Sensor sensor = sensorManager.getSensor(type);
            if (sensor == null) {
                continue;
            }
            dataCollectorMap.put(type, new DataCollector(sensor,
                    new SensorDataDatabaseBuffer(context, editorFor(type))));
        }
    }

    private static AbstractEditor editorFor(SensorType type) {
        switch (type) {
            case EVENTS:
                return new EventEditor();
            case ROTATION:
                return new RotationSensorDataTableEditor();
            case LOCATION:
            case COARSE_LOCATION:
                return new LocationEditor();
            case WIFI:
                return new WifiTableEditor();
            case BLUETOOTH:
                return new BluetoothTableEditor();
            case GRIP:
                return new GripSensorDataTableEditor();
            case HRM_IR:
                return new HrmIrSensorDataTableEditor();
            case ACCELEROMETER:
            case GYROSCOPE:
            case MAGNETOMETER:
                return new TriCoordinateDataTableEditor(SensorManager.getSensorName(type));
            default:
                return new SingleValueEditor(SensorManager.getSensorName(type));
        }
    }

    Map<SensorType, DataCollector> getDataCollectorMap() {
        return dataCollectorMap;
    }

    static Map<SensorType, SensorDataDatabaseBuffer> collectorMapToBufferMap(Map<SensorType, DataCollector> collectors) {
        Map<SensorType, SensorDataDatabaseBuffer> buffers = new HashMap<>();
        for (Map.Entry<SensorType, DataCollector> entry : collectors.entrySet()) {
            buffers.put(entry.getKey(), entry.getValue().getCollectorBuffer());
        }
        return buffers;
    }

    @Override
    public void onNewConfig(ConfigProto.ClientConfig config) {
        ConfigProto.SensorCollectionAction action = config.getTriggers().getOnStart().getSensorCollectionAction();
        for (ConfigProto.SensorCollectionAction.SensorConfig sensorConfig : action.getSensorConfigsList()) {
            DataCollector collector = dataCollectorMap.get(sensorConfig.getType());
            if (collector == null) {
                continue;
            }
            if (sensorConfig.getRate() > 0) {
                collector.start(sensorConfig.getRate());
            } else {
                collector.stop();
            }
        }
    }

    /** Collection follows the config alone; triggers are only logged here. */
    @Override
    public void onTrigger(Identifier trigger) {
        Logger.safeLog(TAG, "Trigger " + trigger + " for " + dataCollectorMap.size() + " collectors");
    }

    void terminate() {
        for (DataCollector collector : dataCollectorMap.values()) {
            collector.terminate();
        }
    }
}
