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

    /**
     * Records are equal when value, accuracy, timestamp, cellId, networkType and subscriptionId
     * match exactly and provider, label and carrier match ignoring case. count, errorCount and
     * recordType are not compared. A NaN value makes a record unequal to any other instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MeasurementRecord)) {
            return false;
        }

        MeasurementRecord record = (MeasurementRecord) obj;
        if(this.value != record.value) return false;
        if(this.accuracy != record.accuracy) return false;
        if(this.timestamp != record.timestamp) return false;
        if(this.cellId != record.cellId) return false;
        if(this.networkType != record.networkType) return false;
        if(this.subscriptionId != record.subscriptionId) return false;
        // provider has no default, so a null provider on either record throws
        // NullPointerException.
        if(this.provider.compareToIgnoreCase(record.provider) != 0) return false;
        if(this.label.compareToIgnoreCase(record.label) != 0) return false;
        if(this.carrier.compareToIgnoreCase(record.carrier) != 0) return false;

        return true;
    }
}
