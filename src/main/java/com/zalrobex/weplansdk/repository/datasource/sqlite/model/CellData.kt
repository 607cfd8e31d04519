/*
 * Stores aggregated cell usage in the ORMLite "cell_data" table: one row starts from a single cell
 * snapshot and then grows as later snapshots are folded into it. invoke must run first; it copies
 * the snapshot's cell identity, signal and location as serialized strings, network and connection
 * enums as ints, traffic, duration, wifi ip-range details, the row's date and granularity, and
 * resets the reconnection counter. accumulate then adds duration and bytes from each later
 * snapshot and replaces cell details or ip-range details only under the conditions it checks. Two
 * lazily built inner views expose the stored columns as CellData2 and IpRangeInfo, decoding them
 * on each getter call.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CallStatus
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.CellDataRepository
import com.zalrobex.weplansdk.CellId
import com.zalrobex.weplansdk.CellInfo
import com.zalrobex.weplansdk.CellSerializer
import com.zalrobex.weplansdk.CellSnapshot
import com.zalrobex.weplansdk.CellType
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.DataRoaming
import com.zalrobex.weplansdk.GeoLocation
import com.zalrobex.weplansdk.IpRangeInfo
import com.zalrobex.weplansdk.NetworkType
import com.zalrobex.weplansdk.StoredCellSnapshot
import com.zalrobex.weplansdk.WifiSsid
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "cell_data")
class CellData: CellDataRepository.AccumulableCellData, StoredCellSnapshot, (Int, CellSnapshot, WeplanDate, Int) -> CellData {

    /**
     * Generated by ORMLite on insert; neither invoke nor accumulate assigns it.
     */
    @DatabaseField(generatedId = true, columnName = "_id", allowGeneratedIdInsert = true)
    private var id: Int = 0

    fun getId(): Int = id
    /**
     * Set only by invoke; accumulate never changes it.
     */
    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlan: Int = 0

    @DatabaseField(columnName = "cell_id")
    private var idCell: Long = 0

    @DatabaseField(columnName = "type")
    private var cellType: Int = 0

    @DatabaseField(columnName = "identity")
    private var cellIdentity: String? = null

    @DatabaseField(columnName = "signal_strength")
    private var cellSignalStrength: String? = null

    @DatabaseField(columnName = "location")
    private var cellUserLocation: String? = null

    @DatabaseField(columnName = "network_type")
    private var networkType: Int = 0

    @DatabaseField(columnName = "coverage_type")
    private var coverageType: Int = 0

    @DatabaseField(columnName = "connection_type")
    private var connectionType: Int = 0

    @DatabaseField(columnName = "duration")
    private var durationInMillis: Long = 0L

    @DatabaseField(columnName = "bytes_in")
    private var bytesIn: Long = 0L

    @DatabaseField(columnName = "bytes_out")
    private var bytesOut: Long = 0L

    @DatabaseField(columnName = "data_roaming")
    private var dataRoaming: Int = 0

    @DatabaseField(columnName = "wifi_ssid")
    private var wifiSsid: String? = null

    @DatabaseField(columnName = "id_ip_range")
    private var idIpRange: Int = 0

    @DatabaseField(columnName = "provider_ip_range")
    private var providerIpRange: String? = null

    @DatabaseField(columnName = "provider_range_start")
    private var providerRangeStart: String? = null

    @DatabaseField(columnName = "provider_range_end")
    private var providerRangeEnd: String? = null

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0L

    /**
     * Unlike the call table's timezone, this starts as an empty string rather than null until
     * invoke or a loaded row sets it.
     */
    @DatabaseField(columnName = "timezone")
    private var timezone: String? = ""

    @DatabaseField(columnName = "granularity")
    private var granularity: Int = 0

    /**
     * Nullable so getFirstCellDate can fall back to the row timestamp when the column holds null;
     * invoke fills it from the snapshot's own timestamp, which can differ from the row date passed
     * to invoke.
     */
    @DatabaseField(columnName = "first_timestamp")
    private var firstCellTimestamp: Long? = 0L

    /**
     * Reset to 0 by invoke and raised only by addReconnection, one per call.
     */
    @DatabaseField(columnName = "reconnection")
    private var reconnectionCounter: Int = 0

    /**
     * invoke never assigns the two SDK version columns, so rows it fills store these initial
     * values; rows read back carry whatever was stored.
     */
    @DatabaseField(columnName = "sdk_version")
    private var sdkVersion: Int = 208

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionName: String? = "1.21.2-pro"

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    /**
     * Starts as CallStatus.Unknown's int until invoke or a loaded row replaces it.
     */
    @DatabaseField(columnName = "call_status")
    private var callStatus: Int = CallStatus.Unknown.getValue()

    /**
     * Decoded from cellType on first read and then cached. invoke assigns cellType before its
     * first read, which is why those lines must stay in that order; reading the cell type on a
     * fresh instance before invoke would cache the decoding of 0 for good.
     */
    private val cellTypeEnum by lazy { CellType.get(cellType) }

    /**
     * Live view over this row's wifi columns: a null SSID comes back as WifiSsid.getUnknown() and
     * null provider fields as empty strings, so callers never get null.
     */
    private inner class CurrentWifiInfo(): IpRangeInfo {
        override fun getWifiSsid(): String = wifiSsid ?: WifiSsid.getUnknown()

        override fun getIdIpRange(): Int = idIpRange

        override fun getProviderIpRange(): String = providerIpRange ?: ""

        override fun getProviderRangeStart(): String = providerRangeStart ?: ""

        override fun getProviderRangeEnd(): String = providerRangeEnd ?: ""
    }

    /**
     * Live view over the cell columns: identity, signal and location strings are decoded on every
     * call, while the cell type comes from the cached cellTypeEnum.
     */
    private inner class CurrentCellData(): CellData2 {
        override fun getCellType(): CellType = cellTypeEnum

        override fun getSignalStrength(): CellInfo = CellSerializer.deserializeSignalStrength(cellTypeEnum, cellSignalStrength)

        override fun getIdentity(): CellId = CellSerializer.deserializeIdentity(cellTypeEnum, cellIdentity)

        override fun getLocation(): GeoLocation? = CellSerializer.deserializeLocation(cellUserLocation)

        override fun getCellId(): Long = idCell
    }

    /**
     * Both views are created once and keep reading the current fields, so a view obtained before
     * accumulate reflects its later changes.
     */
    private val wifiInfo: CurrentWifiInfo by lazy { CurrentWifiInfo() }

    private val cellData: CurrentCellData by lazy { CurrentCellData() }

    override fun getSdkVersion(): Int = sdkVersion

    override fun getSdkVersionName(): String? = sdkVersionName

    /**
     * A null column maps to ConnectionStatus.Unknown instead of being passed to deserialize.
     */
    override fun getDataSimConnectionStatus(): ConnectionStatus = dataSimConnectionStatus?.let {
        ConnectionStatus.deserialize(
            it
        )
    } ?: ConnectionStatus.Unknown

    override fun getCurrentCellDataInfo(): CellData2 = cellData

    /**
     * cellType is assigned before the serializers read cellTypeEnum, so identity and signal are
     * encoded with the new snapshot's type. A snapshot without wifi info leaves the SSID and
     * provider columns null and the ip-range id 0.
     */
    override fun invoke(idRelationLinePlan: Int, cellSnapshot: CellSnapshot, weplanDate: WeplanDate, granularity: Int): CellData {
        this.idRelationLinePlan = idRelationLinePlan
        this.idCell = cellSnapshot.getCurrentCellDataInfo().getCellId()
        this.cellType = cellSnapshot.getCurrentCellDataInfo().getCellType().getValue()
        this.cellIdentity = CellSerializer.serializeIdentity(cellTypeEnum, cellSnapshot.getCurrentCellDataInfo().getIdentity())
        this.cellSignalStrength = CellSerializer.serializeSignalStrength(cellTypeEnum, cellSnapshot.getCurrentCellDataInfo().getSignalStrength())
        this.cellUserLocation = CellSerializer.serializeLocation(cellSnapshot.getCurrentCellDataInfo().getLocation())

        this.networkType = cellSnapshot.getNetworkType().getValue()
        this.coverageType = cellSnapshot.getNetworkType().getCoverage().getValue()
        this.connectionType = cellSnapshot.getConnectionType().getValue()

        this.bytesIn = cellSnapshot.getBytesIn()
        this.bytesOut = cellSnapshot.getBytesOut()

        this.durationInMillis = cellSnapshot.getDurationInMillis()

        this.wifiSsid = cellSnapshot.getWifiInfoSnapshot()?.getWifiSsid()
        // 0 is the same "no range" value that accumulate refuses to copy over a stored range.
        this.idIpRange = cellSnapshot.getWifiInfoSnapshot()?.getIdIpRange() ?: 0
        this.providerIpRange = cellSnapshot.getWifiInfoSnapshot()?.getProviderIpRange()
        this.providerRangeStart = cellSnapshot.getWifiInfoSnapshot()?.getProviderRangeStart()
        this.providerRangeEnd = cellSnapshot.getWifiInfoSnapshot()?.getProviderRangeEnd()

        this.timestamp = weplanDate.millis
        this.timezone = weplanDate.getTimezone()

        this.granularity = granularity

        this.firstCellTimestamp = cellSnapshot.getTimestampDate().millis

        this.reconnectionCounter = 0

        this.dataRoaming = cellSnapshot.getDataRoaming().getValue()

        this.dataSimConnectionStatus = cellSnapshot.getDataSimConnectionStatus().serialize()

        this.callStatus = cellSnapshot.getCallStatus().getValue()

        return this
    }

    override fun getNetworkType(): NetworkType = NetworkType.get(networkType)
    override fun getConnectionType(): ConnectionType = ConnectionType.get(connectionType)
    override fun getDurationInMillis(): Long = durationInMillis
    override fun getBytesIn(): Long = bytesIn
    override fun getBytesOut(): Long = bytesOut
    override fun getWifiInfoSnapshot(): IpRangeInfo = wifiInfo
    override fun getTimestampDate(): WeplanDate = WeplanDate(timestamp, timezone)
    override fun getDataRoaming(): DataRoaming = DataRoaming.get(dataRoaming)
    override fun getCallStatus(): CallStatus = CallStatus.get(callStatus)

    override fun addReconnection() {
        reconnectionCounter += 1
    }
    override fun getIdRelationLinePlan(): Int = idRelationLinePlan

    override fun getGranularity(): Int = granularity

    /**
     * Example: a row with timestamp 5000 and a null first_timestamp returns a date of 5000 in the
     * row's timezone.
     */
    override fun getFirstCellDate(): WeplanDate = WeplanDate(firstCellTimestamp ?: timestamp, timezone)
    override fun getReconnectionCounter(): Int = reconnectionCounter

    /**
     * Adds the snapshot's duration and traffic to the running totals: 60000 ms and 1000 bytes in
     * plus 30000 ms and 500 bytes in give 90000 ms and 1500 bytes. Connection type, data roaming,
     * call status and the wifi SSID keep the values set by invoke.
     */
    override fun accumulate(cellSnapshot: CellSnapshot) {
        durationInMillis += cellSnapshot.getDurationInMillis()
        bytesIn += cellSnapshot.getBytesIn()
        bytesOut += cellSnapshot.getBytesOut()

        val cellDataInfo = cellSnapshot.getCurrentCellDataInfo()
        // When the check passes, identity, signal, network and coverage type, location and
        // data-SIM status are replaced together from this snapshot, so they describe the same
        // observation.
        if (shouldUpdate(cellDataInfo)) {
            this.cellIdentity = CellSerializer.serializeIdentity(cellDataInfo.getCellType(), cellDataInfo.getIdentity())
            this.cellSignalStrength = CellSerializer.serializeSignalStrength(cellDataInfo.getCellType(), cellDataInfo.getSignalStrength())
            this.networkType = cellSnapshot.getNetworkType().getValue()
            this.coverageType = cellSnapshot.getNetworkType().getCoverage().getValue()
            this.cellUserLocation = CellSerializer.serializeLocation(cellDataInfo.getLocation())
            this.dataSimConnectionStatus = cellSnapshot.getDataSimConnectionStatus().serialize()
        }

        // Ip-range details are replaced only for a positive range id; a snapshot with no wifi info
        // or id 0 keeps the stored range.
        cellSnapshot.getWifiInfoSnapshot()?.let { ipRangeInfo ->
            if (ipRangeInfo.getIdIpRange() > 0) {
                this.idIpRange = ipRangeInfo.getIdIpRange()
                this.providerIpRange = ipRangeInfo.getProviderIpRange()
                this.providerRangeStart = ipRangeInfo.getProviderRangeStart()
                this.providerRangeEnd = ipRangeInfo.getProviderRangeEnd()
            }
        }
    }

    // Stored cell info is replaced when no location was stored yet or the new location is valid and the stored one is not
    private fun shouldUpdate(newCellData: CellData2): Boolean = isLocationMissing(newCellData) || isLocationUpgrade(newCellData)

    /**
     * True only when nothing was stored yet and the new cell reports a location.
     */
    private fun isLocationMissing(newCellData: CellData2): Boolean = cellUserLocation == null && newCellData.getLocation() != null

    /**
     * True when the new location is valid and the stored one decodes to an invalid location; if
     * either is absent the stored data stays. Example: stored location present but invalid, new
     * one valid, gives true. The stored string is decoded again on each call.
     */
    private fun isLocationUpgrade(newCellData: CellData2): Boolean {
        val location: GeoLocation? = newCellData.getLocation()
        val cellData: GeoLocation? = CellSerializer.deserializeLocation(cellUserLocation)
        return location?.isValid() == true && cellData != null && !cellData.isValid()
    }
}
