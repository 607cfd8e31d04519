/*
 * Holds fixed column-name lists for several record kinds as String arrays, plus enums whose
 * constants name columns by position. For cell and device-location data, an enum's ordinal indexes
 * the matching string array, so cellColumns[CellSignalColumns.COL_DBM.ordinal()] is
 * cellColumns[14], "dbm"; the order of constants is therefore part of the data. Each enum's all()
 * builds a new array in declaration order, the same order values() gives, so each list of names
 * must stay in step with its constants.
 */
package com.pelmelix.sdk.core;

public class DatabaseColumns {
    /**
     * Ten names. The final keyword fixes only the array reference, so assigning an element changes
     * the name that every reader of this field sees.
     */
    public static final String[] batteryReadingColumns = {
            "id",
            "charge_reading",
            "drain_reading",
            "time_in_seconds",
            "charging_or_draining",
            "battery_percentage",
            "date_time",
            "transmitted",
            "temperature",
            "voltage"
    };


    /**
     * Eleven names, starting with id like most arrays here; no enum in this class indexes it, so
     * its order is fixed only by this literal.
     */
    public static final String[] batteryUsageColumns = {
            "id",
            "battery_drained",
            "battery_collect_duration",
            "avg_cpu",
            "cpu_counter",
            "avg_memory",
            "memory_counter",
            "data_total",
            "data_wifi",
            "data_mobile",
            "duration"
    };

    /**
     * Eleven names; inserting an entry anywhere but the end shifts the index of every later name.
     */
    public static final String[] settingsColumns = {
            "id",
            "monthly_allowance",
            "estimated_data_usage",
            "billing_start_date",
            "pay_period_duration",
            "max_memory",
            "num_cores",
            "collect_data",
            "notification_bar",
            "device_type",
            "m2_uuid"
    };

    /**
     * Four names and, unlike every other array here, no id column, so code that expects id at
     * index 0 does not hold for it.
     */
    public static final String[] permissionColumns = {
            "permission",
            "description",
            "long_description",
            "flag_level"
    };

    /**
     * Fourteen names that mix snake_case and camelCase, for example time_stamp beside
     * locationTimeStamp, so spellings must be copied exactly rather than derived; entries 0 to 13
     * line up with WifiColumns COL_ID to COL_DATA_TX.
     */
    public static final String[] wifiColumns = {
            "id",
            "time_stamp",
            "ssid",
            "ip_address",
            "connection_speed",
            "connected_wifi_band_frequency",
            "signal_strength_dbm",
            "locationTimeStamp",
            "locationProvider",
            "latitude",
            "longitude",
            "accuracy",
            "dataRx",
            "dataTx"
    };

    /**
     * Constants are positional: COL_SIGNAL_STRENGTH_DBM has ordinal 6, which matches
     * wifiColumns[6], "signal_strength_dbm".
     */
    public enum WifiColumns {
        COL_ID,
        COL_TIME_STAMP,
        COL_SSID,
        COL_IP_ADDRESS,
        COL_CONNECTION_SPEED,
        COL_CONNECTED_WIFI_BAND_FREQUENCY,
        COL_SIGNAL_STRENGTH_DBM,
        /**
         * Ordinal 7 matches wifiColumns[7], "locationTimeStamp", where the stored names switch to
         * camelCase although the constant names keep their underscores.
         */
        COL_LOCATION_TIME_STAMP,
        COL_LOCATION_PROVIDER,
        COL_LATITUDE,
        COL_LONGITUDE,
        COL_ACCURACY,
        /**
         * Ordinal 12 matches wifiColumns[12], "dataRx", with a lowercase x, unlike "dataRX" in
         * cellColumns.
         */
        COL_DATA_RX,
        COL_DATA_TX,
        COL_TRANSMITTED;

