/*
 * Stores one location-and-cell observation in the location_cell table and reads it back as a
 * LocationCellSource. Unlike the sibling entities, populate takes only the snapshot, since the
 * line-plan id is read from LocationCellSnapshot itself. populate also derives a plain cell_id
 * column from the current or latest carrier cell. Cells, location, service state, wifi and
 * connection status are kept as JSON, while screen, mobility, call status and connection type are
 * kept as int codes. Getters decode on each access, and location and serviceState must decode to a
 * value or they throw.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CallStatus
import com.zalrobex.weplansdk.CellIdentity
import com.zalrobex.weplansdk.CellInfo
import com.zalrobex.weplansdk.CellId
import com.zalrobex.weplansdk.CellList
import com.zalrobex.weplansdk.CellPair
import com.zalrobex.weplansdk.CellSignal
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.GeoLocation
import com.zalrobex.weplansdk.LocationCellSnapshot
import com.zalrobex.weplansdk.LocationCellSource
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.ScreenState
import com.zalrobex.weplansdk.ServiceState
import com.zalrobex.weplansdk.WifiData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "location_cell")
internal class LocationCellEntity : LocationCellSource, (LocationCellSnapshot) -> LocationCellEntity {

    /**
     * Generated by ORMLite on insert while it is 0. populate leaves it alone.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = "_id")
    var id: Int = 0
        private set

    @DatabaseField(columnName = "id_rlp")
    override var idRelationLinePlan: Int = 0

    /**
     * Holds Int.MAX_VALUE until populate runs, and populate writes the same value when neither
     * cell is present.
     */
    @DatabaseField(columnName = "cell_id")
    private var cellId: Long = Int.MAX_VALUE.toLong()

    @DatabaseField(columnName = "geohash")
    override var geohash: String = ""

    @DatabaseField(columnName = "timestamp")
    private var timestampRaw: Long = 0L

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "location")
    private var locationRaw: String? = null

    @DatabaseField(columnName = "is_real_time_cell")
    override var isRealTimeCell: Boolean = false

    @DatabaseField(columnName = "current_cell")
    private var currentCellRaw: String? = null

    @DatabaseField(columnName = "latest_carrier_cell")
    private var latestCarrierCellRaw: String? = null

    @DatabaseField(columnName = "screen")
    private var screenStateRaw: Int = ScreenState.UNKNOWN.value

    @DatabaseField(columnName = "mobility")
    private var mobilityStatusRaw: Int = MobilityStatus.UNKNOWN.value

    @DatabaseField(columnName = "call_status")
    private var callStatusRaw: Int = CallStatus.Unknown.value

    @DatabaseField(columnName = "secondary_cells")
    private var secondaryCellsRaw: String? = null

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatusRaw: String? = null

    @DatabaseField(columnName = "connection")
    private var connectionRaw: Int = ConnectionType.UNKNOWN.value

    @DatabaseField(columnName = "service_state")
    private var serviceStateRaw: String? = null

    @DatabaseField(columnName = "wifi")
    private var wifiRaw: String? = null

    @DatabaseField(columnName = "sdk_version")
    override var sdkVersion: Int = 208

    @DatabaseField(columnName = "sdk_version_name")
    override var sdkVersionName: String = "1.21.2-pro"

    /**
     * Lets the entity act as a (LocationCellSnapshot) -> LocationCellEntity factory. It fills and
     * returns this same instance.
     */
    override fun invoke(locationCell: LocationCellSnapshot): LocationCellEntity = populate(locationCell)

    fun populate(locationCell: LocationCellSnapshot): LocationCellEntity {
        idRelationLinePlan = locationCell.idRelationLinePlan
        // Prefers the current cell and falls back to the latest carrier cell. With currentCell
        // null and a latestCarrierCell whose cellId is 4021, the column gets 4021. With both null
        // it gets Int.MAX_VALUE, 2147483647.
        cellId =
            (locationCell.currentCell ?: locationCell.latestCarrierCell)?.cellId ?: Int.MAX_VALUE.toLong()
        geohash = locationCell.geohash
        timestampRaw = locationCell.timestamp.millis
        // The timezone comes from the local-date form, while millis come straight from the
        // timestamp. The timestamp getter joins the two again.
        timezone = locationCell.timestamp.toLocalDate().timezone
        dataSimConnectionStatusRaw = locationCell.dataSimConnectionStatus.toJson()
        locationRaw = locationCell.location.toJson()
        isRealTimeCell = locationCell.isRealTimeCell
        // Each cell pair is stored as its own JSON column, so the getters can return null for
        // either one independently.
        currentCellRaw = locationCell.currentCell?.toJson()
        latestCarrierCellRaw = locationCell.latestCarrierCell?.toJson()
        screenStateRaw = locationCell.screenState.value
        mobilityStatusRaw = locationCell.mobilityStatus.value
        callStatusRaw = locationCell.callStatus.value
        serviceStateRaw = locationCell.serviceState.toJson()
        // The type arguments are spelled out for the generic CellList helper, and the getter
        // decodes with the same pair.
        secondaryCellsRaw = CellList.toJson<CellIdentity, CellSignal>(locationCell.secondaryCells)
        connectionRaw = locationCell.connectionType.value
        wifiRaw = locationCell.wifi?.toJson()
        return this
    }

    override val location: GeoLocation
        get() = GeoLocation.fromJson(locationRaw)!!

    override val serviceState: ServiceState
        get() = ServiceState.fromJson(serviceStateRaw)!!

    override val timestamp: WeplanDate
        get() = WeplanDate(timestampRaw, timezone)

    override val currentCell: CellPair<CellId, CellInfo>?
        get() = CellPair.fromJson(currentCellRaw)

    override val latestCarrierCell: CellPair<CellId, CellInfo>?
        get() = CellPair.fromJson(latestCarrierCellRaw)

    override val screenState: ScreenState
        get() = ScreenState.from(screenStateRaw)

    override val mobilityStatus: MobilityStatus
        get() = MobilityStatus.from(mobilityStatusRaw)

    override val callStatus: CallStatus
        get() = CallStatus.from(callStatusRaw)

    override val secondaryCells: List<CellList<CellIdentity, CellSignal>>
        get() = secondaryCellsRaw?.let { CellList.fromJson<CellIdentity, CellSignal>(it) } ?: emptyList()

    override val dataSimConnectionStatus: ConnectionStatus
        get() = dataSimConnectionStatusRaw?.let { ConnectionStatus.from(it) } ?: ConnectionStatus.Unknown

    override val connectionType: ConnectionType
        get() = ConnectionType.from(connectionRaw)

    override val wifi: WifiData?
        get() = when (wifiRaw) {
            null -> null
            else -> WifiData.fromJson(wifiRaw)
        }
}
