/*
 * Holds one Bluetooth observation (address, name, signal strength, advertised services,
 * advertisement data, tx power, appearance and connection state) and renders it as a CSV row.
 * Three constructors fill it for different sources. The timestamp-only constructor leaves the
 * fields for the caller to assign, as the GATT callback does field by field. The full constructor
 * is used when rows are read back from the database, and the third one parses a scan result. The
 * last two put UNKNOWN_TAG in place of missing strings, so stored and serialized points carry a
 * placeholder instead of null or an empty string.
 */
package id.unify.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.SparseArray;

import id.unify.sdk.common.CsvSerializer;
import id.unify.sdk.common.Utilities;
import id.unify.sdk.sensors.datapoints.DataPoint;

import java.util.List;
import java.util.Map;

class BluetoothDataPoint extends DataPoint {

    // Connection status of a device found by scanning without a connection
    static final String NOT_CONNECTED = "NOT_CONNECTED";

    // Connection status of a device read over an established GATT connection
    static final String CONNECTED = "CONNECTED";

    // Placeholder for values that are unknown or empty.
    static final String UNKNOWN_TAG = "<unknown>";

    /**
     * MAC address of the remote device; UNKNOWN_TAG when the scan result lacks a device or a scan
     * record.
     */
    String deviceMacAddress;

    String deviceName;

    /**
     * Signal strength from the scan result or from the GATT RSSI read; 0 when the scan result
     * lacks a device or a scan record.
     */
    int rssi;

    // Note: multiple UUIDs, separated by space
    String serviceUuids;

    /**
     * Advertisement flags from the scan record. The scan fallback sets 0, and the GATT path sets
     * -1 because it reads no advertisement.
     */
    int advertiseFlags;

    /**
     * Space-separated entries of the form id=bytes, built by
     * parseManufacturerSpecificDataFromScanRecord.
     */
    String manufacturerSpecificData;

    // Note: multiple service data, separated by space. The data being hexa encoding of bytes
    String serviceData;

    /**
     * Tx power from the scan record, which reports Integer.MIN_VALUE when the value is absent.
     * toCsvLine turns that into -1, the same value the GATT path stores.
     */
    int txPowerLevel;

    /**
     * Never parsed from a scan: the scan constructor always sets UNKNOWN_TAG, and the full
     * constructor keeps a stored value or falls back to it.
     */
    String appearance;

    /**
     * CONNECTED or NOT_CONNECTED as given by the caller, or UNKNOWN_TAG when a scan result lacks a
     * device or a scan record. The full constructor copies it unchanged, even when it is null.
     */
    String connected;

    /**
     * Leaves every field at its Java default (null strings, zero ints), so the caller must assign
     * them before the point is stored or serialized.
     */
    BluetoothDataPoint(long timestampMicros) {
        super(timestampMicros);
    }

    /**
     * Rebuilds a point from stored column values. Each string except connected falls back to
     * UNKNOWN_TAG when it is null or empty, and the ints are copied as given.
     */
    BluetoothDataPoint(
            long timestampMicros,
            String deviceMacAddress,
            String deviceName,
            int rssi,
            String serviceUuids,
            int advertiseFlags,
            String manufacturerSpecificData,
            String serviceData,
            int txPowerLevel,
            String appearance,
            String connected) {
        super(timestampMicros);

        this.deviceMacAddress = deviceMacAddress;
        if (this.deviceMacAddress == null || this.deviceMacAddress.isEmpty()) {
            this.deviceMacAddress = UNKNOWN_TAG;
        }

        this.deviceName = deviceName;
        if (this.deviceName == null || this.deviceName.isEmpty()) {
            this.deviceName = UNKNOWN_TAG;
        }

        this.rssi = rssi;

        this.serviceUuids = serviceUuids;
        if (this.serviceUuids == null || this.serviceUuids.isEmpty()) {
            this.serviceUuids = UNKNOWN_TAG;
        }

        this.advertiseFlags = advertiseFlags;

        this.manufacturerSpecificData = manufacturerSpecificData;
        if (this.manufacturerSpecificData == null || this.manufacturerSpecificData.isEmpty()) {
            this.manufacturerSpecificData = UNKNOWN_TAG;
        }

        this.serviceData = serviceData;
        if (this.serviceData == null || this.serviceData.isEmpty()) {
            this.serviceData = UNKNOWN_TAG;
        }

        this.txPowerLevel = txPowerLevel;

        this.appearance = appearance;
        if (this.appearance == null || this.appearance.isEmpty()) {
            this.appearance = UNKNOWN_TAG;
        }

        this.connected = connected;
    }

