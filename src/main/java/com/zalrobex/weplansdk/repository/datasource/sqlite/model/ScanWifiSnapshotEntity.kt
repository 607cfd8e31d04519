/*
 * Stores one Wi-Fi scan snapshot as a row of the "scan_wifi" table and exposes it again as
 * ScanWifiData. invoke copies a snapshot in, writing the connected network, scan list, location,
 * mobility and data-SIM status as JSON text. It writes the date three ways: as formatted text, a
 * millisecond timestamp and a timezone name. The getters parse those texts back on each call. They
 * return null for an absent Wi-Fi network or location and UNKNOWN or Unknown for missing statuses.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.GeoLocation
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.ScanWifiData
import com.zalrobex.weplansdk.ScanWifiSnapshot
import com.zalrobex.weplansdk.WifiData
import com.zalrobex.weplansdk.WifiScan
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import kotlin.math.max

@DatabaseTable(tableName = "scan_wifi")
internal class ScanWifiSnapshotEntity: ScanWifiData, (Int, ScanWifiSnapshot) -> ScanWifiSnapshotEntity {

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var idRaw: Int = 0

    /**
     * Formatted local-date text kept beside timestamp. getWeplanDate does not read it and uses
     * timestamp and timezone instead.
     */
    @DatabaseField(columnName = "date")
    private var date: String? = null

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlanRaw: Int = 0

    @DatabaseField(columnName = "wifi_data")
    private var wifiDataRaw: String? = null

    @DatabaseField(columnName = "scan_wifi_data")
    private var scanWifiListRaw: String? = null

    @DatabaseField(columnName = "location")
    private var locationRaw: String? = null

    @DatabaseField(columnName = "mobility")
    private var mobilityStatusRaw: String? = null

    @DatabaseField(columnName = "total_wifi")
    private var totalWifiCountRaw: Int = 0

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    @DatabaseField(columnName = "sdk_version")
    private var sdkVersionRaw: Int = 208

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionNameRaw: String = "1.21.2-pro"

    override fun getDataSimConnection(): ConnectionStatus =
        dataSimConnectionStatus?.let { ConnectionStatus.from(it) } ?: ConnectionStatus.Unknown

    override fun getId(): Int = idRaw

    override fun getIdRelationLinePlan(): Int = idRelationLinePlanRaw


    override fun getWifiData(): WifiData? {
        return wifiDataRaw?.let { WifiData.from(it) }
    }

    /**
     * Parses the JSON again on every call and asserts the column is non-null. invoke always fills
     * it through WifiScan.toJson.
     */
    override fun getScanWifiList(): List<WifiScan> {
        return WifiScan.fromJson(scanWifiListRaw!!)
    }

    override fun getLocation(): GeoLocation? {
        return locationRaw?.let {
            GeoLocation.from(it)
        }
    }

    override fun getMobilityStatus(): MobilityStatus {
        return mobilityStatusRaw?.let {
            MobilityStatus.from(it)
        } ?: MobilityStatus.UNKNOWN
    }

    // The stored count may be lower than the number of scans actually kept
    override fun getTotalWifiCount(): Int {
        // Example: a stored count of 3 with 5 parsed scans returns 5, while a stored 12 with 5
        // scans returns 12. Each read parses the whole scan list.
        return max( totalWifiCountRaw, getScanWifiList().size)
    }

    override fun getWeplanDate(): WeplanDate = WeplanDate(timestamp, timezone)

    override fun getSdkVersion(): Int {
        return sdkVersionRaw
    }

    override fun getSdkVersionName(): String {
        return sdkVersionNameRaw
    }

    /**
     * Overwrites every column except the id and the SDK version defaults, then returns this.
     */
    override fun invoke(idRelationLinePlan: Int, pingInfo: ScanWifiSnapshot): ScanWifiSnapshotEntity {
        this.idRelationLinePlanRaw = idRelationLinePlan
        this.date = pingInfo.getWeplanDate().toLocalDate().toString()
        // The timestamp is taken from the snapshot date directly, while the date text and timezone
        // come from its local-date form.
        this.timestamp = pingInfo.getWeplanDate().millis
        this.timezone = pingInfo.getWeplanDate().toLocalDate().timezone

        this.wifiDataRaw = pingInfo.getWifiData()?.toJson()
        this.scanWifiListRaw = WifiScan.toJson(pingInfo.getScanWifiList())
        this.locationRaw = pingInfo.getLocation()?.toJson()
        this.mobilityStatusRaw = pingInfo.getMobilityStatus().toJson()
        this.totalWifiCountRaw = pingInfo.getTotalWifiCount()
        this.dataSimConnectionStatus = pingInfo.getDataSimConnection().toJson()
        return this
    }
}
