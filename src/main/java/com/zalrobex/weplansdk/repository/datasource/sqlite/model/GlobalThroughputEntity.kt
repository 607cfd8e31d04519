/*
 * Persists one throughput measurement as a row of the global_throughput table and reads it back
 * through the ThroughputSource interface. populate, which is also reached by calling the instance
 * as a function, flattens a NetworkSnapshot into columns. Enum-like values become their int codes,
 * nested objects become JSON text, and the timestamp becomes millis plus a timezone. The override
 * getters reverse this on every access, rebuilding enums and parsing JSON from the raw columns, so
 * nothing is cached. populate never touches id, so ORMLite assigns it on insert.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.NetworkSnapshot
import com.zalrobex.weplansdk.NetworkType
import com.zalrobex.weplansdk.SessionStats
import com.zalrobex.weplansdk.SettingsInfo
import com.zalrobex.weplansdk.ThroughputSource
import com.zalrobex.weplansdk.WifiData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "global_throughput")
internal class GlobalThroughputEntity: ThroughputSource, (Int, NetworkSnapshot) -> GlobalThroughputEntity {

    /**
     * ORMLite generates this on insert while it is still 0, and allowGeneratedIdInsert lets a
     * nonzero value be written as given. The private setter stops callers from changing it, while
     * ORMLite still writes the field itself.
     */
    @DatabaseField(allowGeneratedIdInsert = true, columnName = "_id", generatedId = true)
    var id: Int = 0
        private set

    @DatabaseField(columnName = "id_rlp")
    override var idRelationLinePlan: Int = 0

    //region Snapshot
    @DatabaseField(columnName = "cell_data")
    private var cellDataRaw: String? = null

    @DatabaseField(columnName = "network")
    private var network: Int = 0

    @DatabaseField(columnName = "connection")
    private var connection: Int = 0

    @DatabaseField(columnName = "date")
    private var date: String? = null

    @DatabaseField(columnName = "timestamp")
    private var timestampRaw: Long = 0L

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "bytes")
    override var bytes: Long = 0

    @DatabaseField(columnName = "duration")
    override var duration: Long = 0

    @DatabaseField(columnName = "type")
    private var typeValue: Int = 0

    @DatabaseField(columnName = "wifi_data")
    private var wifiDataRaw: String? = null

    @DatabaseField(columnName = "settings")
    private var settingsRaw: String? = null

    @DatabaseField(columnName = "sesion_stats")
    private var sessionStatsRaw: String? = null

    @DatabaseField(columnName = "mobility")
    private var mobilityRaw: String? = null
    //endregion

    @DatabaseField(columnName = "foreground_package_name")
    override var foregroundAppPackage: String? = "com.unknown"

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatusRaw: String? = null

    @DatabaseField(columnName = "sdk_version")
    override var sdkVersion: Int = 208

    @DatabaseField(columnName = "sdk_version_name")
    override var sdkVersionName: String = "1.21.2-pro"

    /**
     * Lets the entity serve as a (Int, NetworkSnapshot) -> GlobalThroughputEntity factory. It
     * fills and returns this same instance, so reusing one instance overwrites its previous
     * values.
     */
    override fun invoke(idRelationLinePlan: Int, app: NetworkSnapshot): GlobalThroughputEntity =
        populate(idRelationLinePlan, app)

    fun populate(idRelationLinePlan: Int, app: NetworkSnapshot): GlobalThroughputEntity {
        this.idRelationLinePlan = idRelationLinePlan

        this.cellDataRaw = app.cellData?.toJson()
        this.network = app.networkType.value
        this.connection = app.connectionType.value

        // Millis and timezone both come from the local-date form of the snapshot's timestamp, and
        // the timestamp getter rebuilds a WeplanDate from exactly this pair. The date column keeps
        // a formatted text copy of the same moment.
        val localDate = app.timestamp.toLocalDate()
        this.timestampRaw = localDate.millis
        this.timezone = localDate.timezone
        this.date = WeplanDateUtils.formatDateTime(localDate)

        this.duration = app.duration
        this.bytes = app.bytes
        this.typeValue = app.throughputType.value

        // Absent wifi data and session stats become null columns. Settings, mobility and data SIM
        // status are serialized without a null check.
        this.wifiDataRaw = app.wifiData?.toJson()
        this.settingsRaw = app.settings.toJson()
        this.sessionStatsRaw = app.sessionStats?.toJson()
        this.mobilityRaw = app.mobility.toJson()
        this.foregroundAppPackage = app.foregroundAppPackage
        this.dataSimConnectionStatusRaw = app.dataSimConnectionStatus.toJson()

        return this
    }

    override val networkType: NetworkType
        get() = NetworkType.from(network)

    override val connectionType: ConnectionType
        get() = ConnectionType.from(connection)

    override val timestamp: WeplanDate
        get() = WeplanDate(timestampRaw, timezone)

    override val throughputType: NetworkSnapshot.ThroughputType
        get() = NetworkSnapshot.ThroughputType.from(typeValue)

    override val cellData: CellData2?
        get() = CellData2.fromJson(cellDataRaw)

    override val wifiData: WifiData?
        get() = if (wifiDataRaw != null) {
            WifiData.fromJson(wifiDataRaw)
        } else {
            null
        }

    override val settings: SettingsInfo
        get() = SettingsInfo.fromJson(settingsRaw) ?: SettingsInfo.Default

    override val sessionStats: SessionStats?
        get() = SessionStats.fromJson(sessionStatsRaw)

    override val mobility: MobilityStatus
        get() = mobilityRaw?.let { MobilityStatus.from(it) } ?: MobilityStatus.UNKNOWN

    override val dataSimConnectionStatus: ConnectionStatus
        get() = dataSimConnectionStatusRaw?.let { ConnectionStatus.from(it) } ?: ConnectionStatus.Unknown

}
