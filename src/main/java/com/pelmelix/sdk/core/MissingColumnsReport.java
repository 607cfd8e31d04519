package com.pelmelix.sdk.core;

import java.util.ArrayList;

/**
 * Per-table lists of missing column names, with a flag for whether each table's data was found at
 * all.
 */
public class MissingColumnsReport {
    public boolean checked;
    public ArrayList<String> missingGeneral = new ArrayList<String>();
    public ArrayList<String> missingBattery = new ArrayList<String>();
    public ArrayList<String> missingDeviceInfo = new ArrayList<String>();
    public ArrayList<String> missingDeviceStats = new ArrayList<String>();
    public ArrayList<String> missingLocation = new ArrayList<String>();
    public ArrayList<String> missingMnsi = new ArrayList<String>();
    public ArrayList<String> missingWifi = new ArrayList<String>();
    public ArrayList<String> missingNoSignal = new ArrayList<String>();
    public boolean hasBattery;
    public boolean hasDeviceInfo;
    public boolean hasDeviceStats;
    public boolean hasLocation;
    public boolean hasMnsi;
    public boolean hasWifi;
    public boolean hasNoSignal;

    /**
     * All flags start false, so a new report is incomplete until each one is set.
     */
    public MissingColumnsReport() {
        hasBattery = false;
        hasDeviceInfo = false;
        hasDeviceStats = false;
        hasLocation = false;
        hasMnsi = false;
        hasWifi = false;
        hasNoSignal = false;
    }

    /**
     * Complete only when checked is set, every missing list is empty and every has flag is true.
     * Any single gap makes it incomplete.
     */
    public boolean isComplete() {
        if (!checked) { return false; }

        if (missingGeneral.size() != 0) { return false; }
        if (missingBattery.size() !=0) { return false; }
        if (missingDeviceInfo.size() !=0) { return false; }
        if (missingDeviceStats.size() !=0) { return false; }
        if (missingLocation.size() !=0) { return false; }
        if (missingMnsi.size() !=0) { return false; }
        if (missingWifi.size() !=0) { return false; }
        if (missingNoSignal.size() !=0) { return false; }

        if (!hasBattery) { return false; }
        if (!hasDeviceInfo) { return false; }
        if (!hasDeviceStats) { return false; }
        if (!hasLocation) { return false; }
        if (!hasMnsi) { return false; }
        if (!hasWifi) { return false; }
        if (!hasNoSignal) { return false; }

        return true;
    }

    @Override
    public String toString() {
        return "Battery Missing Columns: " + missingBattery +
                System.getProperty("line.separator") +
                "Device Info Missing Columns: " +
                missingDeviceInfo +
                System.getProperty("line.separator") +
                "Device Stats Missing Columns: " +
                missingDeviceStats +
                System.getProperty("line.separator") +
                "Location Missing Columns: " +
                missingLocation +
                System.getProperty("line.separator") +
                "MNSI Missing Columns: " +
                missingMnsi +
                System.getProperty("line.separator") +
                "Wifi Info Missing Columns: " +
        missingWifi +
        System.getProperty("line.separator") +
                "No Signal Missing Columns: " +
                missingNoSignal;
    }

}
