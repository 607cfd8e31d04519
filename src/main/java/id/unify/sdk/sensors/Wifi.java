package id.unify.sdk.sensors;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.core.content.ContextCompat;

import id.unify.sdk.common.Logger;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wifi access points around the device: each scan's results become data points and the next scan
 * is asked for at once (the system paces scans). Needs the wifi state permissions and a location
 * permission.
 */
public class Wifi implements Sensor {
    private static final String TAG = Wifi.class.getSimpleName();
    private final Context appContext;
    private final WifiManager wifiManager;
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    private HandlerThread scanThread;
    private BroadcastReceiver receiver;
    private DataPointListener dataPointListener;

    public Wifi(Context context) {
        appContext = context.getApplicationContext();
        wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String getName() {
        return "wifi";
    }

    @Override
    public boolean isAvailable() {
        return wifiManager != null && granted(Manifest.permission.ACCESS_WIFI_STATE)
                && granted(Manifest.permission.CHANGE_WIFI_STATE);
    }

    @Override
    public boolean isPermitted() {
        return isAvailable() && wifiManager.isWifiEnabled()
                && (granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION));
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
        dataPointListener = listener;
        scanThread = new HandlerThread("WifiScanningThread");
        scanThread.start();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                    return;
                }
                for (ScanResult scanResult : wifiManager.getScanResults()) {
                    dataPointListener.onNewSensorDataPoint(new id.unify.sdk.sensors.datapoints.Wifi(scanResult));
                }
                wifiManager.startScan();
            }
        };
        appContext.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), null,
                new Handler(scanThread.getLooper()));
        wifiManager.startScan();
        isRunning.set(true);
        Logger.safeLog(TAG, "Starting Wifi scanning");
    }

    @Override
    public synchronized void stop() {
        if (receiver != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }
        if (scanThread != null) {
            scanThread.quitSafely();
            scanThread = null;
        }
        isRunning.set(false);
    }

    @Override
    public void terminate() {
        stop();
    }
}
