package id.unify.sdk.sensors.ble;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import id.unify.sdk.common.Logger;
import id.unify.sdk.sensors.DataPointListener;
import id.unify.sdk.sensors.Sensor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** Bluetooth LE advertisements around the device, from a low-power scan. */
public class BluetoothLe implements Sensor {
    private static final String TAG = BluetoothLe.class.getSimpleName();
    private final Context appContext;
    private final BluetoothAdapter bluetoothAdapter;
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    private BluetoothLeScanner scanner;
    private DataPointListener dataPointListener;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            report(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                report(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger.safeLog(TAG, "Scan failed, error code " + errorCode);
        }
    };

    public BluetoothLe(Context context) {
        appContext = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
    }

    private void report(ScanResult result) {
        DataPointListener listener = dataPointListener;
        if (listener != null) {
            listener.onNewSensorDataPoint(new id.unify.sdk.sensors.datapoints.BluetoothLe(result));
        }
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String getName() {
        return "bluetooth";
    }

    @Override
    public boolean isAvailable() {
        return bluetoothAdapter != null;
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean isPermitted() {
        boolean scanPermitted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? granted(Manifest.permission.BLUETOOTH_SCAN)
                : granted(Manifest.permission.BLUETOOTH_ADMIN) && granted(Manifest.permission.ACCESS_FINE_LOCATION);
        return isAvailable() && scanPermitted && bluetoothAdapter.isEnabled();
    }

    @Override
    public boolean isRunning() {
        return isRunning.get();
    }

    @Override
    public Map<String, String> getMetadata() {
        return new TreeMap<>();
    }

    @SuppressLint("MissingPermission")
    @Override
    public synchronized void start(DataPointListener listener, int rate) {
        if (isRunning() || !isPermitted()) {
            return;
        }
        scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        dataPointListener = listener;
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();
        scanner.startScan(new ArrayList<>(), settings, scanCallback);
        isRunning.set(true);
        Logger.safeLog(TAG, "Starting Bluetooth scanning");
    }

    @SuppressLint("MissingPermission")
    @Override
    public synchronized void stop() {
        if (!isRunning.getAndSet(false)) {
            return;
        }
        if (scanner != null && bluetoothAdapter.isEnabled()) {
            scanner.stopScan(scanCallback);
        }
    }

    @Override
    public void terminate() {
        stop();
    }
}