        /**
         * Returns a new array on each call, so a caller may overwrite or reorder the result
         * without affecting other callers; the order equals declaration order.
         */
        public static WifiColumns[] all() {
            return new WifiColumns[]{
                    COL_ID,
                    COL_TIME_STAMP,
                    COL_SSID,
                    COL_IP_ADDRESS,
                    COL_CONNECTION_SPEED,
                    COL_CONNECTED_WIFI_BAND_FREQUENCY,
                    COL_SIGNAL_STRENGTH_DBM,
                    COL_LOCATION_TIME_STAMP,
                    COL_LOCATION_PROVIDER,
                    COL_LATITUDE,
                    COL_LONGITUDE,
                    COL_ACCURACY,
                    COL_DATA_RX,
                    COL_DATA_TX,
                    COL_TRANSMITTED
            };
        }
    }

    /**
     * Ninety-seven names; index i is the name of the CellSignalColumns constant with ordinal i,
     * for example index 65 "roaming" and COL_ROAMING.
     */
    public static final String[] cellColumns = {
            "id",
            "transmitted",
            "timeStamp",
            "timeZone",
            "phoneType",
            "networkTypeString",
            "baseStationId",
            "baseStationLatitude",
            "baseStationLongitude",
            "networkId",
            "systemId",
            "cid",
            "lac",
            "cellTowerInfoTimeStamp",
            "dbm",
            "asu",
            "ecio",
            "rsrp",
            "rsrq",
            "bitErrorRate",
            "wcdmaBitErrorRate",
            "locationTimeStamp",
            "locationProvider",
            "latitude",
            "longitude",
            "accuracy",
            "networkOperatorName",
            "networkCountryIso",
            "networkMnc",
            "networkMcc",
            "simOperatorName",
            "simCountryIso",
            "simMnc",
            "simMcc",
            "resourcesMnc",
            "resourcesMcc",
            "registered",
            "lteSignalStrength",
            "lteRsrp",
            "lteRsrq",
            "lteRssnr",
            "lteCqi",
            "lteDbm",
            "lteAsu",
            "cdmaDbm",
            "cdmaAsu",
            "cdmaEcio",
            "evdoDbm",
            "evdoAsu",
            "evdoEcio",
            "evdoSnr",
            "gsmDbm",
            "gsmAsu",
            "gsmBitError",
            "tdscdmaDbm",
            "tdscdmaAsu",
            "gpsAvailable",
            "lteCi",
            "ltePci",
            "lteTac",
            "wcdmaDbm",
            "wcdmaAsu",
            "wcdmaCid",
            "wcdmaLac",
            "wcdmaPsc",
            "roaming",
            "networkType",
            "dataNetworkType",
            "voiceNetworkType",
            "gsmArfcn",
            "gsmBsic",
            "lteEarfcn",
            "lteTimingAdvance",
            "wcdmaUarfcn",
            "dataRX",
            "dataTX",
            //ADDING NEW COLUMNS FOR LOCATION WEIGHTING
            "indoorOutdoorWeight",
            //ADDING NEW NR 5G COLUMNS
            "nrNci",
            "nrArfcn",
            "nrPci",
            "nrTac",
            "nrAsuLevel",
            "nrCsiRsrp",
            "nrCsiRsrq",
            "nrCsiSinr",
            "nrDbm",
            "nrLevel",
            "nrSsRsrp",
            "nrSsRsrq",
            "nrSsSinr",
            "isUsingCarrierAggregation",
            "secondaryCellNrNci",
            "is5gConnected",
            "overrideNetworkType",
            "simslot",
            "isPrimaryConnection",
            "isDataDefaultSim"
    };

