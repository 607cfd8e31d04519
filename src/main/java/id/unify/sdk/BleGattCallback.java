package id.unify.sdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;
import android.os.SystemClock;

import id.unify.sdk.common.Logger;
import id.unify.sdk.common.Utilities;
import id.unify.sdk.sensors.DataPointListener;

/**
 * Implementation of BluetoothGattCallback which listens to status from Bluetooth devices where a connection has been established.
 */
@SuppressLint("MissingPermission")
class BleGattCallback extends BluetoothGattCallback {

    private static final String TAG = BleGattCallback.class.getSimpleName();

    private BluetoothLeSensor btLeSensor;

    private BleOperationQueue bleOperationQueue;

    /**
     * Holds the point begun by the last RSSI read until services are discovered. It is null
     * between cycles, so at most one point is emitted per RSSI read.
     */
    private BluetoothDataPoint newDataPoint;

    // Dont allow default constructor. You have to provide BluetoothLeSensor object for each Gatt callback instance.
    private BleGattCallback() {

    }

    BleGattCallback(BluetoothLeSensor btLeSensor, BleOperationQueue bleOperationQueue) {
        this.btLeSensor = btLeSensor;
        this.bleOperationQueue = bleOperationQueue;
    }

    // This callback tell us status when we are connected to a remote peer
    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);

        final BluetoothDevice device = gatt.getDevice();
        switch (newState) {
            case BluetoothGatt.STATE_CONNECTED:
                Logger.safeLog(TAG, String.format("Device %s is connected.", device.getName()));
                // Starts the poll cycle, going through the operation queue like the other GATT
                // requests here. If the read cannot be started, a reconnect is attempted.
                bleOperationQueue.queueOperation(new Runnable() {
                    @Override
                    public void run() {
                        if (!gatt.readRemoteRssi()) {
                            Logger.safeLog(TAG, String.format("Failed to read RSSI from device %s", device.getName()));
                            gatt.connect();
                        }
                    }
                });
                break;
            case BluetoothGatt.STATE_DISCONNECTED:
                Logger.safeLog(TAG, String.format("Device %s is disconnected.", device.getName()));
                // A disconnect with GATT_SUCCESS is not retried; any other status queues a
                // reconnect.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    Logger.safeLog(TAG, String.format("Device %s connection failed with status: %s", device.getName(), status));
                    bleOperationQueue.queueOperation(new Runnable() {
                        @Override
                        public void run() {
                            Logger.safeLog(TAG, String.format("device %s disconnected, reconnecting...", device.getName()));
                            gatt.connect();
                        }
                    });
                }
                break;
            default:
                Logger.safeLog(TAG, String.format("Unknown state: %s for device %s.", newState, device.getName()));
                break;
        }
    }

    // When connected to the remote peer, we ask for the RSSI. This is called after we ask for it.
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);

        final BluetoothDevice device = gatt.getDevice();
        // discoverServices sits in finally so the cycle goes on even if building the point throws.
        // A failed read starts no point.
        try {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Logger.safeLog(TAG, String.format("RSSI read failed with status: %s, device: %s", status, device.getName()));
                newDataPoint = null;
                return;
            }
            // SystemClock.elapsedRealtimeNanos() is used as the time the RSSI was retrieved.
            long timestampMicros = Utilities.transformTimestamp(SystemClock.elapsedRealtimeNanos());

            Logger.safeLog(TAG, String.format("New RSSI: %s, device: %s", rssi, device.getName()));

            // elapsedRealtimeNanos is the same clock base as ScanResult.getTimestampNanos, so
            // connected and scanned points share one timeline.
            newDataPoint = new BluetoothDataPoint(timestampMicros);
            newDataPoint.rssi = rssi;
        } finally {
            // Initiate discovery of services after this is done.
            gatt.discoverServices();
        }
    }

    // When connected to a remote peer, we discover what services are available from the remote peer.
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);

        final BluetoothDevice device = gatt.getDevice();

        try {
            // A discovery with no RSSI read before it emits nothing, but the finally still queues
            // the next read, so the loop keeps going.
            if (newDataPoint == null) {
                return;
            }

            newDataPoint.deviceMacAddress = device.getAddress();
            newDataPoint.deviceName = device.getName();

            // Advertising fields do not exist on a connection. -1 and UNKNOWN_TAG fill them so
            // every string field is non-null before storage.
            newDataPoint.txPowerLevel = -1;
            newDataPoint.advertiseFlags = -1;
            newDataPoint.connected = BluetoothDataPoint.CONNECTED;
            newDataPoint.appearance = BluetoothDataPoint.UNKNOWN_TAG;
            newDataPoint.manufacturerSpecificData = BluetoothDataPoint.UNKNOWN_TAG;
            newDataPoint.serviceUuids = BluetoothDataPoint.UNKNOWN_TAG;

            // Service UUIDs
            if (gatt.getServices().size() > 0) {
                StringBuilder serviceUuids = new StringBuilder();
                for (BluetoothGattService service : gatt.getServices()) {
                    serviceUuids.append(service.getUuid()).append(" ");
                }
                // Drops the trailing space; this is safe because the list is non-empty. Two
                // services give "uuid1 uuid2".
                serviceUuids.deleteCharAt(serviceUuids.length() - 1);
                newDataPoint.serviceUuids = serviceUuids.toString();
            }

            newDataPoint.serviceData = BluetoothDataPoint.UNKNOWN_TAG;

            btLeSensor.getDataPointListener().onNewSensorDataPoint(newDataPoint);
            // Cleared after emitting so a repeated discovery callback cannot emit the same point
            // twice.
            newDataPoint = null;
        } finally {
            // Queued in finally so the next RSSI read follows even when no point was emitted; this
            // closes the poll loop.
            bleOperationQueue.queueOperation(new Runnable() {
                @Override
                public void run() {
                    if (!gatt.readRemoteRssi()) {
                        Logger.safeLog(TAG, String.format("Failed to initiate read of remote RSSI for device %s", device.getName()));
                        gatt.connect();
                    }
                }
            });
        }
    }
}
