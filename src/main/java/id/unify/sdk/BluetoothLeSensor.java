/*
 * Collects Bluetooth data points by running a Bluetooth LE scan with an empty filter list. Each
 * scan result, single or batched, becomes a NOT_CONNECTED point handed to the listener given to
 * start. Alongside the scan it starts and stops a TrustedBluetoothLeDevices helper that receives
 * this sensor, and getDataPointListener exposes the same listener to other code such as the GATT
 * callback. start stops the scan and the helper before restarting them, and the atomic isRunning
 * flag is set only once a scan has actually been started.
 */
package id.unify.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.content.ContextCompat;

import id.unify.sdk.common.Logger;
import id.unify.sdk.common.Utilities;
import id.unify.sdk.sensors.DataPointListener;
import id.unify.sdk.sensors.Sensor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class for scanning and collection sensor data from surrounding bluetooth devices.
 */
class BluetoothLeSensor implements Sensor {

    private static final String TAG = BluetoothLeSensor.class.getSimpleName();

    private Context context;

    private BluetoothManager bluetoothManager;

    private BluetoothAdapter bluetoothAdapter;

    private BluetoothLeScanner bluetoothLeScanner;

    private DataPointListener sensorDataPointListener;

    private ScanCallback bluetoothScanCallback;

    private AtomicBoolean isRunning;

    private List<ScanFilter> filters;

    private ScanSettings scanSettings;

    private TrustedBluetoothLeDevices trustedBluetoothLeDevices;