    /**
     * Inserting a constant anywhere but the end shifts every later ordinal, so its name must go at
     * the same position in cellColumns, and all() must gain it as well because it lists the
     * constants by hand.
     */
    public enum CellSignalColumns {
        COL_ID,
        COL_TRANSMITTED,
        COL_TIMESTAMP,
        COL_TIMEZONE,
        COL_PHONETYPE,
        COL_NETWORKTYPESTRING,
        COL_BASESTATIONID,
        COL_BASESTATIONLATITUDE,
        COL_BASESTATIONLONGITUDE,
        COL_NETWORKID,
        COL_SYSTEMID,
        COL_CID,
        COL_LAC,
        COL_CELLTOWERINFOTIMESTAMP,
        /**
         * Ordinal 14 maps to cellColumns[14], "dbm"; the generic signal constants COL_DBM to
         * COL_RSRQ take ordinals 14 to 18.
         */
        COL_DBM,
        COL_ASU,
        COL_ECIO,
        COL_RSRP,
        COL_RSRQ,
        COL_BITERRORRATE,
        COL_WCDMABITERRORRATE,
        /**
         * Ordinal 21; the location constants COL_LOCATIONTIMESTAMP to COL_ACCURACY take ordinals
         * 21 to 25 here, which differs from their positions in the other enums.
         */
        COL_LOCATIONTIMESTAMP,
        COL_LOCATIONPROVIDER,
        COL_LATITUDE,
        COL_LONGITUDE,
        COL_ACCURACY,
        COL_NETWORKOPERATORNAME,
        COL_NETWORKCOUNTRYISO,
        COL_NETWORKMNC,
        COL_NETWORKMCC,
        COL_SIMOPERATORNAME,
        COL_SIMCOUNTRYISO,
        COL_SIMMNC,
        COL_SIMMCC,
        COL_RESOURCESMNC,
        COL_RESOURCESMCC,
        COL_REGISTERED,
        /**
         * Ordinal 37; the LTE signal constants run from here to COL_LTEASU at 43, apart from the
         * LTE identity constants at 57 to 59.
         */
        COL_LTESIGNALSTRENGTH,
        COL_LTERSRP,
        COL_LTERSRQ,
        COL_LTERSSNR,
        COL_LTECQI,
        COL_LTEDBM,
        COL_LTEASU,
        COL_CDMADBM,
        COL_CDMAASU,
        COL_CDMAECIO,
        COL_EVDODBM,
        COL_EVDOASU,
        COL_EVDOECIO,
        COL_EVDOSNR,
        /**
         * Ordinal 51 maps to cellColumns[51], "gsmDbm".
         */
        COL_GSMDBM,
        COL_GSMASU,
        COL_GSMBITERROR,
        COL_TDSCDMADBM,
        COL_TDSCDMAASU,
        COL_GPSAVAILABLE,
        /**
         * Ordinal 57 maps to "lteCi"; COL_LTEPCI and COL_LTETAC follow at 58 and 59.
         */
        COL_LTECI,
        COL_LTEPCI,
        COL_LTETAC,
        COL_WCDMADBM,
        COL_WCDMAASU,
        COL_WCDMACID,
        COL_WCDMALAC,
        COL_WCDMAPSC,
        COL_ROAMING,
        /**
         * Ordinal 66 maps to "networkType", a separate column from COL_NETWORKTYPESTRING at
         * ordinal 5, "networkTypeString".
         */
        COL_NETWORK_TYPE,
        COL_DATA_NETWORK_TYPE,
        COL_VOICE_NETWORK_TYPE,
        COL_GSM_ARFCN,
        COL_GSM_BSIC,
        COL_LTE_EARFCN,
        COL_LTE_TIMING_ADVANCE,
        COL_WCDMA_UARFCN,
        /**
         * Ordinal 74 maps to "dataRX", with an uppercase RX.
         */
        COL_DATARX,
        COL_DATATX,
        //ADDING NEW COLUMNS FOR LOCATION WEIGHTING
        COL_INDOOR_OUTDOOR_WEIGHT,
        //ADDING NEW NR 5G COLUMNS
        COL_NR_NCI,
        /**
         * Ordinal 78; COL_INDOOR_OUTDOOR_WEIGHT sits at 76 and COL_NR_NCI at 77, and the NR
         * constants run through COL_NR_SS_SINR at 90.
         */
        COL_NR_ARFCN,
        COL_NR_PCI,
        COL_NR_TAC,
        COL_NR_ASU_LEVEL,
        COL_NR_CSI_RSRP,
        COL_NR_CSI_RSRQ,
        COL_NR_CSI_SINR,
        /**
         * Ordinal 85 maps to cellColumns[85], "nrDbm".
         */
        COL_NR_DBM,
        COL_NR_LEVEL,
        COL_NR_SS_RSRP,
        COL_NR_SS_RSRQ,
        COL_NR_SS_SINR,
        COL_IS_USING_CARRIER_AGGREGATION,
        COL_SECONDARY_CELL_NR_NCI,
        COL_IS_5G_CONNECTED,
        COL_OVERRIDE_NETWORK_TYPE,
        /**
         * Ordinal 94 maps to "simslot", which is all lowercase, the same spelling as the last
         * entry of deviceLocationColumns.
         */
        COL_SIMSLOT,
        COL_IS_PRIMARY_CONNECTION,
        /**
         * Last constant, ordinal 96, so values().length and cellColumns.length are both 97; a new
         * column is appended after it in the enum, in cellColumns and in all().
         */
        COL_ISDATADEFAULTSIM;

