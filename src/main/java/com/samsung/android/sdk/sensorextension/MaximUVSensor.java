/*
 * Runs one UV measurement over shared state: algorithmInput and algorithmOutput for the native
 * algorithm, a Vector of buffered UvParams snapshots, and a single UvResult that is handed to the
 * UvListener. Five listener objects are built at construction, each holding this instance.
 * onSampleReady chooses per update between a flagged report, a low-UV report, a success report and
 * a timeout. Every report except low-UV and timeout replays the buffered snapshots through
 * runAlgorithm and keeps the highest output[1] with the time it was seen. A temperature file is
 * probed once at construction, and stop detaches the listeners and zeroes the algorithm buffers.
 */
package com.samsung.android.sdk.sensorextension;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.samsung.location.SCurrentLocListener;
import com.samsung.location.SLocationManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

class MaximUVSensor {
    private Context context = null;
    private SensorManager sensorManager = null;
    private Sensor uvSensor = null;
    private Sensor pressureSensor = null;
    private Sensor extraSensor = null;
    UvResult result = null;
    /**
     * Sensor type id supplied by the caller, used only to look up uvSensor; the other two sensors
     * use fixed ids.
     */
    private int sensorType = 0;
    private int sampleCount = 0;
    private SLocationManager locationManager = null;
    /**
     * Native input buffer. Slots 0, 4-9 and 11-13 round-trip through UvParams via fillParams and
     * loadSample. Slots 1-3 are copied out by fillParams but never restored, and callers zero slot
     * 10 before each replay.
     */
    float[] algorithmInput = new float[14];
    /**
     * Native output buffer: slot 1 is reported as the UV index, and slots 7 and 8 are copied into
     * result.output7 and result.output8.
     */
    float[] algorithmOutput = new float[13];
    boolean measuring = false;
    private int retryLimit = 5;
    /**
     * Reported as result.valid. It also decides the success and timeout branches and whether
     * finishMeasurement replays samples; resetState clears it.
     */
    boolean uvValid = false;
    float tempFloat = 0.0F;
    float lastUvValue = 0.0F;
    /**
     * Exclusive bounds, in milliseconds, of the window in which low-UV or success reports may go
     * out; going past maxMillis without uvValid is a timeout.
     */
    private int minMillis = 0;
    private int maxMillis = 0;
    /**
     * Nanosecond timestamps: elapsed checks divide currentTime - startTime by 1,000,000 for
     * milliseconds or by 1e9 for seconds, and getElapsedSeconds measures from baseTime instead.
     */
    long startTime = 0;
    long currentTime = 0;
    long baseTime = 0;
    /**
     * Snapshots replayed by the report methods. getMaxUv casts every element to UvParams, while
     * loadSample skips elements of any other type.
     */
    Vector samples = null;
    UvParams params = null;
    private UvListener listener = null;
    /**
     * Passed to removeCurrentLocation together with locationCallback when stopping.
     */
    private int locationRequestId = -1;
    boolean done = false;
    /**
     * Location modes 1 and 2 make stop also unregister locationListener from the sensor manager.
     */
    int locationMode = 2;
    /**
     * Set by notifyResult and notifyLowCondition so that onSampleReady sends no further flagged,
     * low-UV or success reports; the timeout branch does not check it.
     */
    private boolean finished = false;
    int retries = 0;
    /**
     * 0 or 1 selects the file readTemperature opens; 2 means neither file could be opened, and
     * readTemperature then returns 0.
     */
    private int thermistorMode = 2;
    UvConfig config = null;
    float[] floatBuffer = new float[4];
    boolean[] flagBuffer = new boolean[4];
    int[] intBuffer = new int[4];
    /**
     * Rows line up with intBuffer and flagBuffer, columns with the conditions in updateMinimums.
     * Each cell holds the highest uvIndex seen under its condition, and the same cell in minTimes
     * holds the elapsed seconds when it was set.
     */
    private float[][] minValues = new float[4][4];
    private float[][] minTimes = new float[4][4];
    float[] bufferA = new float[4];
    /**
     * Indexes 0 and 1 are compared with intBuffer entries, and index 1 also gates flagged samples
     * in onSampleReady. Index 2 is a limit in elapsed milliseconds.
     */
    float[] thresholds = new float[4];
    /**
     * Static, so one flag covers every instance. When false, stop skips stopAlgorithm and
     * onSampleReady sends no report other than the timeout.
     */
    private static boolean algorithmLoaded = false;
    private boolean initialized = false;
    
