package id.unify.sdk.sensors.datapoints;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import id.unify.sdk.common.CsvSerializer;
import id.unify.sdk.common.Utilities;

import java.util.List;

/** One Bluetooth LE advertisement seen by a scan. */
public class BluetoothLe extends DataPoint {
    public final String address;
    public final String name;
    public final int rssi;
    public final String servicesUuid;
    public final Integer advertiseFlags;
    public final Integer txPowerLevel;

    public BluetoothLe(long timestampMicros, String address, String name, int rssi, String servicesUuid,
                       Integer advertiseFlags, Integer txPowerLevel) {
        super(timestampMicros);
        this.address = address;
        this.name = name;
        this.rssi = rssi;
        this.servicesUuid = servicesUuid;
        this.advertiseFlags = advertiseFlags;
        this.txPowerLevel = txPowerLevel;
    }

    public BluetoothLe(ScanResult result) {
        this(Utilities.transformTimestamp(result.getTimestampNanos()), result.getDevice().getAddress(),
                result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null,
                result.getRssi(), uuids(result.getScanRecord()),
                result.getScanRecord() != null ? result.getScanRecord().getAdvertiseFlags() : null,
                result.getScanRecord() != null && result.getScanRecord().getTxPowerLevel() != Integer.MIN_VALUE
                        ? result.getScanRecord().getTxPowerLevel() : null);
    }

    private static String uuids(ScanRecord record) {
        List<ParcelUuid> uuids = record == null ? null : record.getServiceUuids();
        if (uuids == null) {
            return null;
        }
        StringBuilder joined = new StringBuilder();
        for (ParcelUuid uuid : uuids) {
            joined.append(joined.length() == 0 ? "" : " ").append(uuid);
        }
        return joined.toString();
    }

    @Override
    public String getCsvHeader() {
        return CsvSerializer.serialize("timestamp", "address", "name", "rssi", "services_uuid",
                "advertise_flags", "tx_power_level");
    }

    @Override
    public String toCsvLine() {
        return CsvSerializer.serialize(timestampMicros, address, name, rssi, servicesUuid, advertiseFlags, txPowerLevel);
    }
}
