/*
 * Holds one measurement with its source, network position and timing, and defines equality and
 * hashing over a fixed subset of its fields so records can be compared and used as hash keys.
 * count, errorCount, recordType and data take no part, so records that differ only in those are
 * equal.
 */
package com.pelmelix.sdk.core;

public class MeasurementRecord {
    public double value;
    public String provider;
    public int count = 1;
    public int errorCount = 0;
    public String label = "";
    public String carrier = "";
    public double accuracy = -1;
    public long timestamp = -1;
    public int cellId = -1;
    public int networkType;
    public int subscriptionId;
    public int recordType;
    /** The device id stored with the SDK's settings row; null when the database lost it. */
    public String data;

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MeasurementRecord)) {
            return false;
        }

        MeasurementRecord record = (MeasurementRecord) obj;
        // Doubles compare with !=, so 0.0 and -0.0 count as equal here; hashDouble folds -0.0 to
        // 0.0 so both values also hash alike.
        if(this.value != record.value) return false;
        if(this.accuracy != record.accuracy) return false;
        if(this.timestamp != record.timestamp) return false;
        if(this.cellId != record.cellId) return false;
        if(this.networkType != record.networkType) return false;
        if(this.subscriptionId != record.subscriptionId) return false;
        // Text fields compare ignoring case. hashIgnoreCase maps each character through upper case
        // and then lower case, so "LTE" and "lte" give the same hash.
        if(this.provider.compareToIgnoreCase(record.provider) != 0) return false;
        if(this.label.compareToIgnoreCase(record.label) != 0) return false;
        if(this.carrier.compareToIgnoreCase(record.carrier) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int h = hashDouble(value);
        h = 31 * h + hashDouble(accuracy);
        // Folds the 64-bit timestamp to 32 bits the same way Long.hashCode does; the default -1
        // gives 0.
        h = 31 * h + (int) (timestamp ^ (timestamp >>> 32));
        h = 31 * h + cellId;
        h = 31 * h + networkType;
        h = 31 * h + subscriptionId;
        h = 31 * h + hashIgnoreCase(provider);
        h = 31 * h + hashIgnoreCase(label);
        h = 31 * h + hashIgnoreCase(carrier);
        return h;
    }

    private static int hashDouble(double d) {
        long bits = Double.doubleToLongBits(d == 0.0 ? 0.0 : d);
        return (int) (bits ^ (bits >>> 32));
    }

    private static int hashIgnoreCase(String s) {
        if (s == null) return 0;
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }
}
