/*
 * Gathers device and sensor descriptions and renders them as JSON strings. objectToMap uses
 * reflection to turn the public fields of Build, or of any object, into sorted nested maps.
 * getDeviceMetadata combines that with a client tag and one string map per sensor from
 * getSensorMetadata. getCsvFileMetadata fills a CsvMetadata proto from client ids, build details
 * and stored user-reported details. getCsvFileMetadataJsonString prints that proto as a single '#
 * ' line meant for the top of a CSV file.
 */
package id.unify.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.google.common.base.o;
import com.google.gson.f;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.util.JsonFormat;
import com.samsung.android.sdk.sensorextension.a_2;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

abstract class DeviceMetadata {
  protected static final String TAG = "DeviceMetadata";

  /**
   * Compares a class by identity against String and the eight primitive classes, so boxed classes
   * such as Integer do not match.
   */
  private static boolean isPrimitiveTypeOrString(Class c) {
    return (c == String.class ||
            c == boolean.class ||
            c == byte.class || c == char.class ||
            c == short.class || c == int.class || c == long.class ||
            c == float.class || c == double.class);
  }

  /**
   * A null object makes objectToMap read only the static fields of clazz. A fresh identity map
   * means no visits from earlier calls carry over.
   */
  static Map<String, Object> staticClassToMap(Class<?> clazz) {
    return objectToMap(null, clazz, new IdentityHashMap<Object,Object>());
  }

  /**
   * Returns a TreeMap, so keys come out sorted by field name. loopChecker holds every object
   * visited so far, compared by identity and shared across the recursion, so an object met a
   * second time, through a cycle or a shared reference, maps to an empty map instead of recursing
   * forever. Only public fields are read, including inherited ones from getFields. Fields holding
   * null are left out, and fields that throw IllegalAccessException are logged and skipped.
   */
  static Map<String, Object> objectToMap(Object obj, Class<?> clazz, IdentityHashMap<Object, Object> loopChecker) {
    Map<String, Object> map = new TreeMap<>();
    if (loopChecker.containsKey(obj)) {
      return map;
    }
    loopChecker.put(obj, obj);
    for (Field field : clazz.getFields()) {
      int modifiers = field.getModifiers();
      // Static fields for a class, instance fields for an object.
      if ((Modifier.isStatic(modifiers) && obj == null) || (!Modifier.isStatic(modifiers) && obj != null)) {
        Object valueObj;
        try {
          field.setAccessible(true);
          valueObj = field.get(obj);
        } catch (IllegalAccessException e) {
          Log.v(TAG, "Error accessing field: "+ field);
          continue;
        }
        if (valueObj == null) {
          continue;
        }

        if (isPrimitiveTypeOrString(field.getType())) {
          map.put(field.getName(), valueObj);
        } else if (field.getType().isArray()) {
          // handle array
          Object arrayResult = Array.newInstance(Object.class, Array.getLength(valueObj));
          for (int i = 0; i < Array.getLength(valueObj); i++) {
            Object tmpValObj = Array.get(valueObj, i);
            if (tmpValObj != null) {
              if (isPrimitiveTypeOrString(tmpValObj.getClass())) {
                Array.set(arrayResult, i, tmpValObj);
              } else {
                Array.set(arrayResult, i, objectToMap(tmpValObj, tmpValObj.getClass(), loopChecker));
              }
            }
          }
          map.put(field.getName(), arrayResult);
        } else {
          // Now it is not primitive type, string nor array.
          Map<String, Object> objMap = objectToMap(valueObj, valueObj.getClass(), loopChecker);
          map.put(field.getName(), objMap);
        }
      }
    }
    return map;
  }

  // Get device metadata as Map object.
  static Map<String, Object> getDeviceMetadata(Context context) {
    // TreeMap keeps the keys in a fixed order (androidBuild, client, sensors), so the JSON is
    // stable between calls.
    Map<String, Object> deviceMetadataMap = new TreeMap<>();
    deviceMetadataMap.put("androidBuild", staticClassToMap(Build.class));
    deviceMetadataMap.put("client", "Android SDK 0.1.11-1522-cfe7617-cfe7617e7c812d04d27dc16912f45d31981bbcab");
    deviceMetadataMap.put("sensors", getAllSensorMetadata(context));
    return deviceMetadataMap;
  }