    /**
     * Each listener gets this instance so its callbacks can reach the measurement state above.
     */
    public SensorEventListener sensorListener = new UvSensorEventListener(this);
    public SensorEventListener pressureListener = new PressureSensorEventListener(this);
    public SensorEventListener extraListener = new ExtraSensorEventListener(this);
    public SensorEventListener locationListener = new LocationSensorEventListener(this);
    public SCurrentLocListener locationCallback = new CurrentLocationListener(this);

    /**
     * Unregisters sensorListener and pressureListener, and locationListener in modes 1 and 2. It
     * then cancels the location request, stops the native side only if it was loaded, and finally
     * zeroes the buffers so the next run starts clean.
     */
    public void stop(UvListener uvListener) {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
            sensorManager.unregisterListener(pressureListener);
            if (locationMode == 2 || locationMode == 1) {
                sensorManager.unregisterListener(locationListener);
            }
        }
        if (locationManager != null) {
            locationManager.removeCurrentLocation(locationRequestId, locationCallback);
        }
        if (algorithmLoaded) {
            stopAlgorithm();
        } else {
            Log.e("UvSLocation", "JNI not loaded calling stopAlgorithm failed");
        }
        resetState();
    }

    private native void stopAlgorithm();
    public native void runAlgorithm(float[] input, float[] output);

    /**
     * Sensors and buffers are set up first, then the temperature file is probed once so later
     * readTemperature calls use a fixed path.
     */
    public MaximUVSensor(Context context, int type) {
        this.context = context;
        sensorType = type;
        initSensors();
        detectThermistorPath();
    }

    /**
     * Opening a file is enough to choose it; nothing is read here. The platform device path is
     * tried before the class path, and if both fail the mode stays 2.
     */
    private void detectThermistorPath() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/sys/devices/platform/sec-thermistor/temperature"));
            thermistorMode = 0;
            reader.close();
            return;
        } catch (Exception e) {
            thermistorMode = 2;
        }
        if (thermistorMode == 2) {
            reader = null;
            try {
                reader = new BufferedReader(new FileReader("/sys/class/sec/sec-thermistor/temperature"));
                thermistorMode = 1;
                reader.close();
                return;
            } catch (Exception e2) {
                thermistorMode = 2;
                if (reader == null) return;
                try {
                    reader.close();
                    return;
                } catch (IOException e3) {
                    e3.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Restores one buffered snapshot into algorithmInput for a replay. Slots 1-3 and 10 are left
     * alone, so they keep whatever the array last held.
     */
    private void loadSample(int index) {
        Object obj = samples.get(index);
        if (obj instanceof UvParams) {
            UvParams p = (UvParams) obj;
            algorithmInput[0] = (float) p.alcsUv;
            algorithmInput[4] = p.alcsAux1;
            algorithmInput[5] = p.alcsAux2;
            algorithmInput[6] = p.alcs115Base;
            algorithmInput[7] = p.alcs115Ring;
            algorithmInput[8] = (float) p.lps25hBase;
            algorithmInput[9] = (float) p.lps25hRing;
            algorithmInput[12] = p.alcs115Temp;
            algorithmInput[13] = p.pressure;
            algorithmInput[11] = p.pressureTemp;
        }
    }

    /**
     * Parses the file's first line as an integer and divides it by 10, so "253" gives 25.3. An IO
     * error, a missing line (parseInt of null) or non-numeric text returns 0, and so does mode 2.
     */
    final float readTemperature() {
        float temperature = 0.0F;
        String path;
        if (thermistorMode == 0) {
            path = "/sys/devices/platform/sec-thermistor/temperature";
        } else {
            if (thermistorMode != 1) {
                return temperature;
            }
            path = "/sys/class/sec/sec-thermistor/temperature";
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            float value = Integer.parseInt(reader.readLine()) / 10.0F;
            reader.close();
            return value;
        } catch (IOException e) {
            Log.e("UvSLocation", "Ext Temperature read error");
            if (reader == null) {
                return temperature;
            }
            try {
                reader.close();
                return temperature;
            } catch (IOException e2) {
                e.printStackTrace();
            }
        } catch (NumberFormatException e3) {
            Log.e("UvSLocation", "Ext Temperature read error");
            if (reader == null) {
                return temperature;
            }
            try {
                reader.close();
                return temperature;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return temperature;
    }

    /**
     * Order matters. A flagged index reports only when intBuffer[index] exceeds thresholds[1].
     * Otherwise the low-UV check runs before the success check, so a valid run whose raw peak
     * stays under 300 goes out as a low condition.
     */
    final void onSampleReady(int index) {
        if (flagBuffer[index]) {
            if (algorithmLoaded && !finished && (float) intBuffer[index] > thresholds[1]) {
                notifyResult();
            }
        } else if (isLowUvCondition() && algorithmLoaded && !finished) {
            notifyLowCondition();
        } else if (isSuccessCondition() && algorithmLoaded && !finished) {
            notifyResult();
        } else if (isTimedOut()) {
            // -1 in both index fields marks a timed-out run with no index.
            result.uvIndex = -1.0F;
            result.maxUvIndex = -1.0F;
            result.valid = uvValid;
            result.resultTimeMillis = System.currentTimeMillis();
            listener.onResult(result);
            Log.d("UvSLocation", "onMaximUVSensorChanged!! - timeout");
        }
    }

    private void initSensors() {
        sensorManager = (SensorManager) context.getSystemService("sensor");
        uvSensor = sensorManager.getDefaultSensor(sensorType);
        pressureSensor = sensorManager.getDefaultSensor(6);
        extraSensor = sensorManager.getDefaultSensor(15);
        locationManager = (SLocationManager) context.getSystemService("sec_location");
        if (samples == null) {
            samples = new Vector();
        }
        if (params == null) {
            params = new UvParams();
        }
        Log.e("UvSLocation", "UV library is initialized(v2.2(1.7C))");
    }

    /**
     * Only uvValid and the two algorithm arrays are cleared; samples, result, minValues and
     * finished keep their values.
     */
    private void resetState() {
        uvValid = false;
        for (int i = 0; i < algorithmInput.length; i++) {
            algorithmInput[i] = 0.0F;
        }
        for (int i = 0; i < algorithmOutput.length; i++) {
            algorithmOutput[i] = 0.0F;
        }
    }

    /**
     * Highest raw alcsUv across the buffer, starting from 0. An empty buffer therefore gives 0,
     * which counts as below the 300 limit.
     */
    private int getMaxUv() {
        int maxUv = 0;
        int n = samples.size();
        for (int i = 0; i < n; i++) {
            if (((UvParams) samples.get(i)).alcsUv > maxUv) {
                maxUv = ((UvParams) samples.get(i)).alcsUv;
            }
        }
        return maxUv;
    }

    private boolean isUvBelowLimit() {
        return getMaxUv() < 300;
    }

    /**
     * With startTime 0 and currentTime 2,500,000,000 ns, elapsed is 2500 ms, which passes for
     * minMillis 1000 and maxMillis 5000 but fails if either bound equals 2500.
     */
    private boolean isMeasurementTimeValid() {
        int elapsedMs = (int) ((currentTime - startTime) / 1000000);
        if (elapsedMs <= minMillis || elapsedMs >= maxMillis) {
            return false;
        }
        Log.d("UvSLocation", "Success UV measurement time.");
        return true;
    }

    private boolean isValid() {
        return uvValid;
    }

    private boolean isLowUvCondition() {
        return isMeasurementTimeValid() && isUvBelowLimit();
    }

    private boolean isSuccessCondition() {
        return isMeasurementTimeValid() && isValid();
    }

    private boolean isTimedOut() {
        return ((int) ((currentTime - startTime) / 1000000) > maxMillis) && !uvValid;
    }

    /**
     * Copies the live input buffer into the single params object; slots 0, 8 and 9 are truncated
     * to int.
     */
    final void fillParams() {
        params.alcsUv = (int) algorithmInput[0];
        params.alcsIr = algorithmInput[1];
        params.alcsClear = algorithmInput[2];
        params.alcsUvi1 = algorithmInput[3];
        params.alcsAux1 = algorithmInput[4];
        params.alcsAux2 = algorithmInput[5];
        params.alcs115Base = algorithmInput[6];
        params.alcs115Ring = algorithmInput[7];
        params.lps25hBase = (int) algorithmInput[8];
        params.lps25hRing = (int) algorithmInput[9];
        params.alcs115Temp = algorithmInput[12];
        params.pressure = algorithmInput[13];
        params.pressureTemp = algorithmInput[11];
    }

    /**
     * A gap of 2,500,000,000 ns gives 2.5 seconds; the result stays 0 while baseTime is unset.
     */
    final float getElapsedSeconds() {
        if (baseTime != 0) {
            return ((float) (currentTime - baseTime)) / 1.0E9F;
        }
        return 0.0F;
    }

    /**
     * When uvValid is set, replays every snapshot, reports the last snapshot's output[1] as the
     * current index and empties the buffer. Otherwise only the valid flag is reported, and the
     * buffered samples stay.
     */
    private void finishMeasurement() {
        int i;
        if (uvValid) {
            for (i = 0; i < samples.size(); i++) {
                loadSample(i);
                algorithmInput[10] = 0.0F;
                runAlgorithm(algorithmInput, algorithmOutput);
                lastUvValue = getElapsedSeconds();
                // Using <= means that equal peaks move the recorded time to the later snapshot.
                if (result.maxUvIndex <= algorithmOutput[1]) {
                    // For 14:05:30.250 the encoding gives 140000 + 500 + 30 + 0.25 = 140530.25.
                    Calendar now = Calendar.getInstance();
                    // time of day encoded as hhmmss.sss
                    result.maxTimeOfDay = now.get(11) * 10000 + now.get(12) * 100 + now.get(13) + now.get(14) * 0.001F;
                    result.maxElapsedSeconds = ((float) (currentTime - startTime)) / 1.0E9F;
                    result.maxUvIndex = algorithmOutput[1];
                }
            }
            result.valid = uvValid;
            // If samples was empty, this slot still holds the previous output, or 0 after
            // resetState.
            result.uvIndex = algorithmOutput[1];
            result.output7 = algorithmOutput[7];
            result.output8 = algorithmOutput[8];
            listener.onResult(result);
            samples.clear();
            return;
        }
        result.valid = uvValid;
        listener.onResult(result);
    }

    final void finish() {
        finishMeasurement();
    }

    /**
     * Cells only ever rise to result.uvIndex, with times in seconds from startTime. Columns 0 and
     * 1 update rows whose intBuffer value is below thresholds[0] or thresholds[1], column 2
     * updates every row while elapsed milliseconds are below thresholds[2], and column 3 updates
     * every row unconditionally.
     */
    private void updateMinimums() {
        int i;
        int j;
        for (i = 0; i < flagBuffer.length; i++) {
            for (j = 0; j < 2; j++) {
                if (((float) intBuffer[i]) < thresholds[j] && minValues[i][j] < result.uvIndex) {
                    minValues[i][j] = result.uvIndex;
                    minTimes[i][j] = ((float) (currentTime - startTime)) / 1.0E9F;
                }
            }
        }
        for (i = 0; i < flagBuffer.length; i++) {
            if (((float) ((int) ((currentTime - startTime) / 1000000))) < thresholds[2] && minValues[i][2] < result.uvIndex) {
                minValues[i][2] = result.uvIndex;
                minTimes[i][2] = ((float) (currentTime - startTime)) / 1.0E9F;
            }
        }
        for (j = 0; j < flagBuffer.length; j++) {
            if (minValues[j][3] < result.uvIndex) {
                minValues[j][3] = result.uvIndex;
                minTimes[j][3] = ((float) (currentTime - startTime)) / 1.0E9F;
            }
        }
    }

    /**
     * Reporting first puts the fresh uvIndex into result before updateMinimums compares against
     * it.
     */
    final void finishAndUpdate() {
        finishMeasurement();
        updateMinimums();
    }

    /**
     * Same replay as finishMeasurement, but it also stamps resultTimeMillis at each new peak and
     * leaves the samples buffered. Setting finished stops repeat reports from onSampleReady.
     */
    private void notifyResult() {
        for (int i = 0; i < samples.size(); i++) {
            loadSample(i);
            algorithmInput[10] = 0.0F;
            runAlgorithm(algorithmInput, algorithmOutput);
            if (result.maxUvIndex <= algorithmOutput[1]) {
                Calendar now = Calendar.getInstance();
                // time of day encoded as hhmmss.sss
                result.maxTimeOfDay = now.get(11) * 10000 + now.get(12) * 100 + now.get(13) + now.get(14) * 0.001F;
                result.maxElapsedSeconds = ((float) (currentTime - startTime)) / 1.0E9F;
                result.maxUvIndex = algorithmOutput[1];
                result.resultTimeMillis = System.currentTimeMillis();
            }
        }
        result.uvIndex = algorithmOutput[1];
        result.valid = uvValid;
        result.output7 = algorithmOutput[7];
        result.output8 = algorithmOutput[8];
        listener.onResult(result);
        finished = true;
        Log.d("UvSLocation", "onMaximUVSensorChanged!!");
    }

    private void notifyLowCondition() {
        int maxUv = getMaxUv();
        result.valid = uvValid;
        // Skips the native algorithm and scales the raw peak so that the 300 limit maps to 0.5: a
        // peak of 150 gives 0.5 / 300 * 150 = 0.25. uvIndex is left as it was.
        result.maxUvIndex = (float) (0.5d / ((double) 300) * ((double) maxUv));
        result.resultTimeMillis = System.currentTimeMillis();
        listener.onResult(result);
        finished = true;
        Log.d("UvSLocation", "onMaximUVSensorChanged!!-LowCondition");
    }
}
