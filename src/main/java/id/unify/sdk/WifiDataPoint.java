package id.unify.sdk;

import android.net.wifi.ScanResult;

import id.unify.sdk.common.CsvSerializer;
import id.unify.sdk.sensors.datapoints.DataPoint;
import id.unify.sdk.common.Utilities;

/** One access point seen by a wifi scan. */
class WifiDataPoint extends DataPoint {
    public final int frequency;
    public final int rssi;
    public final String macAddress;
    public final String networkName;

    WifiDataPoint(long timestampMicros, int frequency, int rssi, String macAddress, String networkName) {
        super(timestampMicros);
        this.frequency = frequency;
        this.rssi = rssi;
        this.macAddress = macAddress;
        this.networkName = networkName;
    }

    /** ScanResult.timestamp is microseconds since boot. */
    WifiDataPoint(ScanResult scanResult) {
        this(Utilities.transformTimestamp(scanResult.timestamp * 1000), scanResult.frequency, scanResult.level,
                scanResult.BSSID, scanResult.SSID);
    }

    @Override
    public String getCsvHeader() {
        return CsvSerializer.serialize("timestamp", "frequency", "rssi", "mac_address", "network_name");
    }

    @Override
    public String toCsvLine() {
        return CsvSerializer.serialize(timestampMicros, frequency, rssi, macAddress, networkName);
    }
}
