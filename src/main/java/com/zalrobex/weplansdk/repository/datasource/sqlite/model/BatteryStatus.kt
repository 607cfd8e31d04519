/*
 * Stores one battery-usage period per row of the ORMLite table battery_status. setupPeriod, which
 * invoke also reaches, stamps the period fields: line plan id, granularity, timestamp, zone and
 * formatted date. accumulateStatus then folds successive BatteryInfo samples into the row,
 * widening the min and max levels, summing the time spent in each charging state and keeping the
 * latest cell data for each state. Getters expose the result through BatteryRecord, rebuilding
 * cell data and dates from their stored strings. Whether a row is new is read from id being 0, and
 * this decides whether batteryStart may still change.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.BatteryInfo
import com.zalrobex.weplansdk.BatteryRecord
import com.zalrobex.weplansdk.BatteryStatusAggregator
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.ConnectionStatus
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "battery_status")
class BatteryStatus : BatteryStatusAggregator.BatteryStatusSource,
    BatteryRecord,
    Function3<WeplanDate, Int, Int, BatteryStatus> {

    /**
     * Freshly built rows carry these defaults, while rows loaded by ORMLite take the stored
     * values, so the getters report the version that wrote the row.
     */
    @DatabaseField(columnName = "sdk_version")
    private var sdkVersion : Int = 208
    override fun getSdkVersion() = sdkVersion

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionName : String = "1.21.2-pro"
    override fun getSdkVersionName(): String = sdkVersionName

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null
    override fun getDataSimConnectionStatus(): ConnectionStatus {
        return dataSimConnectionStatus?.let { ConnectionStatus.from(it) } ?: ConnectionStatus.Unknown
    }

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = "_id")
    private var id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    private var relationLinePlanId: Int = 0

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    private var timeZone: String? = null

    /**
     * Holds the period's local date as formatted text and is written only by setupPeriod, whereas
     * getDate rebuilds its result from timestamp and timeZone.
     */
    @DatabaseField(columnName = "date")
    private var date: String? = null

    @DatabaseField(columnName = "granularity")
    private var granularity: Int = 0

    override fun getMinBattery(): Int {
        return minBattery
    }

    /**
     * Sets only the period and ownership fields, leaving battery figures untouched, and returns
     * this for chaining. It must run before the row is saved for those columns to hold real
     * values.
     */
    fun setupPeriod(date: WeplanDate, relationLinePlanId: Int, granularity: Int): BatteryStatus {

        this.relationLinePlanId = relationLinePlanId
        this.granularity = granularity
        this.timestamp = date.millis
        this.timeZone = date.timezone
        // Only the local date part is formatted, so two times on the same day give the same
        // string.
        this.date = WeplanDateUtils.formatDateTime(date.toLocalDate())

        return this
    }

    /**
     * Merges one sample into the running totals. The levels are compared against the seeds 100 and
     * 0, so the first sample sets both. Starting from min 100 and max 0, a sample with levels 40
     * to 80 gives 40 and 80, and a later one with 35 to 60 gives 35 and 80. The times are added,
     * so each sample must cover only its own interval or time is counted twice.
     */
    override fun accumulateStatus(status: BatteryInfo) {
        this.minBattery = Math.min(this.minBattery, status.getMinBattery())
        this.maxBattery = Math.max(this.maxBattery, status.getMaxBattery())

        this.chargingTime += status.getChargingTime()
        this.fullTime += status.getFullTime()
        this.dischargingTime += status.getDischargingTime()
        this.notChargingTime += status.getNotChargingTime()

        // batteryEnd always takes the newest sample, while batteryStart is written only while the
        // row has no id. Once the row has been stored and reloaded, later samples cannot move the
        // start.
        this.batteryEnd = status.getBatteryEnd()
        if (isNewRecord()) {
            this.batteryStart = status.getBatteryStart()
        }

        // A null cell in the sample keeps the cell already stored for that state instead of
        // clearing it, and the same holds for the three blocks below.
        status.getCellCharging()?.let {
            this.cellCharging = it.rawValue
        }

        status.getCellFull()?.let {
            this.cellFull = it.rawValue
        }

        status.getCellDischarging()?.let {
            this.cellDischarging = it.rawValue
        }

        status.getCellNotCharging()?.let {
            this.cellNotCharging = it.rawValue
        }

        // Each sample replaces the connection status, so the last sample accumulated wins.
        this.dataSimConnectionStatus = status.getDataSimConnectionStatus().value
    }

    /**
     * Relies on the generated id staying 0 until ORMLite inserts the row.
     */
    private fun isNewRecord(): Boolean {
        return this.id == 0
    }

    override fun getMaxBattery(): Int {
        return maxBattery
    }

    override fun getBatteryStart(): Int {
        return batteryStart
    }

    override fun getBatteryEnd(): Int {
        return batteryEnd
    }

    override fun getDate(): WeplanDate {
        return WeplanDate(this.timestamp, this.timeZone)
    }

    override fun getChargingTime(): Long {
        return chargingTime
    }

    override fun getFullTime(): Long {
        return fullTime
    }

    override fun getDischargingTime(): Long {
        return dischargingTime
    }

    override fun getNotChargingTime(): Long {
        return notChargingTime
    }

    /**
     * Lets the instance be passed as a three-argument function that starts a period, with the same
     * effect as setupPeriod.
     */
    override fun invoke(date: WeplanDate, relationLinePlanId: Int, granularity: Int): BatteryStatus {
        return setupPeriod(date, relationLinePlanId, granularity)
    }

    /**
     * The raw string, including null, goes straight to CellData2.from, and the same holds for the
     * other three cell getters.
     */
    override fun getCellCharging(): CellData2? {
        return CellData2.from(cellCharging)
    }

    override fun getCellFull(): CellData2? {
        return CellData2.from(cellFull)
    }

    override fun getCellDischarging(): CellData2? {
        return CellData2.from(cellDischarging)
    }

    override fun getCellNotCharging(): CellData2? {
        return CellData2.from(cellNotCharging)
    }

    fun getId(): Int {
        return this.id
    }

    override fun getRelationLinePlanId(): Int {
        return this.relationLinePlanId
    }

    override fun getGranularity(): Int = granularity

    @DatabaseField(columnName = "battery_start")
    private var batteryStart: Int = 0

    @DatabaseField(columnName = "battery_end")
    private var batteryEnd: Int = 0

    @DatabaseField(columnName = "charging_time")
    private var chargingTime: Long = 0

    @DatabaseField(columnName = "full_time")
    private var fullTime: Long = 0

    @DatabaseField(columnName = "discharging_time")
    private var dischargingTime: Long = 0

    @DatabaseField(columnName = "not_charging_time")
    private var notChargingTime: Long = 0

    @DatabaseField(columnName = "cell_charging")
    private var cellCharging: String? = null

    @DatabaseField(columnName = "cell_full")
    private var cellFull: String? = null

    @DatabaseField(columnName = "cell_discharging")
    private var cellDischarging: String? = null

    @DatabaseField(columnName = "cell_not_charging")
    private var cellNotCharging: String? = null

    /**
     * Seeded at 100 and 0 so the first accumulateStatus takes the sample's own min and max. A row
     * that never accumulated a sample reports min 100 and max 0.
     */
    @DatabaseField(columnName = "min_battery")
    private var minBattery: Int = 100

    @DatabaseField(columnName = "max_battery")
    private var maxBattery: Int = 0

    object BatteryStatusHolder
}