    BluetoothLeSensor(final Context context) {
        // The scan callback is created once and reused for every startScan, flush and stopScan,
        // since the scanner identifies a scan by its callback object.
        this.bluetoothScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                reportBluetoothScanResult(result);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
                // Batched results go through the same per-result path, producing one point each.
                for (ScanResult result : results) {
                    reportBluetoothScanResult(result);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                Logger.safeLog(TAG, "Scan failed, error code " + errorCode);
            }
        };
        this.isRunning = new AtomicBoolean(false);
        this.filters = new ArrayList<>();
        // Low power scan mode
        this.scanSettings = new ScanSettings.Builder().setScanMode(0).build();
        this.context = context;
        // Looked up on the application context. If the manager is null the adapter stays null, so
        // isAvailable returns false and getMetadata returns an empty map.
        this.bluetoothManager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            this.bluetoothAdapter = bluetoothManager.getAdapter();
        }
        this.trustedBluetoothLeDevices = new TrustedBluetoothLeDevices(context, this);
    }

    BluetoothManager getBluetoothManager() {
        return bluetoothManager;
    }

    BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    /**
     * Null until start is first called.
     */
    DataPointListener getDataPointListener() {
        return sensorDataPointListener;
    }

    @SuppressLint("MissingPermission")
    private void startBluetoothDataScanning() {
        
        Logger.safeLog(TAG, "Starting Bluetooth scanning");

        // For one specific brand, manufacturer and release combination, scanning is skipped and
        // isRunning stays false.
        if (Build.BRAND.equals("blackberry") && Build.MANUFACTURER.equals("BlackBerry") && Build.VERSION.RELEASE.equals("7.1.1")) {
            Logger.reportInfo("Blackberry has no bluetooth support on Android 7.1.1");
            return;
        }

        // Check whether bluetooth adapter is enabled and permissions are granted
        if (!isAvailable() || !isPermitted()) {
            Logger.safeLog(TAG, "Bluetooth is not supported/enabled on this device. Stopping collection helper.");
            return;
        }

        // Start Bluetooth scanning if we have the sensor enabled
        bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        // getBluetoothLeScanner can return null, for example when the adapter is off; the scan
        // then does not start and isRunning stays false.
        if (bluetoothLeScanner == null) {
            return;
        }

        bluetoothLeScanner.startScan(filters, scanSettings, bluetoothScanCallback);
        // Set only after startScan returns, so any check that fails earlier leaves the flag false.
        isRunning.set(true);
    }

    @SuppressLint("MissingPermission")
    private void stopBluetoothDataScanning() {
        Logger.safeLog(TAG, "Stopping Bluetooth scanning");
        // Cleared before any check, so the flag reads false even when the scanner never started or
        // the adapter is now off.
        isRunning.set(false);

        if (bluetoothLeScanner == null || bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return;
        }

        // Results held back in batch mode are flushed to the callback, and so to the listener,
        // before the scan is stopped.
        bluetoothLeScanner.flushPendingScanResults(bluetoothScanCallback);
        bluetoothLeScanner.stopScan(bluetoothScanCallback);
    }

    private void reportBluetoothScanResult(final ScanResult scanResult) {
        // The scan result's nanosecond timestamp is passed through transformTimestamp to give the
        // point's timestamp.
        long timestampMicros = Utilities.transformTimestamp(scanResult.getTimestampNanos());
        BluetoothDataPoint dataPoint = new BluetoothDataPoint(timestampMicros, scanResult, BluetoothDataPoint.NOT_CONNECTED);
        // The listener must already be set. Results only arrive after start, which assigns the
        // listener before scanning begins.
        sensorDataPointListener.onNewSensorDataPoint(dataPoint);
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean isAvailable() {
        // True only when both Bluetooth permissions are granted and an adapter exists and is
        // enabled. startBluetoothDataScanning additionally requires isPermitted.
        boolean isBluetoothPermitted = (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED);
        boolean isBluetoothAdminPermitted = (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED);

        // Check whether bluetooth adapter is enabled
        return isBluetoothPermitted
                && isBluetoothAdminPermitted
                && bluetoothAdapter != null
                && bluetoothAdapter.isEnabled();
    }

    @Override
    public boolean isPermitted() {
        boolean isFineLocationPermitted = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        boolean isCourseLocationPermitted = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);

        // Any of the location permissions is enough.
        return isFineLocationPermitted || isCourseLocationPermitted;
    }

    @SuppressLint("MissingPermission")
    @Override
    public Map<String, String> getMetadata() {
        // TreeMap keeps the keys in alphabetical order. If a getter throws NullPointerException
        // partway through, the entries already put remain; for example, a failure at the third put
        // returns only adapterName and adapterAddress.
        Map<String, String> metadata = new TreeMap<>();

        if (bluetoothAdapter == null) {
            return metadata;
        }

        try {
            metadata.put("adapterName", bluetoothAdapter.getName());
            metadata.put("adapterAddress", bluetoothAdapter.getAddress());
            metadata.put("multipleAdvertisementSupported", Boolean.toString(bluetoothAdapter.isMultipleAdvertisementSupported()));
            metadata.put("offloadedFilteringSupported", Boolean.toString(bluetoothAdapter.isOffloadedFilteringSupported()));
            metadata.put("offloadedScanBatchingSupported", Boolean.toString(bluetoothAdapter.isOffloadedScanBatchingSupported()));
        } catch (NullPointerException ignore) {
            // Return whatever was collected so far
        }

        return metadata;
    }

    @Override
    public synchronized void start(DataPointListener sensorDataPointListener, int hashedUUID) {
        // Stopping first means a repeated start does not register the same callback twice, and the
        // listener is replaced before any new result can reach it.
        stopBluetoothDataScanning();
        trustedBluetoothLeDevices.stop();

        this.sensorDataPointListener = sensorDataPointListener;
        // The listener must be assigned before this call, because scan results call it directly.
        startBluetoothDataScanning();

        trustedBluetoothLeDevices.start();
    }

    @Override
    public synchronized void stop() {

        stopBluetoothDataScanning();
        trustedBluetoothLeDevices.stop();
    }

    @Override
    public boolean isRunning() {
        return isRunning.get();
    }

    @Override
    public void terminate() {
        // Unlike stop, this ends the helper through terminate rather than stop.
        stopBluetoothDataScanning();
        trustedBluetoothLeDevices.terminate();
    }

    @Override
    public String getName() {
        // Matches the sensor name and the table name used by BluetoothTableEditor.
        return "bluetooth";
    }
}
