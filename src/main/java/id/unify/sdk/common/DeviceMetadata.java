/*
 * Builds a description of the device as nested maps and serializes it to single-line JSON with
 * Gson. getDeviceMetadata combines the public static fields of android.os.Build, read by
 * reflection through objectToMap, with a fixed client string and one string map per sensor
 * reported by the SensorManager. objectToMap recurses into nested objects and arrays and shares
 * one IdentityHashMap across the whole walk, so each object is expanded only once. All maps are
 * TreeMaps, so JSON keys come out sorted.
 */
package id.unify.sdk.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.samsung.android.sdk.sensorextension.Ssensor;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class DeviceMetadata {
    protected static final String TAG = DeviceMetadata.class.getSimpleName();

    /**
     * Matches only exact primitive classes and String; boxed types such as Integer.class do not
     * match.
     */
    private static boolean isPrimitiveTypeOrString(Class clazz) {
        return clazz == String.class ||
                clazz == boolean.class ||
                clazz == byte.class ||
                clazz == char.class ||
                clazz == short.class ||
                clazz == int.class ||
                clazz == long.class ||
                clazz == float.class ||
                clazz == double.class;
    }

    public static Map<String, Object> staticClassToMap(Class clazz) {
        // A null object means only static fields are read; the identity map starts empty for each
        // top-level call.
        return objectToMap(null, clazz, new IdentityHashMap<Object, Object>());
    }

    /**
     * Returns a sorted map of the public fields of clazz, with nested objects as maps and arrays
     * as Object[]. visitedObjs is shared by every recursive call: an object seen before, whether
     * through a cycle or a second reference, yields an empty map, which stops infinite recursion.
     */
    public static Map<String, Object> objectToMap(Object object, Class clazz,
                                                  IdentityHashMap<Object, Object> visitedObjs) {
        Map<String, Object> map = new TreeMap<>();
        // IdentityHashMap compares by reference and accepts the null key used for static
        // traversal, so a second static walk with the same map returns empty.
        if (visitedObjs.containsKey(object)) {
            return map;
        } else {
            visitedObjs.put(object, object);
        }
        // getFields lists public fields only, inherited ones included.
        for (Field field : clazz.getFields()) {
            int fieldModifier = field.getModifiers();
            // Static fields are read only when walking a class, and instance fields only when
            // walking an object, so a static field is never repeated under every instance.
            if ((Modifier.isStatic(fieldModifier) && object == null) ||
                    (!Modifier.isStatic(fieldModifier) && object != null)) {
                try {
                    field.setAccessible(true);
                    Object fieldValue = field.get(object);
                    // Null values are left out, so the key is absent rather than mapped to null.
                    if (fieldValue == null) {
                        continue;
                    }
                    if (isPrimitiveTypeOrString(field.getType())) {
                        map.put(field.getName(), fieldValue);
                    } else if (field.getType().isArray()) {
                        // lets just assume the elements aren't primitives
                        Object[] fieldValueList = (Object[]) Array.newInstance(Object.class, Array.getLength(fieldValue));
                        // Array.get boxes primitive elements, so int[] or float[] arrays also pass
                        // through this loop.
                        for (int index = 0; index < Array.getLength(fieldValue); index++) {
                            Object curIndexObject = Array.get(fieldValue, index);
                            // Null elements stay as null slots in the copied array. An element is
                            // kept as is when its runtime class passes isPrimitiveTypeOrString;
                            // any other element is expanded with objectToMap.
                            if (curIndexObject != null) {
                                Class fieldValueClass = curIndexObject.getClass();
                                if (isPrimitiveTypeOrString(fieldValueClass)) {
                                    Array.set(fieldValueList, index, curIndexObject);
                                } else {
                                    Array.set(fieldValueList, index, objectToMap(curIndexObject, fieldValueClass, visitedObjs));
                                }
                            }
                        }
                        map.put(field.getName(), fieldValueList);
                    } else {
                        // The runtime class is used rather than the declared type, so the fields
                        // of a subclass are included.
                        Class fieldValueClass = fieldValue.getClass();
                        Map<String, Object> objectAsMap = objectToMap(fieldValue, fieldValueClass, visitedObjs);
                        map.put(field.getName(), objectAsMap);
                    }
                } catch (IllegalAccessException ex) {
                    // A field that cannot be read is logged and skipped, and the remaining fields
                    // are still mapped.
                    Log.v(TAG, "Error accessing field: " + field);
                }
            }
        }
        return map;
    }

    public static Map<String, Object> getDeviceMetadata(Context context) {
        Map<String, Object> deviceMetaData = new TreeMap<>();
        deviceMetaData.put("androidBuild",
                staticClassToMap(android.os.Build.class));
        deviceMetaData.put("client", "Android SDK 0.1.11-1995-d9af27e-d9af27e00b05bdd14b78c4b9f0a2468ff3e6431b");
        deviceMetaData.put("sensors", getAllSensorMetadata(context));
        return deviceMetaData;
    }

    public static String getDeviceMetadataString(Context context) {
        return mapToJsonString(getDeviceMetadata(context));
    }

    public static List<Map<String, String>> getAllSensorMetadata(Context context) {
        List<Map<String, String>> sensorList = new LinkedList<>();
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a SensorManager the list is empty rather than null.
        if (sm != null) {
            for (Sensor sensor : sm.getSensorList(Sensor.TYPE_ALL)) {
                sensorList.add(getSensorMetadata(sensor));
            }
        }
        return sensorList;
    }

    /**
     * Every value is a string: numbers use the en-US decimal format and booleans use
     * Boolean.toString. Properties that exist only on newer platforms are added only when
     * Utilities.isAndroidSdkVersionHigherThan passes for the guarding version code, so older
     * devices produce maps with fewer keys. A null sensor gives null.
     */
    public static Map<String, String> getSensorMetadata(Sensor sensor) {
        if (sensor == null) {
            return null;
        }
        DecimalFormat decimalFormat = Utilities.enUsDecimalFormat.get();
        Map<String, String> sensorMap = new TreeMap<>();
        if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.LOLLIPOP)) {
            sensorMap.put("reportingMode",
                    decimalFormat.format(sensor.getReportingMode()));
        }
        sensorMap.put("name", sensor.getName());
        sensorMap.put("vendor", sensor.getVendor());
        sensorMap.put("type", decimalFormat.format(sensor.getType()));
        sensorMap.put("version", decimalFormat.format(sensor.getVersion()));
        sensorMap.put("maximumRange",
                decimalFormat.format(sensor.getMaximumRange()));
        sensorMap.put("resolution",
                decimalFormat.format(sensor.getResolution()));
        sensorMap.put("power", decimalFormat.format(sensor.getPower()));
        sensorMap.put("minDelay", decimalFormat.format(sensor.getMinDelay()));
        if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.KITKAT)) {
            sensorMap.put("fifoReservedEventCount",
                    decimalFormat.format(sensor.getFifoReservedEventCount()));
        }
        if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.KITKAT)) {
            sensorMap.put("fifoMaxEventCount",
                    decimalFormat.format(sensor.getFifoMaxEventCount()));
        }
        if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.KITKAT_WATCH)) {
            sensorMap.put("stringType", sensor.getStringType());
        }
        if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.N)) {
            sensorMap.put("id",
                    decimalFormat.format(sensor.getId()));
        }
        if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.LOLLIPOP)) {
            sensorMap.put("maxDelay", decimalFormat.format(sensor.getMaxDelay()));
        }
        if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.LOLLIPOP)) {
            sensorMap.put("wakeUpSensor", Boolean.toString(sensor.isWakeUpSensor()));
        }
        if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.N)) {
            sensorMap.put("dynamicSensor", Boolean.toString(sensor.isDynamicSensor()));
            sensorMap.put("additionalInfoSupported", Boolean.toString(sensor.isAdditionalInfoSupported()));
        }
        return sensorMap;
    }

    /**
     * Uses the same key names as the Sensor overload, but formats numbers with Integer.toString
     * and Float.toString, so a float range of 1 reads "1.0" here. Only the properties listed are
     * included.
     */
    public static Map<String, String> getSensorMetadata(Ssensor sensorExtension) {
        if (sensorExtension == null) {
            return null;
        }
        Map<String, String> sensorMap = new TreeMap<>();
        sensorMap.put("name", sensorExtension.getName());
        sensorMap.put("vendor", sensorExtension.getVendor());
        sensorMap.put("type", Integer.toString(sensorExtension.getType()));
        sensorMap.put("version", Integer.toString(sensorExtension.getVersion()));
        sensorMap.put("maximumRange",
                Float.toString(sensorExtension.getMaxRange()));
        sensorMap.put("resolution",
                Float.toString(sensorExtension.getResolution()));
        sensorMap.put("power",
                Float.toString(sensorExtension.getPower()));
        sensorMap.put("minDelay", Integer.toString(sensorExtension.getMinDelay()));
        sensorMap.put("fifoMaxEventCount",
                Integer.toString(sensorExtension.getFifoMaxEventCount()));
        return sensorMap;
    }

    public static String mapToJsonString(Map map) {
        // Gson serializes the map, and any newline characters are removed from the result so the
        // JSON stays on one line.
        return new Gson().toJson(map).replace("\n", "");
    }

    public static String getSensorMetadataString(Sensor sensor) {
        // A null sensor produces a null map, which is passed on to Gson as is.
        return mapToJsonString(getSensorMetadata(sensor));
    }
}
