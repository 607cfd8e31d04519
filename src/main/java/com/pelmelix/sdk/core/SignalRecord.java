package com.pelmelix.sdk.core;

import android.content.ContentValues;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;

import java.util.Objects;

/**
 * One mobile network signal sample (MNSI) of one SIM: the serving cell (towerInfo), its signal
 * readings, the network and SIM operator, the network types and where and when it was taken.
 * Stored as one row of the cell signal table, whose column names {@link #toContentValues} uses.
 */
public class SignalRecord {
    public long id = -1;
    public long timestamp = System.currentTimeMillis();
    public String clockTime;
    public Integer timeZoneOffset;
    public int subscriberId;
    public Integer isDefault;
    public String phoneType;

    /** TelephonyManager network type codes; 0 (unknown) until set from the TelephonyManager. */
    public Integer networkTypeValue = 0;
    public Integer dataNetworkType;
    public Integer voiceNetworkType;
    /** Radio of the cell this record's signal was read from ("lte", "gsm", ...), if known. */
    public String signalType;
    public int signalLevel;

    public CellTowerInfo towerInfo;
    public CellTowerInfo nrTowerInfo;

    public Long locationTime;
    public Double latitude;
    public Double longitude;
    public Float accuracy;
    public String provider;
    public String locationSource;
    public Boolean gpsEnabled;

    public String networkOperatorName;
    public String networkCountryIso;
    public Integer networkMcc;
    public Integer networkMnc;
    public String simOperatorName;
    public String simCountryIso;
    public Integer simMcc;
    public Integer simMnc;
    public Integer configMcc;
    public Integer configMnc;
    public Boolean roaming;
    public Boolean nrAvailable;
    public Boolean usingCarrierAggregation;
    public Boolean nrActive;
    public Integer overrideNetworkType;

    public Integer dbm;
    public Integer asuLevel;
    public Integer bitErrorRate;
    public int signalStrength = Integer.MAX_VALUE;
    public Integer cid;
    public Integer lac;
    public Integer psc;
    public int pci;
    public int tac;
    public Integer earfcn;
    public Integer timingAdvance;

    public Integer lteSignalStrength;
    public Integer lteRssnr;
    public Integer lteRsrp;
    public Integer lteRsrq;
    public Integer lteCqi;
    public Integer lteDbm;
    public Integer lteAsuLevel;
    public Integer cdmaDbm;
    public Integer cdmaAsuLevel;
    public Integer cdmaEcio;
    public Integer evdoDbm;
    public Integer evdoAsuLevel;
    public Integer evdoEcio;
    public Integer evdoSnr;
    public Integer gsmDbm;
    public Integer gsmAsuLevel;
    public Integer gsmBitErrorRate;
    public Integer tdScdmaDbm;
    public Integer tdScdmaAsuLevel;
    public Integer wcdmaDbm;
    public Integer wcdmaAsuLevel;
    public Integer nrDbm;
    public Integer nrAsuLevel;
    public Integer nrLevel;
    public Integer nrCsiRsrp;
    public Integer nrCsiRsrq;
    public Integer nrCsiSinr;
    public Integer nrSsRsrp;
    public Integer nrSsRsrq;
    public Integer nrSsSinr;

    public Integer signalDbmLegacy;
    public Integer signalLevelLegacy;
    public Integer signalRsrqLegacy;

    /** Bytes sent and received on mobile data from this sample to the next one of the data SIM. */
    public Long dataTx;
    public Long dataRx;

    public SignalRecord() {
    }

