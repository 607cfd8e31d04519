package id.unify.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * This <tt>TrustedBluetoothLeDevices</tt> class fetches the connected ble device address and get
 * a few connections with those devices. We use gatt protocol but do not receive any data from
 * servers.
 */
class TrustedBluetoothLeDevices {
  private static final String TAG = "TrustedBluetoothLeDevices";
  private static final String THREAD_NAME = "UnifyIDTrustedBluetoothLeDeviceJobQueueThread";
  private TrustedBluetoothLeDeviceScanner scanner;
  private BluetoothLeSensor btLeSensor;
  private Handler jobQueue;
  private HandlerThread jobQueueThread;

  TrustedBluetoothLeDevices(Context applicationContext, BluetoothLeSensor bluetoothLeSensor) {
    btLeSensor = bluetoothLeSensor;
    jobQueueThread = new HandlerThread(THREAD_NAME);
    jobQueueThread.start();
    jobQueue = new Handler(jobQueueThread.getLooper());
    scanner = new TrustedBluetoothLeDeviceScanner(
        applicationContext,
        bluetoothLeSensor,
        jobQueue);
  }

  void terminate() {
    // Stopping first clears pending retries and closes connections. quitSafely then lets messages
    // already due finish before the thread ends. The scanner's queue is stopped last.
    stop();
    jobQueueThread.quitSafely();
    scanner.terminate();
  }

  void start() {
    // Without the sensor, permission or Bluetooth manager, start returns silently and schedules no
    // retry.
    if (!btLeSensor.isAvailable() || !btLeSensor.isPermitted()) {
      return;
    }
    if (btLeSensor.getBluetoothManager() == null) {
      return;
    }
    scanner.start();
  }

  void stop() {
    // A null token removes every pending callback, including the 3-minute retries posted by the
    // scanner.
    jobQueue.removeCallbacksAndMessages(null);
    scanner.stop();
  }
}
