package fenronor.pd.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Listens to the pressure sensor and keeps the latest pressure, altitude and altitude change.
 * Pressure, altitude and change are static, so all instances share them.
 */
public class Barometer implements SensorEventListener {
    private static int flowSeed;
    private Context appContext;
    DecimalFormat decimalFormat = new DecimalFormat(decodeString((byte) 43, (byte) 27, (byte) encodedStrings[0]));
    public static double mLastChange = 0.0d;
    public static float mPressure = 1030.0f;
    public State mState = State.STABLE;
    private static int flowMarker = 0;
    private static int flowLevel = 1;
    private static double altitude = 0.0d;
    private double lastAltitude = 0.0d;
    private SensorManager sensorManager = null;
    private Sensor pressureSensor = null;
    private int eventCount = 0;
    private static final String unusedTag = null;
    File logFile = new File("" + Environment.getExternalStorageDirectory() + decodeString((byte) 59, (byte) (-encodedStrings[112]), (byte) encodedStrings[28]));
    File dataFile;


    private static byte[] encodedStrings;

    public Barometer(Context context) {
        // The same table byte serves as both the key and the length argument.
        byte key = encodedStrings[104];
        dataFile = new File("" + Environment.getExternalStorageDirectory() + decodeString(key, (byte) key, (byte) encodedStrings[28]));
        appContext = context;
    }

    public static double getAltitude() {
        return altitude;
    }

    // Rebuilds a string from a start value and the byte steps stored in the table.
    private static String decodeString(byte key, int length, short periodTaxonomica) {
        byte[] table = encodedStrings;
        int current = 115 - periodTaxonomica;
        int position = key + 4;
        int size = 44 - length;
        byte[] stringDecoder = new byte[size];
        int last = size - 1;
        if (table == null) {
            flowLevel = (flowMarker + 31) % 128;
            position++;
            current = current - last + 1;
        }
        int indice = 0;
        while (true) {
            stringDecoder[indice] = (byte) current;
            if (indice == last) {
                return new String(stringDecoder, 0).intern();
            }
            byte step = table[position];
            flowMarker = (flowLevel + 33) % 128;
            indice++;
            position++;
            current = -step + current + 1;
        }
    }

    static {
        // Instance field initializers decode from this table, so it must be filled during class
        // initialization, before any constructor runs.
        initEncodedStrings();
        flowMarker = 0;
        flowLevel = 1;
    }


    private static void initEncodedStrings() {
        encodedStrings =
                new byte[]{
                        72, -52, 5, 117, -49, -12, 14, -5, -7, 9, 57, -67, 15, -12, -3, 14, 7, -1, 55, -17, -42, -7,
                        12, -3, 9, -14, 16, -12, 68, -18, -30, -16, 4, 3, 9, -14, 16, -12, 32, -32, 20, -18, 16, 56, -69, -3, 5,
                        9, 1, 1, -12, 3, -1, 1, -10, 15, 11, 1, 1, -12, 3, -1, 1, -49, -12, 14, -5, -7, 9, 57, -67, 15, -12, -3,
                        14, 7, -1, 55, -17, -42, -7, 12, -3, 9, -14, 16, -12, 68, -32, -33, 14, -13, 1, -1, 4, 14, 34, -28, -18,
                        20, 52, -69, -3, 5, 0, 20, -16, -1, 15, -8, -4, 5, -2, 14, -13, 15, -14, -30, -16, 4, 3, 9, -14, 16,
                        -12, -26, -7, -2, 77, -83, 6, 80, -81, 14, -1, -1, -9, 0, 16, -12, 83, -83, 6, 80, -33, -30, -16, 4, 3,
                        9, -14, 16, -12, 83, -75, 4, -9, 0, 16, -8, 10, -12};
        flowSeed = 21;
    }

    public void Command(String str) {
        // Both checks run independently, so one command can start the listener and also reset the
        // state.
        if (str.equals(decodeString((byte) 100, (byte) 39, (byte) encodedStrings[38]))) {
            startSensorListener();
        }
        if (!str.equals(decodeString((byte) 109, (byte) 39, (byte) (-encodedStrings[89])))) {
            return;
        }
        flowMarker = (flowLevel + 49) % 128;
        resetDriving();
    }

    public double getLastAltitude() {
        return lastAltitude;
    }

    public double getPressure() {
        return mPressure;
    }

    @Override // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override // android.hardware.SensorEventListener
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Readings from any sensor but the pressure sensor are ignored.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_PRESSURE) {
            this.eventCount++;
            // With a threshold of 1 the listener unregisters after the first pressure event, so
            // each startSensorListener call yields one sample.
            if (this.eventCount >= 1) {
                this.eventCount = 0;
                this.sensorManager.unregisterListener(this);
            }
            // Readings above 1400 or below 400 hPa are discarded, leaving the stored pressure and
            // altitude unchanged.
            if (!(sensorEvent.values[0] > 1400.0f) && !(sensorEvent.values[0] < 400.0f)) {
                mPressure = sensorEvent.values[0];
                // Altitude is measured against the standard sea-level pressure of 1013.25 hPa; for
                // example, 1001.25 hPa gives about 103 m.
                altitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, mPressure);
                // A stored 0 means there is no previous altitude, so the first sample yields a
                // change of 0. A real altitude of exactly 0 also restarts the baseline.
                if (this.lastAltitude == 0.0d) {
                    this.lastAltitude = altitude;
                }
                mLastChange = altitude - this.lastAltitude;
                this.lastAltitude = altitude;
            }
        }
    }

    public void resetDriving() {
        this.mState = State.STABLE;
        // This clears the static altitude for every instance, not just this one.
        altitude = 0.0d;
    }

    public void setAltitude(double d) {
        altitude = d;
    }

    public void setDriving() {
        this.mState = State.DRIVING;
    }

    public void startSensorListener() {
        this.eventCount = 0;
        try {
            // Any exception here, including a null service, is caught and logged, and no listener
            // is registered.
            this.sensorManager = (SensorManager) this.appContext.getSystemService(decodeString((byte) 104, (byte) 38, (byte) encodedStrings[104]));
            this.pressureSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            if (this.pressureSensor != null) {
                flowMarker = (flowLevel + 57) % 128;
                // Without a pressure sensor, nothing is registered and no error is reported.
                this.sensorManager.registerListener(this, this.pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
            NotificationLogManager.getInstance().log(ServiceLoggingSettings.LogType.GENERAL, decodeString((byte) 121, (byte) encodedStrings[130], (byte) 45));
        }
    }

    public enum State {
        STABLE,
        DRIVING
    }

}