        /**
         * Built by hand in declaration order; a constant added to the enum but not added here is
         * missing from this result, although values() would include it.
         */
        public static CellSignalColumns[] all() {
            return new CellSignalColumns[]{
                    COL_ID,
                    COL_TRANSMITTED,
                    COL_TIMESTAMP,
                    COL_TIMEZONE,
                    COL_PHONETYPE,
                    COL_NETWORKTYPESTRING,
                    COL_BASESTATIONID,
                    COL_BASESTATIONLATITUDE,
                    COL_BASESTATIONLONGITUDE,
                    COL_NETWORKID,
                    COL_SYSTEMID,
                    COL_CID,
                    COL_LAC,
                    COL_CELLTOWERINFOTIMESTAMP,
                    COL_DBM,
                    COL_ASU,
                    COL_ECIO,
                    COL_RSRP,
                    COL_RSRQ,
                    COL_BITERRORRATE,
                    COL_WCDMABITERRORRATE,
                    COL_LOCATIONTIMESTAMP,
                    COL_LOCATIONPROVIDER,
                    COL_LATITUDE,
                    COL_LONGITUDE,
                    COL_ACCURACY,
                    COL_NETWORKOPERATORNAME,
                    COL_NETWORKCOUNTRYISO,
                    COL_NETWORKMNC,
                    COL_NETWORKMCC,
                    COL_SIMOPERATORNAME,
                    COL_SIMCOUNTRYISO,
                    COL_SIMMNC,
                    COL_SIMMCC,
                    COL_RESOURCESMNC,
                    COL_RESOURCESMCC,
                    COL_REGISTERED,
                    COL_LTESIGNALSTRENGTH,
                    COL_LTERSRP,
                    COL_LTERSRQ,
                    COL_LTERSSNR,
                    COL_LTECQI,
                    COL_LTEDBM,
                    COL_LTEASU,
                    COL_CDMADBM,
                    COL_CDMAASU,
                    COL_CDMAECIO,
                    COL_EVDODBM,
                    COL_EVDOASU,
                    COL_EVDOECIO,
                    COL_EVDOSNR,
                    COL_GSMDBM,
                    COL_GSMASU,
                    COL_GSMBITERROR,
                    COL_TDSCDMADBM,
                    COL_TDSCDMAASU,
                    COL_GPSAVAILABLE,
                    COL_LTECI,
                    COL_LTEPCI,
                    COL_LTETAC,
                    COL_WCDMADBM,
                    COL_WCDMAASU,
                    COL_WCDMACID,
                    COL_WCDMALAC,
                    COL_WCDMAPSC,
                    COL_ROAMING,
                    COL_NETWORK_TYPE,
                    COL_DATA_NETWORK_TYPE,
                    COL_VOICE_NETWORK_TYPE,
                    COL_GSM_ARFCN,
                    COL_GSM_BSIC,
                    COL_LTE_EARFCN,
                    COL_LTE_TIMING_ADVANCE,
                    COL_WCDMA_UARFCN,
                    COL_DATARX,
                    COL_DATATX,
                    //ADDING NEW COLUMNS FOR LOCATION WEIGHTING
                    COL_INDOOR_OUTDOOR_WEIGHT,
                    //ADDING NEW NR 5G COLUMNS
                    COL_NR_NCI,
                    COL_NR_ARFCN,
                    COL_NR_PCI,
                    COL_NR_TAC,
                    COL_NR_ASU_LEVEL,
                    COL_NR_CSI_RSRP,
                    COL_NR_CSI_RSRQ,
                    COL_NR_CSI_SINR,
                    COL_NR_DBM,
                    COL_NR_LEVEL,
                    COL_NR_SS_RSRP,
                    COL_NR_SS_RSRQ,
                    COL_NR_SS_SINR,
                    COL_IS_USING_CARRIER_AGGREGATION,
                    COL_SECONDARY_CELL_NR_NCI,
                    COL_IS_5G_CONNECTED,
                    COL_OVERRIDE_NETWORK_TYPE,
                    COL_SIMSLOT,
                    COL_IS_PRIMARY_CONNECTION,
                    COL_ISDATADEFAULTSIM
            };
        }
    }

