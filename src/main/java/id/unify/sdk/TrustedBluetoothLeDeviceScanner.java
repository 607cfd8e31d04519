/*
 * Opens GATT connections to the BLE devices the system already reports as GATT-connected,
 * optionally skipping given addresses. When no device is found, it posts itself again on the
 * supplied Handler after 180000 ms and keeps retrying until one appears. Each connection gets its
 * own BleGattCallback, and all of them share one BleOperationQueue. That queue is started in the
 * constructor and is stopped only by terminate. stop closes every connection that was opened but
 * leaves the queue running.
 */
package id.unify.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import id.unify.sdk.common.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This <tt>TrustedBluetoothLeDeviceScanner</tt> class fetches the connected ble device address and
 * get a few connections with those devices. We use gatt protocol but do not receive any data from
 * servers.
 */
class TrustedBluetoothLeDeviceScanner {
  private static final String TAG = "TrustedBluetoothLeDeviceScanner";
  private static final int RSSI_POLL_PERIOD_MS = 1000;
  private static final int GET_CONNECTED_DEVICES_RETRY_PERIOD_MS = 180000;
  /**
   * Holds each gatt that connectDevices opened, so that disconnectAllGatt can close it.
   */
  private List<BluetoothGatt> connectedGatt = new ArrayList<>();
  private Context context;
  private BluetoothLeSensor btLeSensor;
  private BleOperationQueue bleOperationQueue;
  /**
   * Retries run on this Handler's thread, not necessarily on the caller's thread.
   */
  private Handler handlerQueue;

  TrustedBluetoothLeDeviceScanner(
      Context applicationContext,
      BluetoothLeSensor bluetoothLeSensor,
      Handler handler) {
    context = applicationContext;
    btLeSensor = bluetoothLeSensor;
    handlerQueue = handler;
    bleOperationQueue = new BleOperationQueue(RSSI_POLL_PERIOD_MS, TimeUnit.MILLISECONDS);
    bleOperationQueue.start();
  }

  void start() {
    final List<BluetoothDevice> devices = btLeSensor
        .getBluetoothManager()
        .getConnectedDevices(BluetoothProfile.GATT);
    // stop does not remove a retry that is already posted, so that retry still runs unless the
    // Handler's callbacks are removed.
    if (devices.isEmpty()) {
      Logger.safeLog(
          TAG,
          String.format(
              "No connected device found, try again to after %s ms",
              GET_CONNECTED_DEVICES_RETRY_PERIOD_MS));
      //If no connected devices found then try to re-fetch the connected devices after several mili seconds
      handlerQueue.postDelayed(new Runnable() {
        @Override
        public void run() {
          Logger.safeLog(
              TAG,
              String.format(
                  "%s ms has past, re-run the start() method to start over",
                  GET_CONNECTED_DEVICES_RETRY_PERIOD_MS));
          start();
        }
      }, GET_CONNECTED_DEVICES_RETRY_PERIOD_MS);
      return;
    }
    connectDevices(devices);
  }

  /**
   * devicesToExclude is final so that the posted retry reuses the same exclusion list.
   */
  void startWithExclusion(final List<String> devicesToExclude) {
    final List<BluetoothDevice> devices = excludeDevices(
        btLeSensor.getBluetoothManager()
            .getConnectedDevices(BluetoothProfile.GATT),
        devicesToExclude);
    if (devices.isEmpty()) {
      Logger.safeLog(
          TAG,
          String.format(
              "No connected device found, try again to after %s ms",
              GET_CONNECTED_DEVICES_RETRY_PERIOD_MS));
      //If no connected devices found then try to re-fetch the connected devices after several mili seconds
      handlerQueue.postDelayed(new Runnable() {
        @Override
        public void run() {
          Logger.safeLog(
              TAG,
              String.format(
                  "%s ms has past, re-run the startWithExclusion() method to start over",
                  GET_CONNECTED_DEVICES_RETRY_PERIOD_MS));
          startWithExclusion(devicesToExclude);
        }
      }, GET_CONNECTED_DEVICES_RETRY_PERIOD_MS);
      return;
    }
    connectDevices(devices);
  }

  void stop() {
    disconnectAllGatt();
  }

  void terminate() {
    bleOperationQueue.stop();
  }

  /**
   * Filters the list it receives in place, matching addresses with equals, and returns that same
   * list.
   */
  private List<BluetoothDevice> excludeDevices(
      List<BluetoothDevice> bluetoothDevices,
      List<String> excludeWith) {
    for (String address : excludeWith) {
      for (int i = 0; i < bluetoothDevices.size(); i++) {
        if (address.equals(bluetoothDevices.get(i).getAddress())) {
          bluetoothDevices.remove(i);
        }
      }
    }
    return bluetoothDevices;
  }

  private void connectDevices(List<BluetoothDevice> devices) {
    // Opens a new gatt for each device without consulting connectedGatt; autoConnect false
    // requests a direct connection.
    for (BluetoothDevice device : devices) {
      BleGattCallback gattCallback = new BleGattCallback(
          btLeSensor,
          bleOperationQueue);
      BluetoothGatt gatt = device.connectGatt(context, false, gattCallback);
      connectedGatt.add(gatt);
    }
  }

  private void disconnectAllGatt() {
    for (BluetoothGatt gatt : connectedGatt) {
      // Each gatt is disconnected and then closed to release the client, and the list is cleared
      // afterwards so that it holds only open gatts.
      gatt.disconnect();
      gatt.close();
    }
    connectedGatt.clear();
  }
}