    public SignalRecord(CellIdentityGsm identity, CellSignalStrengthGsm strength) {
        towerInfo = new CellTowerInfo(identity);
        signalType = "gsm";
        gsmDbm = strength.getDbm();
        gsmAsuLevel = strength.getAsuLevel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            gsmBitErrorRate = strength.getBitErrorRate();
        }
        cid = identity.getCid();
        lac = identity.getLac();
        setStrength(strength.getDbm(), strength.getAsuLevel(), strength.getLevel());
    }

    public SignalRecord(CellIdentityCdma identity, CellSignalStrengthCdma strength) {
        towerInfo = new CellTowerInfo(identity);
        signalType = "cdma";
        cdmaDbm = strength.getCdmaDbm();
        cdmaEcio = strength.getCdmaEcio();
        evdoDbm = strength.getEvdoDbm();
        evdoEcio = strength.getEvdoEcio();
        evdoSnr = strength.getEvdoSnr();
        cdmaAsuLevel = strength.getAsuLevel();
        setStrength(strength.getDbm(), strength.getAsuLevel(), strength.getLevel());
    }

    public SignalRecord(CellIdentityLte identity, CellSignalStrengthLte strength) {
        towerInfo = new CellTowerInfo(identity);
        signalType = "lte";
        lteRsrp = strength.getRsrp();
        lteRsrq = strength.getRsrq();
        lteRssnr = strength.getRssnr();
        lteCqi = strength.getCqi();
        lteDbm = strength.getDbm();
        lteAsuLevel = strength.getAsuLevel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            lteSignalStrength = strength.getRssi();
        }
        timingAdvance = strength.getTimingAdvance();
        cid = identity.getCi();
        pci = identity.getPci();
        tac = identity.getTac();
        int channel = identity.getEarfcn();
        if (channel != Integer.MAX_VALUE) {
            earfcn = channel;
        }
        setStrength(strength.getDbm(), strength.getAsuLevel(), strength.getLevel());
    }

    public SignalRecord(CellIdentityWcdma identity, CellSignalStrengthWcdma strength) {
        towerInfo = new CellTowerInfo(identity);
        signalType = "umts";
        wcdmaDbm = strength.getDbm();
        wcdmaAsuLevel = strength.getAsuLevel();
        cid = identity.getCid();
        lac = identity.getLac();
        psc = identity.getPsc();
        setStrength(strength.getDbm(), strength.getAsuLevel(), strength.getLevel());
    }

    public SignalRecord(CellIdentityNr identity, CellSignalStrengthNr strength) {
        towerInfo = new CellTowerInfo(identity);
        signalType = "nr";
        nrDbm = strength.getDbm();
        nrAsuLevel = strength.getAsuLevel();
        nrLevel = strength.getLevel();
        nrCsiRsrp = strength.getCsiRsrp();
        nrCsiRsrq = strength.getCsiRsrq();
        nrCsiSinr = strength.getCsiSinr();
        nrSsRsrp = strength.getSsRsrp();
        nrSsRsrq = strength.getSsRsrq();
        nrSsSinr = strength.getSsSinr();
        pci = identity.getPci();
        tac = identity.getTac();
        setStrength(strength.getDbm(), strength.getAsuLevel(), strength.getLevel());
    }

    public final void setStrength(int dbm, int asu, int level) {
        this.dbm = dbm;
        this.asuLevel = asu;
        this.signalStrength = dbm;
        this.signalLevel = level;
    }

    /** Signal level 0 (none) to 4 (great) of the serving cell. */
    public int getSignalLevel() {
        return signalLevel;
    }

    public Integer getEarfcn() {
        return earfcn;
    }

    public void setEarfcn(int earfcn) {
        this.earfcn = earfcn;
        if (towerInfo != null) {
            towerInfo.earfcn = earfcn;
        }
    }

    public void setNetworkType(int type) {
        networkTypeValue = type;
    }

    public void setDataNetworkType(int type) {
        dataNetworkType = type;
    }

    public void setVoiceNetworkType(int type) {
        voiceNetworkType = type;
    }

    /** Name of the network type the TelephonyManager reports, e.g. "lte", "hspa", "nr". */
    public String getNetworkType() {
        int type = networkTypeValue != null ? networkTypeValue : TelephonyManager.NETWORK_TYPE_UNKNOWN;
        if (type == TelephonyManager.NETWORK_TYPE_UNKNOWN && dataNetworkType != null) {
            type = dataNetworkType;
        }
        if (type == TelephonyManager.NETWORK_TYPE_UNKNOWN && signalType != null) {
            return signalType;
        }
        return networkTypeName(type);
    }

    /** Name of the radio the signal was read from, or the network type when that is unknown. */
    public String getSignalNetworkType() {
        return signalType != null ? signalType : getNetworkType();
    }

    public static String networkTypeName(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS: return "gprs";
            case TelephonyManager.NETWORK_TYPE_EDGE: return "edge";
            case TelephonyManager.NETWORK_TYPE_UMTS: return "umts";
            case TelephonyManager.NETWORK_TYPE_CDMA: return "cdma";
            case TelephonyManager.NETWORK_TYPE_EVDO_0: return "evdo_o";
            case TelephonyManager.NETWORK_TYPE_EVDO_A: return "evdo_a";
            case TelephonyManager.NETWORK_TYPE_1xRTT: return "1xrtt";
            case TelephonyManager.NETWORK_TYPE_HSDPA: return "hsdpa";
            case TelephonyManager.NETWORK_TYPE_HSUPA: return "hsupa";
            case TelephonyManager.NETWORK_TYPE_HSPA: return "hspa";
            case TelephonyManager.NETWORK_TYPE_IDEN: return "iden";
            case TelephonyManager.NETWORK_TYPE_EVDO_B: return "evdo_b";
            case TelephonyManager.NETWORK_TYPE_LTE: return "lte";
            case TelephonyManager.NETWORK_TYPE_EHRPD: return "ehrpd";
            case TelephonyManager.NETWORK_TYPE_HSPAP: return "hspap";
            case TelephonyManager.NETWORK_TYPE_GSM: return "gsm";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA: return "td_scdma";
            case TelephonyManager.NETWORK_TYPE_IWLAN: return "iwlan";
            case TelephonyManager.NETWORK_TYPE_NR: return "nr";
            default: return "unknown";
        }
    }

    public static String phoneTypeName(int phoneType) {
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_GSM: return "GSM";
            case TelephonyManager.PHONE_TYPE_CDMA: return "CDMA";
            case TelephonyManager.PHONE_TYPE_SIP: return "SIP";
            default: return "NONE";
        }
    }

    /**
     * Same serving cell, network type and signal reading as the other record.
     */
    public boolean isSameAs(SignalRecord other) {
        if (other == null) {
            return false;
        }
        return Objects.equals(getNetworkType(), other.getNetworkType())
                && Objects.equals(dbm, other.dbm)
                && Objects.equals(cid, other.cid)
                && Objects.equals(lac, other.lac)
                && pci == other.pci
                && tac == other.tac
                && Objects.equals(towerInfo == null ? null : towerInfo.nci, other.towerInfo == null ? null : other.towerInfo.nci);
    }

    /** The row of the cell signal table (DatabaseColumns.cellColumns) holding this record. */
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put("transmitted", 0);
        v.put("timeStamp", timestamp);
        v.put("timeZone", timeZoneOffset);
        v.put("phoneType", phoneType);
        v.put("networkTypeString", getNetworkType());
        if (towerInfo != null) {
            v.put("baseStationId", towerInfo.baseStationId);
            v.put("baseStationLatitude", towerInfo.latitude);
            v.put("baseStationLongitude", towerInfo.longitude);
            v.put("networkId", towerInfo.networkId);
            v.put("systemId", towerInfo.systemId);
            v.put("cellTowerInfoTimeStamp", towerInfo.timestamp);
            v.put("lteCi", towerInfo.lteCi);
            v.put("ltePci", towerInfo.ltePci);
            v.put("lteTac", towerInfo.lteTac);
            v.put("gsmArfcn", towerInfo.arfcn);
            v.put("gsmBsic", towerInfo.bsic);
            v.put("lteEarfcn", towerInfo.earfcn);
            v.put("wcdmaUarfcn", towerInfo.uarfcn);
            v.put("nrNci", towerInfo.nci);
            v.put("nrArfcn", towerInfo.nrarfcn);
            v.put("nrPci", towerInfo.nrPci);
            v.put("nrTac", towerInfo.nrTac);
        }
        if (nrTowerInfo != null) {
            v.put("secondaryCellNrNci", nrTowerInfo.nci);
        }
        v.put("cid", cid);
        v.put("lac", lac);
        v.put("dbm", dbm);
        v.put("asu", asuLevel);
        v.put("bitErrorRate", bitErrorRate);
        v.put("locationTimeStamp", locationTime);
        v.put("locationProvider", provider);
        v.put("latitude", latitude);
        v.put("longitude", longitude);
        v.put("accuracy", accuracy);
        v.put("networkOperatorName", networkOperatorName);
        v.put("networkCountryIso", networkCountryIso);
        v.put("networkMnc", networkMnc);
        v.put("networkMcc", networkMcc);
        v.put("simOperatorName", simOperatorName);
        v.put("simCountryIso", simCountryIso);
        v.put("simMnc", simMnc);
        v.put("simMcc", simMcc);
        v.put("resourcesMnc", configMnc);
        v.put("resourcesMcc", configMcc);
        v.put("lteSignalStrength", lteSignalStrength);
        v.put("lteRsrp", lteRsrp);
        v.put("lteRsrq", lteRsrq);
        v.put("lteRssnr", lteRssnr);
        v.put("lteCqi", lteCqi);
        v.put("lteDbm", lteDbm);
        v.put("lteAsu", lteAsuLevel);
        v.put("cdmaDbm", cdmaDbm);
        v.put("cdmaAsu", cdmaAsuLevel);
        v.put("cdmaEcio", cdmaEcio);
        v.put("evdoDbm", evdoDbm);
        v.put("evdoAsu", evdoAsuLevel);
        v.put("evdoEcio", evdoEcio);
        v.put("evdoSnr", evdoSnr);
        v.put("gsmDbm", gsmDbm);
        v.put("gsmAsu", gsmAsuLevel);
        v.put("gsmBitError", gsmBitErrorRate);
        v.put("tdscdmaDbm", tdScdmaDbm);
        v.put("tdscdmaAsu", tdScdmaAsuLevel);
        v.put("gpsAvailable", gpsEnabled);
        v.put("wcdmaDbm", wcdmaDbm);
        v.put("wcdmaAsu", wcdmaAsuLevel);
        v.put("wcdmaPsc", psc);
        v.put("roaming", roaming);
        v.put("networkType", networkTypeValue);
        v.put("dataNetworkType", dataNetworkType);
        v.put("voiceNetworkType", voiceNetworkType);
        v.put("lteTimingAdvance", timingAdvance);
        v.put("dataRX", dataRx);
        v.put("dataTX", dataTx);
        v.put("nrAsuLevel", nrAsuLevel);
        v.put("nrCsiRsrp", nrCsiRsrp);
        v.put("nrCsiRsrq", nrCsiRsrq);
        v.put("nrCsiSinr", nrCsiSinr);
        v.put("nrDbm", nrDbm);
        v.put("nrLevel", nrLevel);
        v.put("nrSsRsrp", nrSsRsrp);
        v.put("nrSsRsrq", nrSsRsrq);
        v.put("nrSsSinr", nrSsSinr);
        v.put("isUsingCarrierAggregation", usingCarrierAggregation);
        v.put("is5gConnected", nrActive);
        v.put("overrideNetworkType", overrideNetworkType);
        v.put("simslot", subscriberId);
        v.put("isDataDefaultSim", isDefault);
        return v;
    }

    @Override
    public String toString() {
        return "SignalRecord{id=" + id + ", sub=" + subscriberId + ", time=" + timestamp
                + ", type=" + getNetworkType() + ", signal=" + getSignalNetworkType()
                + ", dbm=" + dbm + ", level=" + signalLevel + ", cell=" + towerInfo
                + ", location=" + latitude + "," + longitude + " @" + locationTime + "}";
    }
}
