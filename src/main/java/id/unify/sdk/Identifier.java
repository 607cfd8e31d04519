/*
 * Names every trigger and data collector of the SDK and maps each one to a text form and, for
 * collectors, to a short sensor name. Each constant's text equals its own constant name, so
 * fromString is a case-insensitive lookup by name. The sensor names are what the sensors return
 * from getName and what the location table editor puts into its INSERT as the table name.
 */
package id.unify.sdk;

enum Identifier {
  STEP_DETECTION_TRIGGER("STEP_DETECTION_TRIGGER"),
  ON_LOCK_SCREEN_TRIGGER("ON_LOCK_SCREEN_TRIGGER"),
  SCREEN_GLOWING_TRIGGER("SCREEN_GLOWING_TRIGGER"),

  EVENT_DATA_COLLECTOR("EVENT_DATA_COLLECTOR"),
  ACCELEROMETER_DATA_COLLECTOR("ACCELEROMETER_DATA_COLLECTOR"),
  GYROSCOPE_DATA_COLLECTOR("GYROSCOPE_DATA_COLLECTOR"),
  MAGNETOMETER_DATA_COLLECTOR("MAGNETOMETER_DATA_COLLECTOR"),
  LOCATION_DATA_COLLECTOR("LOCATION_DATA_COLLECTOR"),
  BLUETOOTHLE_DATA_COLLECTOR("BLUETOOTHLE_DATA_COLLECTOR"),
  WIFI_DATA_COLLECTOR("WIFI_DATA_COLLECTOR"),
  ROTATION_DATA_COLLECTOR("ROTATION_DATA_COLLECTOR"),
  GRIP_SENSOR_DATA_COLLECTOR("GRIP_SENSOR_DATA_COLLECTOR"),

  HRM_LED_IR_SENSOR_DATA_COLLECTOR("HRM_LED_IR_SENSOR_DATA_COLLECTOR"),

  DATA_COLLECTOR_MANAGER("DATA_COLLECTOR_MANAGER");

  private String text;
  Identifier(String text) {
    this.text = text;
  }

  public String getText() {
    return this.text;
  }

  /**
   * Compares against text ignoring case and returns null, not an exception, when nothing matches;
   * for example "wifi_data_collector" gives WIFI_DATA_COLLECTOR, while "wifi" gives null.
   */
  public static Identifier fromString(String text) {
    for (Identifier ident : Identifier.values()) {
      if (ident.text.equalsIgnoreCase(text)) {
        return ident;
      }
    }
    return null;
  }

  /**
   * The three triggers and DATA_COLLECTOR_MANAGER fall through to default and return null, so code
   * that uses this as a table or sensor name must pass only data collectors.
   */
  public String getSensorName() {
    switch (this) {
      case EVENT_DATA_COLLECTOR:
        return "events";

      case ACCELEROMETER_DATA_COLLECTOR:
        return "accelerometer";

      case GYROSCOPE_DATA_COLLECTOR:
        return "gyroscope";

      case MAGNETOMETER_DATA_COLLECTOR:
        return "magnetometer";

      case GRIP_SENSOR_DATA_COLLECTOR:
        return "grip";

      case ROTATION_DATA_COLLECTOR:
        return "rotation";

      case LOCATION_DATA_COLLECTOR:
        return "location";

      case BLUETOOTHLE_DATA_COLLECTOR:
        return "bluetooth";

      case WIFI_DATA_COLLECTOR:
        return "wifi";

      case HRM_LED_IR_SENSOR_DATA_COLLECTOR:
        return "hrm_ir";

      default:
        return null;
    }
  }
}
