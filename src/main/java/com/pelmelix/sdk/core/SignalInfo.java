package com.pelmelix.sdk.core;

/**
 * The device's battery state as last reported to the listeners: the charge and drain estimates
 * (minutes per percent, over the last 30 days), the current rate, level, the time per level
 * change, the charging status, the plug type, temperature and voltage.
 */
public class SignalInfo {
    public double latitude;
    public double drift;
    public double accuracy;
    public int level = -1;
    public double altitude;
    public int signalStrength = -1;
    public int cellId = -1;
    public int temperature;
    public int voltage;

    public void setAll(double latitude, double drift, double accuracy, int level, double altitude,
                       int signalStrength, int cellId, int temperature, int voltage) {
        this.latitude = latitude;
        this.drift = drift;
        this.accuracy = accuracy;
        this.level = level;
        this.altitude = altitude;
        this.signalStrength = signalStrength;
        this.cellId = cellId;
        this.temperature = temperature;
        this.voltage = voltage;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getDrift() {
        return drift;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public int getLevel() {
        return level;
    }

    public double getAltitude() {
        return altitude;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public int getCellId() {
        return cellId;
    }
}