  // Get device metadata as a string.
  static String getDeviceMetadataString(Context context) {
    return mapToJsonString(getDeviceMetadata(context));
  }

  // Get all sensor metadata as a list of maps.
  static List<Map<String, String>> getAllSensorMetadata(Context context) {
    List<Map<String, String>> allSensorMetadata = new LinkedList<>();
    SensorManager sensorManager =
        (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    // When no sensor service is returned, the list is empty rather than null.
    if (sensorManager != null) {
      List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
      for (Sensor sensor : sensorList) {
        allSensorMetadata.add(getSensorMetadata(sensor));
      }
    }
    return allSensorMetadata;
  }

  // Get metadata for a sensor as a map.
  static Map<String, String> getSensorMetadata(Sensor sensor) {
    if (sensor == null) {
      return null;
    }
    Map<String, String> sensorMetadata = new TreeMap<>();
    // Each optional key is added only when SDK_INT reaches the level checked, so the same sensor
    // gives fewer keys on older releases. Every value is stored as a string.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      sensorMetadata.put("reportingMode", Integer.toString(sensor.getReportingMode()));
    }
    sensorMetadata.put("name", sensor.getName());
    sensorMetadata.put("vendor", sensor.getVendor());
    sensorMetadata.put("type", Integer.toString(sensor.getType()));
    sensorMetadata.put("version", Integer.toString(sensor.getVersion()));
    sensorMetadata.put("maximumRange", Float.toString(sensor.getMaximumRange()));
    sensorMetadata.put("resolution", Float.toString(sensor.getResolution()));
    sensorMetadata.put("power", Float.toString(sensor.getPower()));
    sensorMetadata.put("minDelay", Integer.toString(sensor.getMinDelay()));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      sensorMetadata.put("fifoReservedEventCount", Integer.toString(sensor.getFifoReservedEventCount()));
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      sensorMetadata.put("fifoMaxEventCount", Integer.toString(sensor.getFifoMaxEventCount()));
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
      sensorMetadata.put("stringType", sensor.getStringType());
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      sensorMetadata.put("id", Integer.toString(sensor.getId()));
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      sensorMetadata.put("maxDelay", Integer.toString(sensor.getMaxDelay()));
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      sensorMetadata.put("wakeUpSensor", Boolean.toString(sensor.isWakeUpSensor()));
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      sensorMetadata.put("dynamicSensor", Boolean.toString(sensor.isDynamicSensor()));
      sensorMetadata.put("additionalInfoSupported", Boolean.toString(sensor.isAdditionalInfoSupported()));
    }
    return sensorMetadata;
  }

  // return metadata for a Samsung MA sensor as a map.
  static Map<String, String> getSensorMetadata(a_2 sensor) {
    // Uses the same key names as the Sensor overload, so both kinds of sensor serialize alike, but
    // always writes the same nine keys with no SDK_INT checks.
    if (sensor == null) {
      return null;
    }
    Map<String, String> sensorMetadata = new TreeMap<>();
    sensorMetadata.put("name", sensor.a());
    sensorMetadata.put("vendor", sensor.b());
    sensorMetadata.put("type", Integer.toString(sensor.d()));
    sensorMetadata.put("version", Integer.toString(sensor.c()));
    sensorMetadata.put("maximumRange", Float.toString(sensor.e()));
    sensorMetadata.put("resolution", Float.toString(sensor.f()));
    sensorMetadata.put("power", Float.toString(sensor.g()));
    sensorMetadata.put("minDelay", Integer.toString(sensor.h()));
    sensorMetadata.put("fifoMaxEventCount", Integer.toString(sensor.i()));
    return sensorMetadata;
  }

  // Serialize a map as single-line JSON.
  static String mapToJsonString(Map map) {
    return (new f()).a(map).replace("\n", "");
  }

  /**
   * A null sensor gives a null map, which is passed to mapToJsonString as is.
   */
  static String getSensorMetadataString(Sensor sensor) {
    return mapToJsonString(getSensorMetadata(sensor));
  }

  /**
   * Builds a fresh proto on each call. Customer and device ids come from ClientDataProvider, and
   * the user fields come from the Preferences instance for this context.
   */
  static CsvMetadataProto.CsvMetadata getCsvFileMetadata(Context context, ConfigProto.SensorType sensorType) {
    CsvMetadataProto.CsvMetadata.Builder csvMetadataBuilder =
        CsvMetadataProto.CsvMetadata.newBuilder();
    csvMetadataBuilder.setCustomerId(ClientDataProvider.getCustomerId());
    csvMetadataBuilder.setClientId(ClientDataProvider.getDeviceId());
    // elapsedRealtime() counts milliseconds since boot and is multiplied by 1,000,000 into
    // nanoseconds before transformTimestamp. For example, 5,000 ms becomes 5,000,000,000. Because
    // it counts from boot, it is not wall-clock time.
    csvMetadataBuilder.setTimestamp(
        Utilities.transformTimestamp(SystemClock.elapsedRealtime() * 1000000));
    csvMetadataBuilder.setSensor(sensorType);
    csvMetadataBuilder.setSdkVersion("0.8.22");
    csvMetadataBuilder.setAppName(context.getApplicationInfo().packageName);
    csvMetadataBuilder.setPlatform(CsvMetadataProto.PlatformType.ANDROID);
    csvMetadataBuilder.setPlatformVersion(String.valueOf(Build.VERSION.SDK_INT));
    csvMetadataBuilder.setDeviceModel(Build.MODEL);
    csvMetadataBuilder.setDeviceManufacturer(Build.MANUFACTURER);

    UserReportedMetadata userReportedMetadata =
        UserReportedMetadata.readFromPreferences(Preferences.getInstance(context));

    // The three location strings are set only when o.a returns false for them, and the later user
    // fields only when they are non-null, so missing values leave those proto fields unset.
    if (!o.a(userReportedMetadata.residentCountry)) {
      csvMetadataBuilder.setUserCountry(userReportedMetadata.residentCountry);
    }
    if (!o.a(userReportedMetadata.residentState)) {
      csvMetadataBuilder.setUserState(userReportedMetadata.residentState);
    }
    if (!o.a(userReportedMetadata.residentCity)) {
      csvMetadataBuilder.setUserCity(userReportedMetadata.residentCity);
    }

    if (userReportedMetadata.gender != null) {
      csvMetadataBuilder.setUserGender(userReportedMetadata.gender.toString());
    }
    if (userReportedMetadata.dateOfBirthInEpoch != null) {
      csvMetadataBuilder.setUserBirthDate(userReportedMetadata.dateOfBirthInEpoch.intValue());
    }
    if (userReportedMetadata.heightInCentimeters != null) {
      csvMetadataBuilder.setUserHeight(userReportedMetadata.heightInCentimeters);
    }
    if (userReportedMetadata.weightInKilograms != null) {
      csvMetadataBuilder.setUserWeight(userReportedMetadata.weightInKilograms);
    }

    return csvMetadataBuilder.build();
  }

  static String getCsvFileMetadataJsonString(Context context, ConfigProto.SensorType sensorType) {
    CsvMetadataProto.CsvMetadata csvMetadata = getCsvFileMetadata(context, sensorType);
    String csvMetadataJsonString = "";
    // If printing fails, the exception is reported and the JSON part stays empty, so the result is
    // still a line made of '# ' and a line feed.
    try {
      csvMetadataJsonString =
          JsonFormat.printer().omittingInsignificantWhitespace().print(csvMetadata);
    } catch (InvalidProtocolBufferException e) {
      UnifyIDLogger.reportException(e, "Failed to convert proto to json.");
    }
    // The '# ' prefix and the closing line feed make the metadata a single line that CsvSerializer
    // can place verbatim ahead of the header.
    return "# " + csvMetadataJsonString + "\n";
  }
}
