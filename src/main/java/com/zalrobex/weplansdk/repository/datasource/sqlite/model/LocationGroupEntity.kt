/*
 * Keeps one grouped record, with start, sample and end times, a count, distance bounds, a wifi
 * scan list and a location, as a row of the wifi_group table. The same entity is read back as a
 * LocationGroupSource. populate, which invoke forwards to, copies counts and distances directly,
 * stores times as millis, and stores the remaining objects as JSON text. One timezone, taken from
 * the sample timestamp, is stored and reused by all three timestamp getters.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.GeoLocation
import com.zalrobex.weplansdk.LocationGroupSnapshot
import com.zalrobex.weplansdk.LocationGroupSource
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.WifiScan
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "wifi_group")
internal class LocationGroupEntity : LocationGroupSource, (Int, LocationGroupSnapshot) -> LocationGroupEntity {

    /**
     * This overrides a member of LocationGroupSource and has a public setter. ORMLite still
     * generates the value on insert while it is 0, and populate does not set it.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = "_id")
    override var id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    override var idRelationLinePlan: Int = 0

    @DatabaseField(columnName = "timestamp_start")
    private var timestampStartRaw: Long = 0L

    @DatabaseField(columnName = "timestamp_sample")
    private var timestampSampleRaw: Long = 0L

    @DatabaseField(columnName = "timestamp_end")
    private var timestampEndRaw: Long = 0L

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "date")
    private var date: String? = null

    @DatabaseField(columnName = "duration")
    private var durationRaw: Long = 0L

    @DatabaseField(columnName = "scan_wifi_data")
    private var scanWifiListRaw: String? = null

    @DatabaseField(columnName = "location")
    private var locationRaw: String? = null

    @DatabaseField(columnName = "event_count")
    override var count: Int = 0

    @DatabaseField(columnName = "limit")
    override var limitDistance: Int = 0

    @DatabaseField(columnName = "min_distance")
    override var minDistance: Float = 0f

    @DatabaseField(columnName = "max_distance")
    override var maxDistance: Float = 0f

    @DatabaseField(columnName = "mobility")
    private var mobilityRaw: String? = null

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatusRaw: String? = null

    @DatabaseField(columnName = "sdk_version")
    override var sdkVersion: Int = 208

    @DatabaseField(columnName = "sdk_version_name")
    override var sdkVersionName: String = "1.21.2-pro"

    /**
     * Makes the entity usable as a (Int, LocationGroupSnapshot) -> LocationGroupEntity factory. It
     * mutates and returns this same instance.
     */
    override fun invoke(idRelationLinePlan: Int, locationGroup: LocationGroupSnapshot): LocationGroupEntity =
        populate(idRelationLinePlan, locationGroup)

    fun populate(idRelationLinePlan: Int, locationGroup: LocationGroupSnapshot): LocationGroupEntity {
        this.idRelationLinePlan = idRelationLinePlan
        // The date column gets the toString of the sample's local date, not
        // WeplanDateUtils.formatDateTime as in the other entities. Its text format therefore
        // follows WeplanDate's toString.
        this.date = locationGroup.timestampSample.toLocalDate().toString()
        this.timestampStartRaw = locationGroup.timestampStart.millis
        this.timestampSampleRaw = locationGroup.timestampSample.millis
        this.timestampEndRaw = locationGroup.timestampEnd.millis
        // Only the sample's timezone is stored, and the start, sample and end getters all pair
        // their millis with this one zone.
        this.timezone = locationGroup.timestampSample.toLocalDate().timezone
        this.durationRaw = locationGroup.duration
        this.scanWifiListRaw = WifiScan.toJson(locationGroup.scanWifiList)
        this.locationRaw = locationGroup.location.toJson()
        this.count = locationGroup.count
        this.limitDistance = locationGroup.limitDistance
        this.minDistance = locationGroup.minDistance
        this.maxDistance = locationGroup.maxDistance
        this.mobilityRaw = locationGroup.mobility.toJson()
        this.dataSimConnectionStatusRaw = locationGroup.dataSimConnectionStatus.toJson()
        return this
    }

    override val timestampStart: WeplanDate
        get() = WeplanDate(timestampStartRaw, timezone)

    override val timestampSample: WeplanDate
        get() = WeplanDate(timestampSampleRaw, timezone)

    override val timestampEnd: WeplanDate
        get() = WeplanDate(timestampEndRaw, timezone)

    override val location: GeoLocation
        get() = GeoLocation.fromJson(locationRaw)!!

    override val scanWifiList: List<WifiScan>
        get() = WifiScan.fromJson(scanWifiListRaw)

    override val mobility: MobilityStatus
        get() = mobilityRaw?.let { MobilityStatus.from(it) } ?: MobilityStatus.UNKNOWN

    override val dataSimConnectionStatus: ConnectionStatus
        get() = dataSimConnectionStatusRaw?.let { ConnectionStatus.from(it) } ?: ConnectionStatus.Unknown
}
