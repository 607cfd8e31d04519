/*
 * Captures one cell's identity as a flat record of nullable fields, stamped with the wall-clock
 * time of construction. Each constructor reads one radio technology's identity object (CDMA, GSM,
 * LTE, WCDMA or NR) or a legacy CellLocation. It fills only that technology's fields and leaves
 * the rest null. Fields that newer platform versions expose are read only when
 * Build.VERSION.SDK_INT reaches that level. CDMA coordinates arrive in quarter arc-seconds and are
 * converted to decimal degrees, with Integer.MAX_VALUE treated as absent.
 */
package com.pelmelix.sdk.core;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

public class CellTowerInfo {

    // Cell info
    public Long timestamp;
    /**
     * Set only by the CDMA paths; latitude and longitude stay null when the platform reports
     * Integer.MAX_VALUE.
     */
    public Integer baseStationId = null;
    public Double latitude = null;
    public Double longitude = null;
    public Integer networkId = null;
    public Integer systemId = null;

    // Cell id and location area code
    public Integer cid = null;
    public Integer lac = null;

    // GSM specific info. Added in API Level 24
    public Integer arfcn = null;
    public Integer bsic = null;

    // LTE specific info. Bandwidth added at API Level 28
    public Integer earfcn = null;
    public Integer lteCi = null;
    public Integer ltePci = null;
    public Integer lteTac = null;
    public Integer bandwidth = null;

    // WCDMA specific info. UARFCN at API Level 24
    public Integer psc = null;
    public Integer uarfcn = null;

    // 5g NR specific info. API Level 29
    public Long nci = null;
    public Integer nrarfcn = null;
    public Integer nrPci = null;
    public Integer nrTac = null;

    /**
     * Leaves every field null, including timestamp, which each of the other constructors sets.
     */
    public CellTowerInfo() {
    }

    // Base Station data from CDMA phones using Cell Identity (API 17)

    @TargetApi(17)
    public CellTowerInfo(CellIdentityCdma cellIdentity) {
        timestamp = System.currentTimeMillis();
        baseStationId = cellIdentity.getBasestationId();
        // Integer.MAX_VALUE marks an unknown coordinate, so the field stays null; otherwise 14400
        // quarter-seconds make one degree, e.g. 518400 becomes 36.0.
        if (cellIdentity.getLatitude() != Integer.MAX_VALUE) {
            // Precision = 0.25 seconds
            latitude = cellIdentity.getLatitude() / 14400.0;
        }
        if (cellIdentity.getLongitude() != Integer.MAX_VALUE) {
            // Precision = 0.25 seconds
            longitude = cellIdentity.getLongitude() / 14400.0;
        }
        networkId = cellIdentity.getNetworkId();
        systemId = cellIdentity.getSystemId();
    }

    // Base Station data from a CDMA or GSM cell location

    public CellTowerInfo(CellLocation location) {
        timestamp = System.currentTimeMillis();
        // Only these two subclasses are recognised; any other CellLocation, or null, fails both
        // checks and leaves just the timestamp set.
        if (location instanceof CdmaCellLocation) {
            readCdmaLocation(location);
        } else if (location instanceof GsmCellLocation) {
            readGsmLocation(location);
        }
    }

    // GSM data using cell identity (API Level 17)
    @TargetApi(17)
    public CellTowerInfo(CellIdentityGsm cellIdentity) {
        timestamp = System.currentTimeMillis();
        cid = cellIdentity.getCid();
        lac = cellIdentity.getLac();

        // The ARFCN and BSIC getters exist only from API 24 (N), so on older devices these fields
        // stay null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            arfcn = cellIdentity.getArfcn();
            bsic = cellIdentity.getBsic();
        }
    }

    // LTE data using CellIdentity (API Level 17)
    @TargetApi(17)
    public CellTowerInfo(CellIdentityLte cellIdentity) {
        timestamp = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            earfcn = cellIdentity.getEarfcn();
        }
        lteCi = cellIdentity.getCi();
        ltePci = cellIdentity.getPci();
        lteTac = cellIdentity.getTac();
        // cid and lac repeat the LTE cell identity and tracking area code, so code reading the
        // generic pair also gets values for LTE cells.
        cid = cellIdentity.getCi();
        lac = cellIdentity.getTac();
        // Bandwidth is only readable from API 28 (P); below that it stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            bandwidth = cellIdentity.getBandwidth();
        }

    }

    // WCDMA data using CellIdentity (API Level 18)
    @TargetApi(18)
    public CellTowerInfo(CellIdentityWcdma cellIdentity) {
        timestamp = System.currentTimeMillis();
        cid = cellIdentity.getCid();
        lac = cellIdentity.getLac();
        psc = cellIdentity.getPsc();

        // UARFCN needs API 24, so on older devices only cid, lac and psc are filled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uarfcn = cellIdentity.getUarfcn();
        }
    }

    // 5G NR data using CellIdentity (API Level 29)
    @TargetApi(Build.VERSION_CODES.Q)
    public CellTowerInfo(CellIdentityNr cellIdentity) {
        timestamp = System.currentTimeMillis();
        // Kept as a Long because getNci returns a long, unlike the int identities of the other
        // technologies.
        nci = cellIdentity.getNci();
        nrarfcn = cellIdentity.getNrarfcn();
        nrPci = cellIdentity.getPci();
        nrTac = cellIdentity.getTac();
    }

    /**
     * Public, so an existing instance can be refilled; a location that is not a CdmaCellLocation
     * prints the stack trace and returns with every field unchanged.
     */
    public final void readCdmaLocation(CellLocation location) {
        CdmaCellLocation cdmaLocation;
        try {
            cdmaLocation = (CdmaCellLocation) location;
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            return;
        }
        baseStationId = cdmaLocation.getBaseStationId();
        // An unknown coordinate explicitly sets the field to null, overwriting any value left by
        // an earlier call on the same instance.
        if (cdmaLocation.getBaseStationLongitude() == Integer.MAX_VALUE) {
            longitude = null;
        } else {
            // Precision = 0.25 seconds
            longitude = cdmaLocation.getBaseStationLongitude() / 14400.0;
        }
        if (cdmaLocation.getBaseStationLatitude() == Integer.MAX_VALUE) {
            latitude = null;
        } else {
            // Precision = 0.25 seconds
            latitude = cdmaLocation.getBaseStationLatitude() / 14400.0;
        }
        networkId = cdmaLocation.getNetworkId();
        systemId = cdmaLocation.getSystemId();

    }

    /**
     * Same cast guard as the CDMA reader: a non-GSM location returns early and leaves cid and lac
     * as they were.
     */
    public final void readGsmLocation(CellLocation location) {
        GsmCellLocation gsmLocation;
        try {
            gsmLocation = (GsmCellLocation) location;
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            return;
        }
        cid = gsmLocation.getCid();
        lac = gsmLocation.getLac();
    }

    @Override
    public String toString() {
        // Prints the timestamp, the shared identity and location fields and then the NR fields,
        // space-separated in fixed order; unset values appear as null.
        return "CellTowerInfo: " + timestamp + " " + cid + " " + lac + " " + networkId + " " +
                systemId + " " + baseStationId + " " + latitude + " " + longitude + " " + nci + " " +
                nrarfcn + " " + nrPci + " " + nrTac;
    }
}
