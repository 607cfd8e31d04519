/*
 * Stores provider details of a Wi-Fi network in the "ssid_info" table: SSID, BSSID, ISP name, an
 * IP range with its id, and an expiry time. The entity is filled through one of two invoke
 * overloads. One copies another WifiProviderInfo and the other takes the seven values directly,
 * and both return the same instance. Getters hand the columns back unchanged, except the expiry
 * time, which is wrapped in a WeplanDate.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.WifiProviderInfo
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "ssid_info")
internal class SsidInfo :
    WifiProviderInfo,
    (WifiProviderInfo) -> SsidInfo,
    (String, String, String, Int, Long, String, String) -> SsidInfo {

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "wifi_ssid")
    private var wifiSsidRaw: String? = null

    /**
     * BSSID and both range ends are non-null with empty-string defaults, unlike SSID and ISP name.
     */
    @DatabaseField(columnName = "wifi_bssid")
    private var wifiBssidRaw: String = ""

    @DatabaseField(columnName = "isp_name")
    private var ispNameRaw: String? = null

    @DatabaseField(columnName = "id_ip_range")
    private var idIpRangeRaw: Int = 0

    @DatabaseField(columnName = "expires_at")
    private var expiresAtRaw: Long = 0

    @DatabaseField(columnName = "range_start")
    private var rangeStartRaw: String = ""

    @DatabaseField(columnName = "range_end")
    private var rangeEndRaw: String = ""

    override fun getWifiSsid(): String? {
        return wifiSsidRaw
    }

    override fun getWifiBssid(): String {
        return wifiBssidRaw
    }

    override fun getIspName(): String? {
        return ispNameRaw
    }

    override fun getIdIpRange(): Int {
        return idIpRangeRaw
    }

    override fun getRangeStart(): String {
        return rangeStartRaw
    }

    override fun getRangeEnd(): String {
        return rangeEndRaw
    }

    /**
     * No timezone column exists for the expiry, so the date is built from the stored millis alone.
     */
    override fun getExpirationDate(): WeplanDate {
        return WeplanDate(expiresAtRaw)
    }

    override fun invoke(wifiProviderInfo: WifiProviderInfo): SsidInfo {
        this.wifiSsidRaw = wifiProviderInfo.wifiSsid
        this.wifiBssidRaw = wifiProviderInfo.wifiBssid
        this.ispNameRaw = wifiProviderInfo.ispName
        this.idIpRangeRaw = wifiProviderInfo.idIpRange
        this.expiresAtRaw = wifiProviderInfo.expirationDate.millis
        this.rangeStartRaw = wifiProviderInfo.rangeStart
        this.rangeEndRaw = wifiProviderInfo.rangeEnd

        return this
    }

    /**
     * Arguments follow the column order ssid, bssid, ISP name, range id, expiry millis, range
     * start, range end. Five of them are Strings, so the types alone do not catch a swap among
     * them.
     */
    override fun invoke(
        ssid: String, bssid: String, ispName: String,
        idIpRange: Int, expiresAt: Long, rangeStart: String, rangeEnd: String
    ): SsidInfo {
        this.wifiSsidRaw = ssid
        this.wifiBssidRaw = bssid
        this.ispNameRaw = ispName
        this.idIpRangeRaw = idIpRange
        this.expiresAtRaw = expiresAt
        this.rangeStartRaw = rangeStart
        this.rangeEndRaw = rangeEnd

        return this
    }


}
