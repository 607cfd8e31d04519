package com.pelmelix.sdk.messages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * One mobile network signal sample (a row of mobile_signal_info_tbl, same field names).
 * Protocol buffer message of the SDK's server API, encoded by Wire from the annotated fields.
 */
public final class MobileNetworkSignalInfoMessage extends Message<MobileNetworkSignalInfoMessage, MobileNetworkSignalInfoMessage.Builder> {
    public static final ProtoAdapter<MobileNetworkSignalInfoMessage> ADAPTER = ProtoAdapter.newMessageAdapter(MobileNetworkSignalInfoMessage.class);

    private static final long serialVersionUID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long timeStamp;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer timeZone;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String phoneType;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String networkTypeString;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer baseStationId;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE")
    public final Double baseStationLatitude;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE")
    public final Double baseStationLongitude;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer networkId;

    @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer systemId;

    @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer cid;

    @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer lac;

    @WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long cellTowerInfoTimeStamp;

    @WireField(tag = 13, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer dbm;

    @WireField(tag = 14, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer asu;

    @WireField(tag = 15, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ecio;

    @WireField(tag = 16, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer rsrp;

    @WireField(tag = 17, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer rsrq;

    @WireField(tag = 18, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer bitErrorRate;

    @WireField(tag = 19, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer wcdmaBitErrorRate;

    @WireField(tag = 20, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long locationTimeStamp;

    @WireField(tag = 21, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String locationProvider;

    @WireField(tag = 22, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE")
    public final Double latitude;

    @WireField(tag = 23, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE")
    public final Double longitude;

    @WireField(tag = 24, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE")
    public final Double accuracy;

    @WireField(tag = 25, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String networkOperatorName;

    @WireField(tag = 26, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String networkCountryIso;

    @WireField(tag = 27, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer networkMnc;

    @WireField(tag = 28, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer networkMcc;

    @WireField(tag = 29, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String simOperatorName;

    @WireField(tag = 30, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String simCountryIso;

    @WireField(tag = 31, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer simMnc;

    @WireField(tag = 32, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer simMcc;

    @WireField(tag = 33, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer resourcesMnc;

    @WireField(tag = 34, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer resourcesMcc;

    @WireField(tag = 35, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer registered;

    @WireField(tag = 36, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer lteSignalStrength;

    @WireField(tag = 37, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer lteRsrp;

    @WireField(tag = 38, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer lteRsrq;

    @WireField(tag = 39, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer lteRssnr;

    @WireField(tag = 40, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer lteCqi;

    @WireField(tag = 41, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer lteDbm;

    @WireField(tag = 42, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer lteAsu;

    @WireField(tag = 43, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer cdmaDbm;

    @WireField(tag = 44, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer cdmaAsu;

    @WireField(tag = 45, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer cdmaEcio;

    @WireField(tag = 46, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer evdoDbm;

    @WireField(tag = 47, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer evdoAsu;

    @WireField(tag = 48, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer evdoEcio;

    @WireField(tag = 49, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer evdoSnr;

    @WireField(tag = 50, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer gsmDbm;

    @WireField(tag = 51, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer gsmAsu;

    @WireField(tag = 52, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer gsmBitError;

    @WireField(tag = 53, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer tdscdmaDbm;

    @WireField(tag = 54, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer tdscdmaAsu;

    @WireField(tag = 55, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer gpsAvailable;

    @WireField(tag = 56, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer lteCi;

    @WireField(tag = 57, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ltePci;

    @WireField(tag = 58, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer lteTac;

    @WireField(tag = 59, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer wcdmaDbm;

    @WireField(tag = 60, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer wcdmaAsu;

    @WireField(tag = 61, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer wcdmaCid;

    @WireField(tag = 62, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer wcdmaLac;

    @WireField(tag = 63, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer wcdmaPsc;

    @WireField(tag = 64, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer roaming;

    @WireField(tag = 65, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer networkType;

    @WireField(tag = 66, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer dataNetworkType;

    @WireField(tag = 67, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer voiceNetworkType;

    @WireField(tag = 68, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer gsmArfcn;

    @WireField(tag = 69, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer gsmBsic;

    @WireField(tag = 70, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer lteEarfcn;

    @WireField(tag = 71, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer lteTimingAdvance;

    @WireField(tag = 72, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer wcdmaUarfcn;

    @WireField(tag = 73, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long dataRX;

    @WireField(tag = 74, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long dataTX;

    @WireField(tag = 75, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer indoorOutdoorWeight;

    @WireField(tag = 76, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long nrNci;

    @WireField(tag = 77, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer nrArfcn;

    @WireField(tag = 78, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer nrPci;

    @WireField(tag = 79, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer nrTac;

    @WireField(tag = 80, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer nrAsuLevel;

    @WireField(tag = 81, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer nrCsiRsrp;

    @WireField(tag = 82, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer nrCsiRsrq;

    @WireField(tag = 83, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer nrCsiSinr;

    @WireField(tag = 84, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer nrDbm;

    @WireField(tag = 85, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer nrLevel;

    @WireField(tag = 86, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer nrSsRsrp;

    @WireField(tag = 87, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer nrSsRsrq;

    @WireField(tag = 88, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer nrSsSinr;

    @WireField(tag = 89, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer isUsingCarrierAggregation;

    @WireField(tag = 90, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long secondaryCellNrNci;

    @WireField(tag = 91, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer is5gConnected;

    @WireField(tag = 92, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer overrideNetworkType;

    @WireField(tag = 93, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer simslot;

    @WireField(tag = 94, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer isPrimaryConnection;

    @WireField(tag = 95, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer isDataDefaultSim;

    public MobileNetworkSignalInfoMessage(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.timeStamp = builder.timeStamp;
        this.timeZone = builder.timeZone;
        this.phoneType = builder.phoneType;
        this.networkTypeString = builder.networkTypeString;
        this.baseStationId = builder.baseStationId;
        this.baseStationLatitude = builder.baseStationLatitude;
        this.baseStationLongitude = builder.baseStationLongitude;
        this.networkId = builder.networkId;
        this.systemId = builder.systemId;
        this.cid = builder.cid;
        this.lac = builder.lac;
        this.cellTowerInfoTimeStamp = builder.cellTowerInfoTimeStamp;
        this.dbm = builder.dbm;
        this.asu = builder.asu;
        this.ecio = builder.ecio;
        this.rsrp = builder.rsrp;
        this.rsrq = builder.rsrq;
        this.bitErrorRate = builder.bitErrorRate;
        this.wcdmaBitErrorRate = builder.wcdmaBitErrorRate;
        this.locationTimeStamp = builder.locationTimeStamp;
        this.locationProvider = builder.locationProvider;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.accuracy = builder.accuracy;
        this.networkOperatorName = builder.networkOperatorName;
        this.networkCountryIso = builder.networkCountryIso;
        this.networkMnc = builder.networkMnc;
        this.networkMcc = builder.networkMcc;
        this.simOperatorName = builder.simOperatorName;
        this.simCountryIso = builder.simCountryIso;
        this.simMnc = builder.simMnc;
        this.simMcc = builder.simMcc;
        this.resourcesMnc = builder.resourcesMnc;
        this.resourcesMcc = builder.resourcesMcc;
        this.registered = builder.registered;
        this.lteSignalStrength = builder.lteSignalStrength;
        this.lteRsrp = builder.lteRsrp;
        this.lteRsrq = builder.lteRsrq;
        this.lteRssnr = builder.lteRssnr;
        this.lteCqi = builder.lteCqi;
        this.lteDbm = builder.lteDbm;
        this.lteAsu = builder.lteAsu;
        this.cdmaDbm = builder.cdmaDbm;
        this.cdmaAsu = builder.cdmaAsu;
        this.cdmaEcio = builder.cdmaEcio;
        this.evdoDbm = builder.evdoDbm;
        this.evdoAsu = builder.evdoAsu;
        this.evdoEcio = builder.evdoEcio;
        this.evdoSnr = builder.evdoSnr;
        this.gsmDbm = builder.gsmDbm;
        this.gsmAsu = builder.gsmAsu;
        this.gsmBitError = builder.gsmBitError;
        this.tdscdmaDbm = builder.tdscdmaDbm;
        this.tdscdmaAsu = builder.tdscdmaAsu;
        this.gpsAvailable = builder.gpsAvailable;
        this.lteCi = builder.lteCi;
        this.ltePci = builder.ltePci;
        this.lteTac = builder.lteTac;
        this.wcdmaDbm = builder.wcdmaDbm;
        this.wcdmaAsu = builder.wcdmaAsu;
        this.wcdmaCid = builder.wcdmaCid;
        this.wcdmaLac = builder.wcdmaLac;
        this.wcdmaPsc = builder.wcdmaPsc;
        this.roaming = builder.roaming;
        this.networkType = builder.networkType;
        this.dataNetworkType = builder.dataNetworkType;
        this.voiceNetworkType = builder.voiceNetworkType;
        this.gsmArfcn = builder.gsmArfcn;
        this.gsmBsic = builder.gsmBsic;
        this.lteEarfcn = builder.lteEarfcn;
        this.lteTimingAdvance = builder.lteTimingAdvance;
        this.wcdmaUarfcn = builder.wcdmaUarfcn;
        this.dataRX = builder.dataRX;
        this.dataTX = builder.dataTX;
        this.indoorOutdoorWeight = builder.indoorOutdoorWeight;
        this.nrNci = builder.nrNci;
        this.nrArfcn = builder.nrArfcn;
        this.nrPci = builder.nrPci;
        this.nrTac = builder.nrTac;
        this.nrAsuLevel = builder.nrAsuLevel;
        this.nrCsiRsrp = builder.nrCsiRsrp;
        this.nrCsiRsrq = builder.nrCsiRsrq;
        this.nrCsiSinr = builder.nrCsiSinr;
        this.nrDbm = builder.nrDbm;
        this.nrLevel = builder.nrLevel;
        this.nrSsRsrp = builder.nrSsRsrp;
        this.nrSsRsrq = builder.nrSsRsrq;
        this.nrSsSinr = builder.nrSsSinr;
        this.isUsingCarrierAggregation = builder.isUsingCarrierAggregation;
        this.secondaryCellNrNci = builder.secondaryCellNrNci;
        this.is5gConnected = builder.is5gConnected;
        this.overrideNetworkType = builder.overrideNetworkType;
        this.simslot = builder.simslot;
        this.isPrimaryConnection = builder.isPrimaryConnection;
        this.isDataDefaultSim = builder.isDataDefaultSim;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.timeStamp = timeStamp;
        builder.timeZone = timeZone;
        builder.phoneType = phoneType;
        builder.networkTypeString = networkTypeString;
        builder.baseStationId = baseStationId;
        builder.baseStationLatitude = baseStationLatitude;
        builder.baseStationLongitude = baseStationLongitude;
        builder.networkId = networkId;
        builder.systemId = systemId;
        builder.cid = cid;
        builder.lac = lac;
        builder.cellTowerInfoTimeStamp = cellTowerInfoTimeStamp;
        builder.dbm = dbm;
        builder.asu = asu;
        builder.ecio = ecio;
        builder.rsrp = rsrp;
        builder.rsrq = rsrq;
        builder.bitErrorRate = bitErrorRate;
        builder.wcdmaBitErrorRate = wcdmaBitErrorRate;
        builder.locationTimeStamp = locationTimeStamp;
        builder.locationProvider = locationProvider;
        builder.latitude = latitude;
        builder.longitude = longitude;
        builder.accuracy = accuracy;
        builder.networkOperatorName = networkOperatorName;
        builder.networkCountryIso = networkCountryIso;
        builder.networkMnc = networkMnc;
        builder.networkMcc = networkMcc;
        builder.simOperatorName = simOperatorName;
        builder.simCountryIso = simCountryIso;
        builder.simMnc = simMnc;
        builder.simMcc = simMcc;
        builder.resourcesMnc = resourcesMnc;
        builder.resourcesMcc = resourcesMcc;
        builder.registered = registered;
        builder.lteSignalStrength = lteSignalStrength;
        builder.lteRsrp = lteRsrp;
        builder.lteRsrq = lteRsrq;
        builder.lteRssnr = lteRssnr;
        builder.lteCqi = lteCqi;
        builder.lteDbm = lteDbm;
        builder.lteAsu = lteAsu;
        builder.cdmaDbm = cdmaDbm;
        builder.cdmaAsu = cdmaAsu;
        builder.cdmaEcio = cdmaEcio;
        builder.evdoDbm = evdoDbm;
        builder.evdoAsu = evdoAsu;
        builder.evdoEcio = evdoEcio;
        builder.evdoSnr = evdoSnr;
        builder.gsmDbm = gsmDbm;
        builder.gsmAsu = gsmAsu;
        builder.gsmBitError = gsmBitError;
        builder.tdscdmaDbm = tdscdmaDbm;
        builder.tdscdmaAsu = tdscdmaAsu;
        builder.gpsAvailable = gpsAvailable;
        builder.lteCi = lteCi;
        builder.ltePci = ltePci;
        builder.lteTac = lteTac;
        builder.wcdmaDbm = wcdmaDbm;
        builder.wcdmaAsu = wcdmaAsu;
        builder.wcdmaCid = wcdmaCid;
        builder.wcdmaLac = wcdmaLac;
        builder.wcdmaPsc = wcdmaPsc;
        builder.roaming = roaming;
        builder.networkType = networkType;
        builder.dataNetworkType = dataNetworkType;
        builder.voiceNetworkType = voiceNetworkType;
        builder.gsmArfcn = gsmArfcn;
        builder.gsmBsic = gsmBsic;
        builder.lteEarfcn = lteEarfcn;
        builder.lteTimingAdvance = lteTimingAdvance;
        builder.wcdmaUarfcn = wcdmaUarfcn;
        builder.dataRX = dataRX;
        builder.dataTX = dataTX;
        builder.indoorOutdoorWeight = indoorOutdoorWeight;
        builder.nrNci = nrNci;
        builder.nrArfcn = nrArfcn;
        builder.nrPci = nrPci;
        builder.nrTac = nrTac;
        builder.nrAsuLevel = nrAsuLevel;
        builder.nrCsiRsrp = nrCsiRsrp;
        builder.nrCsiRsrq = nrCsiRsrq;
        builder.nrCsiSinr = nrCsiSinr;
        builder.nrDbm = nrDbm;
        builder.nrLevel = nrLevel;
        builder.nrSsRsrp = nrSsRsrp;
        builder.nrSsRsrq = nrSsRsrq;
        builder.nrSsSinr = nrSsSinr;
        builder.isUsingCarrierAggregation = isUsingCarrierAggregation;
        builder.secondaryCellNrNci = secondaryCellNrNci;
        builder.is5gConnected = is5gConnected;
        builder.overrideNetworkType = overrideNetworkType;
        builder.simslot = simslot;
        builder.isPrimaryConnection = isPrimaryConnection;
        builder.isDataDefaultSim = isDataDefaultSim;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MobileNetworkSignalInfoMessage, Builder> {
        public Long timeStamp;
        public Integer timeZone;
        public String phoneType;
        public String networkTypeString;
        public Integer baseStationId;
        public Double baseStationLatitude;
        public Double baseStationLongitude;
        public Integer networkId;
        public Integer systemId;
        public Integer cid;
        public Integer lac;
        public Long cellTowerInfoTimeStamp;
        public Integer dbm;
        public Integer asu;
        public Integer ecio;
        public Integer rsrp;
        public Integer rsrq;
        public Integer bitErrorRate;
        public Integer wcdmaBitErrorRate;
        public Long locationTimeStamp;
        public String locationProvider;
        public Double latitude;
        public Double longitude;
        public Double accuracy;
        public String networkOperatorName;
        public String networkCountryIso;
        public Integer networkMnc;
        public Integer networkMcc;
        public String simOperatorName;
        public String simCountryIso;
        public Integer simMnc;
        public Integer simMcc;
        public Integer resourcesMnc;
        public Integer resourcesMcc;
        public Integer registered;
        public Integer lteSignalStrength;
        public Integer lteRsrp;
        public Integer lteRsrq;
        public Integer lteRssnr;
        public Integer lteCqi;
        public Integer lteDbm;
        public Integer lteAsu;
        public Integer cdmaDbm;
        public Integer cdmaAsu;
        public Integer cdmaEcio;
        public Integer evdoDbm;
        public Integer evdoAsu;
        public Integer evdoEcio;
        public Integer evdoSnr;
        public Integer gsmDbm;
        public Integer gsmAsu;
        public Integer gsmBitError;
        public Integer tdscdmaDbm;
        public Integer tdscdmaAsu;
        public Integer gpsAvailable;
        public Integer lteCi;
        public Integer ltePci;
        public Integer lteTac;
        public Integer wcdmaDbm;
        public Integer wcdmaAsu;
        public Integer wcdmaCid;
        public Integer wcdmaLac;
        public Integer wcdmaPsc;
        public Integer roaming;
        public Integer networkType;
        public Integer dataNetworkType;
        public Integer voiceNetworkType;
        public Integer gsmArfcn;
        public Integer gsmBsic;
        public Integer lteEarfcn;
        public Integer lteTimingAdvance;
        public Integer wcdmaUarfcn;
        public Long dataRX;
        public Long dataTX;
        public Integer indoorOutdoorWeight;
        public Long nrNci;
        public Integer nrArfcn;
        public Integer nrPci;
        public Integer nrTac;
        public Integer nrAsuLevel;
        public Integer nrCsiRsrp;
        public Integer nrCsiRsrq;
        public Integer nrCsiSinr;
        public Integer nrDbm;
        public Integer nrLevel;
        public Integer nrSsRsrp;
        public Integer nrSsRsrq;
        public Integer nrSsSinr;
        public Integer isUsingCarrierAggregation;
        public Long secondaryCellNrNci;
        public Integer is5gConnected;
        public Integer overrideNetworkType;
        public Integer simslot;
        public Integer isPrimaryConnection;
        public Integer isDataDefaultSim;

        public Builder() {
        }

        public Builder timeStamp(Long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public Builder timeZone(Integer timeZone) {
            this.timeZone = timeZone;
            return this;
        }

        public Builder phoneType(String phoneType) {
            this.phoneType = phoneType;
            return this;
        }

        public Builder networkTypeString(String networkTypeString) {
            this.networkTypeString = networkTypeString;
            return this;
        }

        public Builder baseStationId(Integer baseStationId) {
            this.baseStationId = baseStationId;
            return this;
        }

        public Builder baseStationLatitude(Double baseStationLatitude) {
            this.baseStationLatitude = baseStationLatitude;
            return this;
        }

        public Builder baseStationLongitude(Double baseStationLongitude) {
            this.baseStationLongitude = baseStationLongitude;
            return this;
        }

        public Builder networkId(Integer networkId) {
            this.networkId = networkId;
            return this;
        }

        public Builder systemId(Integer systemId) {
            this.systemId = systemId;
            return this;
        }

        public Builder cid(Integer cid) {
            this.cid = cid;
            return this;
        }

        public Builder lac(Integer lac) {
            this.lac = lac;
            return this;
        }

        public Builder cellTowerInfoTimeStamp(Long cellTowerInfoTimeStamp) {
            this.cellTowerInfoTimeStamp = cellTowerInfoTimeStamp;
            return this;
        }

        public Builder dbm(Integer dbm) {
            this.dbm = dbm;
            return this;
        }

        public Builder asu(Integer asu) {
            this.asu = asu;
            return this;
        }

        public Builder ecio(Integer ecio) {
            this.ecio = ecio;
            return this;
        }

        public Builder rsrp(Integer rsrp) {
            this.rsrp = rsrp;
            return this;
        }

        public Builder rsrq(Integer rsrq) {
            this.rsrq = rsrq;
            return this;
        }

        public Builder bitErrorRate(Integer bitErrorRate) {
            this.bitErrorRate = bitErrorRate;
            return this;
        }

        public Builder wcdmaBitErrorRate(Integer wcdmaBitErrorRate) {
            this.wcdmaBitErrorRate = wcdmaBitErrorRate;
            return this;
        }

        public Builder locationTimeStamp(Long locationTimeStamp) {
            this.locationTimeStamp = locationTimeStamp;
            return this;
        }

        public Builder locationProvider(String locationProvider) {
            this.locationProvider = locationProvider;
            return this;
        }

        public Builder latitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder accuracy(Double accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder networkOperatorName(String networkOperatorName) {
            this.networkOperatorName = networkOperatorName;
            return this;
        }

        public Builder networkCountryIso(String networkCountryIso) {
            this.networkCountryIso = networkCountryIso;
            return this;
        }

        public Builder networkMnc(Integer networkMnc) {
            this.networkMnc = networkMnc;
            return this;
        }

        public Builder networkMcc(Integer networkMcc) {
            this.networkMcc = networkMcc;
            return this;
        }

        public Builder simOperatorName(String simOperatorName) {
            this.simOperatorName = simOperatorName;
            return this;
        }

        public Builder simCountryIso(String simCountryIso) {
            this.simCountryIso = simCountryIso;
            return this;
        }

        public Builder simMnc(Integer simMnc) {
            this.simMnc = simMnc;
            return this;
        }

        public Builder simMcc(Integer simMcc) {
            this.simMcc = simMcc;
            return this;
        }

        public Builder resourcesMnc(Integer resourcesMnc) {
            this.resourcesMnc = resourcesMnc;
            return this;
        }

        public Builder resourcesMcc(Integer resourcesMcc) {
            this.resourcesMcc = resourcesMcc;
            return this;
        }

        public Builder registered(Integer registered) {
            this.registered = registered;
            return this;
        }

        public Builder lteSignalStrength(Integer lteSignalStrength) {
            this.lteSignalStrength = lteSignalStrength;
            return this;
        }

        public Builder lteRsrp(Integer lteRsrp) {
            this.lteRsrp = lteRsrp;
            return this;
        }

        public Builder lteRsrq(Integer lteRsrq) {
            this.lteRsrq = lteRsrq;
            return this;
        }

        public Builder lteRssnr(Integer lteRssnr) {
            this.lteRssnr = lteRssnr;
            return this;
        }

        public Builder lteCqi(Integer lteCqi) {
            this.lteCqi = lteCqi;
            return this;
        }

        public Builder lteDbm(Integer lteDbm) {
            this.lteDbm = lteDbm;
            return this;
        }

        public Builder lteAsu(Integer lteAsu) {
            this.lteAsu = lteAsu;
            return this;
        }

        public Builder cdmaDbm(Integer cdmaDbm) {
            this.cdmaDbm = cdmaDbm;
            return this;
        }

        public Builder cdmaAsu(Integer cdmaAsu) {
            this.cdmaAsu = cdmaAsu;
            return this;
        }

        public Builder cdmaEcio(Integer cdmaEcio) {
            this.cdmaEcio = cdmaEcio;
            return this;
        }

        public Builder evdoDbm(Integer evdoDbm) {
            this.evdoDbm = evdoDbm;
            return this;
        }

        public Builder evdoAsu(Integer evdoAsu) {
            this.evdoAsu = evdoAsu;
            return this;
        }

        public Builder evdoEcio(Integer evdoEcio) {
            this.evdoEcio = evdoEcio;
            return this;
        }

        public Builder evdoSnr(Integer evdoSnr) {
            this.evdoSnr = evdoSnr;
            return this;
        }

        public Builder gsmDbm(Integer gsmDbm) {
            this.gsmDbm = gsmDbm;
            return this;
        }

        public Builder gsmAsu(Integer gsmAsu) {
            this.gsmAsu = gsmAsu;
            return this;
        }

        public Builder gsmBitError(Integer gsmBitError) {
            this.gsmBitError = gsmBitError;
            return this;
        }

        public Builder tdscdmaDbm(Integer tdscdmaDbm) {
            this.tdscdmaDbm = tdscdmaDbm;
            return this;
        }

        public Builder tdscdmaAsu(Integer tdscdmaAsu) {
            this.tdscdmaAsu = tdscdmaAsu;
            return this;
        }

        public Builder gpsAvailable(Integer gpsAvailable) {
            this.gpsAvailable = gpsAvailable;
            return this;
        }

        public Builder lteCi(Integer lteCi) {
            this.lteCi = lteCi;
            return this;
        }

        public Builder ltePci(Integer ltePci) {
            this.ltePci = ltePci;
            return this;
        }

        public Builder lteTac(Integer lteTac) {
            this.lteTac = lteTac;
            return this;
        }

        public Builder wcdmaDbm(Integer wcdmaDbm) {
            this.wcdmaDbm = wcdmaDbm;
            return this;
        }

        public Builder wcdmaAsu(Integer wcdmaAsu) {
            this.wcdmaAsu = wcdmaAsu;
            return this;
        }

        public Builder wcdmaCid(Integer wcdmaCid) {
            this.wcdmaCid = wcdmaCid;
            return this;
        }

        public Builder wcdmaLac(Integer wcdmaLac) {
            this.wcdmaLac = wcdmaLac;
            return this;
        }

        public Builder wcdmaPsc(Integer wcdmaPsc) {
            this.wcdmaPsc = wcdmaPsc;
            return this;
        }

        public Builder roaming(Integer roaming) {
            this.roaming = roaming;
            return this;
        }

        public Builder networkType(Integer networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder dataNetworkType(Integer dataNetworkType) {
            this.dataNetworkType = dataNetworkType;
            return this;
        }

        public Builder voiceNetworkType(Integer voiceNetworkType) {
            this.voiceNetworkType = voiceNetworkType;
            return this;
        }

        public Builder gsmArfcn(Integer gsmArfcn) {
            this.gsmArfcn = gsmArfcn;
            return this;
        }

        public Builder gsmBsic(Integer gsmBsic) {
            this.gsmBsic = gsmBsic;
            return this;
        }

        public Builder lteEarfcn(Integer lteEarfcn) {
            this.lteEarfcn = lteEarfcn;
            return this;
        }

        public Builder lteTimingAdvance(Integer lteTimingAdvance) {
            this.lteTimingAdvance = lteTimingAdvance;
            return this;
        }

        public Builder wcdmaUarfcn(Integer wcdmaUarfcn) {
            this.wcdmaUarfcn = wcdmaUarfcn;
            return this;
        }

        public Builder dataRX(Long dataRX) {
            this.dataRX = dataRX;
            return this;
        }

        public Builder dataTX(Long dataTX) {
            this.dataTX = dataTX;
            return this;
        }

        public Builder indoorOutdoorWeight(Integer indoorOutdoorWeight) {
            this.indoorOutdoorWeight = indoorOutdoorWeight;
            return this;
        }

        public Builder nrNci(Long nrNci) {
            this.nrNci = nrNci;
            return this;
        }

        public Builder nrArfcn(Integer nrArfcn) {
            this.nrArfcn = nrArfcn;
            return this;
        }

        public Builder nrPci(Integer nrPci) {
            this.nrPci = nrPci;
            return this;
        }

        public Builder nrTac(Integer nrTac) {
            this.nrTac = nrTac;
            return this;
        }

        public Builder nrAsuLevel(Integer nrAsuLevel) {
            this.nrAsuLevel = nrAsuLevel;
            return this;
        }

        public Builder nrCsiRsrp(Integer nrCsiRsrp) {
            this.nrCsiRsrp = nrCsiRsrp;
            return this;
        }

        public Builder nrCsiRsrq(Integer nrCsiRsrq) {
            this.nrCsiRsrq = nrCsiRsrq;
            return this;
        }

        public Builder nrCsiSinr(Integer nrCsiSinr) {
            this.nrCsiSinr = nrCsiSinr;
            return this;
        }

        public Builder nrDbm(Integer nrDbm) {
            this.nrDbm = nrDbm;
            return this;
        }

        public Builder nrLevel(Integer nrLevel) {
            this.nrLevel = nrLevel;
            return this;
        }

        public Builder nrSsRsrp(Integer nrSsRsrp) {
            this.nrSsRsrp = nrSsRsrp;
            return this;
        }

        public Builder nrSsRsrq(Integer nrSsRsrq) {
            this.nrSsRsrq = nrSsRsrq;
            return this;
        }

        public Builder nrSsSinr(Integer nrSsSinr) {
            this.nrSsSinr = nrSsSinr;
            return this;
        }

        public Builder isUsingCarrierAggregation(Integer isUsingCarrierAggregation) {
            this.isUsingCarrierAggregation = isUsingCarrierAggregation;
            return this;
        }

        public Builder secondaryCellNrNci(Long secondaryCellNrNci) {
            this.secondaryCellNrNci = secondaryCellNrNci;
            return this;
        }

        public Builder is5gConnected(Integer is5gConnected) {
            this.is5gConnected = is5gConnected;
            return this;
        }

        public Builder overrideNetworkType(Integer overrideNetworkType) {
            this.overrideNetworkType = overrideNetworkType;
            return this;
        }

        public Builder simslot(Integer simslot) {
            this.simslot = simslot;
            return this;
        }

        public Builder isPrimaryConnection(Integer isPrimaryConnection) {
            this.isPrimaryConnection = isPrimaryConnection;
            return this;
        }

        public Builder isDataDefaultSim(Integer isDataDefaultSim) {
            this.isDataDefaultSim = isDataDefaultSim;
            return this;
        }

        @Override
        public MobileNetworkSignalInfoMessage build() {
            return new MobileNetworkSignalInfoMessage(this, buildUnknownFields());
        }
    }
}
