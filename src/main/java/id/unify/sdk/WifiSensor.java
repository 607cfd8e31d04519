/*
 * Collects Wi-Fi scan results for a listener through a continuous scan loop on a dedicated handler
 * thread, which the constructor starts. start stores the listener and registers a receiver whose
 * callbacks run on that thread. Each results broadcast reports every ScanResult as a WifiDataPoint
 * and immediately requests the next scan. Scanning begins only with location permission, both
 * Wi-Fi state permissions and Wi-Fi enabled. stop unregisters the receiver, and terminate also
 * quits the thread.
 */
package id.unify.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import androidx.core.content.ContextCompat;

import id.unify.sdk.common.Logger;
import id.unify.sdk.sensors.DataPointListener;
import id.unify.sdk.sensors.Sensor;
import id.unify.sdk.sensors.datapoints.DataPoint;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

class WifiSensor implements Sensor {
  private static final String TAG = WifiSensor.class.getSimpleName();
  private Context appContext;
  private Handler jobQueue;
  //Wifi scanning thread.
  private HandlerThread wifiScanningThread;
  private WifiManager wifiManager;
  private BroadcastReceiver broadcastReceiver;
  private IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

  private DataPointListener sensorDataPointListener;

  /**
   * Set only after the receiver is registered, so a start refused for missing permission leaves it
   * false and a later start can try again.
   */
  private AtomicBoolean isRunning = new AtomicBoolean(false);

  WifiSensor(Context appContext) {
    this.appContext = appContext.getApplicationContext();
    this.wifiManager = (WifiManager)this.appContext.getSystemService(Context.WIFI_SERVICE);

    startWifiScanningThread();
  }

  private void startWifiScanningThread() {
    if (wifiScanningThread != null) {
      return ;
    }

    wifiScanningThread = new HandlerThread("WifiScanningThread");
    wifiScanningThread.start();
    jobQueue = new Handler(wifiScanningThread.getLooper());
  }

  private void stopWifiScanningThread() {
    if (wifiScanningThread == null) {
      return;
    }

    // quitSafely, available from API 18, lets messages already due run before the looper stops;
    // quit on older versions drops them.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      wifiScanningThread.quitSafely();
    } else {
      wifiScanningThread.quit();
    }

  }


  /**
   * The lint warning is suppressed because isPermitted checks the permissions at run time before
   * any scan call.
   */
  @SuppressLint("MissingPermission")
  private void startWifiDataScanner() {
    if (!isPermitted()) {
      Logger.safeLog(TAG, "Wifi is not available or not permitted, wifi collection helper is stopping.");
      return;
    }

    // Reports every scan result and starts the next scan.
    broadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (!WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
          return;
        }

        // Each scan result becomes one data point, and the startScan at the end keeps the loop
        // going with no interval between scans.
        for (ScanResult scanResult : wifiManager.getScanResults()) {
          WifiDataPoint scannedDataPoint = new WifiDataPoint(scanResult);
          onNewSensorDataPoint(scannedDataPoint);
        }

        wifiManager.startScan();
      }
    };

    // Passing jobQueue makes onReceive run on the scanning thread rather than the main thread;
    // this first startScan begins the loop.
    appContext.registerReceiver(broadcastReceiver, intentFilter, null, jobQueue);
    wifiManager.startScan();

    isRunning.set(true);
    Logger.safeLog(TAG, "Starting Wifi service!");
  }

  private void stopWifiDataScanner() {
    Logger.safeLog(TAG, "Stopping Wifi service!");
    // A null receiver means scanning never started or was already stopped, so the running flag is
    // left untouched.
    if (broadcastReceiver == null) {
      return;
    }
    appContext.unregisterReceiver(broadcastReceiver);
    broadcastReceiver = null;

    isRunning.set(false);
  }

  private void onNewSensorDataPoint(DataPoint sensorDataPoint) {
    if (sensorDataPointListener == null) {
      return;
    }

    sensorDataPointListener.onNewSensorDataPoint(sensorDataPoint);
  }

  /**
   * Requires a WifiManager plus both ACCESS_WIFI_STATE and CHANGE_WIFI_STATE; isPermitted adds the
   * location and Wi-Fi enabled checks on top.
   */
  @Override
  public boolean isAvailable() {
    boolean isAccessWifiStatePermitted = (ContextCompat.checkSelfPermission(appContext,
        Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED);
    boolean isChangeWifiStatePermitted = (ContextCompat.checkSelfPermission(appContext,
        Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED);
    return (wifiManager != null) && isAccessWifiStatePermitted && isChangeWifiStatePermitted;
  }

  @Override
  public boolean isPermitted() {
    boolean isAccessFineLocationPermitted = (ContextCompat.checkSelfPermission(appContext,
        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    boolean isAccessCoarseLocationPermitted = (ContextCompat.checkSelfPermission(appContext,
        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);

    // Either location permission is enough; for example, coarse only, Wi-Fi on and both Wi-Fi
    // permissions granted gives true.
    boolean isPermitted = isAccessFineLocationPermitted || isAccessCoarseLocationPermitted;

    boolean isEnabled = isAvailable() && wifiManager.isWifiEnabled();
    return isPermitted && isEnabled;
  }

  @Override
  public Map<String, String> getMetadata() {
    Map<String, String> wifiServiceMetadata = new TreeMap<>();
    return wifiServiceMetadata;
  }

  /**
   * The listener is stored before the permission check, so it stays set even when scanning does
   * not start.
   */
  @Override
  public synchronized void start(DataPointListener dataPointListener,
      int samplingIntervalMilli) {
    if (isRunning()) {
      return ;
    }

    sensorDataPointListener = dataPointListener;
    startWifiDataScanner();
  }

  @Override
  public synchronized void stop() {
    if (!isRunning()) {
      return ;
    }

    stopWifiDataScanner();
  }

  @Override
  public boolean isRunning() {
    return isRunning.get();
  }

  @Override
  public void terminate() {
    stopWifiDataScanner();

    if (broadcastReceiver != null) {
      appContext.unregisterReceiver(broadcastReceiver);
    }

    stopWifiScanningThread();
    Logger.safeLog(TAG, "WifiSensor is terminated.");
  }

  @Override
  public String getName() {
    return "wifi";
  }
}
