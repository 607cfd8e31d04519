/*
 * Maps a ping snapshot to a row of the "ping" table through ORMLite and reads it back as PingData.
 * Calling the instance as a function with a line-plan id and a snapshot fills its columns. Nested
 * objects become JSON text, enums become their integer values, and the date becomes a millisecond
 * timestamp plus a timezone name. It then returns the same instance for storage. Each getter
 * reverses one of these encodings on read, and the nullable status columns fall back to an Unknown
 * value.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CallStatus
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.Coverage
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.NetworkType
import com.zalrobex.weplansdk.PingData
import com.zalrobex.weplansdk.PingInfo
import com.zalrobex.weplansdk.PingSnapshot
import com.zalrobex.weplansdk.ScreenState
import com.zalrobex.weplansdk.WifiData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "ping")
internal class Ping: PingData, (Int, PingSnapshot) -> Ping {

    /**
     * Generated by the database on insert, so a new object holds 0 here until it is created in the
     * table.
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var idRaw: Int = 0

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlanRaw: Int = 0

    @DatabaseField(columnName = "ping_info")
    private var pingInfoRaw: String? = null

    @DatabaseField(columnName = "cell_data")
    private var cellDataRaw: String? = null

    @DatabaseField(columnName = "wifi_info")
    private var wifiInfoRaw: String? = null

    @DatabaseField(columnName = "network")
    private var networkRaw: Int = 0

    @DatabaseField(columnName = "connection")
    private var connectionRaw: Int = 0

    @DatabaseField(columnName = "coverage")
    private var coverageRaw: Int = 0

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    @DatabaseField(columnName = "screen_state")
    private var screenStateRaw: Int? = null

    @DatabaseField(columnName = "mobility_status")
    private var mobilityStatusRaw: String? = null

    @DatabaseField(columnName = "call_state")
    private var callStatusRaw: String? = null

    /**
     * These defaults are written with every new row, and invoke never changes them.
     */
    @DatabaseField(columnName = "sdk_version")
    private var sdkVersionRaw: Int = 208

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionNameRaw: String = "1.21.2-pro"

    override fun getSdkVersion(): Int {
        return sdkVersionRaw
    }

    override fun getSdkVersionName(): String {
        return sdkVersionNameRaw
    }

    override fun getDataSimConnection(): ConnectionStatus =
        dataSimConnectionStatus?.let { ConnectionStatus.from(it) } ?: ConnectionStatus.Unknown


    /**
     * The value is non-null asserted, so reading a row whose ping_info column is null throws.
     * invoke writes this column from the snapshot.
     */
    override val pingInfo: PingInfo
        get() = PingInfo.from(pingInfoRaw)!!

    override val cellData: CellData2
        get() = CellData2.from(cellDataRaw)!!

    override val wifiInfo: WifiData?
        get() = WifiData.from(wifiInfoRaw)

    override val network: NetworkType
        get() = NetworkType.from(networkRaw)

    override val connection: ConnectionType
        get() = ConnectionType.from(connectionRaw)

    override val coverage: Coverage
        get() = Coverage.from(coverageRaw)

    /**
     * Rebuilt from the stored millis and timezone name, the pair that invoke takes from the
     * snapshot's local date.
     */
    override val weplanDate: WeplanDate
        get() = WeplanDate(timestamp, timezone)

    fun getId(): Int = idRaw

    override fun getIdRelationLinePlan(): Int = idRelationLinePlanRaw

    /**
     * invoke never writes screen_state, mobility_status or call_state. On rows filled only by
     * invoke, these three getters return their UNKNOWN or Unknown fallback.
     */
    override fun getScreenState(): ScreenState {
        return screenStateRaw?.let { ScreenState.from(it) } ?: ScreenState.UNKNOWN
    }

    override fun getMobilityStatus(): MobilityStatus {
        return mobilityStatusRaw?.let {
            MobilityStatus.from(it)
        } ?: MobilityStatus.UNKNOWN
    }

    override fun getCallStatus(): CallStatus {
        return callStatusRaw?.let {
            CallStatus.from(it)
        } ?: CallStatus.Unknown
    }

    /**
     * Mutates and returns this instead of building a new object, so reusing one instance
     * overwrites every column set here. Network, connection and coverage are stored as their
     * integer value and read back through the matching from().
     */
    override fun invoke(idRelationLinePlan: Int, pingSnapshot: PingSnapshot): Ping {
        this.idRelationLinePlanRaw = idRelationLinePlan

        this.cellDataRaw = pingSnapshot.cellData.toJson()
        this.pingInfoRaw = pingSnapshot.pingInfo.toJson()
        this.wifiInfoRaw = pingSnapshot.wifiData?.toJson()

        this.networkRaw = pingSnapshot.networkType.value
        this.connectionRaw = pingSnapshot.connectionType.value
        this.coverageRaw = pingSnapshot.coverage.value

        // Timestamp and timezone come from one local-date conversion, so weplanDate rebuilds a
        // consistent pair.
        val localDateUTC = pingSnapshot.date.toLocalDate()
        this.timestamp = localDateUTC.millis
        this.timezone = localDateUTC.timezone

        this.dataSimConnectionStatus = pingSnapshot.getDataSimConnection().toJson()

        return this
    }
}
