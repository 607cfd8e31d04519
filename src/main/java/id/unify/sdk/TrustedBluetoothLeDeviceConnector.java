package id.unify.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import id.unify.sdk.common.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This <tt>TrustedBluetoothLeDeviceConnector</tt> class manages the number of GATT connections and
 * determines the start and stop gatt connection with trusted ble devices.
 */
class TrustedBluetoothLeDeviceConnector {
  private static final String TAG = "TrustedBluetoothLeDeviceConnector";
  private static final int RSSI_POLL_PERIOD_MS = 300;
  private BluetoothLeSensor btLeSensor;
  private BleOperationQueue bleOperationQueue;
  private Context context;
  private List<String> currentAddressList = new ArrayList<>();
  private List<BluetoothGatt> connectedGatt = new ArrayList<>();

  /**
   * The operation queue starts here and runs until terminate. RSSI_POLL_PERIOD_MS is 300 ms,
   * versus 1000 ms in the scanner.
   */
  TrustedBluetoothLeDeviceConnector(Context appContext, BluetoothLeSensor bluetoothLeSensor) {
    context = appContext;
    btLeSensor = bluetoothLeSensor;
    bleOperationQueue = new BleOperationQueue(RSSI_POLL_PERIOD_MS, TimeUnit.MILLISECONDS);
    bleOperationQueue.start();
  }

  /**
   * Determine which devices should start and stop connection and then connect or disconnect.
   * @param deviceAddresses list of devices address
   */
  void start(List<String> deviceAddresses) {
    // Both diffs are taken against the old list before it is replaced below. Addresses in both
    // lists keep their existing connections untouched.
    List<String> stopList = getListToStop(currentAddressList, deviceAddresses);
    List<String> startList = getListToStart(currentAddressList, deviceAddresses);

    Logger.safeLog(TAG, "List to stop: " + stopList);
    Logger.safeLog(TAG, "List to start: " + startList);

    // Stale connections are closed before new ones open, so a removed address is released before
    // new connections are made.
    disconnectGatt(stopList);
    connectGatt(startList);
    // The stored list becomes an exact copy of the request, including any duplicates. An address
    // listed twice and not yet connected is added to the start list twice, and it gets two
    // connections.
    currentAddressList.clear();
    currentAddressList.addAll(deviceAddresses);
  }

  /**
   * Stop all gatt connections and clear the lists
   */
  void stop() {
    Logger.safeLog(TAG, "Stop all gatt connection in trusted bluetooth le device connector");
    disconnectAllGatt();
    currentAddressList.clear();
  }

  void terminate() {
    bleOperationQueue.stop();
  }

  /**
   * Get the list of devices address which are in current list but not in new list. This makes the
   * new list different with the current list after disconnecting gatts.
   * @param currentAddressList current devices address list
   * @param addressList new devices address list
   * @return devices address which should disconnect gatt
   */
  private List<String> getListToStop(List<String> currentAddressList, List<String> addressList) {
    List<String> stopList = new ArrayList<>();
    for (String address : currentAddressList) {
      if (!addressList.contains(address)) {
        stopList.add(address);
      }
    }
    return stopList;
  }

  /**
   * Get the list of devices address which are in new list but not in current list. This makes the
   * new list different with the current list after connecting gatts.
   * @param currentAddressList current devices address list
   * @param addressList new devices address list
   * @return devices address which should connect gatt
   */
  private List<String> getListToStart(List<String> currentAddressList, List<String> addressList) {
    List<String> startList = new ArrayList<>();
    // This list is built from the requested order, so new connections open in the order given.
    for (String address : addressList) {
      if (!currentAddressList.contains(address)) {
        startList.add(address);
      }
    }
    return startList;
  }

  private void connectGatt(List<String> startList) {
    for (String address : startList) {
      BluetoothDevice device = btLeSensor.getBluetoothAdapter().getRemoteDevice(address);
      BleGattCallback gattCallback = new BleGattCallback(btLeSensor, bleOperationQueue);
      // With autoConnect false, this is a direct connection attempt. Each connection is tracked so
      // it can be closed by address later.
      BluetoothGatt gatt = device.connectGatt(context, false, gattCallback);
      connectedGatt.add(gatt);
    }
  }

  private void disconnectGatt(List<String> stopList) {
    for (String address : stopList) {
      // Every connection for the address is closed, not just the first. Removing through the
      // iterator avoids ConcurrentModificationException.
      Iterator<BluetoothGatt> iterator = connectedGatt.iterator();
      while (iterator.hasNext()) {
        BluetoothGatt gatt = iterator.next();
        if (!address.equals(gatt.getDevice().getAddress())) {
          continue;
        }
        gatt.disconnect();
        gatt.close();
        iterator.remove();
      }
    }
  }

  /**
   * Each connection is disconnected and then closed before the list is cleared. Clearing drops all
   * references, so nothing can close these connections again.
   */
  private void disconnectAllGatt() {
    for (BluetoothGatt gatt : connectedGatt) {
      gatt.disconnect();
      gatt.close();
    }
    connectedGatt.clear();
  }
}