    /**
     * Thirteen constants, ordinals 0 to 12; this class holds no string array for them, so the
     * ordinal is their only position.
     */
    public enum LocationColumns {
        COL_ID,
        COL_TRANSMITTED,
        COL_TIMESTAMP,
        COL_TIMEZONEID,
        COL_TIMEZONEOFFSET,
        COL_PROVIDER,
        COL_LATITUDE,
        COL_LONGITUDE,
        COL_ACCURACY,
        COL_ALTITUDE,
        COL_BEARING,
        COL_SPEED,
        /**
         * Ordinal 12, the last, whereas in CellSignalColumns the same-named constant is ordinal
         * 76, so ordinals are not shared across enums.
         */
        COL_INDOOR_OUTDOOR_WEIGHT;

        /**
         * Returns a new array each call, in the same order as declaration.
         */
        public static LocationColumns[] all() {
            return new LocationColumns[]{
                    COL_ID,
                    COL_TRANSMITTED,
                    COL_TIMESTAMP,
                    COL_TIMEZONEID,
                    COL_TIMEZONEOFFSET,
                    COL_PROVIDER,
                    COL_LATITUDE,
                    COL_LONGITUDE,
                    COL_ACCURACY,
                    COL_ALTITUDE,
                    COL_BEARING,
                    COL_SPEED,
                    COL_INDOOR_OUTDOOR_WEIGHT
            };
        }
    }

    /**
     * Thirty constants, ordinals 0 to 29; this class holds no string array for them.
     */
    public enum SpeedTestColumns {

        COL_ID,
        COL_STARTTEST,
        COL_ENDTEST,
        COL_SERVERIP,
        COL_LATENCYMIN,
        COL_LATENCYMAX,
        COL_LATENCYAVG,
        COL_LATENCYMDEV,
        COL_JITTER,
        COL_TIMEOFFSET,
        COL_CONNECTIONTYPE,
        COL_UPLOADMIN,
        COL_UPLOADMAX,
        COL_UPLOADAVG,
        COL_UPLOADDATAUSED,
        COL_DOWNLOADMIN,
        COL_DOWNLOADMAX,
        COL_DOWNLOADAVG,
        COL_DOWNLOADDATAUSED,
        /**
         * Ordinal 19 here but ordinal 1 in CellSignalColumns and LocationColumns, so an ordinal
         * taken from one enum must not index another enum's data.
         */
        COL_TRANSMITTED,
        COL_CELLID,
        COL_CELLIDCHANGED,
        COL_LOCATIONDIFF,
        COL_MNSIID,
        COL_TESTTRIGGER,
        COL_TESTTYPE,
        // Column for associating SpeedTestResult to a WifiNetworkInfo entry
        COL_WIFINETWORKINFO_ID,
        // Algorithm columns
        COL_UPLOADALGORITHM,
        /**
         * Ordinal 28; the algorithm constants take the last three ordinals, 27 to 29.
         */
        COL_DOWNLOADALGORITHM,
        COL_LATENCYALGORITHM
        ;