    // Constructs a BluetoothDataPoint from a ScanResult object
    BluetoothDataPoint(long timestampMicros, ScanResult scanResult, String connected) {
        super(timestampMicros);

        // Below Lollipop neither the device nor the record is fetched, so both stay null and the
        // placeholder branch below runs. The later SDK checks are therefore true whenever they are
        // reached.
        BluetoothDevice btDevice = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btDevice = scanResult.getDevice();
        }
        ScanRecord scanRecord = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scanRecord = scanResult.getScanRecord();
        }
        // Without a device or a record, every field gets a placeholder or zero, and connected
        // becomes UNKNOWN_TAG whatever the argument says.
        if (btDevice == null || scanRecord == null) {
            this.deviceMacAddress = UNKNOWN_TAG;
            this.deviceName = UNKNOWN_TAG;
            this.rssi = 0;
            this.serviceUuids = UNKNOWN_TAG;
            this.advertiseFlags = 0;
            this.manufacturerSpecificData = UNKNOWN_TAG;
            this.serviceData = UNKNOWN_TAG;
            this.txPowerLevel = 0;
            this.appearance = UNKNOWN_TAG;
            this.connected = UNKNOWN_TAG;
            return;
        }

        // Device MAC address
        this.deviceMacAddress = btDevice.getAddress();

        // Device name
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.deviceName = scanRecord.getDeviceName();
        }
        // The name falls back from the advertised name to the device's own name and then to
        // UNKNOWN_TAG. For example, an empty advertised name with a null device name yields
        // UNKNOWN_TAG.
        if (this.deviceName == null || this.deviceName.isEmpty()) {
            this.deviceName = btDevice.getName();
        }
        if (this.deviceName == null || this.deviceName.isEmpty()) {
            this.deviceName = UNKNOWN_TAG;
        }

        // RSSI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.rssi = scanResult.getRssi();
        }

        // Advertise Flags
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.advertiseFlags = scanRecord.getAdvertiseFlags();
        }

        // Appearance
        this.appearance = UNKNOWN_TAG;

        // Tx power level
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.txPowerLevel = scanRecord.getTxPowerLevel();
        }

        // Service UUIDs
        this.serviceUuids = parseServiceUuidsFromScanRecord(scanRecord);

        // Manufacturer specific data
        this.manufacturerSpecificData = parseManufacturerSpecificDataFromScanRecord(scanRecord);

        // Service data
        this.serviceData = parseServiceDataFromScanRecord(scanRecord);

        this.connected = connected;
    }

    @Override
    public String toString() {
        return toCsvLine();
    }

    @Override
    public String getCsvHeader() {
        // The column order must match the argument order passed to CsvSerializer in toCsvLine.
        return "timestamp"
                + ",address"
                + ",name"
                + ",rssi"
                + ",services"
                + ",advertiseFlags"
                + ",manufacturerSpecificData"
                + ",serviceData"
                + ",txPowerLevel"
                + ",appearance"
                + ",connected"
                + "\n";
    }

    @Override
    public String toCsvLine() {

        // Integer.MIN_VALUE marks a missing tx power level
        int csvTxPowerLevel = (txPowerLevel != Integer.MIN_VALUE) ? txPowerLevel : -1;

        return CsvSerializer.serialize(
                timestampMicros,
                deviceMacAddress,
                deviceName,
                rssi,
                serviceUuids,
                advertiseFlags,
                manufacturerSpecificData,
                serviceData,
                csvTxPowerLevel,
                appearance,
                connected);
    }

    // Parse all UUID from a scan record as a String
    private String parseServiceUuidsFromScanRecord(ScanRecord scanRecord) {
        List<ParcelUuid> serviceUuids = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            serviceUuids = scanRecord.getServiceUuids();
        }

        return makeStringOfUuids(serviceUuids);
    }

    public String makeStringOfUuids(List<ParcelUuid> serviceUuids) {

        // A null or empty list gives the placeholder rather than an empty string.
        if (serviceUuids == null || serviceUuids.isEmpty()) {
            return BluetoothDataPoint.UNKNOWN_TAG;
        }

        StringBuilder builder = new StringBuilder();

        // Each UUID is followed by a space, and the last space is then deleted, so UUIDs a and b
        // give "a b".
        for (ParcelUuid uuid : serviceUuids) {
            builder.append(uuid.toString()).append(' ');
        }
        builder.deleteCharAt(builder.length() - 1);
        String serviceData = builder.toString();
        if (serviceData.isEmpty()) {
            serviceData = BluetoothDataPoint.UNKNOWN_TAG;
        }

        return serviceData;
    }

    // Parse all Manufacturer Specific data from a scan record as a String
    private String parseManufacturerSpecificDataFromScanRecord(ScanRecord scanRecord) {
        SparseArray<byte[]> manufacturerIdDataMapping = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manufacturerIdDataMapping = scanRecord.getManufacturerSpecificData();
        }

        if (manufacturerIdDataMapping == null) {
            return BluetoothDataPoint.UNKNOWN_TAG;
        }

        StringBuilder builder = new StringBuilder();
        // SparseArray iterates its keys in ascending order, so ids 1 and 2 give "1=<bytes>
        // 2=<bytes>", with the id in decimal and the bytes passed through bytesToHex.
        for (int i = 0; i < manufacturerIdDataMapping.size(); i++) {
            int manufacturerId = manufacturerIdDataMapping.keyAt(i);
            byte[] data = manufacturerIdDataMapping.valueAt(i);

            if (i > 0) {
                builder.append(' ');
            }
            builder.append(manufacturerId).append('=').append(Utilities.bytesToHex(data));
        }

        String serviceData = builder.toString();
        // An empty mapping leaves the builder empty, and that empty string becomes the placeholder
        // here.
        if (serviceData.isEmpty()) {
            serviceData = BluetoothDataPoint.UNKNOWN_TAG;
        }

        return serviceData;
    }

    // Parse all Service data from a scan record as a String
    private String parseServiceDataFromScanRecord(ScanRecord scanRecord) {
        Map<ParcelUuid, byte[]> serviceDataMap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            serviceDataMap = scanRecord.getServiceData();
        }

        if (serviceDataMap == null || serviceDataMap.isEmpty()) {
            return BluetoothDataPoint.UNKNOWN_TAG;
        }

        StringBuilder builder = new StringBuilder();
        for (Map.Entry<ParcelUuid, byte[]> entry : serviceDataMap.entrySet()) {
            // A space goes before every entry but the first, so entries read uuid=bytes separated
            // by single spaces.
            if (builder.length() != 0) {
                builder.append(' ');
            }
            ParcelUuid uuid = entry.getKey();
            byte[] data = entry.getValue();

            builder.append(uuid.toString()).append('=').append(Utilities.bytesToHex(data));
        }

        String serviceData = builder.toString();
        if (serviceData.isEmpty()) {
            serviceData = BluetoothDataPoint.UNKNOWN_TAG;
        }

        return serviceData;
    }
}
