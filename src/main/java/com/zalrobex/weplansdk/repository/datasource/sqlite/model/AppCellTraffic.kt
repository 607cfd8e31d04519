/*
 * Maps one row of the app_cell_traffic table through ORMLite: one app's byte counts and duration
 * on a given cell, network and connection type. A row is filled either by copying another
 * AppCellTrafficData or by the seven-argument invoke, which reads a CellSnapshot, app usage info
 * and byte counts. accumulate then adds further traffic to the same row. Enums are stored as their
 * int values or names and rebuilt on read, and the cell identity is kept as a string serialized
 * with the cell type. The cell type enum is cached lazily, so cellType must be set before it is
 * first read.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AppCellTrafficData
import com.zalrobex.weplansdk.AppUsageInfo
import com.zalrobex.weplansdk.CellId
import com.zalrobex.weplansdk.CellIdentityParser
import com.zalrobex.weplansdk.CellSnapshot
import com.zalrobex.weplansdk.CellType
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.IpRangeInfo
import com.zalrobex.weplansdk.NetworkType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "app_cell_traffic")
class AppCellTraffic : AppCellTrafficData, Function1<AppCellTrafficData, AppCellTraffic>, Function7<Int, CellSnapshot, WeplanDate, AppUsageInfo, Long, Long, Int, AppCellTraffic> {

    @DatabaseField(allowGeneratedIdInsert = true, columnName = "_id", generatedId = true)
    private var id: Int = 0

    @DatabaseField(columnName = "app_uid")
    private var appUid: Int = 0

    @DatabaseField(columnName = "app_name")
    private var appName: String? = null

    @DatabaseField(columnName = "app_package")
    private var appPackage: String? = null

    @DatabaseField(columnName = "id_rlp")
    private var relationLinePlanId: Int = 0

    @DatabaseField(columnName = "cell_id")
    private var cellId: Long = 0

    @DatabaseField(columnName = "cell_type")
    private var cellType: Int = 0

    @DatabaseField(columnName = "cell_identity")
    private var cellIdentity: String? = null

    @DatabaseField(columnName = "provider_ip_range")
    private var providerIpRange: String? = null

    @DatabaseField(columnName = "provider_range_start")
    private var providerRangeStart: String? = null

    @DatabaseField(columnName = "provider_range_end")
    private var providerRangeEnd: String? = null

    @DatabaseField(columnName = "id_ip_range")
    private var idIpRange: Int = 0

    @DatabaseField(columnName = "bytes_in")
    private var bytesIn: Long = 0

    @DatabaseField(columnName = "bytes_out")
    private var bytesOut: Long = 0

    @DatabaseField(columnName = "network_type")
    private var networkType: Int = 0

    @DatabaseField(columnName = "coverage_type")
    private var coverageType: Int = 0

    @DatabaseField(columnName = "connection_type")
    private var connectionType: Int = 0

    @DatabaseField(columnName = "duration")
    private var duration: Long = 0

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    private var timeZone: String? = null

    @DatabaseField(columnName = "granularity")
    private var granularity: Int = 0

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    /**
     * Not a database column; it resolves the enum on first use and keeps that result, so later
     * changes to cellType are never seen, which is why each invoke assigns cellType before calling
     * resolveCellType.
     */
    private val lazyCellTypeEnum: Lazy<CellType> = lazy { CellType.fromValue(cellType) }

    /**
     * Default values written into rows built in memory; when ORMLite loads a stored row it
     * replaces them with the column values.
     */
    @DatabaseField(columnName = "sdk_version")
    private var sdkVersion: Int = 208

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionName: String? = "1.21.2-pro"

    private fun resolveCellType(): CellType {
        return lazyCellTypeEnum.value
    }

    override fun getSdkVersion(): Int {
        return sdkVersion
    }

    override fun getSdkVersionName(): String? {
        return sdkVersionName
    }

    override fun getGranularity(): Int {
        return granularity
    }

    /**
     * The status is stored by enum name, and a null column maps to ConnectionStatus.Unknown.
     */
    override fun getDataSimConnection(): ConnectionStatus {
        return dataSimConnectionStatus?.let {
            ConnectionStatus.fromString(it)
        } ?: ConnectionStatus.Unknown
    }

    fun getId(): Int {
        return id
    }

    override fun getAppUid(): Int {
        return appUid
    }

    override fun getAppPackage(): String? {
        return appPackage
    }

    override fun getAppName(): String? {
        return appName
    }

    override fun getRelationLinePlanId(): Int {
        return relationLinePlanId
    }

    override fun getCellId(): Long {
        return cellId
    }

    override fun getCellTypeEnum(): CellType {
        return resolveCellType()
    }

    /**
     * Parses the stored string on every call using the cached cell type; what a null or
     * unparseable string yields is up to the parser.
     */
    override fun getCellIdentity(): CellId? {
        return CellIdentityParser.deserialize(resolveCellType(), cellIdentity)
    }

    override fun getIdIpRange(): Int {
        return idIpRange
    }

    /**
     * A null column comes back as an empty string, the same value the seven-argument invoke stores
     * when no IP range is known; the two range getters below do likewise.
     */
    override fun getProviderIpRange(): String? {
        return providerIpRange ?: ""
    }

    override fun getProviderRangeStart(): String? {
        return providerRangeStart ?: ""
    }

    override fun getProviderRangeEnd(): String? {
        return providerRangeEnd ?: ""
    }

    override fun getBytesIn(): Long {
        return bytesIn
    }

    override fun getBytesOut(): Long {
        return bytesOut
    }

    override fun getNetworkType(): NetworkType {
        return NetworkType.fromValue(networkType)
    }

    override fun getConnectionType(): ConnectionType {
        return ConnectionType.fromValue(connectionType)
    }

    override fun getDuration(): Long {
        return duration
    }

    override fun getTimestamp(): WeplanDate {
        return WeplanDate(timestamp, timeZone)
    }

    /**
     * Adds to the running totals rather than replacing them: bytesIn 1000, bytesOut 400 and
     * duration 60 plus (200, 50, 30) gives 1200, 450 and 90. The IP range is replaced only when
     * one is given with an id above 0, so a null range or id 0 keeps the previous range fields.
     */
    fun accumulate(rxBytes: Long, txBytes: Long, duration: Long, ipRange: IpRangeInfo?) {
        bytesIn += rxBytes
        bytesOut += txBytes
        this.duration += duration
        ipRange?.also {
            if (it.id > 0) {
                idIpRange = it.id
                providerIpRange = it.providerIpRange
                providerRangeStart = it.providerRangeStart
                providerRangeEnd = it.providerRangeEnd
            }
        }
    }

    /**
     * Copies every field from the source, the IP range with its provider strings included.
     */
    override fun invoke(appCellTraffic: AppCellTrafficData): AppCellTraffic {
        relationLinePlanId = appCellTraffic.getRelationLinePlanId()
        appUid = appCellTraffic.getAppUid()
        appPackage = appCellTraffic.getAppPackage()
        appName = appCellTraffic.getAppName()
        cellId = appCellTraffic.getCellId()
        // cellType must be assigned before serialize runs, because resolveCellType caches its
        // first result and an earlier read would serialize with an outdated type.
        cellType = appCellTraffic.getCellTypeEnum().value
        cellIdentity = CellIdentityParser.serialize(resolveCellType(), appCellTraffic.getCellIdentity())
        idIpRange = appCellTraffic.getIdIpRange()
        bytesIn = appCellTraffic.getBytesIn()
        bytesOut = appCellTraffic.getBytesOut()
        networkType = appCellTraffic.getNetworkType().value
        // The coverage column is derived from the network type rather than read as a separate
        // value.
        coverageType = appCellTraffic.getNetworkType().coverage.value
        connectionType = appCellTraffic.getConnectionType().value
        duration = appCellTraffic.getDuration()
        granularity = appCellTraffic.getGranularity()
        timestamp = appCellTraffic.getTimestamp().millis
        timeZone = appCellTraffic.getTimestamp().timezone
        // Stored by enum name so that getDataSimConnection can parse it back with
        // ConnectionStatus.fromString.
        dataSimConnectionStatus = appCellTraffic.getDataSimConnection().name
        providerIpRange = appCellTraffic.getProviderIpRange()
        providerRangeStart = appCellTraffic.getProviderRangeStart()
        providerRangeEnd = appCellTraffic.getProviderRangeEnd()
        return this
    }

    /**
     * Builds the row from live data: uid, package and name come from the usage info, cell and
     * network fields from the snapshot, duration from the snapshot too, and byte counts, line-plan
     * id and granularity from the caller.
     */
    override fun invoke(relationLinePlanId: Int, cellSnapshot: CellSnapshot, datetime: WeplanDate, appUsage: AppUsageInfo, bytesIn: Long, bytesOut: Long, granularity: Int): AppCellTraffic {
        this.relationLinePlanId = relationLinePlanId
        appUid = appUsage.uid
        appPackage = appUsage.packageName
        appName = appUsage.name
        cellId = cellSnapshot.cellData.cellId
        cellType = cellSnapshot.cellData.cellType.value
        cellIdentity = CellIdentityParser.serialize(resolveCellType(), cellSnapshot.cellData.cellIdentity)
        val rangeInfo = cellSnapshot.ipRange
        // With no IP range in the snapshot, the id becomes 0 and the three provider strings become
        // empty, and a later accumulate with id 0 leaves them that way.
        idIpRange = rangeInfo?.id ?: 0
        providerIpRange = rangeInfo?.providerIpRange ?: ""
        providerRangeStart = rangeInfo?.providerRangeStart ?: ""
        providerRangeEnd = rangeInfo?.providerRangeEnd ?: ""
        this.bytesIn = bytesIn
        this.bytesOut = bytesOut
        networkType = cellSnapshot.network.value
        coverageType = cellSnapshot.network.coverage.value
        connectionType = cellSnapshot.connection.value
        duration = cellSnapshot.duration
        this.granularity = granularity
        timestamp = datetime.millis
        timeZone = datetime.timezone
        dataSimConnectionStatus = cellSnapshot.dataSimConnection.name
        return this
    }

}