        /**
         * Returns a new array each call, listing all thirty constants in declaration order.
         */
        public static SpeedTestColumns[] all() {
            return new SpeedTestColumns[]{
                    COL_ID,
                    COL_STARTTEST,
                    COL_ENDTEST,
                    COL_SERVERIP,
                    COL_LATENCYMIN,
                    COL_LATENCYMAX,
                    COL_LATENCYAVG,
                    COL_LATENCYMDEV,
                    COL_JITTER,
                    COL_TIMEOFFSET,
                    COL_CONNECTIONTYPE,
                    COL_UPLOADMIN,
                    COL_UPLOADMAX,
                    COL_UPLOADAVG,
                    COL_UPLOADDATAUSED,
                    COL_DOWNLOADMIN,
                    COL_DOWNLOADMAX,
                    COL_DOWNLOADAVG,
                    COL_DOWNLOADDATAUSED,
                    COL_TRANSMITTED,
                    COL_CELLID,
                    COL_CELLIDCHANGED,
                    COL_LOCATIONDIFF,
                    COL_MNSIID,
                    COL_TESTTRIGGER,
                    COL_TESTTYPE,
                    //Column for associating SpeedTestResult to a WifiNetworkInfo entry
                    COL_WIFINETWORKINFO_ID,
                    // Algorithm columns
                    COL_UPLOADALGORITHM,
                    COL_DOWNLOADALGORITHM,
                    COL_LATENCYALGORITHM

            };
        }
    }

    /**
     * Same column order as DeviceLocationColumns.
     */
    public static final String[] deviceLocationColumns = {
            "id",
            "transmitted",
            "timeStamp",
            "timeZone",
            "timeZoneOffset",
            "phoneType",
            "locationTimeStamp",
            "locationProvider",
            "latitude",
            "longitude",
            "accuracy",
            "simOperatorName",
            "simMcc",
            "simMnc",
            "simslot"
    };

    /**
     * deviceLocationColumns[c.ordinal()] is the name for constant c.
     */
    public enum DeviceLocationColumns {
        COL_ID,
        COL_TRANSMITTED,
        COL_TIMESTAMP,
        COL_TIMEZONE,
        COL_TIMEZONEOFFSET,
        COL_PHONETYPE,
        /**
         * Ordinal 6 here but 21 in CellSignalColumns, so each ordinal must only index the array
         * paired with its own enum.
         */
        COL_LOCATIONTIMESTAMP,
        COL_LOCATIONPROVIDER,
        COL_LATITUDE,
        COL_LONGITUDE,
        COL_ACCURACY,
        COL_SIMOPERATORNAME,
        COL_SIMMCC,
        COL_SIMMNC,
        /**
         * Ordinal 14 is the last, which gives both this enum and deviceLocationColumns fifteen
         * entries.
         */
        COL_SIMSLOT;

        /**
         * Returns a new array each call, in the same order as declaration.
         */
        public static DeviceLocationColumns[] all() {
            return new DeviceLocationColumns[]{
                    COL_ID,
                    COL_TRANSMITTED,
                    COL_TIMESTAMP,
                    COL_TIMEZONE,
                    COL_TIMEZONEOFFSET,
                    COL_PHONETYPE,
                    COL_LOCATIONTIMESTAMP,
                    COL_LOCATIONPROVIDER,
                    COL_LATITUDE,
                    COL_LONGITUDE,
                    COL_ACCURACY,
                    COL_SIMOPERATORNAME,
                    COL_SIMMCC,
                    COL_SIMMNC,
                    COL_SIMSLOT
            };
        }
    }

}
